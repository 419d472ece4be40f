/*
 * Holds three color resource ids as compile-time int constants.
 */
package app.res.ids;

public final class ColorIds {
    /**
     * Literal values are inlined into callers, so recompile those after changing any.
     */
    public static final int statBad = 2131099895;
    public static final int statCurrent = 2131099896;
    public static final int statGood = 2131099897;
}
