/*
 * Checks study reminders: scheduling a weekday from the notifications screen, switching it off and
 * on, and what a fired alarm does. Alarms are found through the shadow AlarmManager by the request
 * code of their PendingIntent, which the tests expect to equal the Calendar day constant. The
 * second test expects Main's setup alone to leave a Monday alarm at hour 12. It fires that alarm
 * by sending its PendingIntent, checks the posted notification, and checks that a later Main
 * clears it.
 */
package com.braladex.polyglotfull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyReminderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Both tests read scheduled alarms from this one shadow through alarmFor.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void aDayIsScheduledAtItsPickedTimeAndCancelledBySwitchingItOff() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView days = activity.findViewById(R.id.list);
        assertEquals(7, days.getAdapter().getCount());
        // Row 2 is Tuesday, whose Calendar constant is 3, so the row index and the alarm's request
        // code differ.
        assertEquals("Вторник", ((TextView) days.getChildAt(2).findViewById(R.id.title)).getText().toString());

        // performItemClick only passes on what it is given, so the row view and position are
        // supplied explicitly.
        days.performItemClick(days.getChildAt(2), 2, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is expected in 24-hour mode, matching the 07:05 subtitle checked below.
        assertTrue(((ShadowTimePickerDialog) shadowOf(picker)).getIs24HourView());
        picker.updateTime(7, 5);
        // Confirming with the positive button and then idling lets the time-set handling schedule
        // the alarm before it is looked up.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(Calendar.TUESDAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.TUESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // Because the trigger must lie ahead, a Tuesday 07:05 that has already passed this week
        // has to fall on a later Tuesday.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        SwitchCompat tuesday = days.getChildAt(2).findViewById(R.id.check);
        assertTrue(tuesday.isChecked());
        assertEquals("07:05", ((TextView) days.getChildAt(2).findViewById(R.id.subtitle)).getText().toString());

        // Switching off must cancel Tuesday's alarm, and switching back on must restore the same
        // trigger, so the picked time survives the off state.
        tuesday.performClick();
        assertNull(alarmFor(Calendar.TUESDAY));
        tuesday.performClick();
        assertEquals(alarm.getTriggerAtMs(), alarmFor(Calendar.TUESDAY).getTriggerAtMs());
    }

    @Test
    public void theFiredAlarmPostsTheReminderAndMainClearsIt() throws Exception {
        // No screen is used here: the Monday alarm at hour 12 is expected from Main's setup alone.
        Robolectric.buildActivity(Main.class).setup();
        ShadowAlarmManager.ScheduledAlarm monday = alarmFor(Calendar.MONDAY);
        assertEquals(12, hourOf(monday));
        // Sending the alarm's PendingIntent plays the part of the alarm going off; idling lets its
        // receiver run.
        monday.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is expected under notification id 0. The same lookup returns null once the
        // notification is cancelled, which the final check relies on.
        Notification reminder = shadowOf(nm).getNotification(0);
        assertEquals("com.braladex.polyglotfull.lesson", reminder.getChannelId());
        assertEquals(app.getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.time_to_study), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());

        // Opening Main again is expected to cancel the posted reminder.
        Robolectric.buildActivity(Main.class).setup();
        assertNull(shadowOf(nm).getNotification(0));
    }

    private int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns null when no scheduled alarm carries that day's request code, which is how a
     * cancelled day shows.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(int day) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == day)
                return alarm;
        return null;
    }
}
