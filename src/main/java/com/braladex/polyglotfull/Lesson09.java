/*
 * Runs a one-step phrasal-verb exercise in which the English template holds a single {…} marking
 * the particle. That particle becomes the answer, and the text before and after it surrounds the
 * gap. startRound picks a record different from the previous question, splits the template, and
 * divides eight candidate particles into two rows of four; showStep offers both rows, each
 * leading straight to Check. The hint menu opens a page named after the current particle.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.dictionary.xml.TestDataParser;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.engine.PolyglotBaseActivity.TestMethod;
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.tools.common.DebugLog;

import org.xmlpull.v1.XmlPullParser;
import java.util.ArrayList;

public class Lesson09 extends LessonActivity {

	private static ArrayList testData;

	/**
	 * Candidate particles passed to buildChoices; multi-word entries such as "out of" are included.
	 */
	private static String[] phrasalVerbParticles = new String[] {"after", "for",
			"up", "into", "out of", "over", "down", "back", "on", "by", "with",
			"from", "at", "in"}; 

	/**
	 * Two rows of four, filled on each test from the eight options.
	 */
	private static String[] firstOptions = new String[4];
	private static String[] secondOptions = new String[4];

	/**
	 * Particle of the current sentence, lower-cased; it also names the hint page.
	 */
	private static String preposition;
	
	@Override
	protected void loadData() {
		try {
			// Load test data
			XmlPullParser testSpecStream = readRaw(R.raw.lesson09_test_data);
			testData = TestDataParser.parseTestData(testSpecStream);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	@Override
	protected void startRound() {
		try {
			// Step and state are reset before the record is drawn, and testMethod selects word
			// insertion into the sentence.
			nextStep = NextStep.Step1;
			resetAnswer();
			testMethod = TestMethod.InsertWordInSentence;
			
			Translations rec;
			String sentence;
			// Шаг 1. Выбрать случайную строку из базы
			do {
				// Redraws while the Russian text equals the previous nativeAnswer.
				rec = (Translations) pickRandom(testData);
				sentence = rec.getLanguageValue(Lang.Rus);
			} while (sentence.equals(nativeAnswer));
			nativeAnswer = sentence;
			
			preposition = null;
			sentence = rec.getLanguageValue(Lang.Eng);
			// Only the first { and the first } are used. For example, "Look {after} the kids"
			// gives first "Look", preposition "after", second "the kids"; a brace at the very
			// start or end gives null for that part.
			int start = sentence.indexOf('{');
			int end = sentence.indexOf('}');
			String first = (start != 0) ? sentence.substring(0, start).trim() : null;
			preposition = sentence.substring(start + 1, end).trim().toLowerCase();
			String second = (end != sentence.length() - 1) ?
					sentence.substring(end + 1).trim() : null;
			setWordPair(first, second);
			Sentence letsReplaceEng = new Sentence();
			letsReplaceEng.appendWord(first).appendWord(preposition).appendWord(second);
			// The expected answer is the three parts joined through Sentence.
			englishAnswer = letsReplaceEng.toString();
						
			// Предложить
			String[] options = buildChoices(phrasalVerbParticles, preposition, 8);
			System.arraycopy(options, 0, firstOptions, 0, 4);
			System.arraycopy(options, 4, secondOptions, 0, 4);			
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}			

	@Override
	protected void showStep() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Check, firstOptions);
				showSecondOptions(NextStep.Check, secondOptions);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		lessonNumber = 9;
		defaultMode = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lesson_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_help_full:
			Intent help = new Intent(this, HtmlHelp.class);
			help.putExtra("fileName", "lesson09_help.html");
	        startActivity(help);
			break;
			
		case R.id.menu_help_hint:
			if (preposition != null) {
				// Spaces become underscores, so "out of" maps to lesson09_hint_out_of.html; the
				// field keeps the replaced value.
				preposition = preposition.replace(' ', '_');
				help = new Intent(this, HtmlHelp.class);
				help.putExtra("fileName", "lesson09_hint_" + preposition + ".html");
		        startActivity(help);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
