/*
 * Lists the current user's finished exams; tapping a row opens ExamStatisticsLessons with the row
 * position as "index". When the store returns null, no adapter or click handler is set and only
 * the action bar titles appear. Back finishes this screen and returns to Main, reusing an existing
 * instance.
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
import com.braladex.polyglotfull.Main;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;

import java.util.ArrayList;

/**
 * Статистика экзамена
 */
public class ExamStatisticsMain extends AppCompatActivity
{
    private ListView listView;
    private ArrayList<ExamResult> examResults;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ThemeUtils.applyTheme(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_stat_main_activity);
        
        // Checked for null below; without a list no ListView setup is done.
        examResults = Program.store.getFinishedExams(Program.getCurrentUser().id);

		if(examResults!=null)
		{
        // Create Adapter and bind it to the ListView
        ExamAdapter adapter = new ExamAdapter(this.examResults);

        // Look up the ListView
        listView = (ListView) findViewById(R.id.examsListView);

        // Attach the adapter to a ListView
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Intent intent = new Intent(ExamStatisticsMain.this,
                        ExamStatisticsLessons.class);
                // The position is passed unchanged; ExamStatisticsLessons loads the list again and
                // counts from its end, so row p opens the exam at size-1-p.
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
		}
        setActionBarTitles();
    }


    public void onBackPressed()
    {
		finish();
		// Всегда начинаем с первого экрана
		Intent intent = new Intent(ExamStatisticsMain.this, Main.class);
		// Brings back an existing Main and clears what lies above it rather than starting another
		// Main on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
    }

    private void setActionBarTitles() {
        getSupportActionBar().setTitle(R.string.title_activity_main);
        getSupportActionBar().setSubtitle(R.string.exam_stat_title);
    }
}
