/*
 * Shows the per-lesson results of one finished exam. It reads "index" from the launching intent,
 * counts that far back from the end of the current user's finished-exam list, and binds that
 * exam's lessons to an ExamLessonAdapter. Back closes it and returns to ExamStatisticsMain.
 */
package com.braladex.polyglotfull.exam;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;

import java.util.ArrayList;

public class ExamStatisticsLessons extends AppCompatActivity
{
    private ListView listView;
    private ArrayList<ExamLesson> lessonStats;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate so the views are created with it.
        ThemeUtils.applyTheme(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_stat_main_activity);

        // Look up the ListView
        listView = (ListView) findViewById(R.id.examsListView);

        Intent intent = getIntent();
        int index = intent.getIntExtra("index", 0);
        ArrayList<ExamResult> items = Program.store.getFinishedExams(Program.getCurrentUser().id);
        ExamResult examResult;
        // index counts from the end: with 5 finished exams, index 0 picks element 4 and index 4
        // picks element 0. LessonExam passes 0, the last entry. An index outside 0 to size-1
        // throws.
        examResult = items.get(items.size() - index - 1);
        lessonStats = examResult.lessons;

        // Create Adapter and bind it to the ListView
        ExamLessonAdapter adapter = new ExamLessonAdapter(this, lessonStats);
        listView.setAdapter(adapter);
        // Rows react to no clicks; the listener body is empty.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
            }
        });
        setActionBarTitles();
    }

    @Override
    public void onBackPressed()
    {
		finish();
		// Всегда начинаем с первого окна
		Intent intent = new Intent(ExamStatisticsLessons.this, ExamStatisticsMain.class);
		// CLEAR_TOP with SINGLE_TOP reuses an ExamStatisticsMain instance already in the task and
		// removes activities above it instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
    }

    private void setActionBarTitles() {
        getSupportActionBar().setTitle(R.string.title_activity_main);
        getSupportActionBar().setSubtitle(R.string.exam_stat_title);
    }
}
