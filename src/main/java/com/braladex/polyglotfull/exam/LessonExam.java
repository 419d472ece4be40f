/*
 * Runs an exam over the lessons of the user's unfinished exam, overriding hooks of
 * PolyglotBaseActivity. loadData parses each included lesson's test and dictionary XML into static
 * caches shared by all instances. It then builds a shuffled queue of pending tests so each lesson
 * reaches ten recorded answers. prepareRound takes the head of the queue; first-attempt answers
 * update the counts and are saved through Program.store. When the queue is empty, canRestart
 * stamps the finish time, saves, shows the score and opens ExamStatisticsLessons. The queue and
 * the current test are kept in the saved instance state.
 */
package com.braladex.polyglotfull.exam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.dictionary.xml.ItemGroupParser;
import app.dictionary.xml.TestDataParser;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.PolyglotBaseActivity;
import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglot.grammar.Sentence;
import com.braladex.polyglot.grammar.Time;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;
import com.braladex.tools.common.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Random;

public class LessonExam extends PolyglotBaseActivity
{
    // Тесты, уже загруженные в память
    static Hashtable<Integer, ArrayList<Translations>> testsCache = new Hashtable<Integer, ArrayList<Translations>>();
    // Словари, уже загруженные в память
    static Hashtable<Integer, Hashtable<String, String[]>> dictionaryCache = new Hashtable<Integer, Hashtable<String, String[]>>();
    /**
     * Taken from the store in onCreate; later calls read it without a null check, so an unfinished
     * exam is expected to exist.
     */
    ExamResult examResult;
    // Список тестов, которые надо еще ответить, чтобы можно было показать результат
    ArrayList<TestInfo> pendingTests;
    // Текущий тест
    TestInfo currentTest;

    private View ratingView;
    private TextView goodView, badView;
    


