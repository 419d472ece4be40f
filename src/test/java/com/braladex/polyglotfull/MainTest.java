/*
 * Checks Main's first screen: three tabs, the lessons subtitle in the action bar, and sixteen
 * entries in the list on pager page 0. A fresh start is expected to give lesson 1 status 1 and
 * lesson 2 status 0.
 */
package com.braladex.polyglotfull;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsWithThreeTabsAndTheLessonsList() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Idling lets the pager attach its first page before its list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.lessons), main.getSupportActionBar().getSubtitle());
        ViewPager pager = main.findViewById(R.id.viewPager);
        ListView lessons = pager.getChildAt(0).findViewById(R.id.list);
        assertEquals(16, lessons.getAdapter().getCount());
        assertEquals(1, Program.getLessonStatus(1));
        assertEquals(0, Program.getLessonStatus(2));
    }
}
