/*
 * Gives theme attribute ids from the generated R class names of their own; being attributes, they
 * must be resolved against the current theme to get a color or drawable.
 */
package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class AttrRes {
    public static final int textColor = R.attr.theme_text_color;
    public static final int answerBackground = R.attr.theme_answer_background;
    public static final int answerErrorBackground = R.attr.theme_answer_error_background;
    public static final int goodColor = R.attr.theme_good_color;
    public static final int badColor = R.attr.theme_bad_color;
    public static final int neutralColor = R.attr.theme_neutral_color;
    /**
     * Unlike the others, this one is not one of the theme_ attributes and keeps its own name.
     */
    public static final int colorPrimaryDark = R.attr.colorPrimaryDark;
}
