/*
 * Connects the generic StudyActivity to this app's score store: word ratings are read and saved
 * through Program, keyed by lessonId and subdictionaryId. A menu item opens the word list for the
 * same topic.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.braladex.polyglot.engine.StudyActivity;
import com.braladex.polyglot.engine.Topics;

public class WordsActivity extends StudyActivity {
	/**
	 * Returns the rating of the word
	 */
	@Override
	protected int calculateRating(Topics.Card word) {
		return Program.getLessonResult(lessonId, subdictionaryId, word);
	}

	/**
	 * Saves word rating
	 */
	@Override
	protected void saveWord(Topics.Card word) {
		Program.saveLessonResult(lessonId, subdictionaryId, word);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// speakWords defaults to true and is set before super.onCreate, so the value is in place
		// during the base class's setup.
		speakWords = prefs.getBoolean("speak_word_in_words", true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.words_list) {
			// Passes the same lesson and topic ids so that the list shows the cards being studied
			// here.
			Intent in = new Intent(this, WordsListActivity.class);
			in.putExtra("lesson_id", lessonId);
			in.putExtra("title", title);
			in.putExtra("subdictionary_id", subdictionaryId);
			startActivity(in);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
