/*
 * Fills a compact list with one row per exam lesson, in list order. Each row shows "lesson N",
 * that lesson's description and its rating beside an icon whose tint depends on whether the rating
 * reaches 4.5. Recycled rows reuse child views cached in a holder tag. Descriptions come from the
 * activity's string resources.
 */
package com.braladex.polyglotfull.exam;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglotfull.R;

import java.util.ArrayList;

public class ExamLessonAdapter  extends BaseAdapter {
	/**
	 * Serves as the context for inflating rows and resolving theme colors, and for every string
	 * lookup.
	 */
	private Activity activity;
	private ArrayList<ExamLesson> items;
	
	ExamLessonAdapter(Activity activity, ArrayList<ExamLesson> items){
		this.activity=activity;
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	/**
	 * Maps lesson numbers 1 to 16 to their description resources. Any other number, such as 0 or
	 * 17, yields an empty description rather than an error.
	 */
	private String getLessonDescription(int number){
		switch (number){
		case 1: return activity.getString(R.string.lesson_01_desc);
		case 2: return activity.getString(R.string.lesson_02_desc);
		case 3: return activity.getString(R.string.lesson_03_desc);
		case 4: return activity.getString(R.string.lesson_04_desc);
		case 5: return activity.getString(R.string.lesson_05_desc);
		case 6: return activity.getString(R.string.lesson_06_desc);
		case 7: return activity.getString(R.string.lesson_07_desc);
		case 8: return activity.getString(R.string.lesson_08_desc);
		case 9: return activity.getString(R.string.lesson_09_desc);
		case 10: return activity.getString(R.string.lesson_10_desc);
		case 11: return activity.getString(R.string.lesson_11_desc);
		case 12: return activity.getString(R.string.lesson_12_desc);
		case 13: return activity.getString(R.string.lesson_13_desc);
		case 14: return activity.getString(R.string.lesson_14_desc);
		case 15: return activity.getString(R.string.lesson_15_desc);
		case 16: return activity.getString(R.string.lesson_16_desc);
		default: return "";
		}	
	}
	
	static class ExamLessonHolder {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamLessonHolder holder;
        // Only a freshly inflated row gets a holder. The cast in the else branch relies on every
        // recycled row having been built by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.exam_lesson_small_list_item, parent, false);
            
	        holder = new ExamLessonHolder();
	        holder.icon = (ImageView)convertView.findViewById(R.id.icon);
	        holder.rating = (TextView)convertView.findViewById(R.id.ratingValue);
	        holder.title = (TextView) convertView.findViewById(R.id.title);
	        holder.description = (TextView)convertView.findViewById(R.id.desc);
	       
	        convertView.setTag(holder);
        } else {
        	holder = (ExamLessonHolder) convertView.getTag();
        }
        // Unlike the exam result list, rows follow the list's own order with no reversal.
        ExamLesson lesson=items.get(position);
        holder.title.setText(activity.getString(R.string.lesson)+" "+lesson.lessonNumber);
        holder.description.setText(getLessonDescription(lesson.lessonNumber));

        double rating = lesson.getRating();
        // Example: a rating of 4.5 gets the finished color and 4.49 gets the current one. The raw
        // double is shown as is, so 4.0 displays as "4.0".
        int color = ThemeUtils.getThemeColor(activity, rating >= 4.5 ? R.attr.theme_color_circle_finished : R.attr.theme_color_circle_current);
        holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(activity, R.drawable.lesson_stat, color));
        holder.rating.setText(Double.toString(rating));

        return convertView;
	}

}