    /**
     * True only when the stored level equals the "hard" string; a missing value defaults to
     * normal, and any exception is logged and treated as normal.
     */
    private boolean isHardLevel() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String value = sp.getString(getString(R.string.test_level), getString(R.string.normal));
            if (value.equals(getString(R.string.hard)))
                return true;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }

	/**
	 * Загрузка уроков
	 * @throws Exception
	 */
    private void loadLesson(int lesson, int lessonData, int dictionaryData) throws Exception
    {
        // Проверяем, есть ли урок в результатах экзамена
        if (!examResult.getLessonNumbers().contains(lesson))
            return;
        // The caches are static, so a lesson parsed by an earlier exam is reused. Both caches are
        // filled together, so checking one is enough.
        if (testsCache.containsKey(lesson))
            return;

        Resources res = getResources();
        ArrayList<Translations> tests = TestDataParser.parseTestData(res
                .getXml(lessonData));
        Hashtable<String, String[]> dictionary = ItemGroupParser
                .parseSynonymGroups(res.getXml(dictionaryData));
        testsCache.put(lesson, tests);
        dictionaryCache.put(lesson, dictionary);
        onLessonLoaded(tests, dictionary);
    }

    private void onLessonLoaded(ArrayList<Translations> tests,
            Hashtable<String, String[]> dictionary)
    {

    }

    private void buildTests()
    {
        // A queue restored from saved state makes this return, keeping the order and picks from
        // before recreation.
        if (pendingTests != null)
            return;

        pendingTests = new ArrayList<TestInfo>();
        for (ExamLesson lesson : examResult.lessons)
        {
            // A lesson with 3 good and 2 bad answers gets 5 more tests; one with 10 or more
            // answers gets none, because a count of zero or less skips the loop. A resumed exam
            // therefore queues only the remaining tests.
            int needCount = 10 - lesson.badCount - lesson.goodCount;
            for (int i = 0; i < needCount; i++)
            {
                TestInfo item = new TestInfo();
                item.lessonNumber = lesson.lessonNumber;
                // Reads testsCache, so the lesson must already be loaded; loadData calls every
                // loadLesson before buildTests.
                item.testIndex = this.pickRandomIndex(item.lessonNumber);
                pendingTests.add(item);
            }
        }
        // Shuffling mixes the lessons, since the loop above queues each lesson's tests together.
        Collections.shuffle(pendingTests);
    }

    @Override
    protected boolean canSpeak()
    {
        return true;
    }

    // Читает время и форму предложения из теста
    private void readTestSettings(Translations args) {
        // Resets to Present, Positive and no verb so values from the previous test do not carry
        // over; "time" and "form" must match enum constant names, or valueOf throws.
        time = Time.Present;
        form = Sentence.Form.Positive;
        currentVerb = null;

        String timeN = args.getValue("time");
        String formN = args.getValue("form");
        String textHint = args.getValue("hint");

        if (timeN != null)
            time = Time.valueOf(timeN);

        if (formN != null)
            form = Sentence.Form.valueOf(formN);
    }

    private void setExamTitle() {
        getSupportActionBar().setTitle(R.string.exam_main_title);
    }

    /****************************************************
     * Далее методы для реализации экзамена
     ****************************************************/
     
    private int pickRandomIndex(int lesson)
    {
        // Seeded from the clock. The loop ends only when it draws an index not yet queued for this
        // lesson, so the lesson needs more tests than are already queued for it.
        Random r = new Random(System.currentTimeMillis());
        while (true)
        {
            int index = r.nextInt(testsCache.get(lesson).size());
            if (this.isAlreadyPicked(lesson, index))
                // Было
                continue;
            return index;
        }
    }

    private boolean isAlreadyPicked(int lesson, int index)
    {
        // Scans the whole queue, so picks are distinct only within one lesson; the same index in
        // another lesson is a different test.
        for (TestInfo item : pendingTests)
        {
            if (item.lessonNumber != lesson)
                continue;
            if (item.testIndex != index)
                continue;
            return true;
        }
        return false;
    }

    @Override
    protected boolean canRestart()
    {
        // Returns false while tests remain; once the queue is empty the exam is closed and true is
        // returned.
        if (!pendingTests.isEmpty())
            return false;

        // Закончен экзамен
        examResult.finishTime = System.currentTimeMillis();
        // The finish time is saved before the dialog, so the exam counts as finished even if the
        // dialog is never dismissed.
        Program.store.updateExam(Program.getCurrentUser().id, examResult);

        Runnable finish = new Runnable()
        {
            public void run()
            {
                finish();
                Intent intent = new Intent(LessonExam.this,
                        ExamStatisticsLessons.class);
                // Index 0 opens the last entry of the finished-exam list.
                intent.putExtra("index", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        };
        
		double v = examResult.getScore();
		// A score of 4.5 or more gets the congratulating title; both messages show the score with
		// one decimal.
		if(v>=4.5)
		{
			// Надо поздравить
			DebugLog.showMessageWithCallback(this, "Поздравляем!", String.format("Вы сдали экзамен на %.1f", v), finish);
		}
		else
		{
	        DebugLog.showMessageWithCallback(this, "Экзамен", String.format("Вы сдали экзамен на %.1f", v), finish);
		}
		return true;
    }
    
    @Override
    protected void prepareRound()
    {
        try
        {
            // Read again each round, so a changed level applies from the next test on.
            testMethod = isHardLevel() ? TestMethod.ByLetter : TestMethod.ByWordWithGroups;

            // Takes the head of the queue; on an empty queue the exception is caught and logged
            // below.
            currentTest = pendingTests.remove(0);
            Translations args = testsCache.get(currentTest.lessonNumber)
                    .get(currentTest.testIndex);
            readTestSettings(args);
            Hashtable<String, String[]> dict = dictionaryCache
                    .get(currentTest.lessonNumber);
            loadExam(args, dict);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    @Override
    protected void markWrong()
    {
        super.markWrong();
        // Only a first attempt counts, so a repeated question cannot change the score; the exam is
        // saved after every answer either way.
        if (this.getRepeatCount() == 0)
            // Если это не повтор
            examResult.recordAnswer(currentTest.lessonNumber, false);

        Program.store.updateExam(Program.getCurrentUser().id, examResult);
    }

    @Override
    protected void markCorrect()
    {
        super.markCorrect();
        if (this.getRepeatCount() == 0)
            // Если это не повтор
            examResult.recordAnswer(currentTest.lessonNumber, true);
        Program.store.updateExam(Program.getCurrentUser().id, examResult);
    }

    @Override
    protected void loadData()
    {
        try
        {
            // Each call skips lessons not in this exam, so the caches hold only included lessons,
            // and all loads must come before buildTests.
            loadLesson(1, R.xml.mix_lesson01_test_data, R.xml.mix_lesson01_dictionary);
            loadLesson(2, R.xml.mix_lesson02_test_data, R.xml.mix_lesson02_dictionary);
            loadLesson(3, R.xml.mix_lesson03_test_data, R.xml.mix_lesson03_dictionary);
            loadLesson(4, R.xml.mix_lesson04_test_data, R.xml.mix_lesson04_dictionary);
            loadLesson(5, R.xml.mix_lesson05_test_data, R.xml.mix_lesson05_dictionary);
            loadLesson(6, R.xml.mix_lesson06_test_data, R.xml.mix_lesson06_dictionary);
            loadLesson(7, R.xml.mix_lesson07_test_data, R.xml.mix_lesson07_dictionary);
            loadLesson(8, R.xml.mix_lesson08_test_data, R.xml.mix_lesson08_dictionary);
            loadLesson(9, R.xml.mix_lesson09_test_data, R.xml.mix_lesson09_dictionary);
            loadLesson(10, R.xml.mix_lesson10_test_data, R.xml.mix_lesson10_dictionary);
            loadLesson(11, R.xml.mix_lesson11_test_data, R.xml.mix_lesson11_dictionary);
            loadLesson(12, R.xml.mix_lesson12_test_data, R.xml.mix_lesson12_dictionary);
            loadLesson(13, R.xml.mix_lesson13_test_data, R.xml.mix_lesson13_dictionary);
            loadLesson(14, R.xml.mix_lesson14_test_data, R.xml.mix_lesson14_dictionary);
            loadLesson(15, R.xml.mix_lesson15_test_data, R.xml.mix_lesson15_dictionary);
            loadLesson(16, R.xml.mix_lesson16_test_data, R.xml.mix_lesson16_dictionary);

            this.buildTests();
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    @Override
    protected void showStatistic(int good, int bad)
    {
        // Общая статистика
        goodView.setText(Integer.toString(good));
        badView.setText(Integer.toString(bad));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ThemeUtils.applyTheme(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        testMethod = isHardLevel() ? TestMethod.ByLetter : TestMethod.ByWordWithGroups;

        examResult = Program.store.getUnfinishedExam(Program.getCurrentUser().id);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        showVerification = sp.getBoolean("autoCheckTestResult", true);
        autoContinue = sp.getBoolean("autoSwitchToNextTest", true);
        speakWords = sp.getBoolean("speak_word", false);
        speakAnswers = sp.getBoolean("speak_sentence", false);

        // Restoring before super.onCreate lets buildTests find the saved queue and keep it.
        if (savedInstanceState != null)
        {
            pendingTests = savedInstanceState.getParcelableArrayList("tests");
            currentTest = savedInstanceState.getParcelable("currentTestInfo");
        }

        // The counters start from the totals already stored for this exam, so a resumed exam keeps
        // counting from there.
        int goodCount = 0;
        int badCount = 0;
        for (ExamLesson lesson : examResult.lessons)
        {
            goodCount += lesson.goodCount;
            badCount += lesson.badCount;
        }
        this.setCounters(goodCount, badCount);
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and later set as the statistic item's action view; its image
        // and rating are hidden so only the good and bad counts show.
        ratingView = inflater.inflate(R.layout.rating, null);
        ratingView.findViewById(R.id.ratingImage).setVisibility(View.GONE);
        ratingView.findViewById(R.id.rating).setVisibility(View.GONE);

        goodView = (TextView) ratingView.findViewById(R.id.good);
        badView = (TextView) ratingView.findViewById(R.id.bad);
        this.dialogMessage = getString(R.string.exam_exit_text);

        this.setExamTitle();
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.exam_menu, menu);
        // The help icon is tinted white.
        menu.findItem(R.id.menu_help_full).setIcon(DrawableUtils.getTintedDrawable(this, R.drawable.menu_help, Color.WHITE));
        MenuItem item = menu.findItem(R.id.statistic);
        item.setActionView(ratingView);
        
        return true;
    }

    // Обработчик пунктов меню
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.menu_help_full)
        {
			// Builds "lesson<N>_about<suffix>.html"; for lesson 7 with Spanish as the native
			// language that is "lesson7_about_es.html". It reads currentTest, which is set once a
			// round has started.
			String fileNamePart="";
			if(Lang.Spa == Lang.GetNativeLanguage())
				// это пока только для испанского
				fileNamePart="_es";

            Intent intent = new Intent(this, HtmlHelp.class);
            intent.putExtra("fileName", "lesson" + currentTest.lessonNumber
                    + "_about" + fileNamePart + ".html");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the queue and the current test lets a recreated activity resume the same sequence
        // instead of drawing new tests.
        outState.putParcelableArrayList("tests", this.pendingTests);
        outState.putParcelable("currentTestInfo", this.currentTest);
    }

}
