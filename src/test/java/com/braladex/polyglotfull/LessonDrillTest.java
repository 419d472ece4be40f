/*
 * Robolectric tests of LessonBase as a learner uses it. open builds the activity with a lesson_id
 * extra and idles the looper. shown finds the displayed item by matching the title to a Rus value
 * in the lesson's XML. words, sentence and pick rebuild the expected answer and tap it through the
 * two word grids. Program.getLessonData gives the 1-based history cell the next answer goes to,
 * and historyCell reads that cell back from the statistic grid: 1 for a hit, 0 for a miss. The
 * tests cover word mode, typing mode at the hard level, speech results, unlocking, the
 * end-of-course offer, help pages and recreation.
 */
package com.braladex.polyglotfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.braladex.polyglot.engine.ExamLexer;
import com.braladex.polyglot.engine.HelpVerb;
import com.braladex.polyglot.engine.Translations;
import com.braladex.polyglotfull.engine.HelpAdjective;
import com.braladex.polyglotfull.engine.HelpModalVerb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dictionary.xml.TestDataParser;
import app.speech.TtsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lesson drill (LessonBase) as a learner uses it. */
@RunWith(RobolectricTestRunner.class)
public class LessonDrillTest {

    private static ActivityController<LessonBase> open(int lesson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonBase.class).putExtra("lesson_id", lesson);
        ActivityController<LessonBase> controller = Robolectric.buildActivity(LessonBase.class, intent).setup();
        // Idling runs work the activity posted while starting, so the first sentence is on screen
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static LessonBase start(int lesson) {
        return open(lesson).get();
    }

    /** The test item the drill shows, found by its Russian sentence in the lesson's data. */
    private static Translations shown(LessonBase activity, int lesson) throws Exception {
        Resources res = activity.getResources();
        for (Translations t : TestDataParser.parseTestData(res.getXml(res.getIdentifier(
                String.format("mix_lesson%02d_test_data", lesson), "xml", activity.getPackageName()))))
            if (text(activity, R.id.title).equals(t.getValue("Rus")))
                return t;
        throw new AssertionError("not in the data: " + text(activity, R.id.title));
    }

    private static List<String> words(Translations t) {
        List<String> words = new ArrayList<>();
        // Only the first expansion of Eng is used. sentence adds the end mark from the Rus text,
        // so the tokens are joined without it.
        for (ExamLexer.Token token : new ExamLexer().tokenize(Translations.expandAlternatives(t.getValue("Eng")).get(0)))
            words.add(token.text);
        return words;
    }

    /** The main answer as the learner writes it: "I work in an office." */
    private static String sentence(Translations t) {
        String rus = t.getValue("Rus");
        String s = String.join(" ", words(t));
        // Worked through: the tokens do, you, work and a Rus text ending in "?" give "Do you
        // work?". Only the first letter is upper-cased.
        return s.substring(0, 1).toUpperCase() + s.substring(1) + rus.charAt(rus.length() - 1);
    }

    /** Taps word i in its grid (the two grids take turns); with wrong, another of the choices. */
    private static void pick(LessonBase activity, int i, String word, boolean wrong) {
        // Even word indexes use wordGrid1 and odd ones use wordGrid2, so word 0 is in grid 1.
        GridView grid = activity.findViewById(i % 2 == 0 ? R.id.wordGrid1 : R.id.wordGrid2);
        for (int p = 0; p < grid.getAdapter().getCount(); p++)
            if (word.equalsIgnoreCase((String) grid.getAdapter().getItem(p)) != wrong) {
                grid.performItemClick(null, p, p);
                return;
            }
        // Reaching this line means the grid offered no suitable item, which fails the test.
        throw new AssertionError("no choice for " + word);
    }

