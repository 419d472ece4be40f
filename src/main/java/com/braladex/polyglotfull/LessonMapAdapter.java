/*
 * Lists one lesson's map in lesson_list_item rows: a header row for the lesson itself at position
 * 0, one row per topic, and a last row for the lesson description. With n topics getCount is n+2,
 * and topic k (0-based) sits at position k+1. Each branch of getView sets the visibility of the
 * rating and description views itself, because a recycled row may have been bound by a different
 * branch.
 */
package com.braladex.polyglotfull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.engine.Topics;

import java.util.List;
import java.util.Locale;

public class LessonMapAdapter extends BaseAdapter {
    private List<Topics.Topic> items;
    /**
     * Passed unchanged to Program.getLessonScore for the header row.
     */
    private int lessonIndex;

    static private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView ratingValue;
    }

    public LessonMapAdapter(List<Topics.Topic> topics, int lessonIndex) {
       this.items = topics;
       this.lessonIndex = lessonIndex;
    }

    @Override
    public int getCount() {
        // A null topic list still gives two rows; position 1 is then getCount()-1, so it takes the
        // description branch and items is never read.
        return (items == null ? 0 : items.size()) + 2; // topic list plus header plus "Lesson description" item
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
        if (i == 0) {
            // header
            float score = Program.getLessonScore(lessonIndex);
            int themeColor = ThemeUtils.getThemeColor(ctx,
                    score >= 4.5f ? R.attr.theme_color_circle_finished : R.attr.theme_color_circle_current);
            Drawable d = DrawableUtils.getTintedDrawable(ctx, R.drawable.circle, themeColor);
            vh.icon.setImageDrawable(d);
            vh.ratingValue.setVisibility(View.VISIBLE);
            vh.ratingValue.setText(String.format(Locale.ENGLISH,"%3.1f", score));
            // The header shows its score at full title size, while topic rows scale the same
            // dimension by 0.8.
            vh.ratingValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.m_title_text_size));
            vh.title.setText(score > 0 ? R.string.continue_lesson : R.string.start_lesson);
            vh.desc.setVisibility(View.GONE);
        } else if (i == getCount()-1) {
            // "Description" item
            int themeColor = ThemeUtils.getThemeColor(ctx, R.attr.colorAccent);
            // The description row uses the help icon in the accent colour and hides the rating, so
            // its leftover text size does not matter.
            Drawable d = DrawableUtils.getTintedDrawable(ctx, R.drawable.ic_help, themeColor);
            vh.icon.setImageDrawable(d);
            vh.ratingValue.setVisibility(View.INVISIBLE);
            vh.title.setText(R.string.lesson_description);
            vh.desc.setVisibility(View.GONE);
        } else {
            // Position 0 is the header, so position i maps to topic i-1; e.g. with 3 topics
            // positions 1 to 3 map to topics 0 to 2, and position 4 is the description.
            Topics.Topic topic = items.get(i-1);
            float percent = topic.getPercent();
            int themeColor = ThemeUtils.getThemeColor(ctx,
                    percent >= 100 ? R.attr.theme_color_circle_finished : R.attr.theme_color_circle_current);
            Drawable d = DrawableUtils.getTintedDrawable(ctx, R.drawable.circle, themeColor);
            vh.icon.setImageDrawable(d);
            vh.ratingValue.setVisibility(View.VISIBLE);
            // "%.0f%%" rounds to a whole percent and appends a literal percent sign, e.g. 66.7
            // prints as "67%".
            vh.ratingValue.setText(String.format(Locale.ENGLISH,"%.0f%%", percent));
            vh.ratingValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.m_title_text_size) * 0.8f);
            vh.title.setText(topic.name);
            // Visibility is set back to VISIBLE because a recycled header or description row left
            // it GONE.
            vh.desc.setVisibility(View.VISIBLE);
            vh.desc.setText(topic.description);

        }
        return v;
    }
}
