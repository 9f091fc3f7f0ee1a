/*
 * Holds one book's name, testament category, chapter list and context, while static fields shared
 * by every Book keep the name lists and the per-testament chapter-count maps. The static setters
 * must run before the constructor can fill chapterCount. The constructor looks the name up in the
 * old-testament map when the category equals "old_testament", ignoring case, and in the
 * new-testament map for any other category. Until the matching map is set, chapterCount stays 0.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class Book {
    private List<Chapter> chapters;
    private int  chapterCount;
    private String bookName;
    private String bookCategory;
    private Context context;
    /**
     * Keyed by book name; set through the static setters and read by every call of the
     * three-argument constructor.
     */
    private static Map<String,Integer> oldTestamentBookNamesChapterCounts;
    private static Map<String,Integer> newTestamentBookNamesChapterCounts;
    /**
     * The shared name lists are stored as passed and returned as stored by the static getters.
     */
    private static List<String> oldTestamentBookAmharicNames;
    private static List<String> newTestamentBookAmharicNames;
    private static List<String> oldTestamentBookEnglishNames;
    private static List<String> newTestamentBookEnglishNames;

    public static void setNewTestamentBookAmharicNames(List<String> newTestamentBookAmharicNames) {
        Book.newTestamentBookAmharicNames = newTestamentBookAmharicNames;
    }

    public static void setOldTestamentBookAmharicNames(List<String> oldTestamentBookAmharicNames) {
        Book.oldTestamentBookAmharicNames = oldTestamentBookAmharicNames;
    }

    public static List<String> getNewTestamentBookAmharicNames() {
        return newTestamentBookAmharicNames;
    }

    public static List<String> getOldTestamentBookAmharicNames() {
        return oldTestamentBookAmharicNames;
    }

    public static void setNewTestamentBookEnglishNames(List<String> newTestamentBookEnglishNames) {
        Book.newTestamentBookEnglishNames = newTestamentBookEnglishNames;
    }

    public static void setOldTestamentBookEnglishNames(List<String> oldTestamentBookEnglishNames) {
        Book.oldTestamentBookEnglishNames = oldTestamentBookEnglishNames;
    }

    /**
     * Once the chosen map is set, bookName must be one of its keys: a missing name returns null,
     * and unboxing null into the int field throws NullPointerException.
     */
    public Book(Context context, String bookCategory, String bookName) {
        this.context = context;
        this.bookCategory = bookCategory;
        this.bookName = bookName;
        if(bookCategory.equalsIgnoreCase("old_testament")){
            if(oldTestamentBookNamesChapterCounts!=null)
                chapterCount = oldTestamentBookNamesChapterCounts.get(bookName);
        }
        else {
            if(newTestamentBookNamesChapterCounts!=null)
                chapterCount = newTestamentBookNamesChapterCounts.get(bookName);
        }
    }

    /**
     * Leaves every field at its default: null name, category, context and chapters, and a chapter
     * count of 0.
     */
    public Book() {
    }
    public static List<String> getNewTestamentBookEnglishNames() {
        return newTestamentBookEnglishNames;
    }

    public static List<String> getOldTestamentBookEnglishNames() {
        return oldTestamentBookEnglishNames;
    }

    public static void setOldTestamentBookNamesChapterCounts(Map<String, Integer> oldTestamentBookNamesChapterCounts) {
        Book.oldTestamentBookNamesChapterCounts = oldTestamentBookNamesChapterCounts;
    }

    public static void setNewTestamentBookNamesChapterCounts(Map<String, Integer> newTestamentBookNamesChapterCounts) {
        Book.newTestamentBookNamesChapterCounts = newTestamentBookNamesChapterCounts;
    }

    /**
     * Neither constructor fills chapters, so it stays null until setChapters is called.
     */
    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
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

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
