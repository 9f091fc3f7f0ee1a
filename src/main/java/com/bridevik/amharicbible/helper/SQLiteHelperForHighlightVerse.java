/*
 * Stores verse highlights in a local SQLite table, one row per highlight. Each row holds a
 * "true"/"false" text flag, a color id, begin and end indexes, a verse id and a language number.
 * Each public method reopens the database through the helper and keeps the handle in a shared
 * field, then inserts, deletes or queries rows. An insert writes the new row id back into the
 * Highlight it was given. Both read paths filter by language, and the single read also filters by
 * verse id; both map each cursor row to a new Highlight in the same way.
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

public class SQLiteHelperForHighlightVerse extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "amharic_bible_highlight.db";
    private static final String TABLE_NAME = "HighlightTable";
    private static final String COLUMN_ID = "ID";
    /**
     * Stored as TEXT written with String.valueOf(boolean), so it holds "true" or "false"; it is
     * read back with Boolean.parseBoolean, which gives false for any other text, including null.
     */
    private static final String COLUMN_HIGHLIGHT_IS_HIGHLIGHTED = "Highlighted";
    private static final String COLUMN_HIGHLIGHT_COLOR_ID = "ColorId";
    private static final String COLUMN_HIGHLIGHT_BEGIN_INDEX = "BeginIndex";
    private static final String COLUMN_HIGHLIGHT_END_INDEX = "EndIndex";
    private static final String COLUMN_HIGHLIGHT_VERSE_ID = "VerseId";
    private static final String COLUMN_HIGHLIGHT_LANGUAGE = "Language";
    /**
     * Holds whichever handle the most recent method opened; each method reassigns it before use.
     */
    private SQLiteDatabase sqLiteDatabase = null;
    /**
     * ID is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, which is how
     * insertNewHighlightRecord obtains an id.
     */
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_HIGHLIGHT_IS_HIGHLIGHTED + " TEXT," + COLUMN_HIGHLIGHT_COLOR_ID + " INTEGER," + COLUMN_HIGHLIGHT_BEGIN_INDEX + " INTEGER," + COLUMN_HIGHLIGHT_END_INDEX + " INTEGER," + COLUMN_HIGHLIGHT_VERSE_ID + " INTEGER, " + COLUMN_HIGHLIGHT_LANGUAGE + " INTEGER);";;

    public SQLiteHelperForHighlightVerse(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_COMMAND);
        Log.e("Table Created", "Table successfully created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table and calling onCreate rebuilds it with the current schema, and every
        // stored highlight is discarded.
        db.execSQL("DROP TABLE If EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertNewHighlightRecord(Highlight highlight) {
        try {
            sqLiteDatabase = this.getWritableDatabase();
        } catch (Exception e) {
            System.out.println("Error=" + e.getMessage());
        }
        boolean isHighlighted = highlight.isHighlighted();
        // When the highlight is not marked highlighted, the numeric columns get sentinels: -1 for
        // indexes, verse and color, and -2 for language. For example, an unhighlighted entry for
        // verse 12 is stored with VerseId -1, so getHighlight(12, lang) will not find it.
        int beginIndex = isHighlighted ? highlight.getBeginIndex() : -1;
        int endIndex = isHighlighted ? highlight.getEndIndex() : -1;
        int verseId = isHighlighted ? highlight.getVerseId() : -1;
        int colorId = isHighlighted ? highlight.getColorId() : -1;
        int language = isHighlighted ? highlight.getLanguage() : -2;
        String isHighlightedText = String.valueOf(isHighlighted);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_HIGHLIGHT_IS_HIGHLIGHTED, isHighlightedText);
        contentValues.put(COLUMN_HIGHLIGHT_BEGIN_INDEX, beginIndex);
        contentValues.put(COLUMN_HIGHLIGHT_END_INDEX, endIndex);
        contentValues.put(COLUMN_HIGHLIGHT_VERSE_ID, verseId);
        contentValues.put(COLUMN_HIGHLIGHT_COLOR_ID, colorId);
        contentValues.put(COLUMN_HIGHLIGHT_LANGUAGE, language);
        System.out.println("Highlight=Record=" + highlight.toString());
        // insert returns the new row id as a long, or -1 if the row could not be written; it is
        // cast to int and stored on the object so removeHighlightRecord can later be given it.
        highlight.setHighlightId((int) sqLiteDatabase.insert(TABLE_NAME, null, contentValues));
    }

    public void removeHighlightRecord(int id) {
        try {
            sqLiteDatabase = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches the primary key, so at most one row goes; an id with no row deletes nothing.
        sqLiteDatabase.delete(TABLE_NAME, COLUMN_ID + "=" + id, null);
    }

    /**
     * Returns an open cursor that the caller must close, or null when the database cannot be
     * opened.
     */
    private Cursor getAllHighlight(int language) {
        try {
            sqLiteDatabase = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sqLiteDatabase.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_HIGHLIGHT_IS_HIGHLIGHTED, COLUMN_HIGHLIGHT_COLOR_ID, COLUMN_HIGHLIGHT_BEGIN_INDEX, COLUMN_HIGHLIGHT_END_INDEX, COLUMN_HIGHLIGHT_VERSE_ID, COLUMN_HIGHLIGHT_LANGUAGE}, COLUMN_HIGHLIGHT_LANGUAGE + "=" + language, null, null, null, null);
    }

    public Highlight getHighlight(int id, int lang) {
        try {
            sqLiteDatabase = this.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The id parameter is compared with the VerseId column, not with the row ID, together with
        // the language.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_HIGHLIGHT_IS_HIGHLIGHTED, COLUMN_HIGHLIGHT_COLOR_ID, COLUMN_HIGHLIGHT_BEGIN_INDEX, COLUMN_HIGHLIGHT_END_INDEX, COLUMN_HIGHLIGHT_VERSE_ID, COLUMN_HIGHLIGHT_LANGUAGE}, COLUMN_HIGHLIGHT_VERSE_ID + "=" + id + " and " + COLUMN_HIGHLIGHT_LANGUAGE + "=" + lang, null, null, null, null);
        Highlight highlight = null;
        if (cursor != null) {
            // With several matching rows, each pass replaces highlight, so the last row wins; with
            // no rows the method returns null.
            while (cursor.moveToNext()) {
                highlight = new Highlight();
                highlight.setHighlightId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                highlight.setBeginIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_BEGIN_INDEX)));
                highlight.setEndIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_END_INDEX)));
                highlight.setColorId(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_COLOR_ID)));
                highlight.setHighlighted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_HIGHLIGHT_IS_HIGHLIGHTED))));
                highlight.setVerseId(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_VERSE_ID)));
                highlight.setLanguage(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_LANGUAGE)));
            }
        }

        if(cursor != null){
            cursor.close();
        }

        return highlight;
    }

    // Get all Highlights
    public List<Highlight> getAllHighlightRecords(int language) {
        // A null cursor leaves the loop skipped, so the caller gets an empty list rather than
        // null.
        Cursor cursor = getAllHighlight(language);
        List<Highlight> highlightList = new ArrayList<>();
        Highlight highlight = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                highlight = new Highlight();
                highlight.setHighlightId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                highlight.setBeginIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_BEGIN_INDEX)));
                highlight.setEndIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_END_INDEX)));
                highlight.setColorId(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_COLOR_ID)));
                highlight.setHighlighted(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(COLUMN_HIGHLIGHT_IS_HIGHLIGHTED))));
                highlight.setVerseId(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_VERSE_ID)));
                highlight.setLanguage(cursor.getInt(cursor.getColumnIndex(COLUMN_HIGHLIGHT_LANGUAGE)));
                highlightList.add(highlight);
            }
        }
        System.out.println("99Notes=" + highlightList.size());
        if(cursor != null){
            cursor.close();
        }
        return highlightList;
    }

    public void removeAllHighlightRecords() {
        int rowsDeleted;
        try {
            sqLiteDatabase = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A null where clause deletes every row, and the returned count is only logged.
        rowsDeleted = sqLiteDatabase.delete(TABLE_NAME, null, null);
        Log.e("Rows deleted", "" + rowsDeleted);

    }
}
