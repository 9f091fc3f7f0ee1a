/*
 * Reads verses from a bundled English Bible database for search, chapter display and a
 * book-guessing quiz. One shared instance wraps the open helper, and open() must run before any
 * query, because every query method reads the database field that only open() sets. Search runs in
 * three stages: exact text, then substring match, then per-word counts. Each stage is given the
 * verses already found, so it adds only new ones. Chapter loading also asks a separate highlight
 * helper for each verse's highlight, keyed by verse id and by the position of the table name among
 * the known English versions.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class EnglishBibleDatabaseAccess {
    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /**
     * Created once by getInstance and then kept in this static field, so every caller shares one
     * helper and one database field.
     */
    private static EnglishBibleDatabaseAccess instance;

    private EnglishBibleDatabaseAccess(Context context) {
        this.openHelper = new EnglishBibleDatabaseOpenHelper(context);
    }

    /**
     * Later calls ignore their context argument and return the instance built from the first one.
     */
    public static EnglishBibleDatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new EnglishBibleDatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // Sets the field that every query method reads; a query called before this finds it null.
        database = openHelper.getWritableDatabase();
    }

    public void close() {
        // The check makes close() before open() do nothing.
        if (database != null)
            database.close();
    }

    /**
     * Stage one of search returns rows whose text equals the query exactly. Search ids count down
     * from Integer.MAX_VALUE, so with three hits the ids are MAX_VALUE, MAX_VALUE-1 and
     * MAX_VALUE-2, above any id the later stages give.
     */
    private List<VerseSearch> getMatchedVerses(String tableName, String query) {
        List<VerseSearch> verseSearches = new ArrayList<>();
        String sql = "SELECT id,t,b,c,v FROM " + tableName + " where t=?;";
        Cursor cursor = database.rawQuery(sql, new String[]{query});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        int searchId = Integer.MAX_VALUE;
        while (!cursor.isAfterLast()) {
            VerseSearch verseSearch = new VerseSearch();
            Verse verse = new Verse();
            verseSearch.setSearchId(searchId--);
            verseSearch.setChapterNumber(cursor.getInt(3));
            int bookNumber = cursor.getInt(2);
            verseSearch.setBookName(AABUtility.getBookEnglishName(bookNumber));
            verseSearch.setAmharicBookName(AABUtility.getBookAmharicName(bookNumber));
            // Book numbers 40 to 66 are filed as New Testament, and 1 to 39 as Old Testament.
            verseSearch.setBookCategory(bookNumber > 39 ? "new_testament" : "old_testament");
            verse.setVerse(cursor.getString(1));
            verse.setVerseId(cursor.getInt(0));
            verse.setVerseNumber(cursor.getInt(4) + "");
            verseSearch.setVerse(verse);
            verseSearches.add(verseSearch);
            cursor.moveToNext();
        }
        cursor.close();
        return verseSearches;
    }

    /**
     * Stage two returns rows whose text contains the query anywhere, using SQL LIKE with % on both
     * sides, which SQLite matches without regard to ASCII case. Ids continue below the exact hits:
     * after three exact hits, matchedSize is 3 and the first substring hit gets MAX_VALUE-3.
     */
    private List<VerseSearch> getMatchedLikedVerses(String tableName, String query, int matchedSize, List<VerseSearch> matchedVerses) {
        int searchId = Integer.MAX_VALUE - matchedSize;
        List<VerseSearch> verseSearches = new ArrayList<>();
        String sql = "SELECT id,t,b,c,v FROM " + tableName + " where t like ?";
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + query + "%"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // isVerseContainsId returns true only when no entry in matchedVerses has this id, so
            // rows already found as exact matches are not added again.
            if (isVerseContainsId(matchedVerses, cursor.getInt(0))) {
                VerseSearch verseSearch = new VerseSearch();
                Verse verse = new Verse();
                verseSearch.setSearchId(searchId--);
                verseSearch.setChapterNumber(cursor.getInt(3));
                int bookNumber = cursor.getInt(2);
                verseSearch.setBookName(AABUtility.getBookEnglishName(bookNumber));
                verseSearch.setAmharicBookName(AABUtility.getBookAmharicName(bookNumber));
                verseSearch.setBookCategory(bookNumber > 39 ? "new_testament" : "old_testament");
                verse.setVerse(cursor.getString(1));
                verse.setVerseId(cursor.getInt(0));
                verse.setVerseNumber(cursor.getInt(4) + "");
                verseSearch.setVerse(verse);
                verseSearches.add(verseSearch);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return verseSearches;
    }

    /**
     * Stage three scans every row of the table. For each row not found by the earlier stages, it
     * counts how many query words occur in the lower-cased verse text. For the query "love one"
     * and the verse "Love one another" the count is 2. That count becomes the search id, so in
     * this stage the id holds the number of words matched.
     */
    private List<VerseSearch> getMatchedVersesWords(String tableName, String query, List<VerseSearch> matchedVerses) {
        List<VerseSearch> verseSearches = new ArrayList<>();
        // Splitting on a single space turns doubled spaces into empty words. An empty word is
        // contained in every verse, so it is skipped.
        String[] words = query.split(" ");
        // Reset after each added row; a row with no matches leaves it at zero, so every row starts
        // from zero.
        int matchedWordCounter = 0;
        String sql = "SELECT id,t,b,c,v FROM " + tableName + " ;";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (isVerseContainsId(matchedVerses, cursor.getInt(0))) {
                for (String word : words) {
                    if (word.isEmpty()) continue;
                    word = word.toLowerCase();
                    String verse = cursor.getString(1).toLowerCase();
                    if (verse.contains(word)) {
                        matchedWordCounter += 1;
                    } else if (verse.length()>3) {
                        if (word.contains(verse)) {
                            matchedWordCounter += 1;
                        }
                    }
                }
                if (matchedWordCounter > 0) {
                    VerseSearch verseSearch = new VerseSearch();
                    Verse verse = new Verse();
                    verseSearch.setSearchId(matchedWordCounter);
                    verseSearch.setChapterNumber(cursor.getInt(3));
                    int bookNumber = cursor.getInt(2);
                    verseSearch.setBookName(AABUtility.getBookEnglishName(bookNumber));
                    verseSearch.setAmharicBookName(AABUtility.getBookAmharicName(bookNumber));
                    verseSearch.setBookCategory(bookNumber > 39 ? "new_testament" : "old_testament");
                    verse.setVerse(cursor.getString(1));
                    verse.setVerseId(cursor.getInt(0));
                    verse.setVerseNumber(cursor.getInt(4) + "");
                    verseSearch.setVerse(verse);
                    verseSearches.add(verseSearch);
                    matchedWordCounter = 0;
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return verseSearches;
    }

    /**
     * Returns false as soon as any entry has the given verse id, and true when none does,
     * including for an empty list.
     */
    private boolean isVerseContainsId(List<VerseSearch> matchedVerses, int verseId) {
        for (VerseSearch verse : matchedVerses) {
            if (verse.getVerse().getVerseId() == verseId)
                return false;
        }
        return true;
    }

    /**
     * Each stage gets the result so far, so stage two skips exact hits and stage three skips both.
     * The returned list holds exact hits, then substring hits, then word hits, each in the order
     * the cursor returns them.
     */
    public List<VerseSearch> searchQueryFromBook(String tableName, String query) {
        List<VerseSearch> finalVerses = getMatchedVerses(tableName, query);
        finalVerses.addAll(getMatchedLikedVerses(tableName, query, finalVerses.size(), finalVerses));
        finalVerses.addAll(getMatchedVersesWords(tableName, query, finalVerses));
        return finalVerses;
    }

    /**
     * Maps a table name to its position in the fixed version list; for example, "t_kjv" gives 3
     * and any other name gives -1. The result is the language key used for highlight lookups.
     */
    private int getLanguageNumber(String tableName) {
        String[] englishVersionNames = new String[]{"t_asv", "t_bbe", "t_dby", "t_kjv", "t_wbt", "t_web", "t_ylt"};
        List<String> englishVersionNamesList = new ArrayList<>(Arrays.asList(englishVersionNames));
        for (int i = 0; i < englishVersionNamesList.size(); i++) {
            if (englishVersionNamesList.get(i).equals(tableName))
                return i;
        }
        return -1;
    }

    public Chapter getEnglishChapter(String tableName, int bookNumber, int chapterNumber, String bookCategory, String bookName, int language, Context context) {
        List<Verse> verseList = new ArrayList<>();
        // With SELECT *, column 3 is read as the verse number and column 4 as the text, so this
        // depends on the table's column order.
        String sql = "SELECT * FROM " + tableName + " where b=" + bookNumber + " and c=" + chapterNumber + ";";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Verse verse = new Verse();
            String verseNumberStr = cursor.getString(3);
            verse.setVerseId(cursor.getInt(0));
            verse.setVerse(cursor.getString(4) + "*");
            verse.setVerseNumber(verseNumberStr);
            verseList.add(verse);
            cursor.moveToNext();
        }
        Chapter chapter = new Chapter();
        // Highlights live in a separate database. Each verse's highlight is fetched by verse id
        // and the version index, which is recomputed for each verse but is the same for the whole
        // chapter.
        SQLiteHelperForHighlightVerse sqLiteHelperForHighlightVerse = new SQLiteHelperForHighlightVerse(context);
        for (Verse v : verseList) {
            v.setHighlight(sqLiteHelperForHighlightVerse.getHighlight(v.getVerseId(), getLanguageNumber(tableName)));
        }
        chapter.setVerses(verseList);
        chapter.setChapterNumber(chapterNumber);
        chapter.setBookName(bookName);
        chapter.setBookCategory(bookCategory);
        // The language argument is stored as given and is separate from the version index used for
        // highlights.
        chapter.setLanguage(language);
        cursor.close();
        return chapter;
    }

    public List<Integer> getListOfIds(String tableName) {
        List<Integer> list = new ArrayList<>();
        String sql = "SELECT id FROM " + tableName + " ''";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Builds a quiz question from the row with the given id: the verse is the prompt and the book
     * name for column 1 is the answer. The loop reads only the first row and then breaks; with no
     * row, the question is returned with its default fields.
     */
    public Question prepareGetQuestion(String tableName, int id) {
        Question question = new Question();
        String sql = "SELECT * FROM " + tableName + " WHERE id=" + id + ";";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            question.setId(cursor.getInt(0));
            Verse verse = new Verse();
            verse.setVerseId(cursor.getInt(0));
            verse.setVerse(cursor.getString(4));
            verse.setVerseNumber(cursor.getInt(3) + "");
            question.setQuestionVerse(verse);
            int answerNumber = cursor.getInt(1);
            question.setAnswer(AABUtility.getBookEnglishName(answerNumber));
            // Of the five names returned, only the first four become choices, and the answer is
            // always among them.
            List<String> randomChoices = getRandomChoices(answerNumber);
            question.setChoiceA(randomChoices.get(0));
            question.setChoiceB(randomChoices.get(1));
            question.setChoiceC(randomChoices.get(2));
            question.setChoiceD(randomChoices.get(3));
            question.setAsked(false);
            break;
        }
        cursor.close();
        return question;
    }

    /**
     * Returns five names. Four are distinct books drawn from 1 to 66 other than the answer. The
     * answer is then inserted at index 0 to 3, so it always lands within the first four entries,
     * which are the ones used as choices.
     */
    private List<String> getRandomChoices(int exceptedChoice) {
        int numberOfBooks = 66;
        int upperRandomBookNumber = 4;
        List<String> randomChoices = new ArrayList<>();
        int genRandomBookNumber = new Random().nextInt(numberOfBooks) + 1;
        for (int i = 0; i < upperRandomBookNumber; i++) {
            // This always ends, because 65 other books are available and only four are needed.
            while (true) {
                if (genRandomBookNumber == exceptedChoice)
                    genRandomBookNumber = new Random().nextInt(numberOfBooks) + 1;
                else if (randomChoices.contains(AABUtility.getBookEnglishName(genRandomBookNumber)))
                    genRandomBookNumber = new Random().nextInt(numberOfBooks) + 1;
                else
                    break;
            }
            randomChoices.add(AABUtility.getBookEnglishName(genRandomBookNumber));
            // Setting the candidate to the answer makes the next pass of the while loop draw a
            // fresh number, because the answer is always rejected.
            genRandomBookNumber = exceptedChoice;
        }
        int randomIndex = new Random().nextInt(4);
        randomChoices.add(randomIndex, AABUtility.getBookEnglishName(exceptedChoice));
        return randomChoices;
    }

}
