package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class LayoutIds {
    public static final int polyglotActivity = R.layout.polyglot_activity;
    public static final int activityLayout = R.layout.help_activity;
    public static final int stringItem = R.layout.string_item;
    public static final int studyLayout = R.layout.study_activity;
    public static final int wordItem = R.layout.word_item;
}
