/*
 * Static helpers over the package manager and activity start. isAppInstalled probes a package by
 * asking for its info. openStorePage sends a view intent to a market: details URI and falls back
 * to a web details page when no activity takes it. launchApp starts the package's own launch
 * intent. Every intent started here gets FLAG_ACTIVITY_NEW_TASK, so any Context, not only an
 * activity, can be passed.
 */
package common.core.android.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Finds installed apps, launches them and opens their store pages.
 */
public class StoreLauncher
{
    public static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            // Only whether this lookup throws matters: the returned info is discarded, and flags 0
            // asks for nothing extra.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** Opens the store app on the package's page, or its web page when no store app is there. */
    public static void openStorePage(Context context, String packageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // An ActivityNotFoundException from this second start is not caught and reaches the
            // caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void launchApp(Context context, String packageName)
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