    private static void answer(LessonBase activity, Translations t) {
        List<String> words = words(t);
        for (int i = 0; i < words.size(); i++)
            pick(activity, i, words.get(i), false);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object historyCell(LessonBase activity, int cell) {
        return ((GridView) activity.findViewById(R.id.statisticGrid)).getAdapter().getItem(cell - 1);
    }

    @Test
    public void rightAnswerInWordModeIsPraisedSpokenAndCountedThenTheNextSentenceComes() throws Exception {
        TtsManager.getInstance().release();
        LessonBase activity = start(1);
        Translations t = shown(activity, 1);
        // The cell must be read before answering, because each recorded answer moves it on by one.
        int cell = Program.getLessonData(1)[0];
        answer(activity, t);
        assertEquals(sentence(t), text(activity, R.id.answerField));
        // After a right answer, the hint must be one of the strings in R.array.hints.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.hints)).contains(text(activity, R.id.hint)));
        assertEquals((byte) 1, historyCell(activity, cell));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(sentence(t), shadowOf(tts).getLastSpokenText());

        // Marking the utterance done and idling must bring a new sentence and an empty answer
        // field.
        TtsManager.getInstance().onUtteranceCompleted("Poliglot");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(t.getValue("Rus"), text(activity, R.id.title));
        assertEquals("", text(activity, R.id.answerField));
    }

    @Test
    public void wrongAnswerInWordModeShowsTheDifferencesAndTheRightAnswerAndCountsAMiss() throws Exception {
        LessonBase activity = start(1);
        Translations t = shown(activity, 1);
        List<String> words = words(t);
        int cell = Program.getLessonData(1)[0];
        // Only the first word is tapped wrong and the rest are right, which still counts as one
        // miss.
        pick(activity, 0, words.get(0), true);
        for (int i = 1; i < words.size(); i++)
            pick(activity, i, words.get(i), false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.correctAnswer).getVisibility());
        // The report puts a space before the end mark: "I work in an office ."
        assertEquals(sentence(t).replaceAll("(.)$", " $1"), text(activity, R.id.correctAnswer));
        // The field keeps the learner's wrong sentence rather than the right one.
        assertNotEquals(sentence(t), text(activity, R.id.answerField));
        assertEquals((byte) 0, historyCell(activity, cell));
    }

    /** The other accepted answers: the rest of "(a, b)" and each level's Eng. */
    private static List<String> alternatives(Translations t) {
        List<String> all = Translations.expandAlternatives(t.getValue("Eng"));
        // Index 0 is the main answer that words and sentence already use, so it is dropped.
        all.remove(0);
        for (int i = 0; i < t.getLevelCount(); i++)
            all.addAll(Translations.expandAlternatives(t.getLevelValue(i, "Eng")));
        return all;
    }

    @Test
    public void typedAnswerInTypingModeIsCheckedAgainstTheAnswerAndItsAlternatives() throws Exception {
        // The hard test_level switches the drill to typing: the word grids are gone and the answer
        // is typed into the field.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("test_level", "hard").commit();
        LessonBase activity = start(1);
        assertEquals(View.GONE, activity.findViewById(R.id.wordGrid1).getVisibility());
        EditText field = activity.findViewById(R.id.answerField);
        int cell = Program.getLessonData(1)[0];
        // A lower-case answer is still accepted, so letter case is not checked.
        field.setText(sentence(shown(activity, 1)).toLowerCase());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals((byte) 1, historyCell(activity, cell));

        // Dropping the items that have no other answers ensures the next sentence has an
        // alternative to type.
        activity.testData.removeIf(t -> alternatives(t).isEmpty());
        // Done again, after the hit, must move the drill on to a sentence from the filtered list.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        List<String> others = alternatives(shown(activity, 1));
        cell = Program.getLessonData(1)[0];
        // The last alternative is typed exactly as listed, with no capital or end mark added.
        field.setText(others.get(others.size() - 1));
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals((byte) 1, historyCell(activity, cell));
    }

