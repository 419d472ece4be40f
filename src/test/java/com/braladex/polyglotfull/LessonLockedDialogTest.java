/*
 * Robolectric tests of the locked-lesson screen. Tapping a locked row in Main's lessons list
 * starts LessonLockedDialog with a formatted message. Its buy, buy-all and restore buttons change
 * a lesson's status only when the billing service bound through Start reports that lesson's SKU as
 * owned. After every click the main looper is run, so posted work and any alert exist before the
 * assertions read them.
 */
package com.braladex.polyglotfull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.billing.standin.BillingServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonLockedDialogTest {
    @Test
    public void aLockedLessonOpensTheDialog() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        // The lessons list lives in the ViewPager's first page, so it is looked up there rather
        // than in the activity itself.
        ListView lessons = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.list);
        // Row 1 is the second lesson, which this test expects to be locked; Robolectric only
        // records the started intent, hence getNextStartedActivity.
        lessons.performItemClick(null, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonLockedDialog.class.getName(), started.getComponent().getClassName());
        LessonLockedDialog dialog = open(started);
        // The expected text is the format string filled with that lesson's title and a minimum
        // rating of 4.5.
        assertEquals(main.getString(R.string.lesson_locked_text, Program.lessons.get(1).title, 4.5),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void unpaidBuyAndRestoreLeaveTheLessonLocked() {
        Start.bindBillingStandIn(new BillingServiceStandIn());
        LessonLockedDialog dialog = open(lockedLesson2());
        // Both buy buttons must show this same alert text, built from a fixed prefix and the
        // restart advice string.
        String notBought = "Покупка не выполнена (код 1). " + dialog.getString(R.string.try_restart_application);
        dialog.findViewById(R.id.unlockLessonButton).performClick();
        idle();
        assertEquals(notBought, shownMessage());
        dialog.findViewById(R.id.unlockAllLessonsButton).performClick();
        idle();
        assertEquals(notBought, shownMessage());
        assertEquals(0, Program.getLessonStatus(2));
        dialog.findViewById(R.id.restore).performClick();
        idle();
        assertEquals(dialog.getString(R.string.not_restored), shownMessage());
        assertEquals(0, Program.getLessonStatus(2));
    }

    @Test
    public void restoreWithAPaidServiceOpensTheLesson() {
        // ownedSkus is overridden to report lesson 2's SKU, so restore finds one owned lesson.
        Start.bindBillingStandIn(new BillingServiceStandIn() {
            @Override
            protected ArrayList<String> ownedSkus() {
                return new ArrayList<>(Arrays.asList("com.braladex.polyglotfull.english.lesson_2"));
            }
        });
        LessonLockedDialog dialog = open(lockedLesson2());
        dialog.findViewById(R.id.restore).performClick();
        idle();
        assertEquals(dialog.getString(R.string.lesson_purchase_complete),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(1, Program.getLessonStatus(2));
        // Lesson 3 staying at 0 shows that restore unlocked the owned lesson and not its
        // neighbour.
        assertEquals(0, Program.getLessonStatus(3));
    }

    private static Intent lockedLesson2() {
        return new Intent().putExtra("lesson_id", 2).putExtra("title", "Урок 2").putExtra("min_rating", 4.5f);
    }

    private static LessonLockedDialog open(Intent intent) {
        LessonLockedDialog dialog = Robolectric.buildActivity(LessonLockedDialog.class, intent).setup().get();
        idle();
        return dialog;
    }

    private static String shownMessage() {
        // Requiring the latest dialog to be showing makes a dismissed earlier alert fail rather
        // than pass with stale text.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        return ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
