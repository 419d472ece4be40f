/*
 * Runs lesson 3's exercises: each round builds an English sentence and its Russian counterpart
 * from randomly drawn words, then walks the learner through a chain of answer steps. startRound
 * must run before showStep, because it stores the exercise kind in the static currentKind and
 * each generator fills the shared state that the matching check method reads: noun, form, time,
 * sentences and option arrays. Each check method is a small state machine on nextStep. For each
 * step it offers two option sets, each tagged with the step it leads to, until a choice leads to
 * Check. Every entry point catches and logs its own exceptions.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.braladex.polyglot.engine.HelpVerbTobe;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.grammar.Adjective;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Word;
import com.braladex.tools.common.DebugLog;

public class Lesson03 extends LessonActivity {
	
	/**
	 * Static, so it is shared by all instances and outlives any single one; both showStep and
	 * the hint menu read it.
	 */
	private static ExerciseType currentKind;

	/**
	 * The mixed subject choices for the object exercise, built once in generateObjectSentence so
	 * that Step1 and Step2 of checkObjectAnswer offer the same array.
	 */
	private static String[] answerOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lesson settings are assigned before the super call, so anything the base onCreate
		// does with them already sees lesson 3's values.
		lessonNumber = 3;
		hasHints = true;
		hasFullHelp = true;
		hasAnswerOptions = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lesson_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_help_hint:
			Intent intent;
			// Like exercises use a full verb whose forms openVerbHelp can explain; the other two
			// kinds are built on "be", so they open the "to be" help.
			if (currentKind == ExerciseType.Like) {
				openVerbHelp(currentVerb, form, time);
			}
			else {
				intent = new Intent(this, HelpVerbTobe.class);
				// Enums travel as ordinals, so the receiving activity must map them back using the
				// same constant order of Sentence.Form and Time.
				intent.putExtra("verbForm", form.ordinal());
				intent.putExtra("verbTime", time.ordinal());
		        startActivity(intent);
			}
			break;
		case R.id.menu_help_full:
			intent = new Intent(this, HtmlHelp.class);
			intent.putExtra("fileName", "lesson03_help.html");
	        startActivity(intent);
			break;
		}
		// Both handled items still fall through to the base handler, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	//-----------------------------------------------------------------------------------------
	
	@Override
	protected void onAfterResume() {
		// nothing to do
	}

	@Override
	protected void startRound() {
		try {
			// picks one of the first three exercise kinds at random
			currentKind = ExerciseType.fromIndex(random.nextInt(3));
			switch (currentKind)
			{
			// The kind names do not match the generators: Adverb builds the noun-plus-adverb
			// sentence, Pronoun the object sentence, and Like the infinitive sentence.
			case Adverb:
				generateNounSentence();
				break;
			case Pronoun:
				generateObjectSentence();
				break;
			case Like:
				generateInfinitiveSentence();
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	@Override
	protected void showStep() {
		try {
			// Dispatches on the kind chosen by the last startRound; if none has run,
			// currentKind is null, the switch throws NullPointerException and the catch only logs
			// it.
			switch (currentKind)
			{
			case Adverb:
				checkNounAnswer();
				break;
			case Pronoun:
				checkObjectAnswer();
				break;
			case Like:
				checkInfinitiveAnswer();
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	//-----------------------------------------------------------------------------------------
	
	private void generateNounSentence() {
		try {
			noun = nouns.get(random.nextInt(nouns.size()));
			Word adverb = wordPairs.get(random.nextInt(wordPairs.size()));
			time = Time.Random();
			
			String rightEnglish;
			// Only the form is re-rolled, while noun, adverb and time stay fixed, until the
			// English text differs from the previous round's englishAnswer, so the same sentence
			// never appears twice in a row.
			do {
				form = Sentence.Form.Random();

				Sentence right = new Sentence();
				// A question puts the be-word ahead of the subject and no conjugated form after
				// it; statements and negations put the conjugated form after the subject.
				if (form == Sentence.Form.Question)
					right.appendWord(Sentence.questionWordBe(time, noun));					
				right.appendWord(noun.get(Lang.Eng, Case.Nominative));
				if (form != Sentence.Form.Question)
					right.appendWord(toBeVerb.englishForm(time, form, noun));
				else {
					if (time == Time.Future) {
						// a future question still needs the bare "be"
						right.appendWord("be");
					}
				}
				right.appendWord(adverb.getText(Lang.Eng));
				rightEnglish = right.build(form);
			}
			while (rightEnglish.equals(englishAnswer));
			englishAnswer = rightEnglish;
			
			// Each new sentence restarts the answer chain at Step1 with an empty answer.
			nextStep = NextStep.Step1;
			resetAnswer();

			Sentence right = new Sentence();
			right.appendWord(noun.get(Lang.Rus, Case.Nominative));
			String verb2 = toBeVerb.russianForm(time, form, noun);
			// The Russian be-form can be empty, and in that case nothing is added for it.
			if (verb2.length() != 0)
				 right.appendWord(verb2);
			right.appendWord(adverb.getText(Lang.Rus));
			nativeAnswer = right.build(form);
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	
	}
	
	private void checkNounAnswer() {
		try {
			String truth;
			switch(nextStep)
			{
			case Step1:
				showFirstOptions(NextStep.Step2, toBeQuestionWords);
				// Negative sentences skip the be-word step and go to Step4, which offers
				// negativeToBeForms instead.
				showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 4));
				break;
			case Step2:
				showFirstOptions(NextStep.Check, complementOptions);
				showSecondOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 6));
				break;
			case Step3:
				// truth is the correct word mixed into the six be choices: "be" for a question,
				// otherwise the same conjugated form the English sentence used.
				if (form == Sentence.Form.Question)
					truth = "be";
				else
					truth = toBeVerb.englishForm(time, form, noun);
				showFirstOptions(NextStep.Check, complementOptions);
				showSecondOptions(NextStep.Step5, buildChoices(toBeForms, truth, 6));
				break;
			case Step4:
				showFirstOptions(NextStep.Check, complementOptions);
				showSecondOptions(NextStep.Step5, negativeToBeForms);
				break;
			case Step5:
				showFirstOptions(NextStep.Check, complementOptions);
				// The last step passes null in place of a second set, and the complementOptions lead on
				// to Check.
				showSecondOptions(NextStep.Check, null);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	private void generateInfinitiveSentence() {
		try {
			noun = nouns.get(random.nextInt(nouns.size()));
			time = Time.Random();
			currentVerb = verbLikes.get(random.nextInt(verbLikes.size()));
			currentInfinitive = verbs.get(random.nextInt(verbs.size()));
			
			String rightEnglish;
			do {
				form = Sentence.Form.Random();

				Sentence right = new Sentence();
				// Questions here take a do-word from auxiliary rather than a be-word.
				if (form == Sentence.Form.Question)
					right.appendWord(Sentence.auxiliary(time, noun));					
				right.appendWord(noun.get(Lang.Eng, Case.Nominative));
				right.appendWord(currentVerb.englishForm(time, form, noun));
				right.appendWord("to");
				right.appendWord(currentInfinitive.infinitive);
				rightEnglish = right.build(form);
			}
			while (rightEnglish.equals(englishAnswer));
			englishAnswer = rightEnglish;
			
			nextStep = NextStep.Step1;
			resetAnswer();

			Sentence right = new Sentence();
			// The Russian subject is in the dative case, while the English subject uses the
			// nominative.
			right.appendWord(noun.get(Lang.Rus, Case.Dative));
			right.appendWord(currentVerb.russianForm(time, form, noun));
			right.appendWord(currentInfinitive.nativeInfinitive);
			nativeAnswer = right.build(form);

			// These two arrays hold exactly the three forms of the drawn words and are the option
			// sets checkInfinitiveAnswer offers at its verb and infinitive steps.
			infinitiveForms[0] = currentInfinitive.infinitive;
			infinitiveForms[1] = currentInfinitive.thirdPerson;
			infinitiveForms[2] = currentInfinitive.past;
			
			verbForms[0] = currentVerb.infinitive;
			verbForms[1] = currentVerb.thirdPerson;
			verbForms[2] = currentVerb.past;
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	
	}

	private void checkInfinitiveAnswer() {
		try {
			switch(nextStep)
			{
			// Trace: a pronoun from the second set goes to Step3, a verb form there goes to Step5,
			// and an infinitive form there goes to Check; choosing "to" at Step5 instead leads to
			// Step6, which offers only the infinitive forms.
			case Step1:
				showFirstOptions(NextStep.Step2, verbQuestionWords);
				showSecondOptions(NextStep.Step3, nounOptions(Case.Nominative));
				break;
			case Step2:
				showFirstOptions(NextStep.Step5, verbForms);
				showSecondOptions(NextStep.Step3, nounOptions(Case.Nominative));
				break;
			case Step3:
				showFirstOptions(NextStep.Step5, verbForms);
				showSecondOptions(NextStep.Step4, toOptions);
				break;
			case Step4:
				showFirstOptions(NextStep.Step5, verbForms);
				showSecondOptions(NextStep.Step6, toOptions);
				break;
			case Step5:
				showFirstOptions(NextStep.Check, infinitiveForms);
				showSecondOptions(NextStep.Step6, toOptions);
				break;
			case Step6:
				showFirstOptions(NextStep.Check, infinitiveForms);
				showSecondOptions(NextStep.Check, null);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	private void generateObjectSentence() {
		try {
			noun = nouns.get(random.nextInt(nouns.size()));
			Adjective adjective;
			// Adjectives are redrawn until one fits the noun's category, so adjectives needs at
			// least one adjective compatible with every noun category or this loop never ends.
			do {
				adjective = adjectives.get(random.nextInt(adjectives.size()));
			} 
			while (Sentence.isIncompatible(noun.category, adjective.category)); 
			time = Time.Random();
			currentVerb = verbLikes.get(random.nextInt(verbLikes.size()));
			currentInfinitive = verbs.get(random.nextInt(verbs.size()));
			nounPhrase = nounPhrases.get(random.nextInt(nounPhrases.size()));
			
			String rightEnglish;
			do {
				form = Sentence.Form.Random();

				Sentence right = new Sentence();
				if (form == Sentence.Form.Question)
					right.appendWord(Sentence.questionWordBe(time, noun));					
				right.appendWord(noun.get(Lang.Eng, Case.Nominative));
				if (form != Sentence.Form.Question)
					right.appendWord(toBeVerb.englishForm(time, form, noun));
				else {
					if (time == Time.Future) {
						right.appendWord("be"); 
					}
				}
				// The adjective agrees in gender with the noun phrase and in number with the
				// subject noun, and the noun phrase also takes the subject's number.
				right.appendWord(adjective.getForm(Lang.Eng, Case.Nominative, nounPhrase.gender, noun.quantity));
				right.appendWord(nounPhrase.getText(Lang.Eng, Case.Nominative, noun.quantity));
				rightEnglish = right.build(form);
			}
			while (rightEnglish.equals(englishAnswer));
			englishAnswer = rightEnglish;
			
			nextStep = NextStep.Step1;
			resetAnswer();

			// The chosen case applies to both the Russian adjective and the noun phrase.
			Case caseHeadRu;
			if (time == Time.Present) {
				caseHeadRu = Case.Nominative;
			}
			else {
				// outside the present tense the Russian predicate takes the instrumental case
				caseHeadRu = Case.Instrumental;
			}
			Sentence right = new Sentence();
			right.appendWord(noun.get(Lang.Rus, Case.Nominative));
			String verb2 = toBeVerb.russianForm(time, form, noun);
			if (verb2.length() != 0)
				 right.appendWord(verb2);
			right.appendWord(adjective.getForm(Lang.Rus, caseHeadRu, nounPhrase.gender, noun.quantity));
			right.appendWord(nounPhrase.getText(Lang.Rus, caseHeadRu, noun.quantity));
			nativeAnswer = right.build(form);

			infinitiveForms[0] = currentInfinitive.infinitive;
			infinitiveForms[1] = currentInfinitive.thirdPerson;
			infinitiveForms[2] = currentInfinitive.past;
			
			verbForms[0] = currentVerb.infinitive;
			verbForms[1] = currentVerb.thirdPerson;
			verbForms[2] = currentVerb.past;
 
			// Four noun-phrase choices in the subject's number, used as the first set from Step3
			// onward.
			nounForms = nounChoices(4, nounPhrase, noun.quantity);

			answerOptions = buildChoices(nounOptions(Case.Nominative), noun.get(Lang.Eng, Case.Nominative), 4);
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	
	}

	private void checkObjectAnswer() {
		try {
			switch(nextStep)
			{
			case Step1:
				// Here the mixed subject choices come first and toBeQuestionWords second,
				// the reverse of the noun exercise's Step1.
				showFirstOptions(form == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, answerOptions);
				showSecondOptions(NextStep.Step2, toBeQuestionWords);
				break;
			case Step2:
				// Example: a Past question already carries its be-word up front, so it jumps to
				// Step5; a Future question goes to Step3 for the bare "be", a negative goes to
				// Step4, and anything else goes to Step3.
				showFirstOptions(form == Sentence.Form.Question && time != Time.Future
						? NextStep.Step5 
						: form == Sentence.Form.Negative 
							? NextStep.Step4 : NextStep.Step3, answerOptions);
				showSecondOptions(NextStep.Check, null);
				break;
			case Step3:
				 // a question uses the bare "be" instead of the conjugated form
				String truth;
				if (form == Sentence.Form.Question)
					truth = "be";
				else
					truth = toBeVerb.englishForm(time, form, noun);
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Step5, buildChoices(toBeForms, truth, 6));
				break;
			case Step4:
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Step5, negativeToBeForms);
				break;
			case Step5:
				showFirstOptions(NextStep.Check, nounForms);
				// The instrumental word choices lead to Step6, after which only nounForms
				// remain.
				showSecondOptions(NextStep.Step6, wordOptions(Case.Instrumental));
				break;
			case Step6:
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Check, null);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

}
