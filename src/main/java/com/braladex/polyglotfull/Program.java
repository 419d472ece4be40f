/*
 * Holds the app-wide state: the lesson list, the store of users and scores, the current user and
 * an in-memory copy of progress for 16 lessons. onCreate opens the store and loads the saved user
 * before any progress is read. loadProgress fills the progress list from the store for the current
 * user and opens lessons whose unlock rules are met. The record and unlock methods change one
 * lesson's entry and write it back. Lesson ids are one-based, and each accessor reads
 * progress.get(id - 1).
 */
package com.braladex.polyglotfull;

import android.content.SharedPreferences;

import common.core.android.app.AppContext;

import com.braladex.polyglot.engine.Topics;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglotfull.engine.OperationResult;
import com.braladex.polyglotfull.engine.PurchaseManager;
import com.braladex.polyglotfull.engine.ScoreTracker;
import com.braladex.tools.common.DebugLog;
import com.talvenix.social.parse.ParseAuth;

import java.util.ArrayList;

public class Program extends AppContext
{
    /**
     * Has 8 lessons, or 16 when the native language is Russian. The progress list always has 16
     * entries.
     */
    public static ArrayList<Lesson> lessons;
    /**
     * Null until the first loadProgress. After that it always holds 16 trackers, one per lesson id
     * from 1 to 16.
     */
    private static ArrayList<ScoreTracker> lessonProgress;
    public static PolyglotDatabase store;
    public static int dataVersion;
    public static int lastLessonId;

    public static float getLessonScore(int lesson)
    {
        // Loads progress on first use. If loading threw before the list was made, the list stays
        // null and the result is 0.
        if (lessonProgress == null)
            loadProgress();
        if ((lessonProgress != null) && (lessonProgress.size() >= lesson))
            return lessonProgress.get(lesson - 1).getRating();
        return 0;
    }

    public static byte[] getLessonData(int lesson)
    {
        if (lessonProgress == null)
            loadProgress();
        if ((lessonProgress != null) && (lessonProgress.size() >= lesson))
            return lessonProgress.get(lesson - 1).getBuffer();
        return null;
    }

    /**
     * Starts as an empty object. loadUser fills it with the guest values before the store is
     * asked.
     */
    private static OperationResult currentUser = new OperationResult();

    private static void loadUser(int userId)
    {
        // Guest values come first, so a stored id that the store no longer knows leaves the guest
        // (id 1) current.
        currentUser.id = 1;
        currentUser.name = getLocalizedString(R.string.guest);

        OperationResult u = store.getUserById(userId);
        if (u == null)
            return;
        saveCurrentUser(u);
    }

    static void initStore()
    {
        store = new PolyglotDatabase(getContext());

        // The same preferences file and key are used by saveCurrentUser, so the chosen user comes
        // back on the next start.
        SharedPreferences sp = getContext().getSharedPreferences("com.braladex.polyglotfull_preferences", 0);
        int curUserID = sp.getInt("current_user", 1);
        loadUser(curUserID);
    }

