/*
 * Fills a list with one row per saved exam result, newest first, reusing recycled row views
 * through a holder kept in each view's tag. Each row shows the lessons covered, the start time as
 * day.month.year hours:minutes, and the score as text beside an icon whose tint depends on whether
 * the score reaches 4.5.
 */
package com.braladex.polyglotfull.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglotfull.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ExamAdapter  extends BaseAdapter {
	/**
	 * Kept by reference, so getCount and getView always read the caller's current list contents.
	 */
	private ArrayList<ExamResult> exams;

	ExamAdapter(ArrayList<ExamResult> exams){
		this.exams=exams;
	}

	@Override
	public int getCount() {
		return exams.size();
	}
	
	static class ExamHolder {
		ImageView icon;
		TextView rating;
        TextView title;
        TextView description;
    }

	@Override
	public Object getItem(int position) {
		return null;
	}

    @Override
	public long getItemId(int position) {
		return 0;
	}

    /**
     * Uses an English locale and the default time zone from Calendar.getInstance.
     */
    private static String formatDate(long timestamp, String pattern) {
        DateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return sdf.format(calendar.getTime());
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
		ExamHolder holder;
        // Child views are looked up only when a row is inflated. A recycled row gets its holder
        // back from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exam_lesson_list_item, parent, false);
            
	        holder = new ExamHolder();
	        holder.icon = (ImageView)convertView.findViewById(R.id.icon);
	        holder.rating = (TextView)convertView.findViewById(R.id.ratingValue);
	        holder.title = (TextView) convertView.findViewById(R.id.title);
	        holder.description = (TextView)convertView.findViewById(R.id.desc);
	       
	        convertView.setTag(holder);
        } else {
        	holder = (ExamHolder) convertView.getTag();
        }
        // Newest exams are shown first
        ExamResult lesson = exams.get(exams.size()-position-1);
        holder.title.setText(context.getString(R.string.lessons) + ": " + lesson.describeLessons());
        holder.description.setText(formatDate(lesson.startTime, "dd.MM.yyyy HH:mm"));

        double rating = lesson.getScore();
        // A score of 4.5 or more picks the finished circle color. A score of 4.4 picks the current
        // one.
        int color = ThemeUtils.getThemeColor(context, rating >= 4.5 ? R.attr.theme_color_circle_finished : R.attr.theme_color_circle_current);
        holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.lessons_stat, color));
        holder.rating.setText(Double.toString(rating));
        return convertView;
	}

}
