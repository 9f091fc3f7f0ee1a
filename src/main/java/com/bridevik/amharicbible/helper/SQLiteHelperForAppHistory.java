/*
 * Stores the app's reading history in its own SQLite database file, one table with one row per
 * visit. The SQLiteOpenHelper base creates the table through onCreate the first time a database is
 * requested. insertNewHistoryRecord writes a History object's fields as a new row.
 * getAllHistoryRecords runs the private query in getAllHistory and maps each row back into a
 * History object. removeAllHistoryRecords empties the table. Every method reassigns the shared
 * sqLiteDatabase field before using it, so no call order is required between them.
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

public class SQLiteHelperForAppHistory  extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "amharic_bible_history.db";
    /**
     * onUpgrade runs only when this number is raised above the version stored in the existing
     * database file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "HistoryTable";

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_HISTORY_BOOK_CATEGORY = "BookCategory";
    private static final String COLUMN_HISTORY_BOOK_NAME = "BookName";
    private static final String COLUMN_HISTORY_AMHARIC_BOOK_NAME = "AmharicBookName";
    private static final String COLUMN_HISTORY_CHAPTER_NUMBER = "ChapterNumber";
    private static final String COLUMN_HISTORY_DATE = "HistoryDate";
    private static final String COLUMN_HISTORY_LANGUAGE = "Language";

    /**
     * ID is declared INTEGER PRIMARY KEY, so it aliases the SQLite rowid and gets a value assigned
     * automatically when an insert leaves it out.
     */
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE HistoryTable(ID INTEGER PRIMARY KEY,BookCategory TEXT,AmharicBookName TEXT,BookName TEXT,ChapterNumber INTEGER,HistoryDate TEXT,Language INTEGER);";

    /**
     * Every method below reassigns this field from getWritableDatabase or getReadableDatabase and
     * then uses it; it holds no state from one call to the next.
     */
    private SQLiteDatabase sqLiteDatabase = null;

    public SQLiteHelperForAppHistory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_COMMAND);
        Log.e("Table Created","Table successfully created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table and creates an empty one, so all stored history is lost rather
        // than migrated.
        sqLiteDatabase.execSQL("DROP TABLE If EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    //Create new history record
    public void insertNewHistoryRecord(History history){
        try {
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            System.out.println("Error="+e.getMessage());
        }

        String bookCategory = "", bookName = "",amharicBookName="", historyDate = "";
        int chapterNumber = 0, language = 0;

        bookCategory = history.getBookCategory();
        bookName = history.getBookName();
        amharicBookName = history.getAmharicBookName();
        chapterNumber = history.getChapterNumber();
        historyDate = history.getHistoryDate();
        language = history.getLanguage();

        // ID is not put here, so SQLite assigns the next rowid. For example, inserting into a
        // table whose largest ID is 4 normally gives the new row 5.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_HISTORY_BOOK_CATEGORY,bookCategory);
        contentValues.put(COLUMN_HISTORY_BOOK_NAME,bookName);
        contentValues.put(COLUMN_HISTORY_AMHARIC_BOOK_NAME,amharicBookName);
        contentValues.put(COLUMN_HISTORY_CHAPTER_NUMBER,chapterNumber);
        contentValues.put(COLUMN_HISTORY_DATE,historyDate);
        contentValues.put(COLUMN_HISTORY_LANGUAGE,language);

        // insert returns the new row id, or -1 on failure; this method discards that value, so
        // callers cannot tell whether the row was written.
        sqLiteDatabase.insert(TABLE_NAME,null,contentValues);
    }

    //Read operation

    //Get all history record
    private Cursor getAllHistory(){
        Cursor cursor = null;
        try{
            sqLiteDatabase = this.getReadableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        // The selection, grouping, having and order arguments are all null, so every row comes
        // back, in no guaranteed order.
        cursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{COLUMN_ID,COLUMN_HISTORY_BOOK_CATEGORY,COLUMN_HISTORY_AMHARIC_BOOK_NAME,
                        COLUMN_HISTORY_BOOK_NAME,COLUMN_HISTORY_CHAPTER_NUMBER,
                        COLUMN_HISTORY_DATE,COLUMN_HISTORY_LANGUAGE}
                ,null,null,null,null,null);


        return cursor;
    }

    //Get all history record
    public List<History> getAllHistoryRecords(){
        Cursor cursor = getAllHistory();
        List<History> history = new ArrayList<>();

        History tmpHistory;
        // getAllHistory returns null when the database cannot be opened; in that case the loop is
        // skipped and an empty list is returned.
        if(cursor != null) {
            while (cursor.moveToNext()) {
                tmpHistory = new History();
                // Each column index is looked up by name, so the order of the projection in
                // getAllHistory does not have to match the order of these setters.
                tmpHistory.setHistoryId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                tmpHistory.setBookCategory(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_BOOK_CATEGORY)));
                tmpHistory.setAmharicBookName(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_AMHARIC_BOOK_NAME)));
                tmpHistory.setBookName(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_BOOK_NAME)));
                tmpHistory.setChapterNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_HISTORY_CHAPTER_NUMBER)));
                tmpHistory.setHistoryDate(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_DATE)));
                tmpHistory.setLanguage(cursor.getInt(cursor.getColumnIndex(COLUMN_HISTORY_LANGUAGE)));

                history.add(tmpHistory);
            }
            cursor.close();
        }

        System.out.println("99Notes="+history.size());

        return history;
    }


    //Delete operation

    //Remove all history records
    public void removeAllHistoryRecords(){
        int deletedrows = -1;
        try{
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        // A null where clause makes delete remove every row in the table; the table itself is
        // kept.
        deletedrows = sqLiteDatabase.delete(TABLE_NAME,null,null);
        Log.e("Rows deleted",""+deletedrows);


    }
}
