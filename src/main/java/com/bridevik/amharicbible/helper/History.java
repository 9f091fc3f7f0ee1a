/*
 * Records a visited chapter: book category, English and Amharic book names, chapter number, a date
 * string and a language number. The public constructor leaves the id at zero. The package-private
 * no-argument constructor and the package-private setters for id and date let only code in this
 * package supply those values.
 */
package com.bridevik.amharicbible.helper;

public class History {
    private int historyId;
    private String bookCategory;
    private String amharicBookName;
    private String bookName;
    private int chapterNumber;
    private String historyDate;
    /**
     * -1 stands for a language not yet set; the no-argument constructor keeps it, and the public
     * constructor overwrites it.
     */
    private int language = -1;

    History() {
    }

    public History(String bookCategory, String amharicBookName, String bookName, int chapterNumber, String historyDate, int language) {
        this.bookCategory = bookCategory;
        this.amharicBookName = amharicBookName;
        this.bookName = bookName;
        this.chapterNumber = chapterNumber;
        this.historyDate = historyDate;
        this.language = language;
    }

    /**
     * The class has no getter for the id, so toString is the only place where it is read.
     */
    void setHistoryId(int historyId) {
        this.historyId = historyId;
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

    public String getHistoryDate() {
        return historyDate;
    }

    void setHistoryDate(String historyDate) {
        this.historyDate = historyDate;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "History{" +
                "historyId=" + historyId +
                ", bookCategory='" + bookCategory + '\'' +
                ", amharicBookName='" + amharicBookName + '\'' +
                ", bookName='" + bookName + '\'' +
                ", chapterNumber=" + chapterNumber +
                ", historyDate='" + historyDate + '\'' +
                ", language=" + language +
                '}';
    }
}
