/*
 * Lists every card of one topic under unit headers, showing each card's level, word and
 * translation, and speaks a card's word when it is tapped. onCreate loads the lesson from
 * R.xml.words, picks the topic by subdictionary_id and refreshes the levels from Program before it
 * builds SectionAdapter. SectionAdapter lays the units out end to end: each Section owns a header
 * row at its offset followed by one row per card, and a position is resolved by scanning for the
 * section whose range contains it. The TtsManager singleton is attached in onCreate and released
 * in onDestroy.
 */
package com.braladex.polyglotfull;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.xml.DictionaryParser;

import app.speech.TtsManager;

import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.engine.Topics;
import com.braladex.tools.common.RatingView;

import java.util.ArrayList;
import java.util.List;

// Список изучаемых слов (в виде слово-перевод)
public class WordsListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private Topics.Topic subdictionary;
	protected int lessonId;
	protected int subdictionaryId;

	private SectionAdapter adapter;

	/**
	 * Same refresh as on the topics screen, limited to one topic; mastered cards keep their
	 * current level.
	 */
	private void refreshRatings() {
		for (Topics.Unit section : subdictionary.units) {
			for (Topics.Card word : section.cards) {
				if (word.mastered) {
					continue;//если слово не нужно изучать, нет смысла рулить его
				}
				word.level = Program
						.getLessonResult(lessonId, subdictionaryId, word);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeUtils.applyTheme(this);

		Intent i = getIntent();
		lessonId = i.getIntExtra("lesson_id", 0);
		i.getStringExtra("title");
		subdictionaryId = i.getIntExtra("subdictionary_id", 0);

		// While this screen is in front, the hardware volume keys adjust STREAM_MUSIC.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.words_list_activity);

		Topics lesson = DictionaryParser.loadLesson(this, R.xml.words, lessonId);
		subdictionary = lesson.findTopicById(subdictionaryId);
		// Levels are filled in before the adapter is built so the first draw already shows current
		// ratings.
		refreshRatings();

		adapter = new SectionAdapter(subdictionary);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		TtsManager.getInstance().attach(this);
	}
	@Override
	protected void onDestroy() {
		TtsManager.getInstance().release();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Header rows return a Section, so only taps on card rows are spoken.
		Object item = adapter.getItem(position);
		if (item instanceof Topics.Card) {
			Topics.Card word = (Topics.Card) item;
			TtsManager.getInstance().enqueue(word.word, null);
		}
	}

	static class SectionAdapter extends BaseAdapter {
		final class Section {
			/**
			 * Absolute list position of this section's header row; its cards follow right after
			 * it.
			 */
			private int offset;
			private String title;
			private List<Topics.Card> words;

			Section(int count, String title, List<Topics.Card> words) {
				this.offset = count;
				this.title = title;
				this.words = words;
			}

			int getOffset() {
				return offset;
			}

			boolean containsPosition(int position) {
				// The range is half-open, [offset, end), and end equals the next section's offset,
				// so no position belongs to two sections.
				return getOffset() <= position && position < getEnd();
			}
			int getEnd() {
				return offset + getItemCount();
			}

			Topics.Card getWord(int position) {
				return words.get(getWordIndex(position));
			}

			// первая позиция секции занята заголовком
			int getWordIndex(int position) {
				// Example: with offset 5, position 7 gives index 1, the second card.
				return position - getOffset() - 1;
			}

			int getItemCount() {
				// One row per card plus one for the header.
				return words.size() + 1;
			}

			String getTitle() {
				return title;
			}
		}
		static class WordHolder {
			RatingView rating;
			TextView title;
			TextView desc;
		}

		private ArrayList<Section> sections = new ArrayList<Section>();

		public SectionAdapter(Topics.Topic dictionary) {
			Section lastSection = null;

			for (Topics.Unit section : dictionary.units) {
				// The first section starts at 0 and each later one starts where the previous one
				// ended. For example, units with 3 and 2 cards cover positions 0–3 and 4–6, so the
				// count is 7.
				final int startItem = lastSection == null ? 0 : lastSection.getEnd();
				Section s = new Section(startItem, section.title, section.cards);
				sections.add(s);
				lastSection = s;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Type 0 is for headers and type 1 for cards, so ListView hands a recycled view back
			// only to a row of the same kind.
			return 2;
		}


		@Override
		public int getItemViewType(int position) {
			Object o = getItem(position);
			if (o instanceof Section){
				return 0;
			}
			return 1;
		}

		@Override
		public int getCount() {
			int count = 0;
			for (Section s : sections) {
				count += s.getItemCount();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Linear scan: the section's offset returns the header, any other position in its
			// range returns the card, and a position past the last section returns null.
			for (Section s: sections){
				if(s.containsPosition(position)){
					if(s.getOffset() == position) {
						return s;
					} else {
						return s.getWord(position);
					}
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Object item = getItem(position);
			if(item instanceof Section) {
				TextView view;
				// Header rows are plain TextViews built in code with m_padding and a
				// theme_color_100 background; a recycled header is only given new text.
				if (convertView == null) {
					view = new TextView(context);
					final int padding = context.getResources().getDimensionPixelSize(R.dimen.m_padding);
					view.setPadding(padding, padding, padding, padding);
					view.setBackgroundColor(ThemeUtils.getThemeColor(context, R.attr.theme_color_100));
				} else {
					view = (TextView) convertView;
				}
				Section section = (Section) item;
				view.setText(section.getTitle());
				return view;
			}else {
				WordHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.word_list_item, parent, false);
					holder = new WordHolder();
					holder.rating = (RatingView) convertView.findViewById(R.id.rating);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					convertView.setTag(holder);
				} else {
					holder = (WordHolder) convertView.getTag();
				}
				Topics.Card word = (Topics.Card) item;
				// Shows the level that refreshRatings set, so mastered cards show whatever level
				// they already held.
				holder.rating.setRating(word.level);
				holder.title.setText(word.word);
				holder.desc.setText(word.translation);
				return convertView;
			}
		}

	}
}
