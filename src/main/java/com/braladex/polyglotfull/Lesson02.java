/*
 * Runs lesson 2, which adds an optional object noun and hinted questions to the basic subject-verb
 * sentence. newTask draws a subject, a second noun that differs from it, a verb and a time. It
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
import com.braladex.polyglot.grammar.Hint;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Noun;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Verb;

public class Lesson02 extends LessonActivity {

	@Override
	protected void prepare() {
	}

	@Override
	protected void newTask() {
		try {
			noun = (Noun) nouns.get(random.nextInt(nouns.size()));
			Noun secondNoun;
			// The second noun is redrawn until Sentence.matches no longer pairs it with the
			// subject's word, so it can serve as a distinct object.
			do {
				secondNoun = (Noun) nouns.get(random.nextInt(nouns.size()));
			} while(Sentence.matches(noun.word, secondNoun.word));
			verb = (Verb) verbs.get(random.nextInt(verbs.size()));
			
			time = Time.Random();
			Hint h;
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
					sentenceForm = Sentence.Form.lookup(f);
				} else {
					sentenceForm = Sentence.Form.Question;
					h = verb.getHint();
					s.add(h.get(Lang.Eng));
				}
				
				if (sentenceForm == Sentence.Form.Question)
					s.add(Sentence.getAuxiliary(time, noun));
				s.add(noun.get(Lang.Eng, Case.Nominative));
				s.add(verb.english(time, sentenceForm, noun));
				// The second noun is added only for verbs with an object case, and it is declined
				// in that case.
				if (verb.objectCase != Case.None)
					s.add(secondNoun.get(Lang.Eng, verb.objectCase));
				sentence = s.build(sentenceForm);
			} while(sentence.equals(lastSentence));

			lastSentence = sentence;
			// Questions start at Step1, which first offers the help text; other forms go straight
			// to Step2.
			nextStep = sentenceForm == Sentence.Form.Question ? NextStep.Step1 : NextStep.Step2;
			startTask();

			Sentence s = new Sentence();
			if (h != null) {
				s.add(h.get(Lang.Rus));
			}

			s.add(noun.get(Lang.Rus, Case.Nominative));
			s.add(verb.russian(time, sentenceForm, noun));
			if (verb.objectCase != Case.None) {
				s.add(secondNoun.get(Lang.Rus, verb.objectCase));
			}
			russianText = s.build(sentenceForm);
		
			hints[0] = verb.form1;
			hints[1] = verb.form2;
			hints[2] = verb.form3;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			com.a.a.c.a(ex);
		}
	}

	@Override
	protected void showStep() {
		switch (nextStep) {
		case Step1:
			setFirstChoice(NextStep.Step2, helpText);
			setSecondChoice(NextStep.Step3, prompt);
			break;
		
		case Step2:
			setFirstChoice(NextStep.Step4, caseOptions(Case.Nominative));
			setSecondChoice(NextStep.Step3, prompt);
			break;
			
		case Step3:
			setFirstChoice(NextStep.Step4, caseOptions(Case.Nominative));
			// From here the hints lead to Check when the verb has no object, and otherwise to
			// Step6 for the object noun.
			setSecondChoice(verb.objectCase == Case.None ? NextStep.Check : NextStep.Step6, hints);
			break;
		
		case Step4:
			setFirstChoice(NextStep.Step5, answer);
			setSecondChoice(verb.objectCase == Case.None ? NextStep.Check : NextStep.Step6, hints);
			break;

		case Step5:
			setFirstChoice(NextStep.Check, caseOptions(Case.Dative));
			setSecondChoice(verb.objectCase == Case.None ? NextStep.Check : NextStep.Step6, hints);
			break;

		case Step6:
			setFirstChoice(NextStep.Check, caseOptions(Case.Dative));
			setSecondChoice(NextStep.Check, null);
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
			showHint(verb, sentenceForm, time);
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
