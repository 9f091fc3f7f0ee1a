/*
 * Keeps a single stored date for the daily verse in its own SQLite database. insertNewRecord
 * clears the table through removeAllNoteRecords before inserting, so after a successful call the
 * table holds exactly one row. getAllNoteRecords reads back whatever rows exist as DailyVerseDate
 * objects, and is empty before the first insert. The shared sqLiteDatabase field is refetched at
 * the start of each operation.
 */
package com.bridevik.amharicbible.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelperForDailyVerse extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "amharic_bible_daily_verse.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "DailyVerse";

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_VERSE_DATE = "VerseDate";

    /**
     * ID is INTEGER PRIMARY KEY, so each insert gets an automatic rowid.
     */
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE DailyVerse(ID INTEGER PRIMARY KEY,VerseDate TEXT);";

    private SQLiteDatabase sqLiteDatabase = null;

    public SQLiteHelperForDailyVerse(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_COMMAND);
        Log.e("Table Created","Table successfully created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE If EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    //Replace the stored daily verse date with the given one
    public long insertNewRecord(String verseDate){
        long status = 0;

        try {
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            System.out.println("Error="+e.getMessage());
        }

        // Clearing the table first is what keeps it to one row. For example, if the table holds
        // one stored date, this call deletes it and the insert leaves only the new date.
        removeAllNoteRecords();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_VERSE_DATE,verseDate);

        // The new row's id is returned, or -1 if the insert failed. On failure the table is left
        // empty, because the delete has already run.
        status = sqLiteDatabase.insert(TABLE_NAME,null,contentValues);

        return status;
    }

    //Get all daily verse dates
    private Cursor getAllNotes(){
        Cursor cursor = null;
        try{
            sqLiteDatabase = this.getReadableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        // All rows are returned; after insertNewRecord has run, this is a single row.
        cursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{COLUMN_ID,COLUMN_VERSE_DATE}
                ,null,null,null,null,null);


        return cursor;
    }

    //Get all daily verse date records
    public List<DailyVerseDate> getAllNoteRecords(){
        Cursor cursor = getAllNotes();
        List<DailyVerseDate> dailyVerseDates = new ArrayList<>();

        DailyVerseDate tmpDailyVerse;
        if(cursor != null) {
            while (cursor.moveToNext()) {
                tmpDailyVerse = new DailyVerseDate();
                tmpDailyVerse.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                tmpDailyVerse.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_VERSE_DATE)));

                dailyVerseDates.add(tmpDailyVerse);
            }
            cursor.close();
        }

        return dailyVerseDates;
    }

    //Remove all daily verse date records
    public void removeAllNoteRecords(){
        int deletedrows = -1;
        try{
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        // A null where clause deletes every row while keeping the table itself.
        deletedrows = sqLiteDatabase.delete(TABLE_NAME,null,null);
        Log.e("Rows deleted",""+deletedrows);


    }
}
