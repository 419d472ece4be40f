/*
 * Checks that picking a theme in Settings restarts Main with CLEAR_TOP, and that the rebuilt Main
 * resolves that theme's primary color. It also checks that Settings refuses a fragment name handed
 * to it. The theme row is located in the settings list adapter, clicked to open its choice dialog,
 * and the second entry is picked.
 */
package com.braladex.polyglotfull;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsThemeTest {
    @Test
    public void choosingAThemeRestartsMainInIt() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ListView list = settings.getListView();
        int position = -1;
        // Compares by reference, because the adapter's items are the Preference objects
        // themselves.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (settings.findPreference("pref_key_theme") == list.getAdapter().getItem(i))
                position = i;
        list.performItemClick(null, position, position);
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the second theme in the list; the primary color asserted at the end belongs
        // to it.
        themes.getListView().performItemClick(null, 1, 1);
        // ListPreference posts its dismiss on the dialog's decor view, which Robolectric does not run.
        themes.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Main is rebuilt from the restart intent itself, so its theme must reflect the choice
        // just made.
        Main main = Robolectric.buildActivity(Main.class, restart).setup().get();
        TypedValue primary = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF1976D2, primary.data);
    }

    @Test
    public void showsNoFragmentThatAnIntentNames() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Even a fragment class from this app must be refused, so an intent cannot open arbitrary
        // fragments inside Settings.
        assertFalse(settings.isValidFragment("com.braladex.polyglotfull.lessonlist.LessonListFragment"));
    }
}
