/*
 * Shows the lesson list with a bottom bar below it. onCreateView inflates the layout and puts a
 * row layout into the bottom bar. onActivityCreated then loads progress, binds a LessonAdapter
 * over Program.lessons and fills the bar. Tapping a row opens the lesson's sublessons or a
 * locked-lesson dialog, depending on Program.getLessonStatus. The bar shows a rate prompt until
 * the "is_liked" preference is set, then promotes another app unless that app is installed.
 * onUpdateView repeats the adapter refresh and the bar setup.
 */
package com.braladex.polyglotfull.lessonlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import common.core.android.app.AppContext;
import common.core.android.app.StoreLauncher;
import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglotfull.Lesson;
import com.braladex.polyglotfull.LessonAdapter;
import com.braladex.polyglotfull.LessonLockedDialog;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;
import com.braladex.polyglotfull.SublessonsActivity;

public class LessonListFragment extends UpdatableFragment implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private LessonAdapter adapter;
    private FrameLayout bottomBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Program.loadProgress();
        super.onActivityCreated(savedInstanceState);
        Program.loadProgress();

        // listView is only assigned in onCreateView, so that view method must have run before this point.
        listView.setOnItemClickListener(this);

        // The adapter is built over the shared Program.lessons list, so the position onItemClick
        // receives indexes the same list the rows were drawn from.
        adapter = new LessonAdapter(Program.lessons);
        listView.setAdapter(adapter);

        refreshBottomBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (ListView)v.findViewById(R.id.list);
        bottomBar = (FrameLayout)v.findViewById(R.id.bottomBar);
        // The bar hosts an inflated list_item row, which is why refreshBottomBar can find icon,
        // title, desc and ad_label inside it. Passing the parent with attachToRoot false gives the
        // row proper layout params before the explicit addView.
        bottomBar.addView(inflater.inflate(R.layout.list_item, bottomBar, false));
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final Lesson lesson = Program.lessons.get(i);
        // Lesson ids are one-based while list positions are zero-based, so tapping the first row
        // (i = 0) asks for the status of lesson 1.
        int lesson_id = i + 1;
        int status = Program.getLessonStatus(lesson_id);
        // Only status 1 opens the lesson; every other value takes the locked branch.
        if (status == 1)
        {
            //lesson is unlocked
            Intent intent = new Intent(getContext(), SublessonsActivity.class);
            intent.putExtra("lesson_id", lesson_id);
            intent.putExtra("title", lesson.title);
            intent.putExtra("desc", lesson.description);
            startActivity(intent);
        }
        else
        {
            //launch alert dialog
            Intent intent = new Intent(getContext(), LessonLockedDialog.class);
            // Putting some data to bundle
            intent.putExtra("lesson_id", lesson_id);
            intent.putExtra("title", lesson.title);
            // Sent as a float extra under "min_rating".
            intent.putExtra("min_rating", 4.5f);
            startActivity(intent);
        }
    }

    @Override
    void onUpdateView(){
        // Redraws the rows from Program.lessons, whose statuses may have changed. It then rebuilds
        // the bar, since the "is_liked" flag or the installed apps may differ now.
        adapter.notifyDataSetChanged();
        refreshBottomBar();
    }

    private void refreshBottomBar()
    {
        final Context ctx = getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to false, so the rate prompt shows until the flag has been written.
        boolean is_liked = sp.getBoolean("is_liked", false);
        ImageView icon = (ImageView) bottomBar.findViewById(R.id.icon);
        TextView title = (TextView) bottomBar.findViewById(R.id.title);
        TextView desc = (TextView) bottomBar.findViewById(R.id.desc);

        if (!is_liked)
        {
            //get rating
            bottomBar.setVisibility(View.VISIBLE);
            // Both visible branches reuse the same icon and text views, so each branch sets
            // padding, image, background and colors itself rather than relying on what was set
            // before.
            icon.setPadding(0, 0, 0, 0);
            Drawable bmp = DrawableUtils.getTintedDrawable(ctx, R.drawable.ic_menu_star, 0xFFFFFFFF);
            icon.setImageDrawable(bmp);
            icon.setBackgroundDrawable(null);

            title.setText(R.string.rate_title);
            desc.setText(R.string.rate_text);
            title.setTextColor(0xFFFFFFFF);
            desc.setTextColor(0x99FFFFFF);
            bottomBar.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + ctx.getPackageName()));
                    // NO_HISTORY keeps the store activity out of the back stack once the user
                    // leaves it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    startActivity(i);
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
                    // The flag is written as soon as the store page is opened, and the broadcast
                    // makes the next refresh switch the bar to the other branch.
                    sp.edit().putBoolean("is_liked", true).apply();
                    sendUpdateBroadcast();
                }
            });
        }
        else // Rating was sent
        {
            //show advanced app
            if (!StoreLauncher.isAppInstalled(ctx, "com.braladex.polyglotadvanced"))
            {
                bottomBar.setVisibility(View.VISIBLE);
                int dp4 = Program.dpToPx(4);
                icon.setPadding(dp4, dp4, dp4, dp4);
                icon.setImageResource(R.drawable.ic_polyglot_advanced);
                Drawable bmp = DrawableUtils.getTintedDrawable(ctx, R.drawable.circle, 0xFFFFFFFF);
                icon.setBackgroundDrawable(bmp);

                title.setText(R.string.apps_english_advanced_title);
                desc.setText(R.string.apps_english_advanced_desc);
                title.setTextColor(0xFFFFFFFF);
                desc.setTextColor(0x99FFFFFF);
                bottomBar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        StoreLauncher.openStorePage(getContext(), "com.braladex.polyglotadvanced");
                    }
                });
                //make ad label visible
                TextView ad_label = (TextView) bottomBar.findViewById(R.id.ad_label);
                ad_label.setVisibility(View.VISIBLE);
                // The ad label background is tinted with the theme's theme_color_200 attribute
                // color.
                int color_200 = ThemeUtils.getThemeColor(ctx, R.attr.theme_color_200);
                Drawable ad_bmp = DrawableUtils.getTintedDrawable(ctx, R.drawable.ad_background, color_200);
                ad_label.setBackgroundDrawable(ad_bmp);
            }
            else
                bottomBar.setVisibility(View.GONE);
        }
    }
}
