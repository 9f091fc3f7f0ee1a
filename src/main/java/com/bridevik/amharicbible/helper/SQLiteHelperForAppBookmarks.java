/*
 * Stores bookmarked chapters in a local SQLite table, one row per bookmark, with book category,
 * English and Amharic names, chapter number, a date string and a language number. Insert and
 * delete each get the writable database through the helper. Reads go through getAllBookmarks,
 * whose cursor getAllBookmarkRecords turns into Bookmark objects. removeBookMark reads every
 * bookmark, compares fields, and deletes each match by its id.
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

public class SQLiteHelperForAppBookmarks extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "amharic_bible_bookmarks.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "BookmarksTable";
    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_BOOK_CATEGORY = "BookCategory";
    private static final String COLUMN_BOOK_NAME = "BookName";
    private static final String COLUMN_AMHARIC_BOOK_NAME = "AmharicBookName";
    private static final String COLUMN_CHAPTER_NUMBER = "ChapterNumber";
    private static final String COLUMN_DATE = "BookmarkDate";
    private static final String COLUMN_LANGUAGE = "Language";
    /**
     * ID is INTEGER PRIMARY KEY, so SQLite assigns it on insert when no value is given, as in
     * insertNewBookmarkRecord.
     */
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY," +
            COLUMN_BOOK_CATEGORY + " TEXT," +
            COLUMN_AMHARIC_BOOK_NAME + " TEXT," +
            COLUMN_BOOK_NAME + " TEXT," +
            COLUMN_CHAPTER_NUMBER + " INTEGER," +
            COLUMN_DATE + " TEXT," +
            " " + COLUMN_LANGUAGE + " INTEGER);";
    /**
     * Each method reassigns this from the helper before using it, so no method depends on an
     * earlier one having opened the database.
     */
    private SQLiteDatabase sqLiteDatabase = null;

    public SQLiteHelperForAppBookmarks(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_COMMAND);
        Log.e("Table Created", "Table successfully created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, with all stored bookmarks, and recreates it empty.
        db.execSQL("DROP TABLE If EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Compares the Amharic name, category and English name without regard to case, and the chapter
     * number exactly. Date and language are not compared, so every row that differs only in those
     * fields matches, and every matching row is deleted.
     */
    public void removeBookMark(Bookmark bookmark){
        List<Bookmark> bookmarkList=getAllBookmarkRecords();
        for(Bookmark b:bookmarkList ){
            if(b.getAmharicBookName().equalsIgnoreCase(bookmark.getAmharicBookName())&&
                    b.getBookCategory().equalsIgnoreCase(bookmark.getBookCategory())&&
                    b.getBookName().equalsIgnoreCase(bookmark.getBookName())&&
                    b.getChapterNumber()==(bookmark.getChapterNumber())
                    ){
                removeBookmarkRecord(b.getBookmarkId());
            }
        }
    }

    /**
     * The id is left out of the values so that SQLite assigns it; the bookmark's own id is not
     * stored.
     */
    public void insertNewBookmarkRecord(Bookmark bookmark) {
        try {
            sqLiteDatabase = this.getWritableDatabase();
        } catch (Exception e) {
            System.out.println("Error=" + e.getMessage());
        }
        String bookCategory, bookName, amharicBookName, bookmarkDate;
        int chapterNumber, language;

        bookCategory = bookmark.getBookCategory();
        bookName = bookmark.getBookName();
        amharicBookName = bookmark.getAmharicBookName();
        chapterNumber = bookmark.getChapterNumber();
        bookmarkDate = bookmark.getBookmarkDate();
        language = bookmark.getLanguage();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_BOOK_CATEGORY, bookCategory);
        contentValues.put(COLUMN_BOOK_NAME, bookName);
        contentValues.put(COLUMN_AMHARIC_BOOK_NAME, amharicBookName);
        contentValues.put(COLUMN_CHAPTER_NUMBER, chapterNumber);
        contentValues.put(COLUMN_DATE, bookmarkDate);
        contentValues.put(COLUMN_LANGUAGE, language);

        sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Returns true when at least one row had that id; an unknown id deletes nothing and returns
     * false.
     */
    public boolean removeBookmarkRecord(int bookmarkId) {
        try {
            sqLiteDatabase = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + "=" + bookmarkId, null) > 0;
    }

    /**
     * Returns null when the database cannot be opened. Otherwise it returns a cursor over every
     * row, with no filter or ordering, which the caller must close.
     */
    private Cursor getAllBookmarks() {
        try {
            sqLiteDatabase = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String[] selectedColumns = {
                COLUMN_ID, COLUMN_BOOK_CATEGORY, COLUMN_AMHARIC_BOOK_NAME, COLUMN_BOOK_NAME
                , COLUMN_CHAPTER_NUMBER, COLUMN_DATE, COLUMN_LANGUAGE};
        return sqLiteDatabase.query(
                TABLE_NAME,
                selectedColumns,
                null,
                null,
                null,
                null,
                null
        );
    }

    public List<Bookmark> getAllBookmarkRecords() {
        Cursor cursor = getAllBookmarks();
        List<Bookmark> bookmarks = new ArrayList<>();
        // A null cursor from a failed open yields an empty list.
        if (cursor != null) {
            // A new cursor sits before the first row, so moveToNext both advances to the next row
            // and ends the loop when rows run out, which also covers an empty table.
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                // Columns are looked up by name, so their order in the select list does not matter
                // here.
                bookmark.setBookmarkId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                bookmark.setBookCategory(cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_CATEGORY)));
                bookmark.setAmharicBookName(cursor.getString(cursor.getColumnIndex(COLUMN_AMHARIC_BOOK_NAME)));
                bookmark.setBookName(cursor.getString(cursor.getColumnIndex(COLUMN_BOOK_NAME)));
                bookmark.setChapterNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_NUMBER)));
                bookmark.setBookmarkDate(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                bookmark.setLanguage(cursor.getInt(cursor.getColumnIndex(COLUMN_LANGUAGE)));
                bookmarks.add(bookmark);
            }
            cursor.close();
        }
        System.out.println("99Notes=" + bookmarks.size());
        return bookmarks;
    }
}
