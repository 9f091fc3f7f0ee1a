/*
 * Stores the user's verse notes in a separate SQLite database file. insertNewRecord flattens a
 * Note into a row, with its verse numbers saved as one text value. getAllNoteRecords reads every
 * row through getAllNotes and rebuilds each Note, turning that text back into a list of integers
 * with extractVerseNumber. removeNoteRecord deletes a single note by its numeric ID. The shared
 * sqLiteDatabase field is refetched at the start of each operation.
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

public class SQLiteHelperForAppNotes extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "amharic_bible_note.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "NotesTableNew";

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_NOTE_BOOK_CATEGORY = "BookCategory";
    private static final String COLUMN_NOTE_BOOK_NAME = "BookName";
    private static final String COLUMN_NOTE_AMHARIC_BOOK_NAME = "AmharicBookName";
    private static final String COLUMN_NOTE_CHAPTER_NUMBER = "ChapterNumber";
    private static final String COLUMN_NOTE_VERSE_NUMBER = "VerseNumber";
    private static final String COLUMN_NOTE_VERSE_TEXT = "VerseText";
    private static final String COLUMN_NOTE_DATE = "NoteDate";
    private static final String COLUMN_NOTE_LANGUAGE = "Language";

    /**
     * VerseNumber is TEXT, not INTEGER: it holds the string from Note.verseNumberToString, which
     * extractVerseNumber must later be able to parse back into numbers.
     */
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE NotesTableNew(ID INTEGER PRIMARY KEY,BookCategory TEXT,AmharicBookName TEXT,BookName TEXT,ChapterNumber INTEGER,VerseNumber TEXT,VerseText TEXT,NoteDate TEXT, Language INTEGER);";

    private SQLiteDatabase sqLiteDatabase = null;

    public SQLiteHelperForAppNotes(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_COMMAND);
        Log.e("Table Created","Table successfully created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the notes table and recreates it empty, so every saved note is
        // discarded.
        sqLiteDatabase.execSQL("DROP TABLE If EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    //Insert one note record
    public long insertNewRecord(Note note){
        long status = 0;

        try {
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            System.out.println("Error="+e.getMessage());
        }

        String bookCategory = "", bookName = "",amharicBookName="", verseNumber = "", verseText = "", noteDate = "";
        int chapterNumber = 0, language = 0;

        bookCategory = note.getBookCategory();
        bookName = note.getBookName();
        amharicBookName = note.getAmharicBookName();
        chapterNumber = note.getChapterNumber();
        // The verse list is stored as its string form; getAllNoteRecords reverses this step with
        // extractVerseNumber.
        verseNumber = note.verseNumberToString();
        verseText = note.getVerseText();
        noteDate = note.getNoteDate();
        language = note.getLanguage();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NOTE_BOOK_CATEGORY,bookCategory);
        contentValues.put(COLUMN_NOTE_BOOK_NAME,bookName);
        contentValues.put(COLUMN_NOTE_AMHARIC_BOOK_NAME,amharicBookName);
        contentValues.put(COLUMN_NOTE_CHAPTER_NUMBER,chapterNumber);
        contentValues.put(COLUMN_NOTE_VERSE_NUMBER,verseNumber);
        contentValues.put(COLUMN_NOTE_VERSE_TEXT,verseText);
        contentValues.put(COLUMN_NOTE_DATE,noteDate);
        contentValues.put(COLUMN_NOTE_LANGUAGE,language);

        // The returned value is the new row's ID, or -1 if the insert failed, and it is passed
        // unchanged to the caller.
        status = sqLiteDatabase.insert(TABLE_NAME,null,contentValues);

        return status;
    }

    //Remove one note record
    public boolean removeNoteRecord(int noteId){
        boolean status = false;

        try{
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The integer id is concatenated into the where clause. The result is true only if at
        // least one row was deleted, so an id that matches no note gives false.
        status = sqLiteDatabase.delete(TABLE_NAME,COLUMN_ID+"="+noteId,null) > 0;

        return status;

    }

    //Get all notes
    private Cursor getAllNotes(){
        Cursor cursor = null;
        try{
            sqLiteDatabase = this.getReadableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        // This returns every note in the table, in no guaranteed order.
        cursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{COLUMN_ID,COLUMN_NOTE_BOOK_CATEGORY,COLUMN_NOTE_AMHARIC_BOOK_NAME,
                        COLUMN_NOTE_BOOK_NAME,COLUMN_NOTE_CHAPTER_NUMBER,COLUMN_NOTE_VERSE_NUMBER,
                        COLUMN_NOTE_VERSE_TEXT,COLUMN_NOTE_DATE,COLUMN_NOTE_LANGUAGE}
        ,null,null,null,null,null);


        return cursor;
    }

    //Get all note records
    public List<Note> getAllNoteRecords(){
        // Unlike the other helpers, this method does not check the cursor for null before using
        // it.
        Cursor cursor = getAllNotes();
        List<Note> note = new ArrayList<>();

        Note tmpNote;
        while(cursor.moveToNext()){
            tmpNote = new Note();
            tmpNote.setNoteId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            tmpNote.setBookCategory(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_BOOK_CATEGORY)));
            tmpNote.setAmharicBookName(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_AMHARIC_BOOK_NAME)));
            tmpNote.setBookName(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_BOOK_NAME)));
            tmpNote.setChapterNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_NOTE_CHAPTER_NUMBER)));
            tmpNote.setVerseText(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_VERSE_TEXT)));
            tmpNote.setNoteDate(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_DATE)));
            // The stored text is parsed back into a list of integers before it is set on the Note.
            tmpNote.setVerseNumber(extractVerseNumber(cursor.getString(cursor.getColumnIndex(COLUMN_NOTE_VERSE_NUMBER))));
            tmpNote.setLanguage(cursor.getInt(cursor.getColumnIndex(COLUMN_NOTE_LANGUAGE)));

            note.add(tmpNote);
        }
        cursor.close();

        return note;
    }

    //Put the given string into verse number list
    private List<Integer> extractVerseNumber(String verseNumbers){
        List<Integer> verseNumber = new ArrayList<>();
        if(verseNumbers.contains("-")) {
            System.out.println("Black lion=" + verseNumbers);
            String[] temp = verseNumbers.split("-");


            //Remove the square brackets
            temp[0] = temp[0].substring(1);
            System.out.println("Black lion=0="+temp[0]);
            System.out.println("Black lion=1="+temp[1]);
            // This cuts the second part at the first "]", so "7]" becomes "7". The character after
            // the leading bracket is the start of the number.
            temp[1] = temp[1].substring(0, temp[1].indexOf("]"));

            for (String val : temp)
                verseNumber.add(Integer.parseInt(val));
        }else{
            // The number is the text between index 1 and the first "]"; for example, "[12]" gives
            // 12.
            verseNumber.add(Integer.parseInt(verseNumbers.substring(1,verseNumbers.indexOf("]"))));
        }

        return verseNumber;
    }
}