    static void saveCurrentUser(OperationResult user)
    {
        currentUser = user;
        SharedPreferences sp = getContext().getSharedPreferences("com.braladex.polyglotfull_preferences", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("current_user", currentUser.id);
        // commit writes synchronously, so the id is on disk before this returns.
        editor.commit();
    }

    public static void recordMiss(int lessonId)
    {
        try
        {
            if (lessonProgress == null)
                loadProgress();
            // Ids above 16 return without a change.
            if ((lessonProgress == null) || (lessonProgress.size() < lessonId))
                return;

            ScoreTracker tracker = lessonProgress.get(lessonId - 1);
            // Counted as a miss here; recordHit below records the hit.
            tracker.recordMiss();
            store.updateLessonInfo(getCurrentUser().id, lessonId, tracker);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    public static void recordHit(int lessonId)
    {
        try
        {
            if (lessonProgress == null)
                loadProgress();
            if ((lessonProgress == null) || (lessonProgress.size() < lessonId))
                return;

            ScoreTracker tracker = lessonProgress.get(lessonId - 1);
            tracker.recordHit();
            store.updateLessonInfo(getCurrentUser().id, lessonId, tracker);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    public static void unlockLesson(int lessonId)
    {
        try
        {
            if (lessonProgress == null)
                loadProgress();
            if ((lessonProgress == null) || (lessonProgress.size() < lessonId))
                return;

            ScoreTracker tracker = lessonProgress.get(lessonId - 1);
            // A status of 1 is what getLessonStatus reports as open.
            tracker.status = 1;
            store.updateLessonInfo(getCurrentUser().id, lessonId, tracker);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    public static OperationResult getCurrentUser()
    {
        return currentUser;
    }

    /**
     * Lesson 1 and purchased lessons are always open; otherwise the stored status
     * tells, and 0 means locked.
     */
    public static int getLessonStatus(int lessonId)
    {
        if(lessonId == 1)
            return 1;

        if(lessonProgress == null)
            loadProgress();
        if((lessonProgress != null) && (lessonProgress.size() >= lessonId))
        {
            // Purchases are checked only for ids that have a progress entry. Ids above 16 get 0
            // even when purchased.
            if(PurchaseManager.isLessonUnlocked(getContext(), lessonId))
                return 1;
            return lessonProgress.get(lessonId - 1).status;
        }
        return 0;
    }

    public static int getLessonResult(int lessonId, int unitId, Topics.Card card)
    {
        try
        {
            return store.getWordRating(getCurrentUser().id, lessonId, unitId, card.word);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
            // A failed lookup counts as rating 0.
            return 0;
        }
    }

    private void initLessons()
    {
        lessons = new ArrayList<>();
        lessons.add(new Lesson(getString(R.string.lesson_01_name), getString(R.string.lesson_01_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_02_name), getString(R.string.lesson_02_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_03_name), getString(R.string.lesson_03_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_04_name), getString(R.string.lesson_04_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_05_name), getString(R.string.lesson_05_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_06_name), getString(R.string.lesson_06_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_07_name), getString(R.string.lesson_07_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_08_name), getString(R.string.lesson_08_desc), true));
        // Other native languages get only the first 8 lessons.
        if(Lang.GetNativeLanguage() != Lang.Rus)
            return;
        lessons.add(new Lesson(getString(R.string.lesson_09_name), getString(R.string.lesson_09_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_10_name), getString(R.string.lesson_10_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_11_name), getString(R.string.lesson_11_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_12_name), getString(R.string.lesson_12_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_13_name), getString(R.string.lesson_13_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_14_name), getString(R.string.lesson_14_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_15_name), getString(R.string.lesson_15_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_16_name), getString(R.string.lesson_16_desc), true));
    }

    public static int dpToPx(float dp)
    {
        // Scales by the screen density and rounds. For example, 8dp at density 2.75 gives 22px.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Safe to call again: the list is built once, and each call rereads all 16 entries from the
     * store for the current user.
     */
    public static void loadProgress()
    {
        try
        {
            if (lessonProgress == null)
            {
                lessonProgress = new ArrayList<>();
                for (int i = 1; i <= 16; i++)
                {
                    lessonProgress.add(new ScoreTracker());
                }
            }

            ScoreTracker prevLesson = null;
            for (int i = 1; i <= 16; i++)
            {
                ScoreTracker lesson = store.getLessonInfo(getCurrentUser().id, i);
                if (i == 1) // первый урок должен быть открыт - на нем стартуют
                    lesson.status = 1;
                // A lesson is not opened just because its own status is open. For example, lesson
                // 2 with status 0 opens when lesson 1 is rated 4.6, and the change is written
                // back.
                if ((prevLesson != null) && (lesson.status == 0) && ((prevLesson.getRating() >= 4.5) || (lesson.getRating() > 0)))
                {
                    lesson.status = 1; // принудительное открытие урока, если урок пройден на 4.5 или есть результат ответа
                    store.updateLessonInfo(getCurrentUser().id, i, lesson);
                }
                // If the store throws partway, the catch leaves the earlier lessons updated and
                // the later ones from the previous load.
                lessonProgress.set(i - 1, lesson);
                prevLesson = lesson;
            }
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    public static void saveLessonResult(int lessonId, int unitId, Topics.Card card)
    {
        try
        {
            store.updateWordRating(getCurrentUser().id, lessonId, unitId, card.word, card.level);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The store and current user must exist before anything reads progress, since loadProgress
        // and the record methods use store without a null check.
        initStore();
        initLessons();

        ParseAuth.initialize(this, "english.base"); // фиксируем базу данных
    }
}
