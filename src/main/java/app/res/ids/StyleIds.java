/*
 * Holds one style resource identifier as a compile-time int constant.
 */
package app.res.ids;

public final class StyleIds {
    public static final int appThemeGreen = 2131755018;
}
