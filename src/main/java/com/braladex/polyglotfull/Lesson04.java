/*
 * Runs one randomly chosen exercise per round: Study, Work, Profession or Phrase. Each round
 * builds an English sentence and its Russian counterpart, then walks the learner through steps
 * that each offer two rows of choices. loadData must run first, because it fills the prepositions,
 * the two verbs and the etiquette entries. startRound picks the kind and calls the matching
 * setUp method, which fills shared static state (verb, noun, time, form, phrase and the choice
 * arrays) and sets nextStep to Step1. showStep and the help menu then branch on that same
 * kind and state.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.braladex.tools.common.DebugLog;
import com.braladex.polyglot.data.WordListLoader;
import com.braladex.polyglot.engine.HelpVerbTobe;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.NounPhrase;
import com.braladex.polyglot.grammar.Quantity;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Verb;
import com.braladex.polyglot.grammar.Word;

import java.util.ArrayList;

public class Lesson04 extends LessonActivity {
	
	/**
	 * Loaded once in loadData; setUpStudy and setUpWork copy one of them into currentVerb for the
	 * round.
	 */
	private static Verb studyVerb, workVerb;
	/**
	 * Set only by startRound; showStep and the hint menu switch on it, so neither may
	 * run before a round starts.
	 */
	private static ExerciseKind exerciseKind;
	private static String[] localPrepositions;
	/**
	 * Built by the setUp methods and offered later by the advance methods; Study and Profession
	 * both write verbChoices, and only the current round's values are meaningful.
	 */
	private static String[] verbChoices, nominativeChoices, workChoices;
	/**
	 * Parsed in loadData; the Phrase exercise picks its target from it, and prepareChoices draws
	 * distractors from the same list.
	 */
	private static ArrayList<Word> etiquetteEntries;
	private static String[] articles = { "a", "the", "an", "as" };
	private static Word currentEntry;
	/**
	 * Three options for the first row and two for the second, both filled by prepareChoices.
	 */
	private static String[] firstChoices, secondChoices;
	
	/**
	 * Takes five consecutive entries from a random start. If none has the same English text as the
	 * target, one random slot is overwritten, so the answer always appears exactly somewhere among
	 * the five.
	 */
	private void prepareChoices(Word entry) {
		// The bound is size minus 5, so with 12 entries start is 0 to 6. With six or fewer entries
		// the bound is zero or less, nextInt throws, and setUpPhrase catches the exception.
		int start = random.nextInt(etiquetteEntries.size() - 5);
		
		String rightAnswer = entry.getText(Lang.Eng);
		boolean contains = false;
		String[] choices = new String[5];
		for (int i = 0; i < 5; i++) {
			String choice = etiquetteEntries.get(start + i).getText(Lang.Eng);
			if (choice.equals(rightAnswer)) {
				contains = true;
			}
			choices[i] = choice;
		}
		
		if (!contains) {
			int index = random.nextInt(choices.length);
			choices[index] = rightAnswer;
		}
		
		// The split into 3 and 2 matches the two rows offered in advancePhrase's single step.
		firstChoices = new String[] { choices[0], choices[1], choices[2] };
		secondChoices = new String[] { choices[3], choices[4] };
	}
	
	/**
	 * Only lowercase a, e, i, o and u count, so an uppercase first letter always yields "a".
	 */
	private boolean isVowel(char c) {
		boolean result = false;
		switch (c) {
			case 'a':
			case 'e':
			case 'i':
			case 'o':
			case 'u':
				result = true;
				break;
		}
		return result;
	}
	
	/**
	 * Draws at random until it hits an enabled phrase, so at least one phrase must be enabled or
	 * the loop never exits.
	 */
	private NounPhrase pickExpression() {
		NounPhrase result = null;
		do {
			int index = random.nextInt(nounPhrases.size());
			result = nounPhrases.get(index);
		} while (!result.isEnabled());
		
		return result;
	}
	
	// Returns the distinct English texts of all enabled noun phrases
	// as an array of strings
	private String[] collectEnglishExpressions() {
		// A linear contains check keeps the first occurrence of each text, in list order.
		ArrayList<String> list = new ArrayList<String>();
		for (NounPhrase np : nounPhrases) {
			if (np.isEnabled()) {
				String e = np.getText(Lang.Eng);
				if (!list.contains(e)) {
					list.add(e);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Builds, for example, "He studies to be a doctor", with a genitive phrase after "to be". The
	 * Russian side uses "на" plus the genitive form.
	 */
	private void setUpStudy() {
		try {
			currentVerb = studyVerb;
			noun = nouns.get(random.nextInt(nouns.size()));
			time = Time.Random();
			nounPhrase = pickExpression();
			
			String text;
			// Only the form is redrawn inside the loop; noun, time and phrase stay fixed, and a
			// new form is what keeps the sentence from repeating the previous one.
			do {
				form = Sentence.Form.Random();
				
				Sentence sentence = new Sentence();
				if (form == Sentence.Form.Question) {
					// Questions put an auxiliary chosen from the time and the noun in front of the
					// subject.
					sentence.appendWord(Sentence.auxiliary(time, noun));
				}
				sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));
				sentence.appendWord(currentVerb.englishForm(time, form, noun));
				sentence.appendWord("to be");
				
				String specifiedNounPhrase = nounPhrase.getText(Lang.Eng, Case.Genitive, noun.quantity);	
				if (noun.quantity == Quantity.Singular) {
					// The article follows the first letter of the English phrase in the needed
					// case. Plural subjects get no article, and an empty phrase text makes charAt
					// throw.
					if (isVowel(specifiedNounPhrase.charAt(0))) {
						sentence.appendWord("an");
					} else {
						sentence.appendWord("a");
					}
				}
				sentence.appendWord(specifiedNounPhrase);
				text = sentence.build(form);
			} while (text.equals(englishAnswer));
			// Saved so that the next round rejects an identical English sentence.
			englishAnswer = text;
			nextStep = NextStep.Step1;
			resetAnswer();
			
			Sentence sentence = new Sentence();
			sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
			sentence.appendWord(currentVerb.russianForm(time, form, noun));
			sentence.appendWord("на");
			sentence.appendWord(nounPhrase.getText(Lang.Rus, Case.Genitive, noun.quantity));
			nativeAnswer = sentence.build(form);
			verbForms[0] = currentVerb.infinitive;
			verbForms[1] = currentVerb.thirdPerson;
			verbForms[2] = currentVerb.past;
			
			nounForms = nounChoices(6, nounPhrase, noun.quantity);
			// "to be" is passed as the expected answer, with six options drawn from toBeForms.
			verbChoices = buildChoices(toBeForms, "to be", 6);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Each call pairs a choice row with the step it leads to. From Step1 the learner goes to Step3
	 * via the first row or Step2 via the second, and all paths converge on nounForms, which leads
	 * to Check.
	 */
	private void advanceStudy() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Step3, nounOptions(Case.Nominative));
				showSecondOptions(NextStep.Step2, verbQuestionWords);
				break;
			case Step2:
				showFirstOptions(NextStep.Step3, nounOptions(Case.Nominative));
				showSecondOptions(NextStep.Step5, verbForms);
				break;
			case Step3:
				showFirstOptions(NextStep.Step4, verbAuxiliaries);
				showSecondOptions(NextStep.Step5, verbForms);
				break;
			case Step4:
				showFirstOptions(NextStep.Step6, verbChoices);
				showSecondOptions(NextStep.Step5, verbForms);
				break;
			case Step5:
				showFirstOptions(NextStep.Step6, verbChoices);
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step6:
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Step7, articles);
				break;
			case Step7:
				showFirstOptions(NextStep.Check, nounForms);
				// A null second row at the last step leaves nounForms as the only way to reach
				// Check.
				showSecondOptions(NextStep.Check, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Builds "subject verb in a <phrase> as a/an <phrase>". The same noun phrase appears twice:
	 * once in its plain form and once in the instrumental case for the given quantity.
	 */
	private void setUpWork() {
		try {
			currentVerb = workVerb;
			noun = nouns.get(random.nextInt(nouns.size()));
			time = Time.Random();
			nounPhrase = pickExpression();
			
			String text;
			do {
				form = Sentence.Form.Random();
				Sentence sentence = new Sentence();
				if (form == Sentence.Form.Question) {
					sentence.appendWord(Sentence.auxiliary(time, noun));
				}
				sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));
				sentence.appendWord(currentVerb.englishForm(time, form, noun));
				sentence.appendWord("in a");
				sentence.appendWord(nounPhrase.getText(Lang.Eng));
				sentence.appendWord("as");
				
				String specifiedNounPhrase = nounPhrase.getText(Lang.Eng, Case.Instrumental, noun.quantity);	
				if (noun.quantity == Quantity.Singular) {
					if (isVowel(specifiedNounPhrase.charAt(0))) {
						sentence.appendWord("an");
					} else {
						sentence.appendWord("a");
					}
				}
				sentence.appendWord(specifiedNounPhrase);
				text = sentence.build(form);
			} while (text.equals(englishAnswer));
			englishAnswer = text;
			nextStep = NextStep.Step1;
			resetAnswer();
			
			Sentence sentence = new Sentence();
			sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
			sentence.appendWord(currentVerb.russianForm(time, form, noun));
			sentence.appendWord("в");
			sentence.appendWord(nounPhrase.getText(Lang.Rus));
			sentence.appendWord(nounPhrase.getText(Lang.Rus, Case.Instrumental, noun.quantity));
			nativeAnswer = sentence.build(form);
			verbForms[0] = currentVerb.infinitive;
			verbForms[1] = currentVerb.thirdPerson;
			verbForms[2] = currentVerb.past;
			
			nounForms = nounChoices(6, nounPhrase, noun.quantity);
			// The correct answer is the plain English phrase, and the distractors come from all
			// distinct enabled phrases.
			workChoices = buildChoices(collectEnglishExpressions(), 
					nounPhrase.getText(Lang.Eng), 6);			
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Unlike Study, Steps 4 to 6 send the first row to Step7, and Steps 6 and 7 let the articles
	 * row repeat the same step. Only nounForms at Step7 reaches Check.
	 */
	private void advanceWork() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Step3, nounOptions(Case.Nominative));
				showSecondOptions(NextStep.Step2, verbQuestionWords);
				break;
			case Step2:
				showFirstOptions(NextStep.Step3, nounOptions(Case.Nominative));
				showSecondOptions(NextStep.Step5, verbForms);
				break;
			case Step3:
				showFirstOptions(NextStep.Step4, verbAuxiliaries);
				showSecondOptions(NextStep.Step5, verbForms);
				break;
			case Step4:
				showFirstOptions(NextStep.Step7, workChoices);
				showSecondOptions(NextStep.Step5, verbForms);
				break;
			case Step5:
				showFirstOptions(NextStep.Step7, workChoices);
				showSecondOptions(NextStep.Step6, localPrepositions);
				break;
			case Step6:
				showFirstOptions(NextStep.Step7, workChoices);
				showSecondOptions(NextStep.Step6, articles);
				break;
			case Step7:
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Step7, articles);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * Uses toBeVerb with no currentVerb assignment. A question fronts the to-be form via
	 * questionWordBe, and only a future question adds "be" after the subject.
	 */
	private void setUpProfession() {
		try {
			noun = nouns.get(random.nextInt(nouns.size()));
			time = Time.Random();
			nounPhrase = pickExpression();
			
			String text;
			do {
				form = Sentence.Form.Random();
				Sentence sentence = new Sentence();
				if (form == Sentence.Form.Question) {
					sentence.appendWord(Sentence.questionWordBe(time, noun));
				}
				sentence.appendWord(noun.get(Lang.Eng, Case.Nominative));
				if (form != Sentence.Form.Question) {
					sentence.appendWord(toBeVerb.englishForm(time, form, noun));
				} else {
					if (time == Time.Future) {
						sentence.appendWord("be");
					}
				}
				
				String specifiedNounPhrase = nounPhrase.getText(Lang.Eng, Case.Nominative, noun.quantity);	
				if (noun.quantity == Quantity.Singular) {
					if (isVowel(specifiedNounPhrase.charAt(0))) {
						sentence.appendWord("an");
					} else {
						sentence.appendWord("a");
					}
				}
				sentence.appendWord(specifiedNounPhrase);
				text = sentence.build(form);
			} while (text.equals(englishAnswer));
			englishAnswer = text;
			nextStep = NextStep.Step1;
			resetAnswer();
			
			Sentence sentence = new Sentence();
			
			sentence.appendWord(noun.get(Lang.Rus, Case.Nominative));
			String ruVerb = toBeVerb.russianForm(time, form, noun);
			// An empty Russian form is skipped so the sentence gets no blank word.
			if (ruVerb.length() != 0) {
				// the Russian verb form may be empty
				sentence.appendWord(ruVerb);
			}
			// In the present the Russian phrase stays nominative; in any other time it switches to
			// instrumental.
			Case nc = time == Time.Present ? Case.Nominative : Case.Instrumental;
			sentence.appendWord(nounPhrase.getText(Lang.Rus, nc, noun.quantity));
			nativeAnswer = sentence.build(form);
			
			String enVerb;
			// In a question the expected verb is "be", matching the word added after the subject
			// for future questions.
			if (form == Sentence.Form.Question)
				enVerb = "be";
			else
				enVerb = toBeVerb.englishForm(time, form, noun);
			verbChoices = buildChoices(toBeForms, enVerb, 6);
			// Four options, with the English nominative subject as the answer.
			nominativeChoices = buildChoices(nounOptions(Case.Nominative), 
					noun.get(Lang.Eng, Case.Nominative), 4);		
			nounForms = nounChoices(6, nounPhrase, noun.quantity);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * The branches depend on the round's form and time. At Step1 a negative sentence sends the
	 * second row to Step4, otherwise to Step3; at Step2 only future time sends it to Step3.
	 */
	private void advanceProfession() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Step2, toBeQuestionWords);
				showSecondOptions(form == Sentence.Form.Negative ? 
						NextStep.Step4 : NextStep.Step3, nominativeChoices);
				break;
			case Step2:
				showFirstOptions(NextStep.Step5, verbChoices);
				showSecondOptions(time == Time.Future ? 
						NextStep.Step3 : NextStep.Step5, nominativeChoices);
				break;
			case Step3:
				showFirstOptions(NextStep.Step5, verbChoices);
				showSecondOptions(NextStep.Step6, articles);
				break;
			case Step4:
				showFirstOptions(NextStep.Step5, negativeToBeForms);
				showSecondOptions(NextStep.Step6, articles);
				break;
			case Step5:
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Step6, articles);
				break;
			case Step6:
				showFirstOptions(NextStep.Check, nounForms);
				showSecondOptions(NextStep.Check, null);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * The form is fixed to Positive, and the loop redraws the entry until its English text differs
	 * from the last sentence.
	 */
	private void setUpPhrase() {
		try {
			form = Sentence.Form.Positive;
			
			String text;
			do {
				int index = random.nextInt(etiquetteEntries.size());
				currentEntry = etiquetteEntries.get(index);
				Sentence sentence = new Sentence();
				sentence.appendWord(currentEntry.getText(Lang.Eng));
				text = sentence.build(form);
			} while (text.equals(englishAnswer));
			englishAnswer = text;
			nextStep = NextStep.Step1;
			resetAnswer();
			
			Sentence sentence = new Sentence();
			sentence.appendWord(currentEntry.getText(Lang.Rus));
			nativeAnswer = sentence.build(form);
			
			// Must run after currentEntry is chosen, since the target text comes from it.
			prepareChoices(currentEntry);
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
	
	/**
	 * A single step in which both rows lead straight to Check.
	 */
	private void advancePhrase() {
		try {
			switch (nextStep) {
			case Step1:
				showFirstOptions(NextStep.Check, firstChoices, 1);
				showSecondOptions(NextStep.Check, secondChoices, 1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}

	/**
	 * Failures are logged and swallowed. A field left unset then makes the setUp method that needs
	 * it throw, and that method catches the exception in turn.
	 */
	@Override
	protected void loadData() {
		try {
			localPrepositions = getResources().getStringArray(R.array.localPrepositionsStrings);
			studyVerb = findVerbIn(verbs, "study");
			workVerb = findVerbIn(verbs, "work");
			
			etiquetteEntries = WordListLoader.load(
					readRaw(R.raw.lesson04_etiquette));
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}		
	}
	
	@Override
	protected void startRound() {
		try {
			// exercise is from 0 to Count - 1 of the ExerciseKind enumeration
			int exercise = random.nextInt(ExerciseKind.values().length);
			// The index comes from the enum's own length, so each of the four kinds is equally
			// likely.
			exerciseKind = ExerciseKind.fromIndex(exercise);
			switch (exerciseKind) {
			case Study:
				setUpStudy();
				break;
			case Work:
				setUpWork();
				break;
			case Profession:
				setUpProfession();
				break;
			case Phrase:
				setUpPhrase();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}	
	}
	
	@Override
	protected void showStep() {
		try {
			// A switch on a null exerciseKind throws NullPointerException, which the catch below
			// logs.
			switch (exerciseKind) {
			case Study:
				advanceStudy();
				break;
			case Work:
				advanceWork();
				break;
			case Profession:
				advanceProfession();
				break;
			case Phrase:
				advancePhrase();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logException(e);
		}		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so the base class sees them during its own
		// setup.
		lessonNumber = 4;
		hasHelp = true;
		hasReplay = true;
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
        // Handle item selection
        switch (item.getItemId()) {
        // The hint depends on the current kind. Profession passes the form and time ordinals as
        // extras to HelpVerbTobe, and Phrase opens the lesson's HTML help.
        case R.id.menu_help_hint:
        	switch(exerciseKind) {
        	case Study:
        	case Work:
        		openVerbHelp(currentVerb, form, time);
        		break;
        	case Profession:
        		Intent intent = new Intent(Lesson04.this, HelpVerbTobe.class);
				intent.putExtra("verbForm", form.ordinal());
				intent.putExtra("verbTime", time.ordinal());
				startActivity(intent);
        		break;
        	case Phrase:
        		intent = new Intent(Lesson04.this, HtmlHelp.class);
				intent.putExtra("fileName", "lesson04_help.html");
				startActivity(intent);
        		break;
        	}        	
            break;
        case R.id.menu_help_full:
        	// Full help always opens the same HTML file, whatever the exercise kind.
        	Intent intent = new Intent(Lesson04.this, HtmlHelp.class);
			intent.putExtra("fileName", "lesson04_help.html");
			startActivity(intent);
        	break;
        }
        // Even handled items fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