    @Test
    public void aTypedAnswerWithNoWordsIsAMissUnderTheSameQuestion() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("test_level", "hard").commit();
        LessonBase activity = start(1);
        Translations t = shown(activity, 1);
        int cell = Program.getLessonData(1)[0];
        EditText field = activity.findViewById(R.id.answerField);
        // The end mark alone yields no words to compare.
        field.setText(".");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(t.getValue("Rus"), text(activity, R.id.title));
        assertEquals(sentence(t).replaceAll("(.)$", " $1"), text(activity, R.id.correctAnswer));
        assertEquals((byte) 0, historyCell(activity, cell));
    }

    @Test
    public void reachingFourAndAHalfOpensTheNextLesson() throws Exception {
        // The last 20 answers: 3 misses, then 17 hits (4.25); one more hit makes 4.5.
        for (int i = 0; i < 20; i++)
            if (i < 3) Program.recordMiss(14); else Program.recordHit(14);
        LessonBase activity = start(14);
        // Status 0 means locked and 1 means open, as in ScoreTracker.
        assertEquals(0, Program.getLessonStatus(15));
        answer(activity, shown(activity, 14));
        // The new hit overwrites the oldest cell, which held a miss. That makes 18 of 20 right,
        // and 18 × 5 / 20 = 4.5.
        assertEquals(1, Program.getLessonStatus(15));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lesson_unlocked_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void afterLessonSixteenTheAdvancedAppIsOfferedUnlessInstalled() throws Exception {
        // Twenty hits give the full rating of 20 × 5 / 20 = 5 before the last lesson's answer.
        for (int i = 0; i < 20; i++)
            Program.recordHit(16);
        LessonBase activity = start(16);
        answer(activity, shown(activity, 16));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lessons_finished_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the package not installed, the offer's positive button opens its store page through
        // a market: details URI.
        assertEquals(Uri.parse("market://details?id=com.braladex.polyglotadvanced"), shadowOf(activity).getNextStartedActivity().getData());

        // Resetting the shadow dialogs makes getLatestAlertDialog return null unless a new dialog
        // appears.
        ShadowAlertDialog.reset();
        PackageInfo advanced = new PackageInfo();
        advanced.packageName = "com.braladex.polyglotadvanced";
        // Once the package is installed, finishing lesson 16 again must show no dialog.
        shadowOf(activity.getPackageManager()).installPackage(advanced);
        activity = start(16);
        answer(activity, shown(activity, 16));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void recognizerResultFillsTheAnswer() throws Exception {
        LessonBase activity = start(1);
        String expected = sentence(shown(activity, 1));
        activity.findViewById(R.id.answerField).performClick();
        // A click on the answer field starts speech recognition and expects a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals(30464, request.requestCode);
        // as a recognizer hears it: no end mark, the first word in lower case ("Moscow" stays)
        String spoken = expected.substring(0, 1).toLowerCase() + expected.substring(1, expected.length() - 1);
        // The field must end up holding the second result, capitalised and with the end mark
        // added, so the drill passes over the first result, which does not fit the sentence.
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("hello there", spoken));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals(expected, text(activity, R.id.answerField));
        int cell = Program.getLessonData(1)[0];
        activity.findViewById(R.id.actionButton).performClick();
        assertEquals((byte) 1, historyCell(activity, cell));
    }

    @Test
    public void fullHelpOpensTheLessonPageAndAVerbHintOpensHelpVerbWithTheForms() throws Exception {
        LessonBase activity = start(1);
        shadowOf(activity).clickMenuItem(R.id.menu_help_full);
        // Full help opens the lesson's about page by its file name.
        assertEquals("lesson1_about.html", shadowOf(activity).getNextStartedActivity().getStringExtra("fileName"));
        shadowOf(activity).clickMenuItem(R.id.menu_help_hint);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpVerb.class.getName(), intent.getComponent().getClassName());
        String page = page(Robolectric.buildActivity(HelpVerb.class, intent).setup().get());
        // The HelpVerb page must show the verb forms passed as extras in bold and leave no $verb
        // placeholder.
        assertTrue(page.contains("<b>" + intent.getStringExtra("verbValue1") + "</b>"));
        assertTrue(page.contains("<b>" + intent.getStringExtra("verbValue3") + "</b>"));
        assertFalse(page.contains("$verb"));
        // Cell names count down from 3: time 0 and form 1 give cell_32. The filled page must not
        // keep that name, and it must contain a cell marked current.
        String cell = String.format("cell_%d%d", 3 - intent.getIntExtra("verbTime", 0), 3 - intent.getIntExtra("verbForm", 0));
        assertFalse(page.contains(cell));
        assertTrue(page.contains("class=\"current\""));
    }

    @Test
    public void adjectiveAndModalVerbHintsFillTheirPages() throws Exception {
        LessonBase activity = start(6);
        shadowOf(activity).clickMenuItem(R.id.menu_help_hint);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String page = page(Robolectric.buildActivity(HelpAdjective.class, intent).setup().get());
        assertTrue(page.contains(intent.getStringExtra("engAdjective3")));
        assertTrue(page.contains(intent.getStringExtra("rusAdjective2")));
        assertFalse(page.contains("Adjective"));

        // lesson 11, until both "have to" items have come: the marked cell shows the item's form
        // of its verb for "he", "have to" with do
        List<String> haveTo = new ArrayList<>();
        // Lesson 11 is reopened, up to 400 times, until two different "have to" cells have been
        // seen.
        for (int i = 0; haveTo.size() < 2 && i < 400; i++) {
            activity = start(11);
            String modal = shown(activity, 11).getValue("modalverb");
            shadowOf(activity).clickMenuItem(R.id.menu_help_hint);
            intent = shadowOf(activity).getNextStartedActivity();
            int form = intent.getIntExtra("verbForm", -1);
            String verb = intent.getStringExtra("verb");
            page = page(Robolectric.buildActivity(HelpModalVerb.class, intent).setup().get());
            assertFalse(page.contains("$"));
            // The marked cell runs from <td class="current" up to its </td> and is lower-cased for
            // the comparison.
            String cell = page.substring(page.indexOf("<td class=\"current\""));
            cell = cell.substring(0, cell.indexOf("</td>")).toLowerCase();
            // form indexes negative, affirmative and question in that order. For example, modal
            // can with verb swim and form 2 expects "can he swim?".
            String expected = modal.equals("have to")
                    ? new String[] { "he does not have to " + verb + ".", "he has to " + verb + ".", "does he have to " + verb + "?" }[form]
                    : new String[] { "he " + modal + " not " + verb + ".", "he " + modal + " " + verb + ".", modal + " he " + verb + "?" }[form];
            assertTrue(cell, cell.contains(expected));
            if (modal.equals("have to") && !haveTo.contains(expected))
                haveTo.add(expected);
        }
        assertEquals(2, haveTo.size());
    }

    private static String page(Activity help) {
        // The help page's HTML is read back from the last loadDataWithBaseURL call on its WebView.
        return shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aRoundSurvivesRecreationAndBackOnAnEmptyAnswerAsksToLeave() throws Exception {
        ActivityController<LessonBase> controller = open(1);
        Translations t = shown(controller.get(), 1);
        List<String> words = words(t);
        pick(controller.get(), 0, words.get(0), false);
        // recreate destroys and rebuilds the activity; the shown item and the one tapped word must
        // come back.
        controller.recreate();
        LessonBase activity = controller.get();
        assertEquals(t.getValue("Rus"), text(activity, R.id.title));
        // equalsIgnoreCase is used because the first word may come back capitalised.
        assertTrue(text(activity, R.id.answerField).equalsIgnoreCase(words.get(0)));
        for (int i = 1; i < words.size(); i++)
            pick(activity, i, words.get(i), false);
        assertEquals(sentence(t), text(activity, R.id.answerField));

        // The first back press on a non-empty answer clears it; the second, on an empty field,
        // asks whether to leave.
        activity.onBackPressed();
        assertEquals("", text(activity, R.id.answerField));
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.on_exit_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
