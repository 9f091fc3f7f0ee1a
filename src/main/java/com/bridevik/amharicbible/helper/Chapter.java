package com.bridevik.amharicbible.helper;

import java.util.List;

/**
 * One chapter of a book as read from either Bible database: its verses in order, its number, the
 * book it belongs to and the language it was read in.
 */
public class Chapter {
    private List<Verse> verses;
    private int chapterNumber;
    private String bookName;
    private String bookCategory;
    private int language;

    public List<Verse> getVerses() {
        return verses;
    }

    public void setVerses(List<Verse> verses) {
        this.verses = verses;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(String bookCategory) {
        this.bookCategory = bookCategory;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
