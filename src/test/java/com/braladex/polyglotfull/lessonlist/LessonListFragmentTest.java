/*
 * Checks the bottom bar on the lessons page through three states. First it asks for a rating.
 * After the rating click it shows a labelled promotion of the advanced app. Once that app is
 * installed it is hidden. The rating click is expected to open the store page and set is_liked,
 * which moves the bar to its second state after the looper idles. Installing the package and
 * cycling pause and resume make the bar check again.
 */
package com.braladex.polyglotfull.lessonlist;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braladex.polyglotfull.Main;
import com.braladex.polyglotfull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonListFragmentTest {
    @Test
    public void theBarAsksForARatingThenPromotesTheAdvancedAppUntilItIsInstalled() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bar belongs to pager page 0, the lessons page.
        View bar = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.bottomBar);
        TextView title = bar.findViewById(R.id.title);
        assertEquals(main.getString(R.string.rate_title), title.getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.ad_label).getVisibility());

        bar.performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.braladex.polyglotfull", rate.getDataString());
        // is_liked is read from the default shared preferences and must already be set once the
        // rating page has been opened.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_liked", false));
        // Idling lets the bar refresh after the preference change, before its title is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.apps_english_advanced_title), title.getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ad_label).getVisibility());
        bar.performClick();
        assertEquals("market://details?id=com.braladex.polyglotadvanced",
                shadowOf(main).getNextStartedActivity().getDataString());

        PackageInfo advanced = new PackageInfo();
        advanced.packageName = "com.braladex.polyglotadvanced";
        shadowOf(main.getPackageManager()).installPackage(advanced);
        // The same activity is paused and resumed rather than rebuilt, so the very same bar view
        // must now be gone.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
