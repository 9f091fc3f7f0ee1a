/*
 * Reads verse rows from the bundled words table to show chapters, run a three-stage search and
 * build quiz questions. One shared instance wraps an open helper, and open() must run before any
 * query because each query method uses the database field directly. Rows are read by column
 * position: 0 is the id, 1 the text, 2 the book number, 3 the chapter and 4 the verse number. Rows
 * with very short text are turned into verse-number ranges such as "3-5" by the chapter, search
 * and quiz code.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AmharicBibleDatabaseAccess {

    /**
     * Null until open() runs; close() closes the database but keeps this reference.
     */
    private SQLiteDatabase database;
    private final SQLiteOpenHelper openHelper;
    /**
     * The context from the first getInstance call builds the helper; later calls return the same
     * instance and ignore their context.
     */
    private static AmharicBibleDatabaseAccess instance;

    private AmharicBibleDatabaseAccess(Context context){
        this.openHelper = new AmharicBibleDatabaseOpenHelper(context);
    }

    public static AmharicBibleDatabaseAccess getInstance(Context context){
        if(instance == null){
            instance = new AmharicBibleDatabaseAccess(context);
        }
        return instance;
    }

    public void open(){
        this.database = openHelper.getWritableDatabase();
    }

    public void close(){
        if(database != null){
            this.database.close();

        }
    }



    /**
     * Exact stage: returns rows whose whole text equals the query. Ids count down from
     * Integer.MAX_VALUE in cursor order, so these results carry the highest ids of the three
     * stages.
     */
    private List<VerseSearch> getMatchedVerses(String query){
        List<VerseSearch> verseSearches = new ArrayList<>();
        String sql = "SELECT * FROM words where word=?;";
        Cursor cursor = database.rawQuery(sql,new String[]{query});
        cursor.moveToFirst();
        int pos = Integer.MAX_VALUE;
        while(!cursor.isAfterLast()){

            VerseSearch verseSearch = new VerseSearch();
            Verse verse = new Verse();
            verseSearch.setSearchId(pos);
            pos--;
            verseSearch.setChapterNumber(cursor.getInt(3));
            verseSearch.setBookName(AABUtility.getBookEnglishName(cursor.getInt(2)));
            verseSearch.setAmharicBookName(AABUtility.getBookAmharicName(cursor.getInt(2)));
            // Book numbers above 39 are labelled new_testament, and 39 or below old_testament.
            verseSearch.setBookCategory(cursor.getInt(2)>39 ? "new_testament" : "old_testament");
            verse.setVerse(cursor.getString(1));
            verse.setVerseId(cursor.getInt(0));
            verse.setVerseNumber(""+cursor.getInt(4));
            verseSearch.setVerse(verse);


            // check previous verse
            String sql1 = "SELECT * FROM words where wordId="+(cursor.getInt(0)-1);
            // If the row with the previous id has text under 4 characters, the verse number
            // becomes a range: previous row verse 7 and this row verse 8 give "7-8".
            Cursor cursor1 = database.rawQuery(sql1,null);
            cursor1.moveToFirst();

            if(!cursor1.isAfterLast()){
                if(cursor1.getString(1).length() < 4){
                    verse.setVerseNumber(""+cursor1.getInt(4)+"-"+cursor.getInt(4));
                }

            }

            verseSearches.add(verseSearch);

            cursor1.close();
            cursor.moveToNext();
        }
        cursor.close();
        return verseSearches;
    }

    /**
     * Substring (LIKE) match that skips rows already in matchedVerses. Ids continue below the
     * exact matches. With 3 exact hits using MAX, MAX-1 and MAX-2, this stage starts at MAX-3.
     */
    private List<VerseSearch> getMatchedLikedVerses(String query,int matchedSize, List<VerseSearch> matchedVerses){
        int searchId = Integer.MAX_VALUE - matchedSize;
        List<VerseSearch> verseSearches = new ArrayList<>();
        String sql = "SELECT * FROM words where word like ?";
        Cursor cursor = database.rawQuery(sql,new String[]{"%"+query+"%"});
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){

            // verseContains returns true only when the id is not yet in matchedVerses, so exact
            // matches are not added twice.
            if(verseContains(matchedVerses,cursor.getInt(0))){
                VerseSearch verseSearch = new VerseSearch();
                Verse verse = new Verse();
                verseSearch.setSearchId(searchId);
                searchId--;
                verseSearch.setChapterNumber(cursor.getInt(3));
                verseSearch.setBookName(AABUtility.getBookEnglishName(cursor.getInt(2)));
                verseSearch.setAmharicBookName(AABUtility.getBookAmharicName(cursor.getInt(2)));
                verseSearch.setBookCategory(cursor.getInt(2)>39 ? "new_testament" : "old_testament");
                verse.setVerse(cursor.getString(1));
                verse.setVerseId(cursor.getInt(0));
                verse.setVerseNumber(""+cursor.getInt(4));
                verseSearch.setVerse(verse);



                // check previous verse
                String sql1 = "SELECT * FROM words where wordId="+(cursor.getInt(0)-1);
                Cursor cursor1 = database.rawQuery(sql1,null);
                cursor1.moveToFirst();

                if(!cursor1.isAfterLast()){
                    if(cursor1.getString(1).length() < 4){
                        verse.setVerseNumber(""+cursor1.getInt(4)+"-"+cursor.getInt(4));
                    }

                }
                verseSearches.add(verseSearch);

                cursor1.close();
            }
            cursor.moveToNext();
        }

        cursor.close();
        return verseSearches;
    }

    /**
     * Word stage: scans every row and scores it by how many space-separated query words match,
     * ignoring case. A word matches when the row text contains it, or when the row text is longer
     * than 3 characters and lies inside the word. For query "love god", a row containing both
     * words scores 2, and that score becomes its search id.
     */
    private List<VerseSearch> getMatchedVersesWords(String query,List<VerseSearch> matchedVerses){
        int pos;
        List<VerseSearch> verseSearches = new ArrayList<>();
        // Consecutive spaces yield empty tokens. An empty token is contained in every row's text,
        // so it is skipped.
        String[] words = query.split(" ");
        String sql = "SELECT * FROM words";
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            pos=0;
            // matchedVerses already holds the exact and substring results, so rows returned
            // earlier are skipped.
            if(verseContains(matchedVerses,cursor.getInt(0))) {
                for (String word : words) {
                    if (word.isEmpty()) continue;
                    String queryWord = word.toLowerCase();
                    String rowText = cursor.getString(1).toLowerCase();
                    if (rowText.contains(queryWord) || (rowText.length() > 3 && queryWord.contains(rowText))) {
                        pos++;
                    }
                }
                if (pos > 0) {
                    VerseSearch verseSearch = new VerseSearch();
                    Verse verse = new Verse();
                    verseSearch.setSearchId(pos);
                    verseSearch.setChapterNumber(cursor.getInt(3));
                    verseSearch.setBookName(AABUtility.getBookEnglishName(cursor.getInt(2)));
                    verseSearch.setAmharicBookName(AABUtility.getBookAmharicName(cursor.getInt(2)));
                    verseSearch.setBookCategory(cursor.getInt(2) > 39 ? "new_testament" : "old_testament");
                    verse.setVerse(cursor.getString(1));
                    verse.setVerseId(cursor.getInt(0));
                    verse.setVerseNumber("" + cursor.getInt(4));
                    verseSearch.setVerse(verse);


                    String sql1 = "SELECT * FROM words where wordId=" + (cursor.getInt(0) - 1);
                    Cursor cursor1 = database.rawQuery(sql1, null);
                    cursor1.moveToFirst();

                    if (!cursor1.isAfterLast()) {
                        if (cursor1.getString(1).length() < 4) {
                            verse.setVerseNumber("" + cursor1.getInt(4) + "-" + cursor.getInt(4));
                        }
                    }
                    verseSearches.add(verseSearch);
                    cursor1.close();
                }
            }
            cursor.moveToNext();
        }

        cursor.close();
        return verseSearches;
    }

    /**
     * Linear scan by verse id; an empty list yields true, so nothing is filtered.
     */
    private boolean verseContains(List<VerseSearch> verseSearches,int wordId){
        // returns false if the verse is already in the list

        for(VerseSearch verseSearch : verseSearches)
            if(verseSearch.getVerse().getVerseId()==wordId) {
                return false;
            }
        return true;
    }

    /**
     * Runs the exact, substring and word stages in that order. Each addAll must come before the
     * next stage, because later stages skip rows found in the growing list. Results stay in stage
     * order and are not sorted.
     */
    public List<VerseSearch> searchQueryFromBook(String query){
        List<VerseSearch> verseSearches = getMatchedVerses(query);
        int pos = verseSearches.size();
        List<VerseSearch>  verseSearches1 = getMatchedLikedVerses(query,pos,verseSearches);
        verseSearches.addAll(verseSearches1);
        List<VerseSearch> verseSearchList = getMatchedVersesWords(query,verseSearches);
        verseSearches.addAll(verseSearchList);

        return verseSearches;
    }

    /**
     * Builds one chapter from its rows in the order the query returns them, then attaches
     * highlights and the given metadata. Each verse's text gets the same fixed character appended.
     */
    public Chapter getAmharicChapter(int bookNum, int chNum,String bookCategory, String bookName, int language,Context context){
        List<Verse> verseList = new ArrayList<>();
        String sql = "SELECT * FROM words where BookNum="+bookNum+" and chNum="+chNum+";";
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            Verse verse = new Verse();
            // A row under 7 characters, or one containing "[see", holds no text of its own: its
            // verse number starts a range, and the next row of 7 or more characters supplies the
            // text. Placeholder verse 3 followed by verse 4 gives "3-4".
            if(cursor.getString(1).length()<7 || cursor.getString(1).contains("[see")){
                int number = cursor.getInt(4);
                cursor.moveToNext();
                // Further short rows are skipped, so the range runs from the first placeholder to
                // the row that has text; the outer moveToNext then steps past that row.
                while (!cursor.isAfterLast()){
                    if(cursor.getString(1).length()<7){
                        cursor.moveToNext();
                        continue;
                    }
                    verse.setVerseId(cursor.getInt(0));
                    verse.setVerseNumber(number+"-"+cursor.getString(4));
                    verseList.add(verse);
                    // On the chapter's final row, one trailing space is removed before the end
                    // character is appended.
                    if(cursor.isLast()){
                        StringBuilder a= new StringBuilder(cursor.getString(1));
                        if(" ".equalsIgnoreCase(""+a.charAt(a.length()-1))){
                            a.deleteCharAt(a.length()-1);
                        }

                        verse.setVerse(a.toString()+"\u1368");
                        break;
                    }
                    verse.setVerse(cursor.getString(1)+"\u1368");
                    break;
                }
            }
            else {
                String text = cursor.getString(1);
                // A row holding several verses joined by "<br>" is split. The parts are numbered
                // upward from the row's verse number and share its id, so a row for verse 10 with
                // two parts yields verses 10 and 11. Text up to the first ']' is dropped, and a
                // part without ']' is kept whole.
                if(text.contains("<br>")){
                    String[] verses = text.split("<br>");
                    int number = cursor.getInt(4);
                    for(String textVerse: verses){
                        Verse verse1 = new Verse();
                        verse1.setVerseNumber(""+number);
                        verse1.setVerseId(cursor.getInt(0));
                        verse1.setVerse(textVerse.substring(textVerse.indexOf(']')+1)+"\u1368");
                        verseList.add(verse1);
                        number++;
                    }
                }
                else {
                    verse.setVerseId(cursor.getInt(0));
                    verse.setVerseNumber(cursor.getString(4));
                    if(cursor.isLast()){
                        StringBuilder a= new StringBuilder(cursor.getString(1));
                        if(" ".equalsIgnoreCase(""+a.charAt(a.length()-1))){
                           a.deleteCharAt(a.length()-1);
                       }
                        verse.setVerse(a.toString()+"\u1368");
                    }
                    else {
                        verse.setVerse(cursor.getString(1) + "\u1368");
                    }
                    verseList.add(verse);
                }
            }
            cursor.moveToNext();
        }


        Chapter chapter = new Chapter();

        // get highlight

        SQLiteHelperForHighlightVerse sqLiteHelperForHighlightVerse = new SQLiteHelperForHighlightVerse(context);

        // Each highlight is looked up by verse id with -1 as the second argument; split verses
        // share an id and so share a highlight.
        for(Verse verse: verseList){
            verse.setHighlight(sqLiteHelperForHighlightVerse.getHighlight(verse.getVerseId(),-1));
        }
        chapter.setVerses(verseList);
        chapter.setChapterNumber(chNum);
        chapter.setBookName(bookName);
        chapter.setBookCategory(bookCategory);
        chapter.setLanguage(language);
        cursor.close();
        return chapter;
    }

    /**
     * Returns every wordId in the order the query returns the rows.
     */
    public List<Integer> getListOfIds(){
        List<Integer> integers = new ArrayList<>();
        String sql = "SELECT wordId FROM words;";
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            integers.add(cursor.getInt(0));
            cursor.moveToNext();
        }
        cursor.close();
        return integers;
    }

    /**
     * True only when the row exists and its text is longer than 6 characters, the same threshold
     * below which getAmharicChapter treats a row as a placeholder.
     */
    public boolean isValidVerse(int id){
        String word = "";

        String sql = "SELECT word FROM words WHERE wordId="+id+";";

        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {

            word = cursor.getString(0);
            cursor.close();
            return word.length() > 6;
        }


        cursor.close();
        return false;
    }

    /**
     * Builds a quiz question from one row: the verse text with "[chapter][verse]" appended, the
     * Amharic book name as the answer, and four choices. An id with no row returns a Question
     * holding only default values.
     */
    public Question prepareAndGetQuestion(int id){

        Question question = new Question();

        String sql = "SELECT * FROM words WHERE wordId="+id+";";

        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            question.setId(cursor.getInt(0));

            Verse verse = new Verse();
            verse.setVerseId(cursor.getInt(0));
            verse.setVerse(cursor.getString(1)+"["+cursor.getString(3)+"]["+cursor.getInt(4)+"]");
            // verse number, extended to a range when preceded by short entries
            String number = cursor.getString(4);
            Cursor cursor1 = database.rawQuery("SELECT * FROM words WHERE wordId="+(id-1)+";",null);
            cursor1.moveToFirst();

            // Walks back while preceding rows are shorter than 7 characters. The range starts at
            // the earliest one: short rows for verses 3 and 4 before verse 5 give "3-5". A missing
            // row, as before the table's start, ends the walk too.
            if(!cursor1.isAfterLast() && cursor1.getString(1).length()<7){
                String prevNumber = cursor1.getInt(4)+"";

                int count = 2;
                while(true){
                    cursor1.close();
                    cursor1 = database.rawQuery("SELECT * FROM words WHERE wordId="+(id-count)+";",null);
                    cursor1.moveToFirst();
                    if(!cursor1.isAfterLast() && cursor1.getString(1).length()<7){
                        prevNumber = cursor1.getInt(4)+"";
                        count++;
                    }
                    else {
                        number = prevNumber+"-"+cursor.getInt(4);
                        break;
                    }

                }
            }
            cursor1.close();

            verse.setVerseNumber(number);

            question.setQuestionVerse(verse);

            // Column 2 is the book number, and its Amharic name is the correct answer.
            int ansNum = cursor.getInt(2);
            question.setAnswer(AABUtility.getBookAmharicName(ansNum));

            // random wrong choices with the answer inserted at a random position
            List<String> choices = getRandomChoices(ansNum);

            // Only the first four of the five returned choices are read; the answer is inserted
            // below index 4, so it is always among them.
            question.setChoiceA(choices.get(0));
            question.setChoiceB(choices.get(1));
            question.setChoiceC(choices.get(2));
            question.setChoiceD(choices.get(3));

            question.setAsked(false);


        }
        cursor.close();
        return question;
    }

    /**
     * Draws 4 distinct wrong book numbers in 1..66, then inserts the answer. The list ends with 5
     * entries.
     */
    private List<String> getRandomChoices(int ans){
        List<String> choices = new ArrayList<>();
        // nextInt(66)+1 yields a book number from 1 to 66.
        int ransBNo = new Random().nextInt(66)+1;
        int i=0;

        // Setting ransBNo to ans after each add forces the inner loop to draw again, so each wrong
        // choice differs from the answer and from the earlier choices.
        while (i<4){
            while (ransBNo==ans || choices.contains(AABUtility.getBookAmharicName(ransBNo)))
                ransBNo = new Random().nextInt(66)+1;
            choices.add(AABUtility.getBookAmharicName(ransBNo));
            ransBNo=ans;
            i++;
        }

        // random position for answer

        int ansPos = new Random().nextInt(4);

        // ansPos is 0 to 3, so the answer lands in the first four slots and pushes one wrong
        // choice toward index 4.
        choices.add(ansPos,AABUtility.getBookAmharicName(ans));

        return choices;
    }


}
