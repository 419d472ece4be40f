/*
 * Stores users, per-lesson progress, exam records and per-word ratings in the SQLite database
 * "Polyglot", opened through the nested SQLiteOpenHelper. Each method opens the database from the
 * helper, runs one query, insert, delete or update with bound arguments, and maps rows into
 * OperationResult, ExamResult or ScoreTracker objects. getLessonInfo and getWordRating insert a
 * zeroed row when none exists, and updateLessonInfo and updateWordRating only update, so a read
 * must come before the first update for a given key. The schema is at version 3; onUpgrade adds
 * the Exams table for version 2 and WordStat for version 3.
 */
package com.braladex.polyglotfull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braladex.polyglotfull.engine.OperationResult;
import com.braladex.polyglotfull.engine.ScoreTracker;
import com.braladex.polyglotfull.exam.ExamResult;

import java.util.ArrayList;

import common.core.android.app.AppContext;

public class PolyglotDatabase {
    /**
     * One helper per instance; all methods take their database from it.
     */
    private DbHelper dbHelper;

    PolyglotDatabase(@NonNull Context context) {
        dbHelper = new DbHelper(context, "Polyglot");
    }

    /**
     * Сохранить информацию о выполнении теста
     */
    public long saveExam(int userId, @NonNull ExamResult examResult) {
        // Inserts a new Exams row and returns its row id, or -1 as SQLiteDatabase.insert reports a
        // failure. Lesson results are stored as the string from toSaveString and passed back to
        // the ExamResult constructor when read.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UserId", userId);
        values.put("StartTime", examResult.startTime);
        values.put("FinishTime", examResult.finishTime);
        values.put("LessonResults", examResult.toSaveString());
        long newId = db.insert("Exams", null, values);
        db.close();
        return newId;
    }

    OperationResult addUser(String name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Name", name);
        // On insert failure this returns null; otherwise the user is read back by name to learn
        // the generated Id. Name has no UNIQUE constraint, so with duplicate names getUserByName
        // returns whichever matching row the cursor yields first.
        if (db.insert("Users", null, values) == -1)
            return null;
        return getUserByName(name);
    }

    void deleteUser(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "Id = ?";
        String[] whereArgs = new String[]{Integer.toString(id)};
        // Only the Users row is removed; LessonInfo, Exams and WordStat rows with this UserId
        // remain.
        db.delete("Users", whereClause, whereArgs);
        db.close();
    }

