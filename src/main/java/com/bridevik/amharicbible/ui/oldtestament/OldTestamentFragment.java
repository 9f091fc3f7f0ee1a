/*
 * Shows the Old Testament as two lists: the books, with Amharic and English names side by side,
 * and the chapters of the book last clicked. Clicking a chapter opens ChapterReadActivity.
 * onCreateView builds both adapters. A book click swaps in a new chapters adapter and records the
 * book in selectedBook, which the chapter click reads to build the intent extras. The options
 * menu's SearchView feeds searchText, which filters the book list through searchQuery and resets
 * the remembered selections. The name lists, the English name helper and the selection positions
 * are static fields, so they outlive each fragment instance and are shared by all of them.
 */
package com.bridevik.amharicbible.ui.oldtestament;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.Book;
import com.bridevik.amharicbible.helper.BookNameManipulation;
import com.bridevik.amharicbible.helper.GenericBookName;
import com.bridevik.amharicbible.ui.BooksRecyclerViewAdapter;
import com.bridevik.amharicbible.ui.ChaptersRecyclerViewAdapter;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OldTestamentFragment extends Fragment implements BooksRecyclerViewAdapter.ItemClickListener,
        ChaptersRecyclerViewAdapter.ItemClickListener {

    /**
     * Parallel lists in which index i of both names the same book; searchQuery and the chapter
     * click rely on that pairing.
     */
    private static List<String> booksAmharicName;
    private static List<String> booksEnglishName;
    /**
     * Adapter row of the last highlighted book; 0 is both the start value and the value searchText
     * resets it to.
     */
    private static int prevSelectedPosition=0;
    /**
     * Adapter row of the last highlighted chapter, with -1 meaning no chapter has been chosen yet.
     */
    private static int prevSelectedChapterPosition=-1;
    /**
     * Static, so only the first instance in the process reads the resource arrays and passes them
     * to Book; later instances reuse the static lists.
     */
    private static boolean firstTime=true;
    private static final String SELECTED_BOOK_INDEX = "Selected Book Index";
    private static final String SELECTED_CHAPTER_INDEX = "Selected Chapter Index";
    private RecyclerView recyclerViewBooks;
    private RecyclerView recyclerViewChapters;
    private BooksRecyclerViewAdapter booksAdapter;
    private ChaptersRecyclerViewAdapter chaptersAdapter;
    private static final String BOOK_CATEGORY="old_testament";
    /**
     * Serves chapter counts and full-list indexes to both click handlers; the else branch in
     * onCreateView relies on an earlier first pass having set it.
     */
    private static BookNameManipulation bookNameManipulationEnglish;
    /**
     * 1-based index of the clicked book in the full list, whatever search filters the adapter.
     */
    private static int selectedBook=1;
    private ConstraintLayout constraintLayoutOldFragment;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        OldTestamentViewModel oldTestamentViewModel =
                ViewModelProviders.of(this).get(OldTestamentViewModel.class);
        View root = inflater.inflate(R.layout.fragment_old_testament, container, false);
        recyclerViewBooks = root.findViewById(R.id.recycler_view_books);
        recyclerViewChapters = root.findViewById(R.id.recycler_view_chapters);
        constraintLayoutOldFragment = root.findViewById(R.id.constraint_layout_old_testament_fragment);
        // The observed text is not used, because the callback body is empty.
        oldTestamentViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
               
            }
        });
        if (getContext() != null) {
            if (firstTime){

                ///Old Testament Books names English
                String[] oldTestamentBooksEnglish = getContext().getResources()
                        .getStringArray(R.array.list_items_books_english_old_testament);
                ///Old Testament Books names Amharic
                String[] oldTestamentBooksAmharic = getContext().getResources()
                        .getStringArray(R.array.list_items_books_amharic_old_testament);

                // Built from the English array; its getChapterCounts and getBookListIndex serve
                // the rest of the fragment, while the Amharic helper below only supplies names.
                bookNameManipulationEnglish = new BookNameManipulation(oldTestamentBooksEnglish);

                BookNameManipulation bookNameManipulationAmharic = new BookNameManipulation(oldTestamentBooksAmharic);

                booksEnglishName= bookNameManipulationEnglish.getBookNames(BookNameManipulation.ENGLISH_NAMES);

                booksAmharicName = bookNameManipulationAmharic.getBookNames(BookNameManipulation.AMHARIC_NAMES);

                //storing the names of books for public use
                Book.setOldTestamentBookNamesChapterCounts(bookNameManipulationEnglish.getBookNameChapterCountHashMap());
                Book.setOldTestamentBookEnglishNames(booksEnglishName);
                Book.setOldTestamentBookAmharicNames(booksAmharicName);

                // set up the RecyclerView BOOKS
                recyclerViewBooks.setLayoutManager(new LinearLayoutManager(getContext()));
                booksAdapter = new BooksRecyclerViewAdapter(getContext(),
                        booksAmharicName,booksEnglishName, null);
                booksAdapter.setClickListener(this);
                recyclerViewBooks.setAdapter(booksAdapter);

                // set up the RecyclerView CHAPTERS
                recyclerViewChapters.setLayoutManager(new LinearLayoutManager(getContext()));
                // Starts with the chapters of the first book, index 0, which matches
                // selectedBook's starting value of 1.
                chaptersAdapter = new ChaptersRecyclerViewAdapter(getContext(),
                        bookNameManipulationEnglish.getChapterCounts(0));
                chaptersAdapter.setClickListener(this);
                recyclerViewChapters.setAdapter(chaptersAdapter);


                // Cleared only after the static lists and helper are set, so any later instance
                // that takes the else branch finds them filled.
                firstTime=false;

            }else{
                // set up the RecyclerView BOOKS
                recyclerViewBooks.setLayoutManager(new LinearLayoutManager(getContext()));
                // Same adapters as the first pass, built from the static lists kept from it.
                booksAdapter = new BooksRecyclerViewAdapter(getContext(),
                        booksAmharicName, booksEnglishName, null);
                booksAdapter.setClickListener(this);
                recyclerViewBooks.setAdapter(booksAdapter);

                // set up the RecyclerView CHAPTERS
                recyclerViewChapters.setLayoutManager(new LinearLayoutManager(getContext()));
                chaptersAdapter = new ChaptersRecyclerViewAdapter(getContext(),
                        bookNameManipulationEnglish.getChapterCounts(0));
                chaptersAdapter.setClickListener(this);
                recyclerViewChapters.setAdapter(chaptersAdapter);
            }
        }
        // Runs after the views are looked up, because it colours constraintLayoutOldFragment.
        initializeFragmentViewsBasedOnAppSettings();
        // Without this the fragment's onCreateOptionsMenu, and so the search box, is never called.
        setHasOptionsMenu(true);
        return root;
    }

    private void initializeFragmentViewsBasedOnAppSettings() {
        // dark background setting
        boolean mode =(Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
        if (mode) {
            constraintLayoutOldFragment.setBackgroundColor(getResources().getColor(R.color.background_black));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onItemClickBooks(View view, int position) {
        // The position refers to the adapter's current list, which a search may have filtered, so
        // the book is identified by its English name and mapped back to its index in the full
        // list.
        String englishBookNameClicked=booksAdapter.getItemEnglishName(position);
        // A new adapter replaces the old one, so its click listener has to be set again below.
        chaptersAdapter = new ChaptersRecyclerViewAdapter(getContext(),
                bookNameManipulationEnglish.getChapterCounts(bookNameManipulationEnglish.getBookListIndex(englishBookNameClicked)));
        recyclerViewChapters.setAdapter(chaptersAdapter);
        chaptersAdapter.notifyDataSetChanged();
        booksAdapter.setClickListener(this);
        chaptersAdapter.setClickListener(this);
        // Read back in onItemClickChapters from the full lists, so a new search before the
        // chapter click still refers to this book.
        selectedBook=bookNameManipulationEnglish.getBookListIndex(englishBookNameClicked)+1;
        TextView bookNameTextView=view.findViewById(R.id.text_view_english_book_name);
        // When the remembered row is 0 (the start, or after a search reset), every highlighted
        // child is cleared and the clicked row is highlighted. Otherwise this happens only when
        // the row differs and the row's English name view text differs from the clicked Amharic
        // name.
        if (prevSelectedPosition==0){
            int bookChildCount=recyclerViewBooks.getChildCount();
            // Only attached children are visited, so a highlighted row that is scrolled out of
            // view is not cleared here.
            for (int m = 0; m < bookChildCount; m++) {
                View v = recyclerViewBooks.getChildAt(m);
                if (v.isSelected()) {
                    v.setSelected(false);
                }
            }
            view.setSelected(true);
            prevSelectedPosition=position;

        }else if(prevSelectedPosition!=position && !bookNameTextView.getText().toString().equalsIgnoreCase(booksAdapter.getItemAmharicName(position))){
            System.out.println("Previous="+prevSelectedPosition);
            int bookChildCount=recyclerViewBooks.getChildCount();
            for (int m = 0; m < bookChildCount; m++) {
                View v = recyclerViewBooks.getChildAt(m);
                if (v.isSelected()) {
                    v.setSelected(false);
                }
            }
            view.setSelected(true);
            prevSelectedPosition=position;

        }
        // Records the clicked text on the adapter even when neither branch changed the highlight.
        booksAdapter.selectedViewText=bookNameTextView.getText().toString();
    }

    @Override
    public void onItemClickChapters(View view, int position) {
        TextView chapterTextView=view.findViewById(R.id.text_view_chapters);
        // The first chapter click after creation or a search only highlights the row. A later
        // click on another row clears all highlighted children, unless the clicked text equals the
        // text at the remembered row.
        if (prevSelectedChapterPosition==-1){
            view.setSelected(true);
            prevSelectedChapterPosition=position;
        }else if (prevSelectedChapterPosition!=position){
            if (!chapterTextView.getText().toString().equalsIgnoreCase(chaptersAdapter.getItem(prevSelectedChapterPosition))){
                int chapterChildCount=recyclerViewChapters.getChildCount();
                for (int m = 0; m < chapterChildCount; m++) {
                    View v = recyclerViewChapters.getChildAt(m);
                    if (v.isSelected()) {
                        v.setSelected(false);
                    }
                }
                view.setSelected(true);
                prevSelectedChapterPosition=position;

            }
            // When the remembered row's item reads "Nothing", the position moves to the clicked
            // row even if the highlight was left alone.
            if (chaptersAdapter.getItem(prevSelectedChapterPosition).equalsIgnoreCase("Nothing")){
                prevSelectedChapterPosition=position;
            }
        }
        chaptersAdapter.selectedViewText=chapterTextView.getText().toString();

        //Intent for opening the chosen chapter page
        Intent readChapterIntent=new Intent(getContext(),ChapterReadActivity.class);
        // Reads the book from the full static lists through selectedBook, not from the possibly
        // filtered adapter, so the names match the last book clicked; for example, selectedBook 3
        // reads index 2 of both lists.
        String bookEnglishName= booksEnglishName.get(selectedBook-1);
        // bookNumber is that name's list index plus one, so "Book Name" is the number, a space,
        // then the English name. "Chapter Number" turns the 0-based row into a 1-based chapter, so
        // row 4 gives chapter 5.
        int bookNumber=bookNameManipulationEnglish.getBookListIndex(bookEnglishName)+1;
        readChapterIntent.putExtra("Book Category", BOOK_CATEGORY);
        readChapterIntent.putExtra("Book Name", bookNumber+" "+bookEnglishName);
        readChapterIntent.putExtra("Chapter Number", position+1);
        readChapterIntent.putExtra("Language", ChapterReadActivity.AMHARIC_LANGUAGE);
        readChapterIntent.putExtra("Read Mode", 0);
        readChapterIntent.putExtra("AmharicBookName",booksAmharicName.get(selectedBook-1));
        startActivity(readChapterIntent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("@Search old testament");
        super.onCreateOptionsMenu(menu, inflater);

        //getting search manager from system services
        SearchManager searchManager=null;
        if (getContext()!=null){
            searchManager=(SearchManager)getContext().getSystemService(Context.SEARCH_SERVICE);
        }
        //Getting the searchView from menu item
        MenuItem menuItemSearch=menu.findItem(R.id.search);
        // Assumes the inflated menu has an item with id search whose action view is a SearchView.
        final SearchView searchView=(SearchView)menuItemSearch.getActionView();
        searchView.setQueryHint("");
        // Searchable info is attached only when both the service and the host activity exist; the
        // text listener below is set either way.
        if (searchManager !=null && getActivity()!=null) {
            //get the search info and user define searchable activity
            SearchableInfo si=searchManager.getSearchableInfo(getActivity().getComponentName());
            searchView.setSearchableInfo(si);//attach the search info to the searchView

        }
        // Each time the menu is created, the book list resets to all books and both remembered
        // positions are cleared.
        searchText("");
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                searchText(newText);
                // Returning false lets SearchView carry out its default handling after the list
                // has been filtered.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                searchText(newText);
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);

        menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the expansion go ahead.
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // reset the search and show all books again
                searchView.setQuery("",false);
                searchView.clearFocus();
                // Restores the full list and clears the remembered positions, even if the query
                // was already empty.
                searchText("");
                return true;
            }
        });
    }




    /**
     * Replaces the books adapter instead of updating it, so the click listener is set again, and
     * the stored positions are reset because they indexed the old list.
     */
    private void searchText(String newText) {
        GenericBookName g=searchQuery(newText,booksEnglishName,booksAmharicName);
        List<String> englishName=g.getEnglishName();
        List<String> amharicName=g.getAmharicName();
        booksAdapter = new BooksRecyclerViewAdapter(getContext(), amharicName,
                englishName,newText);
        recyclerViewBooks.setAdapter(booksAdapter);
        booksAdapter.notifyDataSetChanged();
        booksAdapter.setClickListener(this);
        prevSelectedPosition=0;
        prevSelectedChapterPosition=-1;
    }

    /**
     * For an empty query, returns the given lists themselves. Otherwise builds new lists that keep
     * the original order and hold each book whose English name, Amharic name or a word of the
     * query matches; both lists grow together, so index i still pairs one book.
     */
    private GenericBookName searchQuery(String text, List<String> booksEnglishName, List<String> booksAmharicName) {
        if (text.length() == 0) {
            return new GenericBookName(booksAmharicName, booksEnglishName);
        } else {
            List<String> tempAmharicBookNames = new ArrayList<>();
            List<String> tempEnglishBookNames = new ArrayList<>();
            // The query is uppercased in the default locale and the names in Locale.ENGLISH, then
            // matched both ways. For a name "Job", the query "jo" matches because "JOB" contains
            // "JO", and "job 1" matches because it contains "JOB".
            text = text.toUpperCase();
            for (int i = 0; i < booksAmharicName.size(); i++) {
                if (text.contains(booksEnglishName.get(i).toUpperCase(Locale.ENGLISH))
                        || booksEnglishName.get(i).toUpperCase(Locale.ENGLISH).contains(text)) {
                    tempAmharicBookNames.add(booksAmharicName.get(i));
                    tempEnglishBookNames.add(booksEnglishName.get(i));
                } else if (text.contains(booksAmharicName.get(i).toUpperCase(Locale.ENGLISH))
                        || booksAmharicName.get(i).toUpperCase(Locale.ENGLISH).contains(text)) {
                    tempEnglishBookNames.add(booksEnglishName.get(i));
                    tempAmharicBookNames.add(booksAmharicName.get(i));
                } else if (sentenceLevelMatching(booksAmharicName.get(i), text)) {
                    tempEnglishBookNames.add(booksEnglishName.get(i));
                    tempAmharicBookNames.add(booksAmharicName.get(i));
                }
            }
            return new GenericBookName(tempAmharicBookNames, tempEnglishBookNames);
        }
    }

    /**
     * Splits the query on single spaces and returns true when any lowercased piece contains the
     * whole lowercased sentence; for example, sentence "ab" with query "x xaby" gives pieces "x"
     * and "xaby", and "xaby" contains "ab".
     */
    private boolean sentenceLevelMatching(String sentence, String checkingWord) {
        String[] words = checkingWord.split(" ");
        sentence = sentence.toLowerCase(Locale.ENGLISH);
        for (int i = 0; i < words.length; i++) {
            if (words[i].toLowerCase(Locale.ENGLISH).contains(sentence)) {
                return true;
            }
        }
        return false;
    }




    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        System.out.println("@OnViewState Saved="+savedInstanceState);
        // Runs only when the system supplies saved state; the positions read here are the ones
        // onSaveInstanceState wrote.
        if (savedInstanceState!=null){
            prevSelectedPosition=savedInstanceState.getInt(SELECTED_BOOK_INDEX);
            prevSelectedChapterPosition=savedInstanceState.getInt(SELECTED_CHAPTER_INDEX);
            recyclerViewBooks.scrollToPosition(prevSelectedPosition);
            recyclerViewChapters.scrollToPosition(prevSelectedChapterPosition);
            // getChildAt indexes attached child views, not adapter positions, so it picks the
            // child at that offset among the rows on screen; a missing child is skipped.
            View child_book = recyclerViewBooks.getChildAt(prevSelectedPosition);
            if (child_book!=null)
                child_book.setSelected(true);
            View child_chapter = recyclerViewChapters.getChildAt(prevSelectedChapterPosition);
            if (child_chapter!=null)
                child_chapter.setSelected(true);
        }
        super.onViewStateRestored(savedInstanceState);

    }


    @Override
    public void onPause() {
        super.onPause();
        Bundle savedState=new Bundle();
        savedState.putInt(SELECTED_BOOK_INDEX,prevSelectedPosition);
        savedState.putInt(SELECTED_CHAPTER_INDEX,prevSelectedChapterPosition);
        onSaveInstanceState(savedState);
    }


    //Save the positions of the selected book and chapter
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are adapter positions; -1 for no chapter is stored as it is and read back by
        // onViewStateRestored.
        outState.putInt(SELECTED_BOOK_INDEX,prevSelectedPosition);
        outState.putInt(SELECTED_CHAPTER_INDEX,prevSelectedChapterPosition);
        System.out.println("@OnViewState Saving="+outState);
        super.onSaveInstanceState(outState);
    }





}
