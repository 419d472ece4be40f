/*
 * Shows the topics of one lesson, loaded from R.xml.words by the lesson_id extra, and routes taps
 * on them. Position 0 opens the theory screen and the last position opens an HTML about page. The
 * positions in between map to lesson.topics at position - 1 and start WordsActivity. Card levels
 * are recomputed from Program on every onResume before the adapter is notified, so scores earned
 * while studying show when the user returns.
 */
package com.braladex.polyglotfull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dictionary.xml.DictionaryParser;

import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.engine.Topics;
import com.braladex.polyglot.grammar.Lang;

public class SublessonsActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	private LessonMapAdapter adapter;
	private Topics lesson;
	private int lessonId;
	private String title;
	private String description;
	
	/**
	 * Recomputes the level of every card in every unit of every topic through
	 * Program.getLessonResult; mastered cards are skipped and keep their current level.
	 */
	private void refreshRatings() {
		for (Topics.Topic subDic : lesson.topics) {
			for (Topics.Unit section : subDic.units) {
				for (Topics.Card word : section.cards) {
					if (word.mastered) {
						continue;//если слово не нужно изучать, нет смысла рулить его 
					}
					word.level = Program.getLessonResult(lessonId, subDic.id, word);
				}
			}
		}
	}
	
	/**
	 * reset_statistic is true only after the user confirms restudying a topic that has nothing
	 * left to review.
	 */
	private void startWords(Topics.Topic subDic, boolean forOldLessons) {
		Intent in = new Intent(this, WordsActivity.class);
		in.putExtra("lesson_id", lessonId);
		in.putExtra("title", subDic.name);
		in.putExtra("subdictionary_id", subDic.id);
		in.putExtra("reset_statistic", forOldLessons);
		startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it takes effect for the layout
		// inflated below.
		ThemeUtils.applyTheme(this);

		Intent i = getIntent();

		lessonId = i.getIntExtra("lesson_id", 0);
		title = i.getStringExtra("title");
		description = i.getStringExtra("desc");
		try {
			lesson = DictionaryParser.loadLesson(this, R.xml.words, lessonId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new LessonMapAdapter(lesson.topics, lessonId);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_lessons);

		TextView tvTitle = (TextView) findViewById(R.id.title);
		// The header text shows the desc extra, while the title extra goes to the action bar.
		tvTitle.setText(description);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if (position == 0) {// "Теория"
			Intent intent = new Intent(this, LessonBase.class);
			intent.putExtra("lesson_id", lessonId);
			intent.putExtra("title", title);
			intent.putExtra("desc", description);
			startActivity(intent);
		} else if (position == this.adapter.getCount() - 1) {// "О лекции"
			// зависит от языка интерфейса
			String spec = Lang.Spa == Lang.GetNativeLanguage() ? "_es" : "";
			Intent i = new Intent(this, HtmlHelp.class);
			i.putExtra("fileName", "lesson" + lessonId + "_about" + spec
					+ ".html");
			startActivity(i);
		} else {
			// Offset by one because the first row is the theory entry, not a topic.
			final Topics.Topic subDic = lesson.topics.get(position - 1);
			if (subDic.needsReview()) {
				startWords(subDic, false);
			} else {
				// A topic with nothing to review is only restarted, with reset_statistic set,
				// after the user answers yes; no closes the dialog and does nothing else.
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setMessage(R.string.all_words_learned_text2)
				.setIcon(android.R.drawable.ic_dialog_alert);
				ad.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg) {
								startWords(subDic, true);
							}
						});
				ad.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg) {
								// ничего не делаем
							}
						});
				ad.show();
			}
			return;
		}
	}

	@Override
	protected void onResume() {
		// Runs before notifyDataSetChanged so the redrawn rows show the fresh levels.
		refreshRatings();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
