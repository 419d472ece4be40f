package com.braladex.polyglotfull.exam;

/**
 * One lesson of an exam with its right and wrong answer counts.
 */
public class ExamLesson
{
    public int lessonNumber;
    public int goodCount;
    public int badCount;

    public ExamLesson(int lessonNumber)
    {
        this.lessonNumber = lessonNumber;
    }

    /** The lesson's score on the exam's 0 to 5 scale, floored to tenths. */
    public double getRating()
    {
        int n = goodCount + badCount;
        if (n == 0)
            return 0;
        return Math.floor((goodCount / ((double) n) * 5) * 10) / (double) 10;
    }
}