    /**
     * Из записей таблицы Exams, хранящих информацию о незавершенном тестах для заданного пользователя,
     * прочитать только первую запись.
     */
    public ExamResult getUnfinishedExam(int userId) {
        String[] selArgs = new String[]{Long.toString(userId)};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An exam counts as unfinished while FinishTime is 0; only the first matching row is read,
        // and null is returned when there is none.
        Cursor cursor = db.query("Exams", null, "UserId = ? and FinishTime == 0", selArgs, null, null, null);
        ExamResult result = null;
        try {
            if (cursor.moveToFirst()) {
                long examId = cursor.getLong(cursor.getColumnIndex("Id"));
                long startTime = cursor.getLong(cursor.getColumnIndex("StartTime"));
                long finishTime = cursor.getLong(cursor.getColumnIndex("FinishTime"));
                String lessonResults = cursor.getString(cursor.getColumnIndex("LessonResults"));
                result = new ExamResult(examId, startTime, finishTime, lessonResults);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Прочитать все пройденные тесты
     */
    public ArrayList<ExamResult> getFinishedExams(int userId) {
        String[] selArgs = new String[]{Long.toString(userId)};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Finished exams are those with a non-zero FinishTime.
        Cursor cursor = db.query("Exams", null, "UserId = ? and FinishTime != 0", selArgs, null, null, null);
        ArrayList<ExamResult> results = new ArrayList<>();
        try {
            if (!cursor.moveToFirst())
                return null;
            do {
                long examId = cursor.getLong(cursor.getColumnIndex("Id"));
                long startTime = cursor.getLong(cursor.getColumnIndex("StartTime"));
                long finishTime = cursor.getLong(cursor.getColumnIndex("FinishTime"));
                String lessonResults = cursor.getString(cursor.getColumnIndex("LessonResults"));
                results.add(new ExamResult(examId, startTime, finishTime, lessonResults));
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return results;
    }

    @NonNull
    ScoreTracker getLessonInfo(int userId, int lessonId) throws Exception {
        // When a row exists for this user and lesson, the tracker is filled from it and its rating
        // buffer is restored from the blob. Otherwise a row with zero totals and the new tracker's
        // buffer is inserted, and the untouched tracker is returned, so a new row and a new
        // tracker start from the same state.
        ScoreTracker info = new ScoreTracker();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] selArgs = new String[]{Integer.toString(userId), Integer.toString(lessonId)};
        Cursor cursor = db.query("LessonInfo", null, "UserId = ? and LessonId = ?", selArgs, null, null, null);
        try {
            // Only the first row matching the user and lesson is read.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                info.status = cursor.getInt(cursor.getColumnIndex("Status"));
                info.totalGood = cursor.getInt(cursor.getColumnIndex("TotalGood"));
                info.totalBad = cursor.getInt(cursor.getColumnIndex("TotalBad"));
                info.ratingSummary = cursor.getDouble(cursor.getColumnIndex("RatingSummary"));
                byte[] rating = cursor.getBlob(cursor.getColumnIndex("Rating"));
                info.restoreBuffer(rating);
            } else {
                ContentValues values = new ContentValues();
                values.put("UserId", userId);
                values.put("LessonId", lessonId);
                values.put("Status", 0);
                values.put("TotalGood", 0);
                values.put("TotalBad", 0);
                values.put("RatingSummary", 0.0D);
                values.put("Rating", info.getBuffer());
                db.insert("LessonInfo", null, values);
            }
        } finally {
            cursor.close();
        }
        return info;
    }

    OperationResult getUserById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] selArgs = new String[]{Integer.toString(id)};
        Cursor cursor = db.query("Users", null, "Id = ?", selArgs, null, null, null);
        OperationResult op = null;
        try {
            // Null is returned when no user has this Id.
            if (cursor.moveToFirst()) {
                op = new OperationResult();
                op.id = cursor.getInt(cursor.getColumnIndex("Id"));
                op.name = cursor.getString(cursor.getColumnIndex("Name"));
            }
        } finally {
            cursor.close();
        }
        return op;
    }

    OperationResult getUserByName(@NonNull String name) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] selArgs = new String[]{name};
        // The name must match exactly; the first matching row wins.
        Cursor cursor = db.query("Users", null, "Name = ?", selArgs, null, null, null);
        OperationResult op = null;
        try {
            if (cursor.moveToFirst()) {
                op = new OperationResult();
                op.id = cursor.getInt(cursor.getColumnIndex("Id"));
                op.name = cursor.getString(cursor.getColumnIndex("Name"));
            }
        } finally {
            cursor.close();
        }
        return op;
    }

    @Nullable
    public ArrayList<OperationResult> getUsers() {
        // Returns null when the table is empty, otherwise every user in cursor order. onCreate
        // seeds a guest user, so a new database has one row until it is deleted.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("Users", null, null, null, null, null, null);
        ArrayList<OperationResult> results = new ArrayList<>();
        try {
            if (!cursor.moveToFirst())
                return null;
            do {
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                OperationResult op = new OperationResult();
                op.id = id;
                op.name = name;
                results.add(op);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return results;
    }

    public void updateExam(int userId, @NonNull ExamResult examResult) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UserId", userId);
        values.put("StartTime", examResult.startTime);
        values.put("FinishTime", examResult.finishTime);
        values.put("LessonResults", examResult.toSaveString());
        String whereClause = "Id = ?";
        String[] whereArgs = new String[]{Long.toString(examResult.examId)};
        // The row is matched by examResult.examId and every column is rewritten, including UserId;
        // an unknown id changes no row and raises no error.
        db.update("Exams", values, whereClause, whereArgs);
        db.close();
    }

    public void updateLessonInfo(int userId, int lessonId, ScoreTracker info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UserId", userId);
        values.put("Status", info.status);
        values.put("TotalGood", info.totalGood);
        values.put("TotalBad", info.totalBad);
        values.put("RatingSummary", info.ratingSummary);
        values.put("Rating", info.getBuffer());
        String whereClause = "UserId = ? and LessonId = ?";
        String[] whereArgs = new String[]{Integer.toString(userId), Integer.toString(lessonId)};
        // LessonId is used only in the where clause. If getLessonInfo has not created the row yet,
        // this update changes nothing.
        db.update("LessonInfo", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns the stored rating for this user, lesson, subdictionary and word; when there is none
     * it inserts a row with rating 0 and returns 0. The found path returns from inside the try, so
     * the database is closed only after an insert.
     */
    int getWordRating(int userId, int les, int sub, String word) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] selArgs = new String[]{Integer.toString(userId), Integer.toString(les),
                Integer.toString(sub), word};
        Cursor cursor = db.query("WordStat", new String[]{"Rating"},
                "UserId=? and LessonId=? and SubdictionaryId=? and Word=?", selArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                ContentValues values = new ContentValues();
                values.put("UserId", userId);
                values.put("LessonId", les);
                values.put("SubdictionaryId", sub);
                values.put("Word", word);
                // с нуля начинается...
                values.put("Rating", 0);
                db.insert("WordStat", null, values);
            }
        } finally {
            cursor.close();
        }

        db.close();
        return 0;
    }

    public void updateWordRating(int userId, int les, int sub, String word, int weight) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Rating", weight);
        String whereClause = "UserId=? and LessonId=? and SubdictionaryId=? and Word=?";
        String[] whereArgs = new String[]{Integer.toString(userId), Integer.toString(les),
                Integer.toString(sub), word};
        // Only Rating is changed, and only on a row that getWordRating already created; otherwise
        // nothing is written.
        db.update("WordStat", values, whereClause, whereArgs);
        db.close();
    }

    private static class DbHelper extends SQLiteOpenHelper {
        /**
         * Raising this makes the helper call onUpgrade with the installed version as oldVersion.
         */
        private static final int DATABASE_VERSION = 3;

        DbHelper(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds all four tables for a new install and seeds a guest user, taking its name
            // from R.string.guest through AppContext.
            Log.d("DbHelper", "onCreate");
            db.execSQL("create table Users (" +
                    "Id integer primary key autoincrement," +
                    "Name text" +
                    ");");
            ContentValues values = new ContentValues();
            values.put("Name", AppContext.getContext().getString(R.string.guest));
            db.insert("Users", null, values);
            db.execSQL("create table LessonInfo (" +
                    "Id integer primary key autoincrement," +
                    "UserId integer," +
                    "LessonId integer," +
                    "Status integer," +
                    "TotalGood integer," +
                    "TotalBad integer," +
                    "RatingSummary double," +
                    "Rating blob" +
                    ");");
            createExamsTable(db);
            createWordStatTable(db);
        }

        private void createExamsTable(SQLiteDatabase db) {
            // "if not exists" lets both onCreate and onUpgrade call this.
            db.execSQL("create table if not exists Exams (" +
                    "Id integer primary key autoincrement," +
                    "UserId integer," +
                    "StartTime bigint NOT NULL," +
                    "FinishTime bigint NOT NULL," +
                    "LessonResults text NOT NULL" +
                    ");");
        }

        private void createWordStatTable(SQLiteDatabase db) {
            db.execSQL("create table if not exists WordStat (" +
                    "Id integer primary key autoincrement," +
                    "UserId integer," +
                    "LessonId integer," +
                    "SubdictionaryId integer," +
                    "Word text," +
                    "Rating integer" +
                    ");");
            // The index covers the same four columns that getWordRating and updateWordRating
            // filter on.
            db.execSQL("create index if not exists WordStatIndex on WordStat(UserId, LessonId, SubdictionaryId, Word);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step checks oldVersion on its own, so version 1 to 3 runs both and version 2 to
            // 3 runs only WordStat. Users and LessonInfo are never created here.
            if (oldVersion < 2)
                createExamsTable(db);
            if (oldVersion < 3)
                createWordStatTable(db);
        }
    }
}
