/*
 * Shows seven fixed rows, one per entry of the weekDays string array, each with a bell icon, the
 * day name, the alarm time as HH:MM and a switch, all read from Alarm.AlarmPrefs by row index.
 * Flipping a switch stores the new flag, redraws the list, and schedules or cancels through Alarm,
 * passing i+1 while AlarmPrefs takes i. Rows that are off are faded by cutting the alpha of each
 * colour and get the "off" icon.
 */
package com.braladex.polyglotfull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;

import common.core.android.app.AppContext;

class NotificationAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // The weekDays array must hold at least seven entries, or wdays[i] throws for the higher
        // rows.
        return 7;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Zero-pads each part below 10, e.g. (7, 5) gives "07:05" and (14, 30) gives "14:30".
     */
    private String formatTime(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) sb.append('0');
        sb.append(hour);
        sb.append(':');
        if (minute < 10)
            sb.append('0');
        sb.append(minute);
        return sb.toString();
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        final Context ctx = viewGroup.getContext();
        if (v == null) {
            v = LayoutInflater.from(ctx).inflate(R.layout.item_notification, viewGroup, false);
            ViewHolder vh = new ViewHolder();
            vh.icon = v.findViewById(R.id.icon);
            vh.title = v.findViewById(R.id.title);
            vh.subtitle = v.findViewById(R.id.subtitle);
            vh.check = v.findViewById(R.id.check);
            v.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) v.getTag();
        int iconColor, titleColor, subtitleColor;
        boolean isEnabled = Alarm.AlarmPrefs.isEnabled(i);
        iconColor = ThemeUtils.getThemeColor(ctx, R.attr.colorAccent);
        titleColor = ThemeUtils.getThemeColor(ctx, R.attr.colorAccent);
        subtitleColor = ThemeUtils.getThemeColor(ctx, R.attr.theme_color_300);
        if (!isEnabled) {
            // The mask keeps the RGB bits and ANDs the alpha with 0x33, so an opaque colour drops
            // from alpha 0xFF to 0x33, about 20 percent.
            iconColor &= 0x33FFFFFF;
            titleColor &= 0x33FFFFFF;
            subtitleColor &= 0x33FFFFFF;
        }
        Drawable d = DrawableUtils.getTintedDrawable(ctx,
                isEnabled ? R.drawable.notification : R.drawable.notification_off, iconColor);
        vh.icon.setImageDrawable(d);
        String[] wdays = ctx.getResources().getStringArray(R.array.weekDays);
        vh.title.setText(wdays[i]);
        vh.title.setTextColor(titleColor);
        // getTime returns the hour at index 0 and the minute at index 1.
        int[] t = Alarm.AlarmPrefs.getTime(i);
        vh.subtitle.setText(formatTime(t[0], t[1]));
        vh.subtitle.setTextColor(subtitleColor);
        // The old listener is removed before setChecked, so restoring the stored state on a
        // recycled row does not fire a listener bound to another row and rewrite its prefs.
        vh.check.setOnCheckedChangeListener(null);
        vh.check.setChecked(Alarm.AlarmPrefs.isEnabled(i));
        vh.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The time is read from prefs rather than from the view, so the alarm uses the
                // stored hour and minute.
                int[] t = Alarm.AlarmPrefs.getTime(i);
                Alarm.AlarmPrefs.setEnabled(i, b);
                // Rebinding refreshes this row's colours, icon and subtitle to match the new flag.
                notifyDataSetChanged();
                // изменить состояние будильника
                if (Alarm.AlarmPrefs.isEnabled(i)) {
                    // The application context is used, not the switch's, for the alarm call.
                    Alarm.scheduleAlarm(AppContext.getContext(), i + 1, t[0], t[1]);
                } else {
                    Alarm.cancelAlarm(AppContext.getContext(), i + 1);
                }
            }
        });
        return v;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        SwitchCompat check;
    }

}
