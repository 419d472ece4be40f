/*
 * Drives whole exams through Robolectric. openExamTab loads progress, unlocks lesson 2, builds
 * Main and moves its pager to the second page. pressExamButton clicks the bottom bar and builds
 * the LessonExam from the intent that click started. answer taps words in the two grids to build
 * or spoil the expected answer, then advances the looper so the exam can go on. Results are read
 * back from Program.store for the current user, and the first test follows them into the
 * per-lesson and overall statistics screens.
 */
package com.braladex.polyglot.engine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braladex.polyglotfull.Main;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;
import com.braladex.polyglotfull.exam.ExamResult;
import com.braladex.polyglotfull.exam.ExamStatisticsLessons;
import com.braladex.polyglotfull.exam.ExamStatisticsMain;
import com.braladex.polyglotfull.exam.LessonExam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exams over lessons 1 and 2, started from the exams tab. Lives in the engine's package to read
 * the expected answer (PolyglotBaseActivity.englishAnswer) that the word taps must build.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    private ActivityController<Main> main;
    private View examTab;

    private void openExamTab() {
        Program.loadProgress();
        // Lesson 2 must be open for the exam to cover lessons 1 and 2, as the saved string
        // "1,0,0;2,0,0;" later shows.
        Program.unlockLesson(2);
        main = Robolectric.buildActivity(Main.class).setup();
        ViewPager pager = main.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // Idling lets the page change settle before the tab's view is taken from the pager.
        shadowOf(Looper.getMainLooper()).idle();
        examTab = pager.getChildAt(1);
    }

    private String examButton() {
        return ((TextView) examTab.findViewById(R.id.bottomBar).findViewById(R.id.title)).getText().toString();
    }

    private ActivityController<LessonExam> pressExamButton() {
        examTab.findViewById(R.id.bottomBar).performClick();
        // The exam is built from the intent Main recorded as started, so it receives the same
        // extras Main put on it.
        return Robolectric.buildActivity(LessonExam.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    }

    /** Taps the words of the expected answer in turn (grid 1 holds the odd words), or a wrong one first (then the rest is off). */
    private static void answer(LessonExam exam, boolean right) {
        GridView[] grids = { exam.findViewById(R.id.wordGrid1), exam.findViewById(R.id.wordGrid2) };
        String rest = exam.englishAnswer.toLowerCase(Locale.ENGLISH);
        // Even steps use grid 1 and odd steps grid 2, so the first word is sought in wordGrid1.
        // The loop ends once the grid whose turn it is is hidden.
        for (int step = 0; grids[step % 2].isShown(); step++) {
            GridView grid = grids[step % 2];
            int pick = 0;
            for (int i = 0; i < grid.getCount(); i++) {
                String word = ((String) grid.getItemAtPosition(i)).toLowerCase(Locale.ENGLISH);
                // A word is picked only when the rest of the answer starts with it followed by a
                // word boundary, so "i" does not match "it is". \Q and \E quote any regex
                // characters in the word. The last matching item wins, and item 0 is used when
                // none matches.
                if (rest.matches("\\Q" + word + "\\E\\b.*")) pick = i;
            }
            // For a wrong answer the first tap takes the next item instead, wrapping with the
            // modulo: pick 3 in a grid of 4 becomes 0.
            if (!right && step == 0) pick = (pick + 1) % grid.getCount();
            // The tapped word's length is cut from the front of the rest, capped at the rest's
            // length so substring cannot fail. trim then drops the space before the next word.
            rest = rest.substring(Math.min(rest.length(), ((String) grid.getItemAtPosition(pick)).length())).trim();
            grid.performItemClick(null, pick, 0);
        }
        // After a wrong answer the action button is pressed as well. The looper clock then moves
        // 1.5 s ahead so that delayed posts run.
        if (!right) exam.findViewById(R.id.actionButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static ArrayList<ExamResult> finishedExams() {
        return Program.store.getFinishedExams(Program.getCurrentUser().id);
    }

    @Test
    public void anExamOfTwoLessonsStoresItsScoreAndShowsInTheStatistics() {
        openExamTab();
        assertEquals(main.get().getString(R.string.exam_start_title), examButton());
        LessonExam exam = pressExamButton().get();
        // Right after the start, the unfinished exam is saved with each lesson at 0 right and 0
        // wrong.
        assertEquals("1,0,0;2,0,0;", Program.store.getUnfinishedExam(Program.getCurrentUser().id).toSaveString());

        // Twenty questions with questions 0, 5, 10 and 15 wrong give 16 right and 4 wrong. No
        // finished exam may exist before the last answer.
        for (int question = 0; question < 20; question++) {
            assertNull(finishedExams());
            answer(exam, question % 5 != 0);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent lessons = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamStatisticsLessons.class.getName(), lessons.getComponent().getClassName());

        ExamResult finished = finishedExams().get(0);
        assertEquals(16, finished.lessons.get(0).goodCount + finished.lessons.get(1).goodCount);
        assertEquals(4, finished.lessons.get(0).badCount + finished.lessons.get(1).badCount);
        // 16 of 20 right on the 0 to 5 scale is 16 / 20 × 5 = 4.0.
        assertEquals(4.0, finished.getScore(), 0);
        ListView perLesson = Robolectric.buildActivity(ExamStatisticsLessons.class, lessons).setup().get()
                .findViewById(R.id.examsListView);
        assertEquals(2, perLesson.getCount());

        ListView exams = Robolectric.buildActivity(ExamStatisticsMain.class).setup().get().findViewById(R.id.examsListView);
        // populateItems lays out the list's rows so that getChildAt(0) exists.
        shadowOf(exams).populateItems();
        assertEquals("Уроки: 1, 2", ((TextView) exams.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("4.0", ((TextView) exams.getChildAt(0).findViewById(R.id.ratingValue)).getText().toString());
    }

    @Test
    public void anUnfinishedExamCanBeContinued() {
        openExamTab();
        ActivityController<LessonExam> first = pressExamButton();
        // Three answers with the middle one wrong leave an unfinished exam at 2 right and 1 wrong.
        answer(first.get(), true);
        answer(first.get(), false);
        answer(first.get(), true);
        // Destroying the exam and then pausing and resuming Main refreshes the tab, whose button
        // must now offer to continue.
        first.pause().stop().destroy();
        main.pause().resume();
        assertEquals(main.get().getString(R.string.exam_continue_title), examButton());

        LessonExam exam = pressExamButton().get();
        // 17 more answers complete the 20 questions. The total of 2 + 17 = 19 right proves the
        // first three answers were kept.
        for (int question = 0; question < 17; question++) {
            assertNull(finishedExams());
            answer(exam, true);
        }
        ExamResult finished = finishedExams().get(0);
        assertEquals(19, finished.lessons.get(0).goodCount + finished.lessons.get(1).goodCount);
    }
}
