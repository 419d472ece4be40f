/*
 * Types a name into the add-user activity and clicks add. The new name must become the current
 * user, the store must then hold two users, and Main must be started with FLAG_ACTIVITY_CLEAR_TOP
 * as its only flag. Cancel then finishes the activity.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddUserDialogTest {
    @Test
    public void addMakesTheNewUserCurrentAndReturnsToMain() {
        AddUserDialog dialog = Robolectric.buildActivity(AddUserDialog.class).setup().get();
        ((EditText) dialog.findViewById(R.id.userName)).setText("Anna");
        Button add = dialog.findViewById(R.id.add);
        assertTrue(add.isShown());
        add.performClick();

        assertEquals("Anna", Program.getCurrentUser().name);
        // Two users means the user already in the store plus the one just added.
        assertEquals(2, Program.store.getUsers().size());
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(dialog.isFinishing());
    }
}
