/*
 * Binds a list of Lesson entries to rows of lesson_list_item, showing each lesson's title,
 * description, a one-decimal score and a tinted circle icon. Row position i is looked up in
 * Program as lesson i+1, so the list order must match lesson numbering. Inflated rows keep a
 * ViewHolder in their tag, so recycled rows skip the findViewById lookups.
 */
package com.braladex.polyglotfull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;

import java.util.ArrayList;
import java.util.Locale;

public class LessonAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getView read it on every call.
     */
    private ArrayList<Lesson> items;

    public LessonAdapter(ArrayList<Lesson> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        final Context ctx = viewGroup.getContext();
        // Only a new row is inflated and tagged; a recycled row already carries its ViewHolder, so
        // the getTag cast below works on both paths.
        if (v == null) {
            v = LayoutInflater.from(ctx).inflate(R.layout.lesson_list_item, viewGroup, false);
            ViewHolder vh = new ViewHolder();
            vh.icon = v.findViewById(R.id.icon);
            vh.title = v.findViewById(R.id.title);
            vh.desc = v.findViewById(R.id.desc);
            vh.ratingValue = v.findViewById(R.id.ratingValue);
            v.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) v.getTag();
        Lesson lesson = items.get(i);
        vh.title.setText(lesson.title);
        vh.desc.setText(lesson.description);
        // Locale.ENGLISH keeps the decimal point a dot whatever the device locale, e.g. a score of
        // 3 prints as "3.0".
        vh.ratingValue.setText(String.format(Locale.ENGLISH,"%3.1f", Program.getLessonScore(i+1)));
        int themeColor;
        // Status 0 greys the circle and hides the score with INVISIBLE, so the row keeps its
        // layout. Otherwise a score of 4.5 or more picks the finished colour and 4.4 picks the
        // current one.
        if (Program.getLessonStatus(i+1) == 0) {
            themeColor = ThemeUtils.getThemeColor(ctx, R.attr.theme_color_circle_disabled);
            vh.ratingValue.setVisibility(View.INVISIBLE);
        } else {
            themeColor = ThemeUtils.getThemeColor(ctx,
                    Program.getLessonScore(i+1) >= 4.5f ? R.attr.theme_color_circle_finished : R.attr.theme_color_circle_current);
            vh.ratingValue.setVisibility(View.VISIBLE);
        }
        Drawable d = DrawableUtils.getTintedDrawable(ctx, R.drawable.circle, themeColor);
        vh.icon.setImageDrawable(d);
        return v;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView ratingValue;
    }
}
