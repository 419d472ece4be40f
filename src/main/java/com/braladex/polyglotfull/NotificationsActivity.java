/*
 * Lists the reminder time slots and lets the user set a time for each one. Tapping a row opens a
 * 24-hour time picker that starts at the row's stored time. Confirming stores the time, enables
 * that slot, refreshes the list and schedules its alarm.
 */
package com.braladex.polyglotfull;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import common.core.android.app.AppContext;

import com.braladex.polyglot.engine.ThemeUtils;

public class NotificationsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
    private NotificationAdapter adapter;
    private ListView listView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate so the activity starts with it.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_notifications);
        
        listView = (ListView)findViewById(R.id.list);
        
        adapter = new NotificationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
    {
        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                // The time is stored and the slot enabled before the list is refreshed, so the row
                // shows the new values.
                Alarm.AlarmPrefs.setTime(position, hourOfDay, minute);
                Alarm.AlarmPrefs.setEnabled(position, true);
                adapter.notifyDataSetChanged();
                // Alarm ids are one-based, so the row at position 0 schedules alarm 1.
                Alarm.scheduleAlarm(AppContext.getContext(), position + 1, hourOfDay, minute);
            }
        };

        // Holds the hour at index 0 and the minute at index 1.
        int[] hoursMinutes = Alarm.AlarmPrefs.getTime(position);
        TimePickerDialog timePicker = new TimePickerDialog(this, timeListener, hoursMinutes[0], hoursMinutes[1], true);
        timePicker.show();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
