/*
 * Drives Main's user menu through its dialogs (adding, switching and deleting users), along with
 * the help, settings and exit paths. openUsers clicks the menu item and returns the newest dialog.
 * click presses a button, idles the main looper so queued dialog work runs, and then returns
 * whatever dialog is newest. Users are read from Program.store and Program.getCurrentUser, which
 * are expected to change as the dialogs are used. The rating view of a lesson row shows that
 * unlocked lessons follow the current user.
 */
package com.braladex.polyglotfull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.braladex.polyglotfull.engine.OperationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Each test gets its own fully set-up Main, built along with the test instance.
     */
    private Main main = Robolectric.buildActivity(Main.class).setup().get();

    private AlertDialog openUsers() {
        shadowOf(main).clickMenuItem(R.id.menu_users);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idling before the fetch lets posted dialog actions finish first. If no new dialog opened,
     * the same dialog comes back.
     */
    private AlertDialog click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void addUser(String name) {
        // The users dialog's positive button opens the add dialog. The name goes into its userName
        // field, and the add dialog's own positive button confirms it.
        AlertDialog add = click(openUsers(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) add.findViewById(R.id.userName)).setText(name);
        click(add, DialogInterface.BUTTON_POSITIVE);
    }

    private ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (OperationResult u : Program.store.getUsers())
            names.add(u.name);
        return names;
    }

    private View lessonTwoScore(ListView lessons) {
        // Idling plus a manual layout give the list real child rows, so child 1 (lesson 2) can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        lessons.layout(0, 0, 480, 1600);
        return lessons.getChildAt(1).findViewById(R.id.ratingValue);
    }

    @Test
    public void addsSwitchesAndDeletesUsers() {
        // One user exists from the start (see anEmptyNameAddsNobody), so Anna becomes the second
        // user and Boris the third.
        addUser("Anna");
        assertEquals("Anna", Program.getCurrentUser().name);
        // Lesson 2 is unlocked while Anna is current. Its score view is therefore expected to be
        // invisible for Boris and visible again for Anna.
        Program.unlockLesson(2);
        addUser("Boris");
        assertEquals("Boris", Program.getCurrentUser().name);
        ListView lessons = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.list);
        assertEquals(View.INVISIBLE, lessonTwoScore(lessons).getVisibility());

        AlertDialog users = openUsers();
        // Checked position 2 is Boris: the third user and the current one.
        assertEquals(2, users.getListView().getCheckedItemPosition());
        shadowOf(users).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna", Program.getCurrentUser().name);
        // Anna sits at list position 1, but current_user stores 2, so the preference holds her id,
        // not her position.
        assertEquals(2, main.getSharedPreferences("com.braladex.polyglotfull_preferences", 0).getInt("current_user", 0));
        assertEquals(View.VISIBLE, lessonTwoScore(lessons).getVisibility());

        // The neutral button opens the delete list. Three items are ticked before confirming, and
        // two users are expected to remain, with Anna second.
        AlertDialog delete = click(openUsers(), DialogInterface.BUTTON_NEUTRAL);
        shadowOf(delete).clickOnItem(0);
        shadowOf(delete).clickOnItem(1);
        shadowOf(delete).clickOnItem(2);
        click(delete, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, names().size());
        assertEquals("Anna", names().get(1));
    }

    @Test
    public void anEmptyNameAddsNobody() {
        // An empty name must leave only the initial user, id 1, as current.
        addUser("");
        assertEquals(1, Program.store.getUsers().size());
        assertEquals(1, Program.getCurrentUser().id);
    }

    @Test
    public void helpAndSettingsOpenTheirScreensAndBackAsksFirst() {
        shadowOf(main).clickMenuItem(R.id.menu_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://t.me/support_contact", help.getDataString());
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish Main at once: it shows the exit question, and only its positive
        // button finishes.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_question), shadowOf(exit).getMessage());
        assertFalse(main.isFinishing());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
