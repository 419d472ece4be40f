/*
 * Schedules a weekly study reminder for each enabled day through AlarmManager and, when one fires,
 * posts a status-bar notification that opens Main. AlarmPrefs keeps per-day enabled flags and
 * "h:m" times in the "Alarms" shared preferences, indexed 0..6 from Sunday, while scheduling and
 * cancelling take the Calendar day value (1 = Sunday). Each day's PendingIntent carries the day as
 * its request code, so scheduling a day again replaces that day's alarm. The notification always
 * uses ID 0, which is what cancelNotification removes.
 */
package com.braladex.polyglotfull;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;

import common.core.android.app.AppContext;

public class Alarm extends BroadcastReceiver {

    /**
     * dayOfWeek must be the same Calendar value given to scheduleAlarm, because the alarm is
     * matched by the pending intent's request code and action.
     */
    public static void cancelAlarm(Context context, int dayOfWeek) {
        PendingIntent pendingIntent = createPendingIntent(context, dayOfWeek);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * Cancel notification in status bar
     */
    public static void cancelNotification(Context context) {
        // ID 0 is the ID showNotification posts with.
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.cancel(0);
    }

    private static PendingIntent createPendingIntent(Context context, int dayOfWeek) {
        Intent intent = new Intent(context, Alarm.class);
        // The action is the package name plus "Alarms", so schedule and cancel build matching
        // intents.
        intent.setAction(context.getPackageName() + "." + AlarmPrefs.PREFS_NAME);

        // FLAG_UPDATE_CURRENT reuses the existing pending intent for that day instead of creating
        // a second one.
        return PendingIntent.getBroadcast(context, dayOfWeek, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification(Context context) {
        Intent notifyIntent = new Intent(context, Main.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // On Android O and later a notification needs its channel to exist first, and this channel
        // ID matches the one passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.braladex.polyglotfull.lesson");

        // The drawable is drawn into a bitmap of its intrinsic size, or 1x1 when it reports no
        // size, since createBitmap rejects zero dimensions; the result is then scaled to a 64 dp
        // square.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth()<=0 || drawable.getIntrinsicHeight()<=0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
         else
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        int size = Program.dpToPx(64.0f);
        builder.setLargeIcon(Bitmap.createScaledBitmap(bitmap, size, size, true));

        builder.setContentTitle(context.getString(R.string.app_name));

        builder.setSmallIcon(R.drawable.library_white);
        String text = context.getString(R.string.time_to_study);
        builder.setContentText(text);
        builder.setTicker(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        // Tapping the notification brings Main forward, and the flags reuse an existing instance
        // rather than stacking another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.notify(0, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context) {
        CharSequence name = context.getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel("com.braladex.polyglotfull.lesson", name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.createNotificationChannel(channel);
    }

    /**
     * Schedule weekly alarm
     * @param dayOfWeek day of the week starting from Calendar.SUNDAY
     */
    public static void scheduleAlarm(Context context, int dayOfWeek, int hours, int minutes) {
        PendingIntent pendingIntent = createPendingIntent(context, dayOfWeek);

        //set calendar to the day of week, hours, minutes
        Calendar calendar = Calendar.getInstance();
        // The fields are set within the current week, so the result can lie in the past. For
        // example, on Wednesday at 10:00, Monday (2) at 12:00 gives this week's Monday, and
        // 604,800,000 ms are added to move it to next Monday.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed so the alarm fires at the start of the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();

        //it is previous week, add 7 days to it
        if (time < System.currentTimeMillis())
            time += 7*24*60*60*1000;

        setAlarm(context, time, pendingIntent);
    }

    /**
     * Call alarm manager in API independed way
     */
    private static void setAlarm(Context context, long startTime, PendingIntent pendingIntent) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        //cancel already assigned if needed
        am.cancel(pendingIntent);

        // From API 23 the alarm also fires in Doze. From API 19 plain set may be deferred, so
        // setExact is used, and older versions fire set exactly.
        if (Build.VERSION.SDK_INT >= 23)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
        else if (Build.VERSION.SDK_INT >= 19)
            am.setExact(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
    }

    /**
     * Preference index i becomes Calendar day i+1, so index 0 becomes Calendar.SUNDAY, which is 1.
     */
    public static void scheduleAllAlarms() {
        //day of week starting from 0 (Sunday)
        for (int i=0; i<7; i++) {
            if (AlarmPrefs.isEnabled(i)) {
                int[] time = AlarmPrefs.getTime(i);
                scheduleAlarm(AppContext.getContext(), i+1, time[0], time[1]);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarm", "onReceive");

        // A partial wake lock keeps the CPU awake while the notification is built, and finally
        // releases it even if posting throws.
        PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (pm==null)
            return;

        PowerManager.WakeLock w=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "studyapp:polyglotfull");
        try {
            w.acquire();
            showNotification(context);
        } finally {
            w.release();
        }
    }

    public static class AlarmPrefs {
        private static String PREFS_NAME = "Alarms";

        private static boolean getBooleanPref(String prefName, boolean defValue) {
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean(prefName, defValue);
        }

        public static boolean isEnabled(int day) {
            // With index 0 as Sunday, days 1, 3 and 5 (Monday, Wednesday, Friday) are on until the
            // user changes them.
            boolean defValue = (day == 1 || day == 3 || day == 5);
            return getBooleanPref("enabled_" + Integer.toString(day), defValue);
        }

        /**
         * Gets alarm time for day
         * @param day day of week 0..6, starting from Sunday
         * @return time array {hour, minute}
         */
        public static int[] getTime(int day) {
            // Falls back to 12:00 when nothing is stored or the value does not split into exactly
            // two parts. A non-numeric part makes parseInt throw NumberFormatException.
            int[] res = new int[] {12, 0};
            String value = getStringPref("time_" + Integer.toString(day));
            if (TextUtils.isEmpty(value))
                return res;

            // For example, "7:5" yields {7, 5}.
            String[] ss = value.split(":");
            if (ss.length != 2)
                return res;

            res[0] = Integer.parseInt(ss[0]);
            res[1] = Integer.parseInt(ss[1]);
            return res;
        }

        private static String getStringPref(String prefName) {
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(prefName, null);
        }

        private static void putBooleanPref(String prefName, boolean value) {
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // commit writes to storage synchronously and blocks the calling thread until the write
            // is done.
            prefs.edit().putBoolean(prefName, value).commit();
        }

        private static void putStringPref(String prefName, String value) {
            SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(prefName, value).commit();
        }

        public static void setEnabled(int day, boolean enabled) {
            putBooleanPref("enabled_" + Integer.toString(day), enabled);
        }

        /**
         * Stores the time without zero padding, so 7 and 5 become "7:5", which getTime splits on
         * the colon and parses back.
         */
        public static void setTime(int day, int h, int m) {
            putStringPref("time_" + Integer.toString(day), new StringBuilder()
                    .append(Integer.toString(h))
                    .append(":")
                    .append(Integer.toString(m)).toString()
            );
        }
    }
}
