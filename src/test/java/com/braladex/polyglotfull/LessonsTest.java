/*
 * Tests of lesson one's path from Main's lessons tab: its topics list, the word quiz in
 * WordsActivity, the learned-topic dialogs and the spoken word list. The tests share
 * Program.store, so each sets the levels it needs through storeFamilyLevels first. Topic
 * percentages come from those levels out of a maximum of 3 per word. The TtsManager singleton is
 * released before the speech tests so it starts fresh.
 */
package com.braladex.polyglotfull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.engine.Topics;

import app.speech.TtsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The lessons tab, a lesson's topics, the word quiz and the word list. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * The fifteen words of lesson 1, topic 1; the percentage checks below count exactly these at
     * up to 3 points each.
     */
    private static final String[] FAMILY = { "mother", "father", "sister", "brother", "son", "daughter", "wife",
            "husband", "man", "woman", "child", "boy", "girl", "friend", "parents" };

    /** Sets every word of lesson 1, topic 1 ("Семья") to the given level in the store. */
    private static void storeFamilyLevels(int level) {
        for (String word : FAMILY) {
            Program.store.getWordRating(1, 1, 1, word);
            Program.store.updateWordRating(1, 1, 1, word, level);
        }
    }

    private static ActivityController<SublessonsActivity> openLessonOne() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lessons = ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.list);
        // Row 1 must open the locked dialog (checked next) while row 0 opens lesson one's topics.
        lessons.performItemClick(null, 1, 0);
        assertEquals(LessonLockedDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        lessons.performItemClick(null, 0, 0);
        // Robolectric does not launch started activities, so the topics screen is built from the
        // intent Main recorded.
        return Robolectric.buildActivity(SublessonsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String percentOfFirstTopic(ListView topics) {
        // populateItems makes the list create its child views so getChildAt can reach them; child
        // 1 is the first topic because row 0 is another entry.
        shadowOf(topics).populateItems();
        return ((TextView) topics.getChildAt(1).findViewById(R.id.ratingValue)).getText().toString();
    }

    @Test
    public void aLessonOpensItsTopics() {
        SublessonsActivity lesson = openLessonOne().get();
        ListView topics = lesson.findViewById(R.id.list);
        // Three topics plus two extra rows: row 0 starts LessonBase and row 4 opens the lesson's
        // about page.
        assertEquals(3 + 2, topics.getAdapter().getCount());
        shadowOf(topics).populateItems();
        assertEquals("Семья", ((TextView) topics.getChildAt(1).findViewById(R.id.title)).getText().toString());

        topics.performItemClick(null, 0, 0);
        assertEquals(LessonBase.class.getName(), shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        topics.performItemClick(null, 4, 0);
        assertEquals("lesson1_about.html", shadowOf(lesson).getNextStartedActivity().getStringExtra("fileName"));
        topics.performItemClick(null, 1, 0);
        Intent words = shadowOf(lesson).getNextStartedActivity();
        assertEquals(WordsActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(1, words.getIntExtra("subdictionary_id", 0));
        assertEquals(false, words.getBooleanExtra("reset_statistic", true));
    }

    @Test
    public void rightAndWrongAnswersChangeAndKeepTheWordLevel() {
        storeFamilyLevels(2);
        ActivityController<SublessonsActivity> lesson = openLessonOne();
        ListView topics = lesson.get().findViewById(R.id.list);
        // Fifteen words at level 2 give 30 of 45 points, 66.7%, shown as 67%.
        assertEquals("67%", percentOfFirstTopic(topics));
        topics.performItemClick(null, 1, 0);
        ActivityController<WordsActivity> quiz = Robolectric.buildActivity(WordsActivity.class,
                shadowOf(lesson.get()).getNextStartedActivity()).setup();
        TextView question = quiz.get().findViewById(R.id.wordText);
        GridView choices = quiz.get().findViewById(R.id.variantsGrid);

        for (boolean right : new boolean[] { true, false }) {
            // From level 2 the English word is asked and the translations are offered.
            String word = question.getText().toString();
            assertEquals(2, Program.store.getWordRating(1, 1, 1, word));
            int answer = -1;
            for (int i = 0; i < choices.getCount(); i++) {
                if (((Topics.Card) choices.getItemAtPosition(i)).word.equals(word)) answer = i;
            }
            // A wrong tap takes the next position, wrapping to 0 past the last.
            int tap = right ? answer : (answer + 1) % choices.getCount();
            choices.performItemClick(choices.getChildAt(tap), tap, 0);
            // a second tap before the next question counts nothing
            choices.performItemClick(choices.getChildAt(answer), answer, 0);
            // A right answer raises level 2 to 3; a wrong one drops it to 0.
            assertEquals(right ? 3 : 0, Program.store.getWordRating(1, 1, 1, word));
            // Advances the main looper 1.5 s so tasks posted with a delay up to that run before
            // the next question is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        quiz.pause().stop().destroy();
        // Pausing and resuming the topics screen is what the test relies on to refresh the
        // percentage: 13 × 2 + 3 + 0 = 29 of 45 points, 64.4%, shown as 64%.
        lesson.pause().resume();
        // 13 words at 2, one at 3 and one at 0 of 15 * 3.
        assertEquals("64%", percentOfFirstTopic(topics));
    }

    @Test
    public void aLearnedTopicAsksThenStartsAnew() {
        storeFamilyLevels(3);
        SublessonsActivity lesson = openLessonOne().get();
        ((ListView) lesson.findViewById(R.id.list)).performItemClick(null, 1, 0);
        // With every word at the top level, tapping the topic shows a question dialog before any
        // quiz starts.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lesson.getString(R.string.all_words_learned_text2), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent words = shadowOf(lesson).getNextStartedActivity();
        assertEquals(true, words.getBooleanExtra("reset_statistic", false));

        // Only creating and destroying the quiz with reset_statistic true must bring all fifteen
        // words back to 0.
        Robolectric.buildActivity(WordsActivity.class, words).setup().destroy();
        for (String word : FAMILY) assertEquals(0, Program.store.getWordRating(1, 1, 1, word));
    }

    @Test
    public void aLearnedTopicOpenedDirectlyKeepsItsDialogThroughARotation() {
        storeFamilyLevels(3);
        // The quiz is opened directly, without the topics screen, and must show its own
        // learned-topic text, not the text2 one.
        Intent topic = new Intent().putExtra("lesson_id", 1).putExtra("title", "Семья").putExtra("subdictionary_id", 1);
        ActivityController<WordsActivity> quiz = Robolectric.buildActivity(WordsActivity.class,
                topic.setClassName("com.braladex.polyglotfull", WordsActivity.class.getName())).setup();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Recreating builds a new activity, which must show a new dialog object with the same
        // message.
        quiz.recreate();
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, after);
        assertEquals(quiz.get().getString(R.string.all_words_learned_text), shadowOf(after).getMessage().toString());
        quiz.destroy();
    }

    @Test
    public void aUnitOfFewerThanSixCardsOffersThemAll() throws Exception {
        // A unit built by hand with three cards, each holding a weak reference back to the unit,
        // fewer than the six in the test's name.
        Topics.Unit unit = new Topics.Unit();
        for (String word : new String[] { "mother", "father", "sister" }) {
            Topics.Card card = new Topics.Card();
            card.word = word;
            card.unit = new WeakReference<>(unit);
            unit.cards.add(card);
        }
        // on a thread of its own, so that a choice that never returns fails the test
        FutureTask<List<Topics.Card>> choices = new FutureTask<>(unit.cards.get(0)::makeChoices);
        Thread thread = new Thread(choices);
        thread.setDaemon(true);
        thread.start();
        // All three cards must be offered, and the result must arrive within ten seconds.
        assertEquals(new HashSet<>(unit.cards), new HashSet<>(choices.get(10, TimeUnit.SECONDS)));
    }

    @Test
    public void theWordListSpeaksATappedWord() {
        TtsManager.getInstance().release(); // the singleton outlives earlier tests' activities
        Intent topic = new Intent().putExtra("lesson_id", 1).putExtra("title", "Семья").putExtra("subdictionary_id", 1);
        ActivityController<WordsActivity> quiz = Robolectric.buildActivity(WordsActivity.class,
                topic.setClassName("com.braladex.polyglotfull", WordsActivity.class.getName())).setup();
        shadowOf(quiz.get()).clickMenuItem(R.id.words_list);
        ActivityController<WordsListActivity> list = Robolectric.buildActivity(WordsListActivity.class,
                shadowOf(quiz.get()).getNextStartedActivity()).setup();
        // Runs posted work so the list is filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView words = list.get().findViewById(R.id.list);
        // One header row per unit: "Семья" (8 words), then "Люди" (7 words).
        assertEquals(2 + 15, words.getCount());
        // Position 10 is the first word after the second header: row 0 is a header, rows 1 to 8
        // are the eight family words, row 9 is the next header, so row 10 is FAMILY's ninth word,
        // "man".
        words.performItemClick(null, 10, 0);
        assertEquals("man", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        list.destroy();
        quiz.destroy();
    }

    @Test
    public void withoutEnglishSpeechDataTheWordListOffersToInstallIt() {
        TtsManager.getInstance().release();
        Intent topic = new Intent().putExtra("lesson_id", 1).putExtra("subdictionary_id", 1);
        ActivityController<WordsListActivity> list = Robolectric.buildActivity(WordsListActivity.class, topic).setup();
        TtsManager.getInstance().onInit(TextToSpeech.SUCCESS); // the engine has no English voice
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.get().getString(R.string.tts_title), shadowOf(install).getTitle().toString());
        assertNotNull(install.getWindow().getAttributes().token); // shown over the screen's window
        install.dismiss();
        // Destroying the list activity ends the test's use of the shared speech singleton.
        list.destroy();
    }
}
