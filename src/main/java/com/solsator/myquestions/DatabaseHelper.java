package com.solsator.myquestions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//the app's own question database. QuestionActivity reads the columns by position, in this order
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "questions.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "questions_table";
    public static final String COL_ID = "ID";
    public static final String COL_GROUP = "GROUP_NAME";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "QUESTION TEXT, ANSWER_A TEXT, ANSWER_B TEXT, ANSWER_C TEXT, ANSWER_D TEXT, " +
                "CORRECT_ANSWER TEXT, " + COL_GROUP + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //all rows, all columns in table order
    public Cursor getAllData() {
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    //the distinct group names, in column 0
    public Cursor distinctData() {
        return getWritableDatabase().rawQuery("SELECT DISTINCT " + COL_GROUP + " FROM " + TABLE_NAME, null);
    }

    //deletes the row with this id and returns how many rows went
    public int deleteData(String id) {
        return getWritableDatabase().delete(TABLE_NAME, COL_ID + " = ?", new String[]{id});
    }
}
