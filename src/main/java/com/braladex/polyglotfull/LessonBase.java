/*
 * Runs one lesson's translation drill on top of PolyglotBaseActivity. onCreate reads the lesson
 * number and the user's preferences. loadData parses that lesson's test and dictionary XML
 * resources. prepareRound then picks a random example, applies its grammar settings (time, form,
 * verb, modal verb, adjective) and loads it. Right and wrong answers update the lesson statistics
 * through Program; a high enough score unlocks the next lesson or, after lesson 16, can offer a
 * store page. The hint named by the current example picks which help screen to open.
 */
package com.braladex.polyglotfull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.HelpVerbTobe;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.PolyglotBaseActivity;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Adjective;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglot.grammar.Verb;
import com.braladex.polyglotfull.engine.HelpAdjective;
import com.braladex.polyglotfull.engine.HelpModalVerb;
import com.braladex.tools.common.DebugLog;
import app.dictionary.xml.AdjectiveParser;
import app.dictionary.xml.ItemGroupParser;
import app.dictionary.xml.TestDataParser;
import app.dictionary.xml.VerbParser;
import common.core.android.app.StoreLauncher;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LessonBase extends PolyglotBaseActivity
{
    /**
     * Comes from the "lesson_id" intent extra, or 0 if it is absent; it selects the XML resources,
     * the help file names and the Program records.
     */
    protected int lessonId = 0;

    /**
     * Set from the current example's "hint" value and used by showHint to choose a help screen; it
     * is kept across recreation.
     */
    protected String hintFileName;
	private Verb currentModalVerb;
    private Adjective currentAdjective;

    /**
     * The example that the random pick in prepareRound must not repeat.
     */
    protected Translations lastTest;

	protected ArrayList<Translations> testData;
    protected Hashtable<String, String[]> dictionary;

    /**
     * Lazy caches held in static fields, so every lesson activity in the process shares them; each
     * list is parsed at most once unless parsing fails.
     */
    private static ArrayList<Adjective> adjectives;
    private static ArrayList<Adjective> lesson13Adjectives;
    private static ArrayList<Verb> modalVerbs;
	
	// просмотр рейтинга в меню
	private View ratingView;
	private TextView ratingText;
	private TextView goodText;
	private TextView badText;
    /**
     * Per instance only: after the prompt has been offered once, this activity does not offer it
     * again, but a new activity will.
     */
    private boolean showAdvancedPrompt = true;

    @Override
    protected boolean canSpeak() {
        return true;
    }

    /**
     * Empty hook called at the end of loadData; a subclass can change the parsed examples or
     * dictionary before any round uses them.
     */
    protected void loadLessonData(List<Translations> testData, Map<String, String[]> dictionary) {

    }

    /**
     * Finds an adjective by its base word, ignoring case. It returns null when nothing matches or
     * when parsing fails; a failed parse leaves the cache null, so the next call tries again. A
     * null base throws inside the try and also yields null.
     */
    private Adjective findAdjective(String base)
    {
        try
        {
            if(adjectives == null)
                adjectives = AdjectiveParser.parseAdjectives(getResources().getXml(R.xml.adjective));

            for (Adjective adj: adjectives) {
                if(base.equalsIgnoreCase(adj.baseWord))
                    return adj;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as findAdjective, but on the separate lesson-13 adjective list with its own
     * cache.
     */
    private Adjective findLesson13Adjective(String base)
    {
        try
        {
            if(lesson13Adjectives == null)
                lesson13Adjectives = AdjectiveParser.parseAdjectives(getResources().getXml(R.xml.lesson13_test3_adjectives));

            for (Adjective adj: lesson13Adjectives) {
                if(base.equalsIgnoreCase(adj.baseWord))
                    return adj;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the infinitive, ignoring case, against the shared modal-verb list; it returns null
     * on no match or on a parse error.
     */
    protected Verb findModalVerb(String base)
    {
        try
        {
            if(modalVerbs == null)
                modalVerbs = VerbParser.parseVerbs(getResources().getXml(R.xml.modal_verbs));

            for (Verb verb: modalVerbs) {
                if(base.equalsIgnoreCase(verb.infinitive))
                    return verb;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the stored test-level preference equals the "hard" string; a missing value
     * counts as "normal", and any exception counts as not hard.
     */
    private boolean isHardLevel()
    {
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            String level = prefs.getString(getString(R.string.test_level), getString(R.string.normal));
            if(level.equals(getString(R.string.hard)))
                return true;
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex);
        }
        return false;
    }

    @Override
    protected void prepareRound()
    {
        try
        {
            // Hard level makes the learner build the answer letter by letter; otherwise answers
            // are assembled from word groups.
            testMethod = isHardLevel() ? TestMethod.ByLetter : TestMethod.ByWordWithGroups;

            Translations exam;
            // подыскиваем пример, но не тот, который только что был
            do
            {
                // Draws again until the pick differs from the previous example, so the same
                // sentence never comes twice in a row.
                exam = pickRandom(testData);
            }
            while (exam.equals(lastTest));
            lastTest = exam;

            //применить параметры времени и формы
            applyTestParams(exam);

            // загрузили слова в нужном порядке
            loadExam(exam, dictionary);

            //подсказка-дополнение для отрицательной формы в будущем времени
            if(Sentence.Form.Negative.equals(form) && Time.Future.equals(time))
            {
                //показывать сообщение только один раз
                if(getPreferences(Context.MODE_PRIVATE).getBoolean("show_will_not_hint", true))
                    showWillNotHint();
            }
        }
        catch(Exception ex)
        {
            DebugLog.logException(ex);
        }
    }

    @Override
    protected void loadData()
    {
        try
        {
            // загрузить текст урока
            Resources resources = getResources();

            String testResId = String.format("mix_lesson%02d_test_data", lessonId);
            int id = resources.getIdentifier(testResId, "xml", getPackageName());
            XmlResourceParser testParser = resources.getXml(id);
            // The resource name is built from the lesson number padded to two digits, for example
            // lesson 7 gives "mix_lesson07_test_data". If no such resource exists, getIdentifier
            // returns 0, getXml throws, and the catch below logs it, leaving testData unset.
            testData = TestDataParser.parseTestData(testParser);

            // загрузить словарь урока
            String dictResId  = String.format("mix_lesson%02d_dictionary", lessonId);
            id = resources.getIdentifier(dictResId, "xml", getPackageName());
            XmlResourceParser dictParser = resources.getXml(id);
            dictionary = ItemGroupParser.parseSynonymGroups(dictParser);

            // Runs only after both the examples and the dictionary parsed successfully.
            loadLessonData(testData, dictionary);
        }
        catch(Exception ex)
        {
            DebugLog.logException(ex);
        }
    }

    @Override
    protected void showStatistic(int goodCount, int badCount)
	{
		// Locale.ENGLISH keeps a dot as the decimal separator; a score of 4.56 shows as "4.6".
		ratingText.setText(String.format(Locale.ENGLISH, "%3.1f", Program.getLessonScore(lessonId)));
		goodText.setText(Integer.toString(goodCount));
		badText.setText(Integer.toString(badCount));
	}

	// обработка событий при неправильном ответе
	@Override
	protected void markWrong() 
	{
		super.markWrong();
		
		// Records the wrong answer for this lesson, then reloads the stored lesson data into the
		// statistics display.
		Program.recordMiss(lessonId);
		setStatistic(Program.getLessonData(lessonId));
	}

	// обработка событий при правильном ответе
	@Override
	protected void markCorrect() 
	{
		super.markCorrect();
		
		Program.recordHit(lessonId);
  	  	setStatistic(Program.getLessonData(lessonId));
  	  	
  	  	// Below 4.5 nothing is unlocked or offered.
  	  	if(Program.getLessonScore(lessonId) < 4.5f)
  	  		return;
        int nextId = lessonId + 1;
        // Lesson 16 has no next lesson to unlock. The offer to open the store appears only if the
        // other package is not installed, the native language is Russian, and this activity has
        // not offered it before. The method returns in every case.
        if(lessonId == 16)
        {
            if(showAdvancedPrompt)
            {
                if(!StoreLauncher.isAppInstalled(this, "com.braladex.polyglotadvanced"))
                {
                    // Cleared before the dialog is built, so later correct answers in this
                    // activity never reopen it.
                    showAdvancedPrompt = false;
                    if(Lang.Rus == Lang.GetNativeLanguage())
                    {
                        AlertDialog.Builder ad = new AlertDialog.Builder(LessonBase.this);
                        ad.setTitle(R.string.lessons_finished_title)
                                .setMessage(R.string.lessons_finished_text)
                                .setIcon(android.R.drawable.ic_dialog_info);

                        // определяем кнопку
                        ad.setPositiveButton(getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dlg, int whichButton) {
                                        // finish() does not stop this handler, so the store page
                                        // is still opened from this activity.
                                        finish();

                                        String appName = "com.braladex.polyglotadvanced";
                                        StoreLauncher.openStorePage(LessonBase.this, appName);
                                    }
                                });

                        ad.setNegativeButton(getString(R.string.no), null);
                        ad.show();
                    }
                }
            }
            return;
        }

        // Continues only while the next lesson's status is 0; any other status ends the method
        // with no dialog.
        if(Program.getLessonStatus(nextId) != 0)
            return;

        // Remembers which lesson triggered the unlock before the next one is unlocked.
        Program.lastLessonId = lessonId;
        Program.unlockLesson(nextId);

        AlertDialog.Builder ad = new AlertDialog.Builder(LessonBase.this);
        ad.setTitle(R.string.lesson_unlocked_title)
                .setMessage(R.string.lesson_unlocked_text)
                .setIcon(android.R.drawable.ic_dialog_info);

        // определяем кнопку
        ad.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dlg, int whichButton) {
                        finish();
                    }
                });

        ad.setNegativeButton(getString(R.string.no), null);
        ad.show();       
	}
  
	/**
	 * Resets every per-example setting to its default first, so values from the previous example
	 * never carry over. It then overrides each setting that the example supplies.
	 */
	private void applyTestParams(Translations exam)
	{
        // выставляем значения по умолчанию
		time = Time.Present;
		form = Sentence.Form.Positive;		
		currentVerb = null;
        currentAdjective = null;
        currentModalVerb = null;

        // переопределяем на основе значений из теста
		String sTime = exam.getValue("time");
        String sForm = exam.getValue("form");
		String verb = exam.getValue("verb");
        String modalVerb = exam.getValue("modalverb");
        String adjective = exam.getValue("adjective");
        String lesson13adjective = exam.getValue("lesson13adjective");
        // This is null when the example has no "hint" entry, and that null then reaches showHint.
        hintFileName = exam.getValue("hint");

		if(sTime != null)
			time = Time.valueOf(sTime);
		if(sForm != null)
			form = Sentence.Form.valueOf(sForm);
		if(verb != null)
		{
			// The words "like" and "want" are resolved with findVerbLike; every other verb uses
			// findVerb.
			if(verb.equalsIgnoreCase("like") || verb.equalsIgnoreCase("want"))
			{
                currentVerb = findVerbLike(verb);
			}
			else
				currentVerb = findVerb(verb);
		}
        if(modalVerb != null)
        {
            currentModalVerb = findModalVerb(modalVerb);
        }
        if(adjective != null)
		{
            currentAdjective = findAdjective(adjective);
		}
        // This runs after the plain adjective lookup, so when an example has both keys the
        // lesson-13 adjective wins.
        if(lesson13adjective != null)
        {
            currentAdjective = findLesson13Adjective(lesson13adjective);
        }
	}

    private void updateTitle() {
        getSupportActionBar().setTitle(getString(R.string.lesson) + " " + lessonId);
    }
    
    /**
     * Sends the adjective's three degrees in English and in Russian, plus the file name with
     * ".html" added. currentAdjective must not be null here.
     */
    private void openAdjectiveHelp(String filename)
    {
        Intent i = new Intent(this, HelpAdjective.class);

        i.putExtra("engAdjective1", currentAdjective.getTranslation(Lang.Eng, Adjective.Degree.Absolute));
        i.putExtra("engAdjective2", currentAdjective.getTranslation(Lang.Eng, Adjective.Degree.Comparative));
        i.putExtra("engAdjective3", currentAdjective.getTranslation(Lang.Eng, Adjective.Degree.Superlative));

        i.putExtra("rusAdjective1", currentAdjective.getTranslation(Lang.Rus, Adjective.Degree.Absolute));
        i.putExtra("rusAdjective2", currentAdjective.getTranslation(Lang.Rus, Adjective.Degree.Comparative));
        i.putExtra("rusAdjective3", currentAdjective.getTranslation(Lang.Rus, Adjective.Degree.Superlative));

        i.putExtra("fileName", filename + ".html");

        startActivity(i);
    }

    protected void openModalVerbHelp(Verb modal, Verb verb, Sentence.Form verbForm, String filename)
    {
        Intent i = new Intent(this, HelpModalVerb.class);
        i.putExtra("modalVerb", modal.infinitive);
        i.putExtra("verb", verb.infinitive);

        // Sent as an ordinal, so the receiving screen must use the same Sentence.Form order.
        i.putExtra("verbForm", verbForm.ordinal());
        if(Lang.GetNativeLanguage() == Lang.Spa)
            i.putExtra("fileName", filename.replace(".html", "_es.html"));
        else
            i.putExtra("fileName", filename);
        startActivity(i);
    }

    private void openHtmlHelp(String filename)
    {
        Intent i = new Intent(this, HtmlHelp.class);
        // The Spanish suffix goes before the extension, so "lesson3_about" becomes
        // "lesson3_about_es.html".
        String suffix = (Lang.Spa == Lang.GetNativeLanguage()) ? "_es" : "";
        i.putExtra("fileName", filename + suffix + ".html");
        startActivity(i);
    }

    /**
     * Chooses a help screen from hintFileName. The verb, to-be, adjective and modal screens use
     * the example's current verb, modal verb, adjective, form and time; any name not listed falls
     * through to a plain HTML page.
     */
    protected void showHint()
    {
        if("help_verb".equals(hintFileName))
        {
            openVerbHelp(currentVerb, form, time);
        }
        else if("help_verb_tobe".equals(hintFileName))
        {
            Intent i = new Intent(this, HelpVerbTobe.class);

            // Form and time travel as enum ordinals, the same way as in openModalVerbHelp.
            i.putExtra("verbForm", form.ordinal());
            i.putExtra("verbTime", time.ordinal());

            startActivity(i);
        }
        else if("lesson6_hint_adjective".equals(hintFileName))
        {
            openAdjectiveHelp(hintFileName);
        }
        else if("lesson11_hint".equals(hintFileName))
        {
            openModalVerbHelp(currentModalVerb, currentVerb, form, hintFileName + ".html");
        }
        else if("lesson12_hint".equals(hintFileName))
        {
            openVerbHelpFile(currentVerb, form, time, hintFileName + ".html");
        }
        else if("lesson13_hint_weather".equals(hintFileName))
        {
            openAdjectiveHelp(hintFileName);
        }
        else if("lesson14_hint".equals(hintFileName))
        {
            openVerbHelpFile(currentVerb, form, time, hintFileName + ".html");
        }
        else
        {
            openHtmlHelp(hintFileName);
        }
    }

    protected void showInfoDialog(int titleRes, int messageRes, int iconRes)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(titleRes)
                .setMessage(messageRes)
                .setIcon(iconRes);

        ad.setPositiveButton(getString(R.string.ok), null);
        ad.show();
    }

    private void showWillNotHint()
    {
        // The flag is written to false before the dialog is shown, so the hint appears only once,
        // even if the dialog is dismissed at once.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        prefs.edit().putBoolean("show_will_not_hint", false).commit();
        showInfoDialog(R.string.help_hint, R.string.will_not_hint_text, R.drawable.ic_launcher);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
        try
        {
            ThemeUtils.applyTheme(this);
            Intent i = getIntent();
            // The lesson number and the preference flags are set before super.onCreate, so
            // whatever the base class does during its own onCreate already sees them.
            lessonId  = i.getIntExtra("lesson_id", 0);

            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            setStatistic(Program.getLessonData(lessonId));

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            showVerification = prefs.getBoolean("autoCheckTestResult", true);
            autoContinue = prefs.getBoolean("autoSwitchToNextTest", true);
            speakWords = prefs.getBoolean("speak_word", false);
            speakAnswers = prefs.getBoolean("speak_sentence", true);

            repeatable = true;

            // восстановление состояния
            if(savedInstanceState != null)
            {
                hintFileName = savedInstanceState.getString("hintFileName");
                currentModalVerb = savedInstanceState.getParcelable("currentModalVerb");
                String adjBase = savedInstanceState.getString("currentAdjective");
                // Only the base word is saved; it is looked up again in the main adjective list,
                // so an adjective not found there comes back as null.
                if(adjBase != null)
                    currentAdjective = findAdjective(adjBase);
            }
            super.onCreate(savedInstanceState);

            // рейтинг в меню
            ratingView = getLayoutInflater().inflate(R.layout.rating, null);
            ratingText = (TextView) ratingView.findViewById(R.id.rating);
            goodText = (TextView) ratingView.findViewById(R.id.good);
            badText = (TextView) ratingView.findViewById(R.id.bad);

            dialogMessage = getString(R.string.on_exit_text);

            updateTitle();
        }
        catch(Exception ex)
        {
            DebugLog.logException(ex);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.lesson_menu, menu);

        //set color for the icons
        menu.findItem(R.id.menu_help_hint).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.table, Color.WHITE));
        // Both help icons are tinted white at run time instead of using the drawables as they are.
        menu.findItem(R.id.menu_help_full).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.menu_help, Color.WHITE));

		// заменить view на нужную
		MenuItem stat = menu.findItem(R.id.statistic);
		// Replaces the statistic item's view with the rating layout, so the score and the good and
		// bad counts show in the action bar.
		stat.setActionView(ratingView);		
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.menu_help_full:
                // The lesson number is not zero-padded here: lesson 5 opens "lesson5_about.html".
                openHtmlHelp("lesson" + lessonId + "_about");
				break;

            case R.id.menu_help_hint:
                showHint();
                break;
		}
		
		// Called for every item, including the two handled above.
		return super.onOptionsItemSelected(item);
	}

    //сохранение текущего состояния
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("hintFileName", hintFileName);
        // The modal verb is stored as a Parcelable, so Verb must implement Parcelable.
        savedInstanceState.putParcelable("currentModalVerb", currentModalVerb);

        // Skipped when there is no adjective, so on restore getString returns null and the lookup
        // is not done.
        if(currentAdjective != null)
        {
            savedInstanceState.putString("currentAdjective", currentAdjective.baseWord);
        }
    }
}
