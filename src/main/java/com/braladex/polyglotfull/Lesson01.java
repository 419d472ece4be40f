/*
 * Runs lesson 1, where the learner builds a short English sentence from a random noun and verb in
 * a random time and sentence form. startRound picks the words, builds the English sentence and its
 * Russian counterpart, and stores the verb's three forms as hints. showStep then offers two
 * choices at each step, each naming the step that follows, until Check is reached. The menu shows
 * a hint for the current verb, form and time, or opens the lesson's HTML help.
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
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.tools.common.DebugLog;

/**
 * Урок 1
 */
public class Lesson01 extends LessonActivity {

	@Override
	protected void loadData() {
	}

	@Override
	protected void startRound() {
		try {
			noun = pickRandom(nouns);
			currentVerb = pickRandom(verbs);
			time = Time.Random();
			String sentence;
			// Only the sentence form is redrawn, repeating until the English text differs from the
			// previous task's, so the same sentence never appears twice in a row.
			do {
				form = Sentence.Form.Random();
				
				Sentence s = new Sentence();
				if (form == Sentence.Form.Question)
					s.appendWord(Sentence.auxiliary(time, noun));
				s.appendWord(noun.get(Lang.Eng, Case.Nominative));
				s.appendWord(currentVerb.englishForm(time, form, noun));
				sentence = s.build(form);
			} while(sentence.equals(englishAnswer));
			englishAnswer = sentence;
			nextStep = NextStep.Step1;
			resetAnswer();
			
			// The Russian text uses the same noun, verb, time and form as the English one, so both
			// describe the same task.
			Sentence s = new Sentence();
			s.appendWord(noun.get(Lang.Rus, Case.Nominative));
			s.appendWord(currentVerb.russianForm(time, form, noun));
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
		
		// Every path from Step1 reaches Check within three choices, for example Step1 to Step3 to
		// Step4 to Check.
		case Step1:
			showFirstOptions(NextStep.Step3, nounOptions(Case.Nominative));
			showSecondOptions(NextStep.Step2, verbQuestionWords);
			break;
		case Step2:
			showFirstOptions(NextStep.Step3, nounOptions(Case.Nominative));
			showSecondOptions(NextStep.Check, null);
			break;
			
		case Step3:
			showFirstOptions(NextStep.Check, verbForms);
			showSecondOptions(NextStep.Step4, verbAuxiliaries);
			break;
		
		case Step4:
			showFirstOptions(NextStep.Check, verbForms);
			showSecondOptions(NextStep.Check, null);
			break;
		}
	}

	@Override
	public void onCreate(Bundle b) {
		// Both fields are set before super.onCreate so they are already in place while the base
		// class's onCreate runs.
		lessonNumber = 1;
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
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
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
			intent.putExtra("fileName", "lesson01_help.html");
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
		
}
