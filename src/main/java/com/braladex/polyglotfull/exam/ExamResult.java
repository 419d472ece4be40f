/*
 * Holds one exam attempt: its id, start and finish times, and good/bad answer counts per lesson in
 * ExamLesson entries. It is built either from lesson numbers, sorted and given fresh counts, or by
 * parsing the "lesson,good,bad;" text that toSaveString produces. recordAnswer updates the counts
 * during the exam, getScore turns the totals into a 0 to 5 score, and describeLessons turns the
 * set of lessons 1 to 16 into short text such as "1-3, 5, 6, 9".
 */
package com.braladex.polyglotfull.exam;

import java.util.ArrayList;
import java.util.Collections;

public class ExamResult
{
    /**
     * Stays -1 when built from lesson numbers; the constructor that parses saved data sets it.
     */
    public long examId = -1;
    // Время его начала
    public long startTime = System.currentTimeMillis();
    // Время окончания
    public long finishTime = 0;
    // Уроки, задействованные в нем
    public final ArrayList<ExamLesson> lessons = new ArrayList<ExamLesson>();

    public ExamResult(ArrayList<Integer> lessonNumbers)
    {
        this.setLessons(lessonNumbers);
    }

    /**
     * from is a 0-based start index and to an exclusive end, printed as 1-based numbers:
     * from=2,to=3 gives "3", from=2,to=4 gives "3, 4", and from=2,to=5 gives "3-5".
     */
    private void appendRange(int from, int to, StringBuilder sb)
    {
        // xxx-yyy
        if (sb.length() > 0)
            sb.append(", ");
        int count = to - from;
        if (count == 1)
            sb.append(from + 1);
        else if (count == 2)
        {
            sb.append(from + 1);
            sb.append(", ");
            sb.append(to);
        }
        else
        {
            sb.append(from + 1);
            sb.append('-');
            sb.append(to);
        }
    }

    /**
     * Linear search by lesson number; returns null when the lesson is not part of this exam.
     */
    ExamLesson findLesson(int num)
    {
        for (ExamLesson info : this.lessons)
        {
            if (info.lessonNumber == num)
                return info;
        }
        return null;
    }

    /**
     * Only lessons 1 to 16 are looked at. Example with lessons 1,2,3,5,6,9: index 3 closes
     * appendRange(0,3) as "1-3", index 6 closes (4,6) as "5, 6", and index 9 closes (8,9) as "9".
     */
    String describeLessons()
    {
        // Предположим, они в некотором диапазоне
        boolean[] list = new boolean[16];
        for (int lesson = 0; lesson < 16; lesson++)
            list[lesson] = findLesson(lesson + 1) != null;

        StringBuilder sb = new StringBuilder();

        // Берем интервалы уроков, начинающиеся с единицы
        int start = -1;
        for (int lesson = 0; lesson < 16; lesson++)
        {
            if (list[lesson])
            {
                // Есть такой
                if (start < 0)
                    // Если начала интервала нет, то добавляем
                    start = lesson;
            }
            else
            {
                // Нет такого
                if (start >= 0)
                {
                    // Если начало есть, то уже не добавляем, а выводим
                    appendRange(start, lesson, sb);
                    start = -1;
                }
            }
        }
        // A run that reaches lesson 16 never meets a false entry, so it is closed here with 16 as
        // the end.
        if (start >= 0)
        {
            // Надо еще добавить
            appendRange(start, 16, sb);
        }
        return sb.toString();

    }

    /**
     * Score is floor(good/total*5*10)/10; 17 good of 20 gives 0.85*5=4.25, then 42.5, floored to
     * 42, so 4.2. With no answers the division is 0/0.0, which gives NaN.
     */
    public double getScore()
    {
        int n = 0;
        int s = 0;
        for (ExamLesson info : lessons)
        {
            n += info.badCount + info.goodCount;
            s += info.goodCount;
        }
        // Округляем до десятых в нижнюю
        return Math.floor((s / ((double) n) * 5) * 10) / (double) 10;
    }

    /**
     * Writes one "lesson,good,bad;" record per lesson in list order, for example "1,3,2;4,0,1;";
     * the parsing constructor reads this format back.
     */
    public String toSaveString()
    {
        StringBuilder sb = new StringBuilder();
        for (ExamLesson info : lessons)
        {
            sb.append(info.lessonNumber);
            sb.append(',');
            sb.append(info.goodCount);
            sb.append(',');
            sb.append(info.badCount);
            sb.append(';');
        }
        return sb.toString();
    }

    // Сохранение ответа
    void recordAnswer(int lesson, boolean correct)
    {
        // The lesson must belong to this exam, since findLesson gives null otherwise and the next
        // line dereferences it.
        ExamLesson info = this.findLesson(lesson);
        if (correct)
            info.goodCount++;
        else
            info.badCount++;
    }

    // Возвращает true, если текущий экзамен подходит по параметрам
    public boolean sameLessons(ArrayList<Integer> lessonNumbers)
    {
        if (lessons.size() != lessonNumbers.size())
            return false;
        // Sorts the caller's list in place. The comparison goes by position, which relies on
        // lessons being ascending, as setLessons sorts them and toSaveString keeps that order.
        Collections.sort(lessonNumbers);
        for (int i = 0; i < lessons.size(); i++)
        {
            if (lessons.get(i).lessonNumber != lessonNumbers.get(i))
                return false;
        }
        return true;
    }

    public ArrayList<Integer> getLessonNumbers()
    {
        // Returns a new list, so callers can change it without touching the lessons.
        ArrayList<Integer> a = new ArrayList<Integer>();
        for (ExamLesson l : this.lessons)
            a.add(l.lessonNumber);
        Collections.sort(a);
        return a;
    }

    public void setLessons(ArrayList<Integer> lessonNumbers)
    {
        // Sorts the caller's list in place; clear drops any earlier counts, so each lesson
        // restarts at zero.
        Collections.sort(lessonNumbers);
        this.lessons.clear();
        for (int lesson : lessonNumbers)
            this.lessons.add(new ExamLesson(lesson));
    }

    public ExamResult(long examId, long startTime, long finishTime,
            String examInfo)
    {
        this.examId = examId;
        this.startTime = startTime;
        this.finishTime = finishTime;

        // Splits records on ';' with optional spaces; String.split drops the empty piece after a
        // trailing ';'. Records without exactly three fields, including the single empty piece
        // from an empty string, are skipped, and a non-numeric field throws NumberFormatException.
        String[] a = examInfo.split(" *\\; *");
        for (String item : a)
        {
            String[] b = item.split(" *\\, *");
            if (b.length != 3)
                continue;

            ExamLesson li = new ExamLesson(Integer.parseInt(b[0]));
            li.goodCount = Integer.parseInt(b[1]);
            li.badCount = Integer.parseInt(b[2]);
            lessons.add(li);
        }
    }
}
