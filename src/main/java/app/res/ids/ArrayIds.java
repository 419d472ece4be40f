/*
 * Gives the string-array resource ids of the generated R class names of their own, so callers can
 * use ArrayIds instead of R.array.
 */
package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class ArrayIds {
    /**
     * Each constant has the same name as its array resource, so renaming a resource breaks the
     * build here until this name is updated.
     */
    public static final int verbStrings = R.array.verbStrings;
    public static final int verbLikeStrings = R.array.verbLikeStrings;
    public static final int personalNames = R.array.personalNames;
    public static final int makingBiggerSmaller = R.array.makingBiggerSmaller;
    public static final int prepositions = R.array.prepositions;
    public static final int articles = R.array.articles;
    public static final int nativeWords = R.array.nativeWords;
    public static final int hints = R.array.hints;
}
