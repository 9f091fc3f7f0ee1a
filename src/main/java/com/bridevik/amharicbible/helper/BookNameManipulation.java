/*
 * Splits entries that pair a book name with a chapter count in parentheses into name lists,
 * chapter counts, chapter-number lists and a name-to-count map. For an entry such as "Ruth (4 …)",
 * the name is everything before the space that precedes the last '(', and the count is the text
 * from the first '(' up to the last space. getBookNameChapterCountHashMap and getBookListIndex
 * read the cached lists, which getBookNames(ENGLISH_NAMES) fills together.
 */
package com.bridevik.amharicbible.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookNameManipulation {
    public static final int ENGLISH_NAMES=0;
    public static final int AMHARIC_NAMES=1;

    private String[] bookNamesAndChapters;
    private List<String> bookNames;
    private List<Integer> chaptersPerBook;

    public List<String> getBookNames(int lang) {
        extractBookNames(lang);
        return bookNames;
    }

    public BookNameManipulation(String[] bookNamesAndChapters) {
        this.bookNamesAndChapters = bookNamesAndChapters;
    }



    /**
     * Returns "1" through the book's count as strings, so a count of 4 gives ["1","2","3","4"].
     * index is a position in the entries array.
     */
    public List<String> getChapterCounts(int index){
        chaptersPerBook = getBookChapters();
        int chapterCount = chaptersPerBook.get(index);
        List<String> integers = new ArrayList<>();
        for(int i=1;i<chapterCount+1;i++){
            integers.add(String.valueOf(i));
        }
        return integers;
    }
    /**
     * Fills bookNames only when it is null or empty, so a later call with another language returns
     * the first result unchanged. The Amharic branch keeps the entries whole and leaves
     * chaptersPerBook unset.
     */
    private void extractBookNames(int lang){
        if(bookNames==null || bookNames.size()==0){
            bookNames = new ArrayList<>();
            switch (lang){
                case ENGLISH_NAMES:
                    for(String s: bookNamesAndChapters){
                        String bookName = s.substring(0,s.lastIndexOf('(')-1);
                        bookNames.add(bookName);

                    }
                    chaptersPerBook = getBookChapters();
                    break;
                case AMHARIC_NAMES:
                    Collections.addAll(bookNames,bookNamesAndChapters);
                    break;
            }
        }


    }

    public List<Integer> getBookChapters(){
        List<Integer> num = new ArrayList<>();

        for(String s: bookNamesAndChapters){
            String numStr= s.substring(s.indexOf('(')+1,s.lastIndexOf(' '));
            num.add(Integer.parseInt(numStr));
        }

        return num;
    }

    public Map<String, Integer> getBookNameChapterCountHashMap(){
        Map<String,Integer> bookChapterCount = new HashMap<>();
        for(int i=0; i<bookNames.size(); i++){
            bookChapterCount.put(bookNames.get(i),chaptersPerBook.get(i));

        }

        return bookChapterCount;
    }

    /**
     * Returns -1 for an unknown name, as List.indexOf does.
     */
    public int getBookListIndex(String bookName){
        return bookNames.indexOf(bookName);
    }

}
