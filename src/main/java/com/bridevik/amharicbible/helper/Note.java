/*
 * Holds a note on one verse or a verse range in a chapter, with book names in both languages, the
 * verse text, a date string and a language number. The verse numbers form a list: the first entry
 * is the start verse and the second, if present, is the end verse. verseNumberToString displays
 * them, and compareTo orders notes by the start verse. The setters for id, date, text and verse
 * list are package-private, so only code in this package fills them.
 */
package com.bridevik.amharicbible.helper;

import java.util.ArrayList;
import java.util.List;

public class Note implements Comparable<Note> {
    private int noteId;
    protected String bookCategory;
    protected String bookName;
    protected int chapterNumber;
    /**
     * Starts empty. verseNumberToString and compareTo both read index 0, so a note needs at least
     * one verse number before either is called, or get(0) throws IndexOutOfBoundsException.
     */
    private List<Integer> verseNumber = new ArrayList<>();
    protected String amharicBookName;
    private String verseText;
    private String noteDate;
    /**
     * -1 until a language is set.
     */
    private int language = -1;

    Note() {
    }

    public Note(String bookCategory, String amharicBookName, String bookName, int chapterNumber,
                List<Integer> verseNumber, String verseText, String noteDate, int language) {
        this.bookCategory = bookCategory;
        this.amharicBookName = amharicBookName;
        this.bookName = bookName;
        this.chapterNumber = chapterNumber;
        // The list is kept by reference, so later changes to the caller's list show up in this
        // note.
        this.verseNumber = verseNumber;
        this.verseText = verseText;
        this.noteDate = noteDate;
        this.language = language;
    }

    public int getNoteId() {
        return noteId;
    }

    void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    private List<Integer> getVerseNumber() {
        return verseNumber;
    }

    void setVerseNumber(List<Integer> verseNumber) {
        this.verseNumber = verseNumber;
    }

    public String getVerseText() {
        return verseText;
    }

    void setVerseText(String verseText) {
        this.verseText = verseText;
    }

    String getNoteDate() {
        return noteDate;
    }

    void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    public String getAmharicBookName() {
        return amharicBookName;
    }

    public void setAmharicBookName(String amharicBookName) {
        this.amharicBookName = amharicBookName;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "Note{" +
                "noteId=" + noteId +
                ", bookCategory='" + bookCategory + '\'' +
                ", amharicBookName='" + amharicBookName + '\'' +
                ", bookName='" + bookName + '\'' +
                ", chapterNumber=" + chapterNumber +
                ", verseNumber=" + verseNumber +
                ", verseText='" + verseText + '\'' +
                ", noteDate='" + noteDate + '\'' +
                ", language=" + language +
                '}';
    }

    /**
     * With two or more entries, only the first two are used: [3, 5] gives "[3-5]", and a single
     * entry [7] gives "[7]".
     */
    public String verseNumberToString() {
        List<Integer> verseNumbers = getVerseNumber();
        if (verseNumbers.size() > 1)
            return "[" + verseNumbers.get(0) + "-" + verseNumbers.get(1) + "]";
        else
            return "[" + verseNumbers.get(0) + "]";
    }

    /**
     * Orders by start verse only. Notes starting at verses 7 and 3 compare as 7 - 3 = 4, so the
     * first sorts after the second. Notes with the same start verse compare equal even if their
     * ranges differ.
     */
    @Override
    public int compareTo(Note note) {
        int y = note.getVerseNumber().get(0);
        return verseNumber.get(0) - y;
    }
}
