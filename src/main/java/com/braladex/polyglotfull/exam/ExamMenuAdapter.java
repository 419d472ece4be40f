/*
 * Supplies the rows of a list that shows one row per lesson followed by two fixed rows, statistics
 * and then help. Rows are recycled through a ViewHolder kept in each view's tag. A lesson row gets
 * a check icon tinted by the lesson's checked flag, and grey text when Program reports status 0
 * for that lesson. The two trailing rows use the theme's primary color as background with white
 * text and icon. getItem and getItemId carry no data, so click handling elsewhere must work from
 * the position alone.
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
import com.braladex.polyglotfull.Lesson;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;

import java.util.ArrayList;

public class ExamMenuAdapter extends BaseAdapter
{
	private ArrayList<Lesson> items;
	
	public ExamMenuAdapter(ArrayList<Lesson> items) {
		this.items = items;
	}

	public int getCount() {
		// Two extra rows follow the lessons: position items.size() is statistics and
		// items.size()+1 is help, so 16 lessons give 18 rows.
		return items.size()+2;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View view;
		// Inflates only when there is no recycled view; the holder stored in the tag lets later
		// calls skip the findViewById lookups.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.lesson_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.icon  = (ImageView)view.findViewById(R.id.icon);
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.description = (TextView)view.findViewById(R.id.desc);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		
		// Both branches set background and text colors because a recycled view may come from the
		// other kind of row and still carry its colors.
		if(position<items.size())
		{
			// Обычный стиль, только исправление на индикатор 
			view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			holder.title.setTextColor(ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary));
			holder.description.setTextColor(ThemeUtils.getThemeColor(context, android.R.attr.textColorSecondary));
			
			Lesson lesson = items.get(position);
			holder.title.setText(lesson.title);
			holder.description.setText(lesson.description);

			int color = lesson.checked ?
					ThemeUtils.getThemeColor(context, R.attr.theme_color_circle_finished) :
					0xff999999;
			holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.check, color));
			
			// Positions are 0-based while lesson numbers start at 1, so row 0 asks about lesson 1;
			// status 0 overrides the colors set a few lines above with grey.
			if (Program.getLessonStatus(position+1) == 0) {
				holder.title.setTextColor(0xff999999);
				holder.description.setTextColor(0xff999999);
			} else {
				holder.title.setTextColor(ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary));
				holder.description.setTextColor(ThemeUtils.getThemeColor(context, android.R.attr.textColorSecondary));
			}
		}
		else
		{
			// Используем 2 экрана - статистику и помощь
			view.setBackgroundColor(ThemeUtils.getThemeColor(context, R.attr.colorPrimary));
			holder.title.setTextColor(0xffffffff);
			holder.description.setTextColor(0xffffffff);
			// The offset past the last lesson picks the fixed row: 0 is statistics, 1 is help.
			switch (position-items.size()) {
				case 0:
					holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_menu_stat, 0xffffffff));
					holder.title.setText(R.string.exam_stat_title);
					holder.description.setText(R.string.exam_stat_text);
					break;
				case 1:
					holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(context, R.drawable.ic_help, 0xffffffff));
					holder.title.setText(R.string.exam_help_title);
					holder.description.setText(R.string.exam_help_text);
					break;
			}
		}
		return view;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
	}
}
