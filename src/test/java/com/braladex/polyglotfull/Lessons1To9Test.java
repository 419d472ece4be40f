/*
 * Parameterized over nine lesson activities, each run starts a lesson, reads its expected English
 * answer by reflection and drives the two option grids. The first round is answered wrong and the
 * shown correct answer is checked; the second round, after a recreate, is answered right and the
 * field must turn green. Then the hint and full help menu items must each start an activity. The
 * recursive answer helper searches the visible grids, using back presses to undo picks that lead
 * nowhere.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.PolyglotBaseActivity;
import com.braladex.polyglot.engine.SentenceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each lesson, started by intent, shows a Russian sentence, is answered wrong and then right
 * through its two option rows, and opens its hint and full help.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class Lessons1To9Test {

	/**
	 * The "{0}" pattern names each run after the lesson's simple class name, the first element of
	 * each parameter array.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> lessons() {
		List<Object[]> list = new ArrayList<>();
		for (Class<?> c : Arrays.asList(Lesson01.class, Lesson02.class, Lesson03.class, Lesson04.class,
				Lesson05.class, Lesson06.class, Lesson07.class, Lesson08.class, Lesson09.class))
			list.add(new Object[] { c.getSimpleName(), c });
		return list;
	}

	private final Class<? extends LessonActivity> lessonClass;
	private LessonActivity lesson;

	public Lessons1To9Test(String name, Class<? extends LessonActivity> lessonClass) {
		this.lessonClass = lessonClass;
	}

	@Test
	public void answersARoundWrongThenOneRightAndOpensHelp() throws Exception {
		ActivityController<? extends LessonActivity> controller =
				Robolectric.buildActivity(lessonClass, new Intent(Intent.ACTION_MAIN)).setup();
		lesson = controller.get();

		for (int round = 0; round < 2; round++) {
			if (round == 1)
				lesson = controller.recreate().get();	// the round goes on after a rotation
			TextView title = lesson.findViewById(R.id.title);
			TextView correct = lesson.findViewById(R.id.correctAnswer);
			// Read again each round, since after the recreate the field belongs to a new activity.
			String expected = expectedAnswer();
			// The Russian title must start with a capital Cyrillic letter and end with a sentence
			// mark.
			assertTrue(title.getText().toString(), title.getText().toString().matches("[А-ЯЁ].*[.?!]"));
			List<String> words = new SentenceParser().parse(expected, true);
			// In the insert-a-word lessons the field already holds the words around the gap.
			List<String> shown = new SentenceParser().parse(
					((TextView) lesson.findViewById(R.id.answerField)).getText().toString(), true);
			// from counts the leading words the field already shows that equal the expected ones,
			// ignoring case.
			int from = 0;
			while (from < shown.size() && shown.get(from).equalsIgnoreCase(words.get(from)))
				from++;
			assertTrue(expected, answer(words, from, words.size() - shown.size() + from, round > 0));
			if (round == 0) {
				// After the wrong answer the correct answer is visible and has the same words as
				// the expected one.
				assertEquals(View.VISIBLE, correct.getVisibility());
				assertEquals(words, new SentenceParser().parse(correct.getText().toString(), true));
				lesson.findViewById(R.id.actionButton).performClick();
			} else {
				// 0xFF009900 is an opaque green in ARGB.
				assertEquals(0xFF009900, ((TextView) lesson.findViewById(R.id.answerField)).getCurrentTextColor());
			}
		}

		for (int id : new int[] { R.id.menu_help_hint, R.id.menu_help_full }) {
			lesson.onOptionsItemSelected(new RoboMenuItem(id));
			Intent help = shadowOf(lesson).getNextStartedActivity();
			assertNotNull(help);
			// Only help that opens HtmlHelp is checked further: opening the named asset throws if
			// that file is absent, which fails the test.
			if (help.getComponent().getClassName().equals(HtmlHelp.class.getName()))
				lesson.getAssets().open(help.getStringExtra("fileName")).close();
		}
	}

	private String expectedAnswer() throws Exception {
		Field field = PolyglotBaseActivity.class.getDeclaredField("englishAnswer");
		field.setAccessible(true);
		return (String) field.get(lesson);
	}

	/**
	 * Picks options for words[from..end): right ones, searching both rows and undoing dead ends,
	 * or wrong ones until the answer is checked.
	 */
	private boolean answer(List<String> words, int from, int end, boolean right) {
		// Only wrong answering can run past end, because a right pick must fit before end; ten
		// words past it ends the search.
		if (from > end + 10)
			return false;
		GridView[] grids = { lesson.findViewById(R.id.wordGrid1), lesson.findViewById(R.id.wordGrid2) };
		for (GridView grid : grids) {
			if (grid.getVisibility() != View.VISIBLE)
				continue;
			// A tag of 256 marks a grid whose pick ends and checks the answer; picks from any
			// other grid add words and the search goes on.
			boolean checks = (Integer) grid.getTag() == 256;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				String option = (String) grid.getAdapter().getItem(i);
				List<String> optionWords = new SentenceParser().parse(option, true);
				if (option.isEmpty())
					continue;
				// An option matches when its words equal the next expected words from from,
				// compared in lower case.
				boolean matches = from + optionWords.size() <= end
						&& lower(words.subList(from, from + optionWords.size())).equals(lower(optionWords));
				int next = from + optionWords.size();
				if (!right) {
					// Wrong mode picks the first option that does not match and keeps going until
					// a checking grid is clicked.
					if (matches)
						continue;
					grid.performItemClick(null, i, i);
					return checks || answer(words, next, end, false);
				}
				// In right mode a checking option is taken only when it completes the answer
				// exactly at end, and a word option only before that, so the check never comes
				// early.
				if (!matches || checks != (next == end))
					continue;
				grid.performItemClick(null, i, i);
				if (checks || answer(words, next, end, true))
					return true;
				// The rest could not be completed from this pick, so it is undone and the next
				// option is tried.
				lesson.onBackPressed();
			}
		}
		// No option in either visible grid led to a complete answer.
		return false;
	}

	private static List<String> lower(List<String> words) {
		List<String> result = new ArrayList<>();
		for (String w : words)
			result.add(w.toLowerCase());
		return result;
	}
}
