/*
 * Hosts the main screen: a three-page tab pager of lesson, exam and app lists, plus an options
 * menu for users, settings and help. Page fragments are built by FragmentAdapter and refreshed
 * through UpdatableFragment.sendUpdateBroadcast, which follows every reload of Program's progress.
 * The reload happens in onResume, after a cloud-update local broadcast, after a backup restore and
 * after data comes back from the other app. The user dialogs change Program's current user and
 * then call onResume directly, so the pages redraw for that user. In onCreate the theme must be
 * applied before the layout is set, and the action bar is only touched after super.onCreate.
 */
package com.braladex.polyglotfull;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.signin.SocialSignInActivity;
import common.core.android.app.AppContext;
import common.core.android.app.StoreLauncher;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglotfull.engine.OperationResult;
import com.braladex.polyglotfull.lessonlist.ExamListFragment;
import com.braladex.polyglotfull.lessonlist.LessonListFragment;
import com.braladex.polyglotfull.lessonlist.OtherAppsFragment;
import com.braladex.polyglotfull.lessonlist.UpdatableFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class Main extends SocialSignInActivity
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    private BroadcastReceiver updateReceiver;
    
    /**
     * Supplies the three pages by position: 0 lessons, 1 exams, 2 other apps. Weak references let
     * the adapter find a live page without keeping it in memory.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter
    {
        /**
         * One slot per page. Its length is also the page count, so resizing it changes how many
         * tabs appear.
         */
        WeakReference<Fragment>[] fragments = new WeakReference[3];

        FragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            // Always 3, the size of the array, which must match the positions handled in getItem.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // No titles, so the tabs show only the icons set in onCreate.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The fragment manager may return a fragment it restored instead of calling getItem.
            // Recording it here keeps the cache pointing at the fragment that is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = new WeakReference<>(fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Reuses a page that is still alive. Only when its reference is gone is a new fragment
            // built for the position.
            Fragment fragment = getCachedFragment(position);
            if (fragment == null)
            {
                if (position == 0)
                {
                    fragment = new LessonListFragment();
                }
                else if (position == 1)
                {
                    fragment = new ExamListFragment();
                }
                else if (position == 2)
                {
                    fragment = new OtherAppsFragment();
                }
                fragments[position] = new WeakReference<>(fragment);
            }
            return fragment;
        }

        Fragment getCachedFragment(int position)
        {
            // Null both when the slot was never filled and when the fragment has been collected.
            return fragments[position] == null ? null : fragments[position].get();
        }
    }

    /**
     * Shows the page name as the action bar subtitle and keeps the app name as the title.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int position)
        {
            if (position == 0)
                getSupportActionBar().setSubtitle(R.string.lessons);
            else if (position == 1)
                getSupportActionBar().setSubtitle(R.string.exam_main_title);
            else if (position == 2)
                getSupportActionBar().setSubtitle(R.string.apps);
            getSupportActionBar().setTitle(R.string.app_name);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }
    };

    /**
     * Asks for a name and adds a user with it; the new user becomes current right away.
     */
    private void showAddUserDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_users);
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();

        LayoutInflater inflater = alert.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_user, null);
        final TextView nameInput = (TextView) dialogView.findViewById(R.id.userName);

        alert.setView(dialogView);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.add), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String name = nameInput.getText().toString();
                // An empty name closes the dialog and adds nothing.
                if (name.length() == 0)
                    return;

                OperationResult u = Program.store.addUser(name);
                // A null result from the store means no user was added, so the current user stays
                // as it was.
                if (u == null)
                    return;

                Program.saveCurrentUser(u);
                // Reloads progress for the new user and tells the pages to redraw.
                onResume();
            }
        });

        alert.show();
    }

    /**
     * Lists all users with check boxes and deletes the checked ones when Delete is pressed.
     */
    private void showDeleteUsersDialog()
    {
        final int curUserID = Program.getCurrentUser().id;
        final ArrayList<OperationResult> users = Program.store.getUsers();
        String[] enumeration = new String[users.size()];
        for (int i = 0; i < users.size(); i++)
            enumeration[i] = users.get(i).name;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_users);
        // Holds the list positions of the checked rows, in the order they were checked.
        final ArrayList<Integer> selected = new ArrayList<>();
        builder.setMultiChoiceItems(enumeration, null, new DialogInterface.OnMultiChoiceClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int index, boolean b)
            {
                // The Integer cast makes remove drop the value rather than the entry at that
                // position. For example, checking rows 0 and 2 and then unchecking 0 leaves [2].
                if (b)
                    selected.add(index);
                else
                    selected.remove((Integer) index);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                for (Integer index : selected)
                {
                    int userID = users.get(index).id;
                    // the guest and the current user are never deleted
                    if ((userID == 1) || (userID == curUserID))
                        continue;
                    Program.store.deleteUser(userID);
                }
            }
        });
        builder.show();
    }

    /**
     * Lists users as single-choice rows with the current user marked. Picking a row switches to
     * that user at once, and the other buttons lead to the add and delete dialogs.
     */
    private void showSwitchUserDialog()
    {
        int curUserID = Program.getCurrentUser().id;
        final ArrayList<OperationResult> users = Program.store.getUsers();
        // Stays at row 0 if the current user's id is not in the list.
        int selected = 0;
        for (int i = 0; i < users.size(); i++)
            if (users.get(i).id == curUserID)
                selected = i;

        final ArrayAdapter<OperationResult> adapter = new ArrayAdapter<OperationResult>(this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, users)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The base view is reused, and the row's text is then set to the user's name
                // instead of the item's default text.
                View view = super.getView(position, convertView, parent);
                OperationResult item = getItem(position);

                CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
                checkedTextView.setText(item.name);

                return view;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_users);
        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                OperationResult u = users.get(which);
                Program.saveCurrentUser(u);
                // Reloads progress for the chosen user and tells the pages to redraw.
                onResume();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                showDeleteUsersDialog();
            }
        });
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                showAddUserDialog();
            }
        });
        builder.show();
    }

    /**
     * Request code for the data-export call, matched again in onActivityResult.
     */
    private static final int REQUEST_DATA = 9478;

    /**
     * At most once per install, asks the other app for its data when it is installed. The answer
     * arrives in onActivityResult.
     */
    private void requestLiteVersionData()
    {
        try
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            if (sp.getBoolean("data_from_lite_ver_requested", false))
                return;
            if (StoreLauncher.isAppInstalled(this, "com.braladex.poliglot"))
            {
                Intent request = new Intent("com.braladex.polyglot.english.get_data", null);
                startActivityForResult(request, REQUEST_DATA);

                // The flag is written only after the launch succeeds. If starting the activity
                // throws, the catch skips this line and the request is tried again on a later
                // onCreate.
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putBoolean("data_from_lite_ver_requested", true).apply();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected String getWebClientId()
    {
        return getString(R.string.default_web_client_id);
    }

    @Override
    protected JSONObject getBackupData()
    {
        // Gives the sign-in base class the progress state to back up.
        return PolyglotBackupAgent.exportState();
    }

    @Override
    protected void restoreData(JSONObject data)
    {
        // Progress and pages are reloaded only when the restore reports success.
        boolean result = PolyglotBackupAgent.restoreState(data);
        if (result)
            reloadUserData();
    }

    @Override
    protected void saveAccount(GoogleSignInAccount account)
    {
        // Only the pages are refreshed. No progress is reloaded here.
        UpdatableFragment.sendUpdateBroadcast();
    }
    
    /**
     * Rereads all lesson progress for the current user and then tells each updatable page to
     * redraw.
     */
    protected void reloadUserData()
    {
        Program.loadProgress();
        UpdatableFragment.sendUpdateBroadcast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DATA)
        {
            try
            {
                // A null intent, a missing extra or bad JSON throws here and ends in the catch,
                // leaving the stored data unchanged.
                String sResult = data.getStringExtra("data_from_lite_version");
                JSONObject json = new JSONObject(sResult);
                boolean result = PolyglotBackupAgent.restoreState(json);
                if (result)
                    reloadUserData();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back asks for confirmation first. Only Yes passes the press on to the base class, and No
        // just closes the dialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.exit)
                .setMessage(R.string.exit_question)
                .setIcon(android.R.drawable.ic_dialog_alert);
        adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                Main.super.onBackPressed();
            }
        });
        adb.setNegativeButton(R.string.no, null);
        adb.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Clears any shown reminder and sets the alarms up again each time the screen is created.
        Alarm.cancelNotification(this);
        Alarm.scheduleAllAlarms();
        
        // The theme has to be in place before setContentView so the layout inflates with it.
        ThemeUtils.applyTheme(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so the three tabs exist before their
        // icons are set below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.lessons_24, Color.WHITE));
        tabLayout.getTabAt(1).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.exam_24, Color.WHITE));
        tabLayout.getTabAt(2).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.apps_24, Color.WHITE));
        viewPager.addOnPageChangeListener(pageChangeListener);
        
        // Called after the views are set up. The action bar is available only from this point on.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setElevation(0f);

        // Reloads progress and redraws the pages when a cloud sync reports new data.
        updateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if ("com.braladex.polyglot.updated_from_cloud".equals(action))
                {
                    reloadUserData();
                }
            }
        };

        // Registered on the application context. onDestroy unregisters it with the same instance.
        LocalBroadcastManager.getInstance(AppContext.getContext()).registerReceiver(updateReceiver, new IntentFilter("com.braladex.polyglot.updated_from_cloud"));

        requestLiteVersionData();

        viewPager.setCurrentItem(0);
        // Page 0 is already current, so setCurrentItem(0) fires no onPageSelected. The subtitle is
        // set here directly instead.
        getSupportActionBar().setSubtitle(R.string.lessons);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The three menu icons are tinted white to match the tab icons.
        getMenuInflater().inflate(R.menu.lessons_menu, menu);

        menu.findItem(R.id.menu_users).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.menu_user, Color.WHITE));
        menu.findItem(R.id.menu_settings).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.menu_settings, Color.WHITE));
        menu.findItem(R.id.menu_help).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.menu_help, Color.WHITE));

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(AppContext.getContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_users:
            {
                showSwitchUserDialog();
                break;
            }
            case R.id.menu_help:
            {
                Intent i = new Intent("android.intent.action.VIEW");
                // Opens the help page outside the app in a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("https://t.me/support_contact"));
                startActivity(i);
                break;
            }
            case R.id.menu_settings:
            {
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
                break;
            }
        }

        // Every item, handled or not, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // Runs on each return to the screen and when a dialog calls it directly after a user
        // change. In both cases progress is reread and the pages redraw.
        super.onResume();
        Program.loadProgress();
        UpdatableFragment.sendUpdateBroadcast();
    }
}
