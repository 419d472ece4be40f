/*
 * Groups three fixed int resource identifiers as compile-time constants that other code can refer
 * to.
 */
package app.res.ids;

public final class ResourceIdsSetC {
    public static final int firstId = 2131230816;
    public static final int secondId = 2131230907;
    public static final int thirdId = 2131230940;
}
