/*
 * Shows the preferences from R.xml.settings in a PreferenceActivity, with an AppCompatDelegate
 * supplying the action bar and menus. Each lifecycle and content-view call is forwarded to the
 * delegate so its state matches the activity. The schedule entry opens the reminder screen. A
 * change to the theme key restarts the main screen.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.braladex.polyglot.engine.ThemeUtils;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private AppCompatDelegate app_compat_delegate;
    
    
    /**
     * The delegate is created on first use and reused afterwards, so every call reaches the same
     * delegate.
     */
    private AppCompatDelegate getDelegate() {
        if (app_compat_delegate == null) {
            app_compat_delegate = AppCompatDelegate.create(this, null);
        }
        return app_compat_delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // The settings come from one resource and no headers, so no fragment is shown here.
        return false;
    }



    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // The style is applied with force set to true, so its values replace ones already in the
        // theme.
        theme.applyStyle(resid, true);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied first, and installViewFactory must run before super.onCreate
        // inflates any view.
        ThemeUtils.applyTheme(this);
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        addPreferencesFromResource(R.xml.settings);

        findPreference("schedule").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {               
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // Opens the reminder time list.
                startActivity(new Intent(Settings.this, NotificationsActivity.class));

                return true;
            }
        });
        
        // Listens for the whole life of the activity. onDestroy removes the listener before the
        // activity goes away.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        // The delegate is destroyed after the activity's own teardown.
        getDelegate().onDestroy();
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

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the theme key reacts. Every other preference change is left as is.
        if (key.equals("pref_key_theme"))
        {
            // Refresh activity
            Intent intent = new Intent(this, Main.class);
            // CLEAR_TOP closes the activities above the main screen, including this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }
        
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title,color);
        // Keeps the delegate's action bar title in step with the activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content goes through the delegate so it is placed under its action bar.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
