package com.braladex.polyglotfull;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.dictionary.xml.AdjectiveParser;
import app.dictionary.xml.VerbParser;
import app.res.ids.ViewIds;

import com.braladex.polyglot.data.WordListLoader;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.engine.PolyglotBaseActivity;
import com.braladex.polyglot.engine.WordsGroup;
import com.braladex.polyglot.grammar.Adjective;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.NounPhrase;
import com.braladex.polyglot.grammar.Participle;
import com.braladex.polyglot.grammar.Quantity;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Verb;
import com.braladex.polyglot.grammar.Word;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Base of Lesson01..Lesson09, on PolyglotBaseActivity's screen, answer check and score. Each
 * round the lesson's startRound draws a sentence, sets englishAnswer, nativeAnswer and
 * nextStep = Step1; showStep then fills the two option rows, each with the step a pick from it
 * leads to, and runs again after every pick and undo, until a pick leads to Check and the
 * picked words are checked against englishAnswer.
 */
public abstract class LessonActivity extends PolyglotBaseActivity {

	public enum ExerciseType {
		Adverb, Pronoun, Like, Adjective, TimeAndTobe, TimeAndTobe2, TimeAndVerb, TimeAndVerb2;

		public static ExerciseType fromIndex(int i) {
			return values()[i];
		}
	}

	public enum ExerciseKind {
		Study, Work, Profession, Phrase;

		public static ExerciseKind fromIndex(int i) {
			return values()[i];
		}
	}

	public enum ParamExerciseType {
		ParamBody, ParamThing, ParamPlace, ParamTime, Much;

		public static ParamExerciseType fromIndex(int i) {
			return values()[i];
		}
	}

	// The lesson's number and flags of the helps, options and display modes that it has, set by
	// each lesson before onCreate.
	protected int lessonNumber;
	protected boolean hintsEnabled, hasHints, hasFullHelp, hasAnswerOptions, hasHelp, hasReplay,
			firstLessonOption, secondLessonOption, thirdLessonOption, showTitle, fullScreen, defaultMode;

	/**
	 * The lessons' verbs, with object case, question word and native forms; they hide the base's
	 * verbs, which lack those. "be" is kept apart as toBeVerb.
	 */
	protected static ArrayList<Verb> verbs;
	protected static Verb toBeVerb;
	protected static ArrayList<Noun> nouns;
	protected static ArrayList<NounPhrase> nounPhrases;
	protected static ArrayList<Word> wordPairs;
	protected static ArrayList<Adjective> adjectives;
	protected static String[] verbQuestionWords, verbAuxiliaries, toBeQuestionWords, toBeForms,
			negativeToBeForms, complementOptions, helpText, toOptions;

	// Round state, static like the lessons' own, so that it outlives a rotation
	protected static NextStep nextStep = NextStep.Step1;
	protected static Noun noun;
	protected static NounPhrase nounPhrase;
	protected static Verb currentInfinitive;
	protected static String[] verbForms = new String[3];
	protected static String[] infinitiveForms = new String[3];
	protected static String[] nounForms;
	private static ArrayList<NextStep> stepHistory = new ArrayList<>();
	private static String wordBefore, wordAfter;
	protected GridView firstOptionsView, secondOptionsView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			if (verbs == null) {
				verbs = VerbParser.parseVerbs(getResources().getXml(R.xml.lesson_verbs));
				toBeVerb = findVerbIn(verbs, "be");
				verbs.remove(toBeVerb);
				nouns = new ArrayList<>();
				nounPhrases = new ArrayList<>();
				wordPairs = new ArrayList<>();
				for (Object item : WordListLoader.load(readRaw(R.raw.lesson_words))) {
					if (item instanceof Noun) nouns.add((Noun) item);
					else if (item instanceof NounPhrase) nounPhrases.add((NounPhrase) item);
					else wordPairs.add((Word) item);
				}
				adjectives = AdjectiveParser.parseAdjectives(getResources().getXml(R.xml.adjective));
				verbQuestionWords = getResources().getStringArray(R.array.verbQuestionWords);
				verbAuxiliaries = getResources().getStringArray(R.array.verbAuxiliaries);
				toBeQuestionWords = getResources().getStringArray(R.array.toBeQuestionWords);
				toBeForms = getResources().getStringArray(R.array.toBeForms);
				negativeToBeForms = getResources().getStringArray(R.array.negativeToBeForms);
				helpText = getResources().getStringArray(R.array.questionWords);
				toOptions = getResources().getStringArray(R.array.toOptions);
				complementOptions = new String[wordPairs.size()];
				for (int i = 0; i < complementOptions.length; i++)
					complementOptions[i] = wordPairs.get(i).getText(Lang.Eng);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The base restores the round's time but not its form, which the step tables read.
		if (savedInstanceState != null)
			form = (Sentence.Form) savedInstanceState.getSerializable("form");
		super.onCreate(savedInstanceState);
		// The rows of a round restored in progress; the round itself is in the lesson's statics.
		if (savedInstanceState != null && nextStep != NextStep.Check)
			showStep();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("form", form);
	}

	@Override
	protected void loadData() {
	}

	/** Draws the round's sentence. */
	protected void startRound() {
	}

	/** Fills the two option rows for nextStep. */
	protected void showStep() {
	}

