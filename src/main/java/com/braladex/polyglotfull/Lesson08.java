/*
 * Builds one sentence-building exercise per test from records loaded out of a raw resource.
 * startRound picks a random record and fills the numbered placeholders of its Russian template
 * with randomly chosen words. It reuses those same choices in the English template to get the
 * expected answer, then shuffles the word lists offered to the learner. showStep dispatches on
 * the sentence form (positive, negative or question) to a table that gives, for the current step,
 * two word lists and the step each one leads to. All lists are static and shuffled in place, so
 * their order is shared across instances and changes with every test.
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
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Sentence.Form;
import com.braladex.polyglot.engine.SentenceParser;
import com.braladex.tools.common.DebugLog;

import org.xmlpull.v1.XmlPullParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Lesson08 extends LessonActivity {
	
	/**
	 * Records loaded by loadData; startRound draws from it, so loading has to happen first.
	 */
	private static ArrayList testData;
	
	/**
	 * These arrays are shuffled in place by startRound through Arrays.asList, so their order
	 * differs from test to test.
	 */
	private static String[] articles = new String[]
		{"a", "the", "an", "there"};
	private static String[] beVerbs = new String[]
		{"is", "are", "was", "were", "will", "be"};
	private static String[] negatedBeVerbs = new String[]
		{"isn't", "aren't", "wasn't", "weren't","won't", "be"};
	/**
	 * Step4 offers only the first four entries and Step5 all six; startRound keeps the correct
	 * preposition within the first four.
	 */
	private static String[] prepositions = new String[]
		{"on", "in", "under", "near", "behind", "for"};
	
	/**
	 * Whole English word lists of tokens 1 and 2 of the current record, set by startRound and
	 * offered in the middle and final steps.
	 */
	private static String[] firstOptions;
	private static String[] secondOptions;

	/**
	 * A record without a Form value counts as Positive; any other value must match a Form constant
	 * name exactly, or valueOf throws IllegalArgumentException.
	 */
	private Form readForm(Translations rec) {
		String form = rec.getValue("Form");
		return (form == null) ? Form.Positive : Form.valueOf(form);
	}
	
	/**
	 * Only tokens whose Name is "list" (any case) are supported. The value for the given language
	 * is split on semicolons, dropping spaces around them, so "on ; in;under" yields on, in,
	 * under. Any other name throws, and the catch passes the exception on unchanged.
	 */
	private String[] readTokenList(Translations rec, int index, Lang lang) throws Exception {
		try {
			String tokenName = rec.getLevelValue(index, "Name");
			if (tokenName.equalsIgnoreCase("list"))
				return rec.getLevelValue(index, lang.name()).split(" *\\; *");
			throw new Exception("Unknown token " + tokenName);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns the first size elements; a size above arr.length makes System.arraycopy throw.
	 */
	private String[] copyPrefix(String[] arr, int size) {
		String[] result = new String[size];
		System.arraycopy(arr, 0, result, 0, size);
		return result;
	}
	
	/**
	 * Returns the first preposition, in the array's current shuffled order, that occurs in s as a
	 * whole word; throws if none occurs.
	 */
	private String findPreposition(String s) throws Exception {
		try {
			for (String prep : prepositions)
				if (s.matches(".*\\b" + prep + "\\b.*"))
					return prep;
			throw new Exception("Не найден предлог в предложении: " + s);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Position of an exact match in the current order of prepositions; throws if value is not in
	 * the array.
	 */
	private int indexOfPreposition(String value) throws Exception {
		try {
			for (int i = 0; i < prepositions.length; i++)
				if (value.equals(prepositions[i]))
					return i;
			throw new Exception("Не найден индекс предлога: " + value);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Each case passes showFirstOptions and showSecondOptions a word list and the step that
	 * follows a pick from it. For example, at Step1 an article leads to Step2 and a be verb jumps
	 * to Step3.
	 */
	private void setupPositive() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Step2, articles);
				showSecondOptions(NextStep.Step3, beVerbs);
				break;
			case Step2:
				showFirstOptions(NextStep.Step4, articles);
				showSecondOptions(NextStep.Step3, beVerbs);
				break;
			case Step3:
				showFirstOptions(NextStep.Step4, articles);
				// After "will" the be verbs are offered again so that "be" can follow; any other
				// verb moves on to the token 1 list.
				String be = getLastWord();
				if ("will".equals(be)) // Особый случай с "Будущее"
					showSecondOptions(NextStep.Step3, beVerbs);
				else
					showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step4:
				// Only four prepositions are offered here; startRound guarantees the correct one
				// is among them.
				showFirstOptions(NextStep.Step6, copyPrefix(prepositions, 4));
				showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step5:
				showFirstOptions(NextStep.Step6, copyPrefix(prepositions, 6));
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step6:
				showFirstOptions(NextStep.Check, secondOptions);
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step7:
				showFirstOptions(NextStep.Check, secondOptions);
				// Step7 has no second list, and every pick from secondOptions ends in Check.
				showSecondOptions(NextStep.Check, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Same table as setupPositive but with negated verbs; "won't" takes the place of "will" at
	 * Step3.
	 */
	private void setupNegative() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Step2, articles);
				showSecondOptions(NextStep.Step3, negatedBeVerbs);
				break;
			case Step2:
				showFirstOptions(NextStep.Step4, articles);
				showSecondOptions(NextStep.Step3, negatedBeVerbs);
				break;
			case Step3:
				showFirstOptions(NextStep.Step4, articles);
				String notBe = getLastWord();
				if ("won't".equals(notBe)) // Особый случай с "Будущее"
					showSecondOptions(NextStep.Step3, negatedBeVerbs);
				else
					showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step4:
				showFirstOptions(NextStep.Step6, copyPrefix(prepositions, 4));
				showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step5:
				showFirstOptions(NextStep.Step6, copyPrefix(prepositions, 6));
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step6:
				showFirstOptions(NextStep.Check, secondOptions);
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step7:
				showFirstOptions(NextStep.Check, secondOptions);
				showSecondOptions(NextStep.Check, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Step1 sends a be verb to Step2 and an article to Step3. Unlike the other forms, Step3 here
	 * has no repeated-verb case.
	 */
	private void setupQuestion() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Step3, articles);
				showSecondOptions(NextStep.Step2, beVerbs);
				break;
			case Step2:
				showFirstOptions(NextStep.Step3, articles);
				showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step3:
				showFirstOptions(NextStep.Step4, articles);
				showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step4:
				showFirstOptions(NextStep.Step6, copyPrefix(prepositions, 4));
				showSecondOptions(NextStep.Step5, firstOptions);
				break;
			case Step5:
				showFirstOptions(NextStep.Step6, copyPrefix(prepositions, 6));
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step6:
				showFirstOptions(NextStep.Check, secondOptions);
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step7:
				showFirstOptions(NextStep.Check, secondOptions);
				showSecondOptions(NextStep.Check, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}


	@Override
	protected void loadData() {
		try {
			// Load test data
			XmlPullParser testSpecStream = readRaw(R.raw.lesson08_test_data);
			testData = TestDataParser.parseTestData(testSpecStream);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	@Override
	protected void startRound() {
		try {
			Translations rec;
			String sentence;
			// Шаг 1. Выбрать случайную строку из базы
			// Выбранные случайно индексы вариантов для каждого токена
			int[] randIndexes = new int[3];
			int randIndex = 0;
			// Счётчик токенов без явного номера
			int replacedElementsCounter = 0;
			// The draw repeats until the built Russian sentence differs from the previous
			// nativeAnswer, so the same question is not shown twice in a row.
			do {
				rec = (Translations) pickRandom(testData);
				form = readForm(rec);
				
				// Русское предложение
				sentence = rec.getLanguageValue(Lang.Rus);
				Sentence letsReplace = new Sentence();
				SentenceParser tokenizer = new SentenceParser();
				ArrayList<String> tokens = tokenizer.parse(sentence, false);
				replacedElementsCounter = 0;
				for(String token : tokens) {
					// Проверка на наличие {
					if (token.startsWith("{") && token.endsWith("}")) {
						// Извлечем номер токена
						String numberToken = token.substring(1, token.length() - 1).trim();
						// Номер указан перед двоеточием, иначе берётся следующий по порядку
						if (numberToken.charAt(1) == ':')
							randIndex = Integer.parseInt(numberToken.substring(0, 1));
						else
							randIndex = replacedElementsCounter;
						
						// A token without an explicit number takes the counter as its index and so
						// always advances it; a numbered token advances it only when its number
						// equals the counter. For example, "{…}" followed by "{1:…}" get indexes 0
						// and 1 and leave the counter at 2.
						if (randIndex == replacedElementsCounter)
							replacedElementsCounter++;
							
						// Russian word list for this token; the random pick stored in randIndexes
						// is reused later for the English template.
						String[] tokenData = readTokenList(rec, randIndex, Lang.Rus);
						
						// Хранение случайных индексов
						randIndexes[randIndex] = random.nextInt(tokenData.length);
						
						// Токен вставляем
						token = tokenData[randIndexes[randIndex]];
					}
					letsReplace.appendWord(token);
				}
				sentence = letsReplace.build(form);
			} while (sentence.equals(nativeAnswer)); 
			nativeAnswer = sentence;

			// Шаг 2. Английская
			replacedElementsCounter = 0;
			// The English template is filled with the same per-index picks from randIndexes, so
			// the answer matches the Russian question; no new random numbers are drawn.
			Sentence letsReplaceEng = new Sentence();
			SentenceParser tokenizer = new SentenceParser();
			ArrayList<String> tokens = tokenizer.parse(rec.getLanguageValue(Lang.Eng), false);
			for(String token : tokens) {
				// Проверка на наличие {
				if (token.startsWith("{") && token.endsWith("}")) {
					// Извлечем номер токена
					String numberToken = token.substring(1, token.length() - 1).trim();
					// Same index rule as the Russian pass; the counter was reset to 0, so both
					// passes assign identical indexes.
					randIndex = (numberToken.charAt(1) == ':') ? 
					// Номер указан перед двоеточием, иначе берётся следующий по порядку
							Integer.parseInt(numberToken.substring(0, 1)) :
							replacedElementsCounter;
					
					if (randIndex == replacedElementsCounter)
						replacedElementsCounter++;
					String[] tokenData = readTokenList(rec, randIndex, Lang.Eng);

					// Токен вставляем
					token = tokenData[randIndexes[randIndex]];
				}
				letsReplaceEng.appendWord(token);
			}
			englishAnswer = letsReplaceEng.build(form);

			// The full English lists of tokens 1 and 2 become choice lists, not just the chosen
			// words. A failure here jumps to the catch and skips the shuffles and state reset.
			firstOptions = readTokenList(rec, 1, Lang.Eng);
			secondOptions = readTokenList(rec, 2, Lang.Eng);
			
			// Верный предлог должен оказаться среди первых четырёх
			String preposition = findPreposition(englishAnswer);
			// Shuffles until the correct preposition sits at index 0 to 3, because Step4 offers
			// only copyPrefix(prepositions, 4); if it lands at index 5, the loop shuffles again.
			do {
				Collections.shuffle(Arrays.asList(prepositions));
			} while (indexOfPreposition(preposition) > 3);
			
			
			// Arrays.asList is backed by the array, so these shuffles reorder the static arrays
			// themselves.
			Collections.shuffle(Arrays.asList(articles));
			Collections.shuffle(Arrays.asList(beVerbs));
			Collections.shuffle(Arrays.asList(negatedBeVerbs));
			
			Collections.shuffle(Arrays.asList(firstOptions));
			Collections.shuffle(Arrays.asList(secondOptions));
			
			// State is reset and the step set to Step1 only after all lists are ready for
			// showStep.
			resetAnswer();
			
			nextStep = NextStep.Step1;
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	@Override
	protected void showStep() {
		// Each form has its own step table; startRound set form from the record.
		switch (form) {
		case Negative:
			setupNegative();
			break;
		case Positive:
			setupPositive();
			break;
		case Question:
			setupQuestion();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so they are already set while it runs.
		lessonNumber = 8;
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
			help.putExtra("fileName", "lesson08_help.html");
	        startActivity(help);
			break;
			
		case R.id.menu_help_hint:
			// The hint page depends on the form of the current sentence.
			switch (form) {
			case Positive:
				help = new Intent(this, HtmlHelp.class);
				help.putExtra("fileName", "lesson08_hint_positive.html");
		        startActivity(help);
				break;
				
			case Negative:
				help = new Intent(this, HtmlHelp.class);
				help.putExtra("fileName", "lesson08_hint_negative.html");
		        startActivity(help);
				break;
				
			case Question:
				help = new Intent(this, HtmlHelp.class);
				help.putExtra("fileName", "lesson08_hint_question.html");
		        startActivity(help);
				break;
				
			}
			break;

		}
		// The item is always passed on to the base class, whether or not it was handled here.
		return super.onOptionsItemSelected(item);
	}
	
}
