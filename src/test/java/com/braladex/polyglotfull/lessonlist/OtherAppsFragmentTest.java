/*
 * Checks the other-apps list on pager page 2, which has seven rows. Tapping a row normally opens
 * that app's store page. Once the voice reader app is installed with a launcher activity, its row
 * starts that activity instead. The articles app is installed too, yet its row still opens the
 * store page. install registers a launcher activity with a MAIN and LAUNCHER filter in the shadow
 * package manager.
 */
package com.braladex.polyglotfull.lessonlist;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braladex.polyglotfull.Main;
import com.braladex.polyglotfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsFragmentTest {
    @Test
    public void aTapOpensTheAppsStorePageAndTheVoiceReaderRowLaunchesItWhenInstalled() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = null;
        // The list is taken from whichever attached fragment is an OtherAppsFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof OtherAppsFragment)
                apps = f.getView().findViewById(R.id.list);
        assertEquals(7, apps.getAdapter().getCount());

        // Row 3 is the voice reader; with nothing installed, it opens the store page.
        apps.performItemClick(null, 3, 0);
        assertEquals("market://details?id=com.braladex.polyglotvoicereader.full", shadowOf(main).getNextStartedActivity().getDataString());

        install(main, "com.braladex.polyglotarticles");
        ComponentName voiceReader = install(main, "com.braladex.polyglotvoicereader.full");
        // Row 1 is the articles app: installed, yet still sent to its store page.
        apps.performItemClick(null, 1, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.braladex.polyglotarticles", store.getDataString());
        apps.performItemClick(null, 3, 0);
        // With its launcher registered, row 3 now starts the installed app's own component.
        assertEquals(voiceReader, shadowOf(main).getNextStartedActivity().getComponent());
    }

    private static ComponentName install(Main main, String packageName) {
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        // The activity name is the package name plus .Main; the filter added below is what makes
        // it a launcher.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        // An activity with the MAIN action and LAUNCHER category is what a launcher lookup such as
        // getLaunchIntentForPackage resolves.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }
}
