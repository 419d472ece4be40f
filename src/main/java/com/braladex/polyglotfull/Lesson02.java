/*
 * Runs lesson 2, which adds an optional object noun and hinted questions to the basic subject-verb
 * sentence. startRound draws a subject, a second noun that differs from it, a verb and a time. It
 * builds the English sentence until it differs from the last one, then builds the matching Russian
 * text and the verb-form hints. showStep moves through up to six steps and skips the object step
 * when the verb takes no object.
 */
package com.braladex.polyglotfull;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.NextStep;
import com.braladex.polyglot.grammar.Case;
import com.braladex.polyglot.grammar.Word;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.tools.common.DebugLog;

public class Lesson02 extends LessonActivity {

	@Override
	protected void loadData() {
	}

	@Override
	protected void startRound() {
		try {
			noun = nouns.get(random.nextInt(nouns.size()));
			Noun secondNoun;
			// The second noun is redrawn until Sentence.isSameSubject no longer pairs it with the
			// subject's word, so it can serve as a distinct object.
			do {
				secondNoun = nouns.get(random.nextInt(nouns.size()));
			} while(Sentence.isSameSubject(noun.word, secondNoun.word));
			currentVerb = verbs.get(random.nextInt(verbs.size()));
			
			time = Time.Random();
			Word h;
			String sentence;
			do {
				Sentence s = new Sentence();
				// f runs from 0 to 4. Values 0 to 2 pick the form by lookup, while 3 and 4 give a
				// question led by the verb's hint; for example, f = 4 puts h's English text first.
				int f = random.nextInt(5);
				// h is reset on each attempt so the Russian sentence below gets a hint only when
				// the accepted English one had it.
				h = null;
				if (f < 3) {
					form = Sentence.Form.lookup(f);
				} else {
					form = Sentence.Form.Question;
					h = currentVerb.getHint();
					s.appendWord(h.getText(Lang.Eng));
				}
				
				if (form == Sentence.Form.Question)
					s.appendWord(Sentence.auxiliary(time, noun));
				s.appendWord(noun.get(Lang.Eng, Case.Nominative));
				s.appendWord(currentVerb.englishForm(time, form, noun));
				// The second noun is added only for verbs with an object case, and it is declined
				// in that case.
				if (currentVerb.objectCase != Case.None)
					s.appendWord(secondNoun.get(Lang.Eng, currentVerb.objectCase));
				sentence = s.build(form);
			} while(sentence.equals(englishAnswer));

			englishAnswer = sentence;
			// Questions start at Step1, which first offers the help text; other forms go straight
			// to Step2.
			nextStep = form == Sentence.Form.Question ? NextStep.Step1 : NextStep.Step2;
			resetAnswer();

			Sentence s = new Sentence();
			if (h != null) {
				s.appendWord(h.getText(Lang.Rus));
			}

			s.appendWord(noun.get(Lang.Rus, Case.Nominative));
			s.appendWord(currentVerb.russianForm(time, form, noun));
			if (currentVerb.objectCase != Case.None) {
				s.appendWord(secondNoun.get(Lang.Rus, currentVerb.objectCase));
			}
			nativeAnswer = s.build(form);
		
			verbForms[0] = currentVerb.infinitive;
			verbForms[1] = currentVerb.thirdPerson;
			verbForms[2] = currentVerb.past;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.logException(ex);
		}
	}

	@Override
	protected void showStep() {
		switch (nextStep) {
		case Step1:
			showFirstOptions(NextStep.Step2, helpText);
			showSecondOptions(NextStep.Step3, verbQuestionWords);
			break;
		
		case Step2:
			showFirstOptions(NextStep.Step4, nounOptions(Case.Nominative));
			showSecondOptions(NextStep.Step3, verbQuestionWords);
			break;
			
		case Step3:
			showFirstOptions(NextStep.Step4, nounOptions(Case.Nominative));
			// From here the hints lead to Check when the verb has no object, and otherwise to
			// Step6 for the object noun.
			showSecondOptions(currentVerb.objectCase == Case.None ? NextStep.Check : NextStep.Step6, verbForms);
			break;
		
		case Step4:
			showFirstOptions(NextStep.Step5, verbAuxiliaries);
			showSecondOptions(currentVerb.objectCase == Case.None ? NextStep.Check : NextStep.Step6, verbForms);
			break;

		case Step5:
			showFirstOptions(NextStep.Check, nounOptions(Case.Dative));
			showSecondOptions(currentVerb.objectCase == Case.None ? NextStep.Check : NextStep.Step6, verbForms);
			break;

		case Step6:
			showFirstOptions(NextStep.Check, nounOptions(Case.Dative));
			showSecondOptions(NextStep.Check, null);
			break;
		}
	}

	@Override
	public void onCreate(Bundle b) {
		// Set before super.onCreate so they are in place while the base class's onCreate runs.
		lessonNumber = 2;
		hintsEnabled = true;
		super.onCreate(b);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lesson_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_help_hint:
			openVerbHelp(currentVerb, form, time);
			break;
		case R.id.menu_help_full:
			Intent intent= new Intent(this, HtmlHelp.class);
			intent.putExtra("fileName", "lesson02_help.html");
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
