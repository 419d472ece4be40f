package common.core.android.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the application context from the moment the process creates it, for
 * code that runs before or outside any activity.
 */
public class AppContext extends Application
{
    private static AppContext instance;

    public AppContext()
    {
        instance = this;
    }

    public static Context getContext()
    {
        return instance;
    }

    public static String getLocalizedString(int resId)
    {
        return instance.getString(resId);
    }
}
