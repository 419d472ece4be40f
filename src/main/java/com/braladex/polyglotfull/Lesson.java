package com.braladex.polyglotfull;

/**
 * A lesson of the course as listed on the lessons and exams tabs; checked is its tick in the
 * exam selection.
 */
public class Lesson
{
    public String title;
    public String description;
    public boolean checked;

    public Lesson(String title, String description, boolean checked)
    {
        this.title = title;
        this.description = description;
        this.checked = checked;
    }
}