	protected void onAfterResume() {
	}

	protected void onRoundCleared() {
	}

	@Override
	protected void prepareRound() {
		testMethod = TestMethod.ByWord;
		wordBefore = wordAfter = null;
		onRoundCleared();
		startRound();
		endSymbol = englishAnswer.charAt(englishAnswer.length() - 1);
		showStep();
	}

	/** Called by the lessons as a round starts: forgets the steps of the last answer. */
	protected void resetAnswer() {
		stepHistory.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onAfterResume();
	}

	@Override
	protected void showStatistic(int good, int bad) {
		if (getSupportActionBar() != null)
			getSupportActionBar().setSubtitle(getString(R.string.lesson_score, good, bad));
	}

	protected void showFirstOptions(NextStep next, String[] options) {
		showFirstOptions(next, options, 2);
	}

	protected void showSecondOptions(NextStep next, String[] options) {
		showSecondOptions(next, options, 2);
	}

	protected void showFirstOptions(NextStep next, String[] options, int columns) {
		showOptions(firstOptionsView, next, options, columns);
	}

	protected void showSecondOptions(NextStep next, String[] options, int columns) {
		showOptions(secondOptionsView, next, options, columns);
	}

	/** Fills a row; a pick from it leads to next (Check as the base's 256). */
	private void showOptions(GridView row, NextStep next, String[] options, int columns) {
		fillGridWith(row, next == NextStep.Check ? 256 : next.ordinal(),
				options == null ? null : new WordsGroup(options), columns);
	}

	/**
	 * A pick appends the word and moves to the step of its row; the base checks the answer if
	 * that step is Check, and otherwise the rows of the new step are shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		int tag = (Integer) adapterView.getTag();
		englishWords.add((String) adapterView.getItemAtPosition(i));
		stepHistory.add(nextStep);
		nextStep = tag == 256 ? NextStep.Check : NextStep.values()[tag];
		super.onItemClick(adapterView, view, i, l);
		if (nextStep != NextStep.Check)
			showStep();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		firstOptionsView = (GridView) findViewById(ViewIds.wordGrid1);
		secondOptionsView = (GridView) findViewById(ViewIds.wordGrid2);
	}

	/**
	 * After an undo (the base drops the last word) the step goes back with it.
	 */
	@Override
	protected void updateView() {
		if (stepHistory.size() > englishWords.size()) {
			while (stepHistory.size() > englishWords.size())
				nextStep = stepHistory.remove(stepHistory.size() - 1);
			showStep();
		}
		super.updateView();
	}

	@Override
	protected String getCurrentSentence() {
		Sentence sentence = new Sentence();
		boolean insert = testMethod == TestMethod.InsertWordInSentence;
		if (insert)
			sentence.appendWord(wordBefore);
		sentence.appendWords(englishWords);
		if (insert && englishWords.isEmpty())
			sentence.appendWord("...");
		if (insert)
			sentence.appendWord(wordAfter);
		if (nextStep == NextStep.Check)
			return sentence.finish(endSymbol);
		return sentence.toString();
	}

	@Override
	public void onBackPressed() {
		if (englishWords.isEmpty())
			confirmExit();
		else
			super.onBackPressed();
	}

	/** The picked word goes between the two parts; either may be null. */
	protected void setWordPair(String before, String after) {
		wordBefore = before;
		wordAfter = after;
	}

	protected String getLastWord() {
		return englishWords.isEmpty() ? null : englishWords.get(englishWords.size() - 1);
	}

	protected XmlPullParser readRaw(int id) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(getResources().openRawResource(id), "UTF-8");
		return parser;
	}

	/** English forms of all nouns in the case. */
	protected String[] nounOptions(Case c) {
		ArrayList<String> options = new ArrayList<>();
		for (Noun n : nouns)
			if (!options.contains(n.get(Lang.Eng, c)))
				options.add(n.get(Lang.Eng, c));
		return options.toArray(new String[0]);
	}

	/**
	 * English forms of all adjectives in the number of the round's noun (English adjectives do
	 * not change with the case).
	 */
	protected String[] wordOptions(Case c) {
		String[] options = new String[adjectives.size()];
		for (int i = 0; i < options.length; i++)
			options[i] = adjectives.get(i).getForm(Lang.Eng, c, null, noun.quantity);
		return options;
	}

	/** count English forms of professions in the number, the target among them. */
	protected String[] nounChoices(int count, NounPhrase target, Quantity quantity) {
		String[] all = new String[nounPhrases.size()];
		for (int i = 0; i < all.length; i++)
			all[i] = nounPhrases.get(i).getText(Lang.Eng, Case.Nominative, quantity);
		return buildChoices(all, target.getText(Lang.Eng, Case.Nominative, quantity), count);
	}

	/** sortedWords must be in ascending order. */
	protected boolean isException(String[] sortedWords, String word) {
		return Arrays.binarySearch(sortedWords, word) >= 0;
	}

	/** Present (-ing) and past participles of one of the base's verbs. */
	protected Participle getParticiple(String infinitive) {
		Verb verb = findVerb(infinitive);
		Participle participle = new Participle();
		participle.infinitive = infinitive;
		participle.setForm(Participle.Form.Present, verb.gerund);
		participle.setForm(Participle.Form.Past, verb.pastParticiple);
		return participle;
	}
}
