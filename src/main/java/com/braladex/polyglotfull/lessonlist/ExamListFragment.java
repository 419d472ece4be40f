/*
 * Lets the user choose which lessons go into an exam and start or continue it from a bottom bar.
 * onActivityCreated builds the lessons and the adapter. onResume, which also runs on update
 * broadcasts, loads the current user's unfinished exam and sets each lesson's checked flag from
 * that exam and from lesson status. Tapping a lesson toggles it and relabels the bar. Tapping the
 * bar saves, rewrites or keeps the unfinished exam and then opens the exam screen.
 */
package com.braladex.polyglotfull.lessonlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.polyglot.engine.DrawableUtils;
import com.braladex.polyglot.engine.HtmlHelp;
import com.braladex.polyglot.grammar.Lang;
import com.braladex.polyglotfull.Lesson;
import com.braladex.polyglotfull.Program;
import com.braladex.polyglotfull.R;
import com.braladex.polyglotfull.exam.ExamMenuAdapter;
import com.braladex.polyglotfull.exam.ExamResult;
import com.braladex.polyglotfull.exam.ExamStatisticsMain;
import com.braladex.polyglotfull.exam.LessonExam;
import com.braladex.tools.common.DebugLog;

import java.util.ArrayList;

public class ExamListFragment extends UpdatableFragment  implements AdapterView.OnItemClickListener {
	private ListView listView;
	private FrameLayout bottomBar;
	private ExamMenuAdapter adapter;
	/**
	 * Shared with the adapter, which renders each Lesson's checked flag. Position i always holds
	 * lesson number i+1.
	 */
	private ArrayList<Lesson> lessons;
	/**
	 * The unfinished exam loaded in onResume, or null when there is none. startExam and
	 * updateExamButton compare its lessons with the current selection.
	 */
	private ExamResult exam;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_list, container, false);
		listView=view.findViewById(R.id.list);
        bottomBar=view.findViewById(R.id.bottomBar);
		// The bar reuses a list-row layout, so it has the icon, title and description views that
		// updateExamButton fills in.
		bottomBar.addView(inflater.inflate(R.layout.list_item, bottomBar, false));
		return view;
	}
	
	private void createLessons(){
        lessons = new ArrayList<>();
        lessons.add(new Lesson(getString(R.string.lesson_01_name), getString(R.string.lesson_01_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_02_name), getString(R.string.lesson_02_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_03_name), getString(R.string.lesson_03_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_04_name), getString(R.string.lesson_04_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_05_name), getString(R.string.lesson_05_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_06_name), getString(R.string.lesson_06_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_07_name), getString(R.string.lesson_07_desc), true));
        lessons.add(new Lesson(getString(R.string.lesson_08_name), getString(R.string.lesson_08_desc), true));
        // Lessons 9 to 16 are added only when the native language is Russian. Otherwise the list
        // holds 8 lessons and selected numbers never exceed 8.
        if (Lang.GetNativeLanguage() != Lang.Rus)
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
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The lessons must exist before the adapter is built, and both must exist before onResume
		// reads them.
		createLessons();
		adapter=new ExamMenuAdapter(lessons);
		super.onActivityCreated(savedInstanceState);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
	}
    

	/**
	 * Returns 1-based lesson numbers in ascending order. For example, checked positions 0 and 2
	 * give [1, 3].
	 */
	private ArrayList<Integer> getSelectedLessonNumbers(){
		ArrayList<Integer> items=new ArrayList<>();
		for (int i=0; i<lessons.size(); i++) {
			if (lessons.get(i).checked) items.add(i+1);
		}
		return items;
	}
	
	private void startExam(){
		ArrayList<Integer> selectedLessons=getSelectedLessonNumbers();

		// With no unfinished exam, a new record is saved. With a different selection, the
		// unfinished exam gets a new start time and new lessons and is updated in place. With the
		// same selection, nothing is stored and the exam resumes.
		if (exam==null) {
            long examId = Program.store.saveExam(Program.getCurrentUser().id, new ExamResult(selectedLessons));
			DebugLog.debug("Starting new exam. Id=" + examId);
		} else if (!exam.sameLessons(selectedLessons)) {
			exam.startTime=System.currentTimeMillis();
            exam.setLessons(getSelectedLessonNumbers());
			Program.store.updateExam(Program.getCurrentUser().id, exam);
			DebugLog.debug("Replacing exam. Id=" +exam.examId);
		} else 
			DebugLog.debug("Continueing exam. Id=" +exam.examId);
		
		startActivity(new Intent(getContext(), LessonExam.class));
		
	}

    private void updateExamButton() {
        bottomBar.setVisibility(View.VISIBLE);
        ImageView icon = bottomBar.findViewById(R.id.icon);
        TextView title = bottomBar.findViewById(R.id.title);
        TextView description = bottomBar.findViewById(R.id.desc);
        icon.setImageDrawable(DrawableUtils.getTintedDrawable(getContext(), R.drawable.ic_exam_start, 0xFFFFFFFF));
        title.setTextColor(0xFFFFFFFF);
        description.setTextColor(0x99FFFFFF);

        // The label matches what startExam will do: "continue" only when the unfinished exam
        // covers exactly the current selection.
        if (exam != null && exam.sameLessons(getSelectedLessonNumbers())) {
            title.setText(R.string.exam_continue_title);
            description.setText(R.string.exam_continue_text);
        } else {
            title.setText(R.string.exam_start_title);
            description.setText(R.string.exam_start_text);
        }
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExam();
            }
        });
    }

    @Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so returning from the exam screen shows a finished or changed
		// exam.
		exam = Program.store.getUnfinishedExam(Program.getCurrentUser().id);
		if ((exam != null)) {
			// A lesson stays checked only if it is unlocked (nonzero status) and part of the exam,
			// so a lesson that became locked drops out.
			for (int i=0; i<lessons.size(); i++) {
                Lesson lesson=lessons.get(i);
				lesson.checked=(Program.getLessonStatus(i+1)!=0) &&
						exam.getLessonNumbers().contains(i+1);
			}
		} else {
			// Правильный не закрывшийся экзамен не найден. Все незаблокированные уроки отмечаются
			for (int i=0; i<lessons.size(); i++) {
				Lesson lesson=lessons.get(i);
				lesson.checked=(Program.getLessonStatus(i+1)!=0);
			}
		}
		adapter.notifyDataSetChanged();
		updateExamButton();
	}
	
	@Override
	void onUpdateView() {
		// Refreshing runs the whole resume path, which reloads the exam and the checked flags.
		onResume();
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int index, long id) {
        if (index < lessons.size()) {
            if (Program.getLessonStatus(index + 1) != 0) {
                boolean itemIsUnSelected = !lessons.get(index).checked;
                // The last selected lesson cannot be deselected
                boolean hasChecked = itemIsUnSelected || getSelectedLessonNumbers().size() > 1 ? itemIsUnSelected : true;
                lessons.get(index).checked = hasChecked;
                adapter.notifyDataSetChanged();
                updateExamButton();
            } else {
                //выдаем сообщение, что урок заблокирован
                DebugLog.showMessage(getContext(), getString(R.string.exam_locked_title),
                        getString(R.string.exam_locked_text));
            }
        } else {
            // Rows after the lessons are menu items counted from zero. With 8 lessons, index 8
            // opens statistics and index 9 opens help, which uses the Spanish page when the native
            // language is Spanish.
            int itemNumber = index - lessons.size();
            switch (itemNumber) {
                case 0:
                    startActivity(new Intent(getContext(), ExamStatisticsMain.class));
                    break;
                case 1:
                    String postfix = Lang.Spa == Lang.GetNativeLanguage() ? "_es" : "";
                    Intent intent = new Intent(getContext(), HtmlHelp.class);
                    intent.putExtra("fileName", "exam_help" + postfix + ".html");
                    startActivity(intent);
                    break;
            }
        }
    }
}
