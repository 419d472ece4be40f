/*
 * Runs a lesson on English participles: each round picks a random test record, builds its Russian
 * and English sentences by filling brace placeholders from the record, and turns the English words
 * into cards shown step by step. startRound fills the static state (currentTest, currentWords,
 * rounds, lastStep) that showStep and the hint menu later read, so it must run before them. The
 * n-th brace token in a sentence always maps to the record's n-th value. After creation, every
 * loaded record's English sentence is checked against the forms its data yields, and mismatches
 * are logged.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.dictionary.xml.TestDataParser;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Participle;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.engine.SentenceParser;
import com.braladex.tools.common.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Lesson07 extends LessonActivity{
	private static ArrayList testData;
	private static Translations currentTest;
	private static String[] currentWords;
	private static String[][] rounds;
	private static NextStep lastStep; //последняя кнопка, с котрой заканчивается игра
	
	//внутренняя
	private String participleForm(Translations test, int i){
		// Only entries whose "Name" is participle are resolved; an unrecognised "form" key makes
		// Participle.Form.valueOf throw IllegalArgumentException, while any other entry type
		// yields the marker "#unknown#".
		String word = "";
		String value = test.getLevelValue(i, "Name");
		if(value.equalsIgnoreCase("participle")){
			String participle = test.getLevelValue(i, "value");
			String formKey = test.getLevelValue(i, "form");
			Participle.Form form = Participle.Form.valueOf(formKey);
			word = getParticiple(participle).getForm(form);
		}else{
			//think work only Participle!
			word = "#unknown#";
		}
		return word;
	}
	
	private String buildSentence(Lang lang, Translations test){
		String sentence = test.getLanguageValue(lang);
		SentenceParser tokenizer = new SentenceParser();
		ArrayList<String> words = tokenizer.parse(sentence, false);

		Sentence sent = new Sentence();
		// The counter advances only on brace tokens, so in "I {a} the {b}" the first placeholder
		// takes value 0 and the second value 1.
		int i = 0;
		for(String word: words){
			if(word.startsWith("{") && word.endsWith("}")){
				word = participleForm(test, i++);
			}
			sent.appendWord(word);
		}
		return sent.build(Sentence.Form.Positive);
	}
	
	//отладочная
	private void checkSentence(Translations test){
		// Compares the trimmed text inside each brace, case-insensitively, with the form computed
		// from the record's data; any exception is caught and logged with the sentence, so one bad
		// record does not stop the rest.
		String sentence = test.getLanguageValue(Lang.Eng);
		int i = 0;
		try {
			SentenceParser tokenizer = new SentenceParser();
			ArrayList words = tokenizer.parse(sentence, false);
			for(Object enWord:words){
				String word = (String) enWord;
				if(word.startsWith("{") && word.endsWith("}")){
					String testWord = word.substring(1, word.length() - 1).trim();
					String dbWord = participleForm(test, i);
					if(!testWord.equalsIgnoreCase(dbWord)){
						Log.e("test data", "В предложении '" + sentence + "' по индексу "+i+" " + testWord+"!="+dbWord);
					}
					i++;
				}
			}
		} catch (Exception e) {
			String msg = "Ошибка в предложении '" + sentence + "' ";
			Log.e("test data", msg, e);
		}
	}
	
	//первый раунд - до 10 перемешанных слов, в каждом следующем одно слово заменяется следующим по порядку
	private String[][] buildRounds(String[] words){
		// Worked example with 12 words: round 0 is words 0–9 shuffled, round 1 swaps word 0 for
		// word 10, and round 2 swaps word 1 for word 11. That gives one round for 10 or fewer
		// words and n-9 rounds for n > 10, each holding at most 10 words.
		final int wordsInRound = 10;
		ArrayList<String[]> roundList = new ArrayList<>();
		//первая группа остаётся первой
		String[] roundWords = new String[words.length < wordsInRound ? words.length : wordsInRound];
		System.arraycopy(words, 0, roundWords, 0, roundWords.length);
		Collections.shuffle(Arrays.asList(roundWords));
		roundList.add(roundWords);
		//заменяем
		for(int i=wordsInRound; i < words.length; i++){
			String word = words[i-wordsInRound];
			// Cloning keeps each stored round unchanged when the next round edits its own copy.
			roundWords = roundWords.clone();//клонируем предыдущий раунд для нового раунда
			for(int j=0; j<roundWords.length; j++){
				if(roundWords[j].equals(word)){
					roundWords[j] = words[i];
					break;
				}
			}
			roundList.add(roundWords);
		}
		return roundList.toArray(new String[roundList.size()][]);
	}
	
	//внутренняя
	private ArrayList participleForms(Translations test, int i){
		// Always offers the Present and Past forms plus "having" as the three card choices for a
		// placeholder, whatever form the record expects.
		ArrayList words = new ArrayList();
		String value = test.getLevelValue(i, "Name");
		if(value.equalsIgnoreCase("participle")){

			String participle = test.getLevelValue(i, "value");
			Participle parObj = getParticiple(participle);
			words.add(parObj.getForm(Participle.Form.Present));
			words.add(parObj.getForm(Participle.Form.Past));
			words.add("having");
		}else{
			words.add("#unknown#");
		}
		return words;
	}
	
	private void runChecks(ArrayList testData) {
		int i = 0;
		for(Object test: testData){
			checkSentence((Translations)test);
			i++;
		}
		Log.i("AutotestOnStart", "Всего проверено "+i+" тестовых предложений");
	}
	
	private String[] sentenceWords(Lang lang, Translations test){
		// Each placeholder expands to three candidate words, so a four-token sentence with one
		// placeholder yields six words.
		String sentence = test.getLanguageValue(lang);
		SentenceParser tokenizer = new SentenceParser();
		ArrayList words = tokenizer.parse(sentence, false);
		ArrayList sentWords = new ArrayList();
		int i = 0;
		for(Object enWord:words){
			String word = (String) enWord;
			if(word.startsWith("{") && word.endsWith("}")){
				for(Object parWord: participleForms(test, i++)){
					sentWords.add(parWord);
				}
			}else{
				sentWords.add(word);
			}
		}
		return (String[]) sentWords.toArray(new String[sentWords.size()]);
	}
	
	
	@Override
	protected void loadData(){
		try {
			testData = TestDataParser.parseTestData(readRaw(R.raw.lesson07_test_data));
	
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	@Override
	protected void startRound() {
		try {
			form = Sentence.Form.Positive;
			//выбираем тест, с проверко повторения
			String roundSentence;
			// Picks again until the Russian sentence differs from the previous round's.
			do{
				currentTest = (Translations) pickRandom(testData);
				roundSentence = buildSentence(Lang.Rus, currentTest);
			}while(roundSentence.equals(nativeAnswer));
			nativeAnswer = roundSentence;
			englishAnswer = buildSentence(Lang.Eng, currentTest );
			resetAnswer();
			nextStep = NextStep.Step1;
			currentWords = sentenceWords(Lang.Eng, currentTest);
			rounds = buildRounds(currentWords);
			// The step whose ordinal equals the number of space-separated English words is the
			// last one before checking; five words give NextStep.values()[5].
			lastStep = NextStep.values()[englishAnswer.split(" ").length]; //выясняем порядковый номер
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	};

	@Override
	protected void showStep() {
		if(nextStep!=NextStep.Check){
			//печатаем 6 элементов
			int round = nextStep.ordinal() > 5 ? 
					nextStep.ordinal() - 5 : 0;
			if(round >= rounds.length){//выхдим за границы 
				round = rounds.length - 1;
			}
			String[] roundWords = rounds[round];
			
			NextStep next = nextStep.NextValue();
			// Once the step after the current one passes lastStep, the next button leads to the
			// check.
			if(next.compareTo(lastStep) > 0)
				next = NextStep.Check;
			// The first six words go to the black cards, and any remainder, at most four, goes to
			// the red ones; redWords is null when six or fewer words remain.
			final int CARDS_COUNT = 6;
			String[] blackWords = new String[roundWords.length <= CARDS_COUNT ? roundWords.length : CARDS_COUNT];
			String[] redWords = roundWords.length <= CARDS_COUNT ?
					null : new String[roundWords.length - CARDS_COUNT];
			
			System.arraycopy(roundWords, 0, blackWords, 0, blackWords.length);
			if(redWords != null){
				System.arraycopy(roundWords, roundWords.length - redWords.length, redWords, 0, redWords.length);
			}
			showFirstOptions(next, blackWords);
			showSecondOptions(next, redWords);
		}

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate so they are already in place when it runs.
		lessonNumber = 7;
		showTitle = false;
		fullScreen = true;
		super.onCreate(savedInstanceState);
		// Reads the static testData, which loadData fills.
		runChecks(testData);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lesson_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		// The help page is chosen through the "fileName" extra passed to HtmlHelp.
		case R.id.menu_help_full:
		    Intent intent = new Intent(this, HtmlHelp.class);
		    intent.putExtra("fileName", "lesson07_help.html");
		    startActivity(intent);
            break;
		case R.id.menu_help_hint:
			// The hint page depends on the form of the current record's first value, so it relies
			// on currentTest having been set by startRound.
			Participle.Form form = Participle.Form.valueOf(currentTest.getLevelValue(0, "form"));
			switch (form) {
			case Present:
			    intent = new Intent(this, HtmlHelp.class);
			    intent.putExtra("fileName", "lesson07_hint_present.html");
			    startActivity(intent);
                break;
			case Past:
			    intent = new Intent(this, HtmlHelp.class);
			    intent.putExtra("fileName", "lesson07_hint_past.html");
			    startActivity(intent);
                break;
			case Perfect:
			    intent = new Intent(this, HtmlHelp.class);
			    intent.putExtra("fileName", "lesson07_hint_perfect.html");
			    startActivity(intent);
                break;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
