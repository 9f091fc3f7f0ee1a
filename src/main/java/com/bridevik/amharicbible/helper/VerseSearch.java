/*
 * Bundles one search result: the matched Verse, a search id, and where the verse sits, given as
 * chapter number, book name, book category and Amharic book name. The six-argument constructor
 * fills everything at once. The no-argument one leaves the ints at 0 and the references null, to
 * be filled through setters. The Verse is held by reference, so later changes to that object show
 * through getVerse.
 */
package com.bridevik.amharicbible.helper;

public class VerseSearch {
    private int searchId;
    private Verse verse;
    private int chapterNumber;
    private String bookName;
    private String bookCategory;
    private String amharicBookName;

    public VerseSearch(int searchId, Verse verse, int chapterNumber, String bookName, String bookCategory, String amharicBookName) {
        this.searchId = searchId;
        this.verse = verse;
        this.chapterNumber = chapterNumber;
        this.bookName = bookName;
        this.bookCategory = bookCategory;
        this.amharicBookName = amharicBookName;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    public void setVerse(Verse verse) {
        this.verse = verse;
    }

    public VerseSearch(){}

    public int getSearchId() {
        return searchId;
    }

    public Verse getVerse() {
        return verse;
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

    public String getAmharicBookName() {
        return amharicBookName;
    }

    public void setAmharicBookName(String amharicBookName) {
        this.amharicBookName = amharicBookName;
    }

}
