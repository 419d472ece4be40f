/*
 * Resolves the user's chosen theme from the default shared preferences and applies it to an
 * activity, including the status and navigation bar colours. getThemeResId maps the stored name to
 * a style resource, and the other methods build on it to read a colour attribute, detect the
 * default green theme or set the theme.
 */
package com.braladex.polyglot.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import app.res.ids.AttrRes;
import app.res.ids.StyleIds;

public class ThemeUtils {
    /**
     * Reads attribute id as a colour from the chosen theme, or from the manifest's application
     * theme when no style resolves; returns 0 when the attribute is missing or any step throws.
     */
    public static int getThemeColor(Context context, int id) {
        try {
            int themeId = getThemeResId(context);
            if (themeId == 0) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                themeId = info.applicationInfo.theme;
            }
            Theme theme = context.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(themeId, new int[] {id});
            int result = ta.getColor(0, 0);
            ta.recycle();
            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Looks up the style named "AppTheme." plus the stored name, falling back to "AppTheme.Green"
     * when the preference is absent or names no style, and returns 0 if that style is missing too.
     */
    public static int getThemeResId(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultTheme = "Green";
        String name = sharedPref.getString("pref_key_theme", defaultTheme);
        int themeId = context.getResources().getIdentifier("AppTheme." + name, "style", context.getPackageName());
        return themeId != 0 ? themeId : context.getResources().getIdentifier("AppTheme." + defaultTheme, "style", context.getPackageName());
    }

    public static boolean isDefaultTheme(Context context) {
        int themeId = getThemeResId(context);
        return StyleIds.appThemeGreen == themeId;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void applyStatusAndNavColors(Activity activity, int themeId) {
        int color;
        // The default theme uses opaque black bars, other themes the colour of AttrRes.colorPrimaryDark.
        if (themeId == StyleIds.appThemeGreen) color = Color.BLACK;
        else color = ThemeUtils.getThemeColor(activity, AttrRes.colorPrimaryDark);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Sets the theme on both the application context and the activity; it must run before the
     * activity inflates its views, since setTheme only affects later inflation. Bar colours are
     * set only on Lollipop and later.
     */
    public static void applyTheme(Activity activity) {
        if (activity == null) return;

        int themeId = getThemeResId(activity);
        if (themeId != 0) {
            activity.getApplicationContext().setTheme(themeId);
            activity.setTheme(themeId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            applyStatusAndNavColors(activity, themeId);
    }
}
