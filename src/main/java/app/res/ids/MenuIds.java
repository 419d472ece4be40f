package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class MenuIds {
    public static final int studyMenu = R.menu.study_menu;
}
