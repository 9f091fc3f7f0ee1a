/*
 * Holds one bookmark: the book in both name forms, its category, the chapter number, a date
 * string, the language and an id. The public constructor fills every field except the id, which
 * stays 0 until setBookmarkId runs.
 */
package com.bridevik.amharicbible.helper;

public class Bookmark {
    private int bookmarkId;
    private String bookCategory;
    private String amharicBookName;
    private String  bookName;
    private int chapterNumber;
    private String bookmarkDate;
    /**
     * Objects made by the no-argument constructor keep -1 until setLanguage runs.
     */
    private int language=-1;

    /**
     * This constructor, the id setter and the date accessors are package-private, so only classes
     * in this package can build an empty bookmark, set its id or read and write its date.
     */
    Bookmark() {
    }

    public Bookmark(String bookCategory, String amharicBookName, String bookName, int chapterNumber, String bookmarkDate, int language) {
        this.bookCategory = bookCategory;
        this.amharicBookName = amharicBookName;
        this.bookName = bookName;
        this.chapterNumber = chapterNumber;
        this.bookmarkDate = bookmarkDate;
        this.language = language;


    }

    public int getBookmarkId() {
        return bookmarkId;
    }

    void setBookmarkId(int bookmarkId) {
        this.bookmarkId = bookmarkId;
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

    String getBookmarkDate() {
        return bookmarkDate;
    }

    void setBookmarkDate(String bookmarkDate) {
        this.bookmarkDate = bookmarkDate;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Lists all seven fields in declaration order, with the string fields in single quotes.
        return "Bookmark{" +
                "bookmarkId=" + bookmarkId +
                ", bookCategory='" + bookCategory + '\'' +
                ", amharicBookName='" + amharicBookName + '\'' +
                ", bookName='" + bookName + '\'' +
                ", chapterNumber=" + chapterNumber +
                ", bookmarkDate='" + bookmarkDate + '\'' +
                ", language=" + language +
                '}';
    }
}
