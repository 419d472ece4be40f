package com.braladex.polyglotfull;

import android.content.Intent;

import com.braladex.polyglot.engine.PolyglotBaseActivity;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.NounPhrase;
import com.braladex.polyglot.grammar.Quantity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Many rounds of lessons 3 and 6: the English that each round expects is correct. */
@RunWith(RobolectricTestRunner.class)
public class LessonSentencesTest {

	private static String field(LessonActivity lesson, String name) throws Exception {
		Field field = PolyglotBaseActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return (String) field.get(lesson);
	}

	private static LessonActivity start(Class<? extends LessonActivity> lessonClass) {
		return Robolectric.buildActivity(lessonClass, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	@Test
	public void lessons3And6ExpectOnlyCorrectEnglish() throws Exception {
		// Lesson 3: "I was a bad programmer.", "They are old engineers.", and the adjective row
		// offers the form with its article
		LessonActivity lesson = start(Lesson03.class);
		for (int round = 0; round < 300; round++) {
			lesson.prepareRound();
			String sentence = field(lesson, "englishAnswer");
			String[] w = sentence.split("[ .?]+");
			int n = w.length;
			for (NounPhrase profession : LessonActivity.nounPhrases) {
				boolean singular = w[n - 1].equals(profession.getText(Lang.Eng, Case.Nominative, Quantity.Singular));
				if (!singular && !w[n - 1].equals(profession.getText(Lang.Eng, Case.Nominative, Quantity.Plural)))
					continue;
				String article = singular ? (w[n - 2].matches("[aeiou].*") ? "an" : "a") : null;
				assertEquals(sentence, article, w[n - 3].matches("an?") ? w[n - 3] : null);
				assertTrue(sentence, Arrays.asList(lesson.wordOptions(Case.Instrumental))
						.contains(singular ? article + " " + w[n - 2] : w[n - 2]));
			}
		}

		// Lesson 6: no two pronouns of one person ("I saw us"), any- and ever only in questions,
		// never not at the end, and a negative Russian sentence has its no- word in English
		lesson = start(Lesson06.class);
		for (int round = 0; round < 300; round++) {
			lesson.prepareRound();
			String sentence = field(lesson, "englishAnswer");
			String russian = field(lesson, "nativeAnswer");
			int[] persons = new int[4];
			for (String word : sentence.split("[ .?]+"))
				for (Noun pronoun : LessonActivity.nouns)
					if (word.equalsIgnoreCase(pronoun.get(Lang.Eng, Case.Nominative))
							|| word.equalsIgnoreCase(pronoun.get(Lang.Eng, Case.Genitive))) {
						persons[pronoun.person]++;
						break;
					}
			for (int count : persons)
				assertTrue(sentence, count <= 1);
			assertFalse(sentence, sentence.matches("(?i).*\\b(any\\w*|ever)\\b.*\\.|.*\\bnever\\."));
			assertEquals(sentence + " / " + russian, russian.contains(" не "),
					sentence.matches("(?i).*\\bno(body|thing|where)?\\b.*"));
		}
	}

	@Test
	public void lesson4PutsABeforeAYInEveryRound() throws Exception {
		// "I am a yoga teacher.", "He works in a gym as a yoga teacher."
		NounPhrase yoga = new NounPhrase();
		for (String[] value : new String[][] { { "Eng", "yoga teacher" }, { "EngPlural", "yoga teachers" },
				{ "Rus", "тренер по йоге" }, { "RusPlural", "тренеры по йоге" }, { "PlaceEng", "gym" }, { "PlaceRus", "зале" } })
			yoga.putValue(value[0], value[1]);
		LessonActivity lesson = start(Lesson04.class);
		List<NounPhrase> phrases = new ArrayList<>(LessonActivity.nounPhrases);
		LessonActivity.nounPhrases.clear();
		LessonActivity.nounPhrases.add(yoga);
		try {
			for (int round = 0; round < 50; round++) {
				lesson.prepareRound();
				String sentence = field(lesson, "englishAnswer");
				assertFalse(sentence, sentence.contains(" an "));
			}
		} finally {
			LessonActivity.nounPhrases.clear();
			LessonActivity.nounPhrases.addAll(phrases);
		}
	}

	@Test
	public void lesson6EndsARoundThatDrawsTheLastNegativeSentenceAgain() throws Exception {
		// The same draws as the last round, which was "I see nobody." or "I give him nothing."
		// (seeded), still give a new sentence; the rounds run on a thread that must finish.
		Lesson06 lesson = (Lesson06) start(Lesson06.class);
		Field random = PolyglotBaseActivity.class.getDeclaredField("random");
		random.setAccessible(true);
		boolean[] done = { false };
		Thread rounds = new Thread(() -> {
			try {
				for (String negative : new String[] { "nobody", "nothing" }) {
					long seed = 0;
					do {
						random.set(null, new Random(++seed));
						lesson.startRound();
					} while (!field(lesson, "englishAnswer").contains(negative));
					for (int round = 0; round < 30; round++) {
						random.set(null, new Random(seed));
						lesson.startRound();
					}
				}
				done[0] = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		rounds.setDaemon(true);
		rounds.start();
		rounds.join(20000);
		assertTrue("a round never ended", done[0]);
	}
}
