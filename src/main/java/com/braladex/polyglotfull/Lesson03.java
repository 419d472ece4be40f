/*
 * Runs lesson 3's exercises: each round builds an English sentence and its Russian counterpart
 * from randomly drawn words, then walks the learner through a chain of answer steps. SetupExercise
 * must run before CheckAnswer, because it stores the exercise kind in the static currentKind and
 * each generator fills the shared state that the matching check method reads: noun, form, time,
 * sentences and option arrays. Each check method is a small state machine on currentStep. For each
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
import com.braladex.polyglot.grammar.Adjective2;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.WordPair;
import com.crashreport.handler.ErrorLogger;

public class Lesson03 extends LessonActivity {
	
	/**
	 * Static, so it is shared by all instances and outlives any single one; both CheckAnswer and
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
			// Like exercises use a full verb whose forms showVerbHelp can explain; the other two
			// kinds are built on "be", so they open the "to be" help.
			if (currentKind == ExerciseType.Like) {
				showVerbHelp(currentVerb, currentForm, currentTime);
			}
			else {
				intent = new Intent(this, HelpVerbTobe.class);
				// Enums travel as ordinals, so the receiving activity must map them back using the
				// same constant order of Sentence.Form and Time.
				intent.putExtra("verbForm", currentForm.ordinal());
				intent.putExtra("verbTime", currentTime.ordinal());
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
	protected void SetupExercise() {
		try {
			// picks one of the first three exercise kinds at random
			currentKind = ExerciseType.ByIndex(random.nextInt(3));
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
			ErrorLogger.log(e);
		}
	}
	
	@Override
	protected void CheckAnswer() {
		try {
			// Dispatches on the kind chosen by the last SetupExercise; if none has run,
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
			ErrorLogger.log(e);
		}
	}

	//-----------------------------------------------------------------------------------------
	
	private void generateNounSentence() {
		try {
			currentNoun = nounList.get(random.nextInt(nounList.size()));
			WordPair adverb = wordPairs.get(random.nextInt(wordPairs.size()));
			currentTime = Time.Random();
			
			String rightEnglish;
			// Only the form is re-rolled, while noun, adverb and time stay fixed, until the
			// English text differs from the previous round's englishSentence, so the same sentence
			// never appears twice in a row.
			do {
				currentForm = Sentence.Form.Random();

				Sentence right = new Sentence();
				// A question puts the be-word ahead of the subject and no conjugated form after
				// it; statements and negations put the conjugated form after the subject.
				if (currentForm == Sentence.Form.Question)
					right.add(Sentence.questionWordBe(currentTime, currentNoun));					
				right.add(currentNoun.getForm(Lang.Eng, Case.Nominative));
				if (currentForm != Sentence.Form.Question)
					right.add(beHelper.englishForm(currentTime, currentForm, currentNoun));
				else {
					if (currentTime == Time.Future) {
						// a future question still needs the bare "be"
						right.add("be");
					}
				}
				right.add(adverb.english);
				rightEnglish = right.build(currentForm);
			}
			while (rightEnglish.equals(englishSentence));
			englishSentence = rightEnglish;
			
			// Each new sentence restarts the answer chain at Step1 with an empty answer.
			currentStep = NextStep.Step1;
			clearAnswer();

			Sentence right = new Sentence();
			right.add(currentNoun.getForm(Lang.Rus, Case.Nominative));
			String verb2 = beHelper.russianForm(currentTime, currentForm, currentNoun);
			// The Russian be-form can be empty, and in that case nothing is added for it.
			if (verb2.length() != 0)
				 right.add(verb2);
			right.add(adverb.russian);
			russianSentence = right.build(currentForm);
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
	
	}
	
	private void checkNounAnswer() {
		try {
			String truth;
			switch(currentStep)
			{
			case Step1:
				setFirstOptions(NextStep.Step2, pronounNominativeOptions);
				// Negative sentences skip the be-word step and go to Step4, which offers
				// objectOptions2 instead.
				setSecondOptions(currentForm == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, mixOptions(pronounOptions(Case.Nominative), currentNoun.getForm(Lang.Eng, Case.Nominative), 4));
				break;
			case Step2:
				setFirstOptions(NextStep.Check, likeOptions);
				setSecondOptions(currentForm == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, mixOptions(pronounOptions(Case.Nominative), currentNoun.getForm(Lang.Eng, Case.Nominative), 6));
				break;
			case Step3:
				// truth is the correct word mixed into the six be choices: "be" for a question,
				// otherwise the same conjugated form the English sentence used.
				if (currentForm == Sentence.Form.Question)
					truth = "be";
				else
					truth = beHelper.englishForm(currentTime, currentForm, currentNoun);
				setFirstOptions(NextStep.Check, likeOptions);
				setSecondOptions(NextStep.Step5, mixOptions(beOptions, truth, 6));
				break;
			case Step4:
				setFirstOptions(NextStep.Check, likeOptions);
				setSecondOptions(NextStep.Step5, objectOptions2);
				break;
			case Step5:
				setFirstOptions(NextStep.Check, likeOptions);
				// The last step passes null in place of a second set, and the likeOptions lead on
				// to Check.
				setSecondOptions(NextStep.Check, null);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
	}
	
	private void generateInfinitiveSentence() {
		try {
			currentNoun = nounList.get(random.nextInt(nounList.size()));
			currentTime = Time.Random();
			currentVerb = verbList.get(random.nextInt(verbList.size()));
			currentInfinitive = infinitiveList.get(random.nextInt(infinitiveList.size()));
			
			String rightEnglish;
			do {
				currentForm = Sentence.Form.Random();

				Sentence right = new Sentence();
				// Questions here take a do-word from questionWordDo rather than a be-word.
				if (currentForm == Sentence.Form.Question)
					right.add(Sentence.questionWordDo(currentTime, currentNoun));					
				right.add(currentNoun.getForm(Lang.Eng, Case.Nominative));
				right.add(currentVerb.englishForm(currentTime, currentForm, currentNoun));
				right.add("to");
				right.add(currentInfinitive.firstForm);
				rightEnglish = right.build(currentForm);
			}
			while (rightEnglish.equals(englishSentence));
			englishSentence = rightEnglish;
			
			currentStep = NextStep.Step1;
			clearAnswer();

			Sentence right = new Sentence();
			// The Russian subject is in the dative case, while the English subject uses the
			// nominative.
			right.add(currentNoun.getForm(Lang.Rus, Case.Dative));
			right.add(currentVerb.russianForm(currentTime, currentForm, currentNoun));
			right.add(currentInfinitive.russian);
			russianSentence = right.build(currentForm);

			// These two arrays hold exactly the three forms of the drawn words and are the option
			// sets checkInfinitiveAnswer offers at its verb and infinitive steps.
			infinitiveForms[0] = currentInfinitive.firstForm;
			infinitiveForms[1] = currentInfinitive.secondForm;
			infinitiveForms[2] = currentInfinitive.thirdForm;
			
			verbForms[0] = currentVerb.firstForm;
			verbForms[1] = currentVerb.secondForm;
			verbForms[2] = currentVerb.thirdForm;
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
	
	}

	private void checkInfinitiveAnswer() {
		try {
			switch(currentStep)
			{
			// Trace: a pronoun from the second set goes to Step3, a verb form there goes to Step5,
			// and an infinitive form there goes to Check; choosing "to" at Step5 instead leads to
			// Step6, which offers only the infinitive forms.
			case Step1:
				setFirstOptions(NextStep.Step2, pronounObjectOptions);
				setSecondOptions(NextStep.Step3, pronounOptions(Case.Nominative));
				break;
			case Step2:
				setFirstOptions(NextStep.Step5, verbForms);
				setSecondOptions(NextStep.Step3, pronounOptions(Case.Nominative));
				break;
			case Step3:
				setFirstOptions(NextStep.Step5, verbForms);
				setSecondOptions(NextStep.Step4, toOptions);
				break;
			case Step4:
				setFirstOptions(NextStep.Step5, verbForms);
				setSecondOptions(NextStep.Step6, toOptions);
				break;
			case Step5:
				setFirstOptions(NextStep.Check, infinitiveForms);
				setSecondOptions(NextStep.Step6, toOptions);
				break;
			case Step6:
				setFirstOptions(NextStep.Check, infinitiveForms);
				setSecondOptions(NextStep.Check, null);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
	}

	private void generateObjectSentence() {
		try {
			currentNoun = nounList.get(random.nextInt(nounList.size()));
			Adjective2 adjective;
			// Adjectives are redrawn until one fits the noun's category, so adjectiveList needs at
			// least one adjective compatible with every noun category or this loop never ends.
			do {
				adjective = adjectiveList.get(random.nextInt(adjectiveList.size()));
			} 
			while (Sentence.isIncompatible(currentNoun.category, adjective.category)); 
			currentTime = Time.Random();
			currentVerb = verbList.get(random.nextInt(verbList.size()));
			currentInfinitive = infinitiveList.get(random.nextInt(infinitiveList.size()));
			currentNounPhrase = nounPhraseList.get(random.nextInt(nounPhraseList.size()));
			
			String rightEnglish;
			do {
				currentForm = Sentence.Form.Random();

				Sentence right = new Sentence();
				if (currentForm == Sentence.Form.Question)
					right.add(Sentence.questionWordBe(currentTime, currentNoun));					
				right.add(currentNoun.getForm(Lang.Eng, Case.Nominative));
				if (currentForm != Sentence.Form.Question)
					right.add(beHelper.englishForm(currentTime, currentForm, currentNoun));
				else {
					if (currentTime == Time.Future) {
						right.add("be"); 
					}
				}
				// The adjective agrees in gender with the noun phrase and in number with the
				// subject noun, and the noun phrase also takes the subject's number.
				right.add(adjective.getForm(Lang.Eng, Case.Nominative, currentNounPhrase.gender, currentNoun.number));
				right.add(currentNounPhrase.getForm(Lang.Eng, Case.Nominative, currentNoun.number));
				rightEnglish = right.build(currentForm);
			}
			while (rightEnglish.equals(englishSentence));
			englishSentence = rightEnglish;
			
			currentStep = NextStep.Step1;
			clearAnswer();

			// The chosen case applies to both the Russian adjective and the noun phrase.
			Case caseHeadRu;
			if (currentTime == Time.Present) {
				caseHeadRu = Case.Nominative;
			}
			else {
				// outside the present tense the Russian predicate takes the instrumental case
				caseHeadRu = Case.Instrumental;
			}
			Sentence right = new Sentence();
			right.add(currentNoun.getForm(Lang.Rus, Case.Nominative));
			String verb2 = beHelper.russianForm(currentTime, currentForm, currentNoun);
			if (verb2.length() != 0)
				 right.add(verb2);
			right.add(adjective.getForm(Lang.Rus, caseHeadRu, currentNounPhrase.gender, currentNoun.number));
			right.add(currentNounPhrase.getForm(Lang.Rus, caseHeadRu, currentNoun.number));
			russianSentence = right.build(currentForm);

			infinitiveForms[0] = currentInfinitive.firstForm;
			infinitiveForms[1] = currentInfinitive.secondForm;
			infinitiveForms[2] = currentInfinitive.thirdForm;
			
			verbForms[0] = currentVerb.firstForm;
			verbForms[1] = currentVerb.secondForm;
			verbForms[2] = currentVerb.thirdForm;
 
			// Four noun-phrase choices in the subject's number, used as the first set from Step3
			// onward.
			objectOptions = nounPhraseOptions(4, currentNounPhrase, currentNoun.number);

			answerOptions = mixOptions(pronounOptions(Case.Nominative), currentNoun.getForm(Lang.Eng, Case.Nominative), 4);
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
	
	}

	private void checkObjectAnswer() {
		try {
			switch(currentStep)
			{
			case Step1:
				// Here the mixed subject choices come first and pronounNominativeOptions second,
				// the reverse of the noun exercise's Step1.
				setFirstOptions(currentForm == Sentence.Form.Negative ? NextStep.Step4 : NextStep.Step3, answerOptions);
				setSecondOptions(NextStep.Step2, pronounNominativeOptions);
				break;
			case Step2:
				// Example: a Past question already carries its be-word up front, so it jumps to
				// Step5; a Future question goes to Step3 for the bare "be", a negative goes to
				// Step4, and anything else goes to Step3.
				setFirstOptions(currentForm == Sentence.Form.Question && currentTime != Time.Future
						? NextStep.Step5 
						: currentForm == Sentence.Form.Negative 
							? NextStep.Step4 : NextStep.Step3, answerOptions);
				setSecondOptions(NextStep.Check, null);
				break;
			case Step3:
				 // a question uses the bare "be" instead of the conjugated form
				String truth;
				if (currentForm == Sentence.Form.Question)
					truth = "be";
				else
					truth = beHelper.englishForm(currentTime, currentForm, currentNoun);
				setFirstOptions(NextStep.Check, objectOptions);
				setSecondOptions(NextStep.Step5, mixOptions(beOptions, truth, 6));
				break;
			case Step4:
				setFirstOptions(NextStep.Check, objectOptions);
				setSecondOptions(NextStep.Step5, objectOptions2);
				break;
			case Step5:
				setFirstOptions(NextStep.Check, objectOptions);
				// The instrumental word choices lead to Step6, after which only objectOptions
				// remain.
				setSecondOptions(NextStep.Step6, wordOptions(Case.Instrumental));
				break;
			case Step6:
				setFirstOptions(NextStep.Check, objectOptions);
				setSecondOptions(NextStep.Check, null);
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
	}

}
