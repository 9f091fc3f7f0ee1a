/*
 * Shows the New Testament as a book list beside a chapter list, and opens the reading screen when
 * a chapter is tapped. On the first onCreateView the book names and chapter counts are parsed from
 * string arrays into static fields, handed to Book, and reused by every later instance of the
 * fragment. A book tap rebuilds the chapter adapter for that book and stores its 1-based index in
 * the full list. A chapter tap sends that book and chapter to ChapterReadActivity. The search menu
 * swaps in a filtered book adapter and resets both selection positions.
 */
package com.bridevik.amharicbible.ui.newtestament;

import android.app.SearchManager;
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

public class NewTestamentFragment extends Fragment implements BooksRecyclerViewAdapter.ItemClickListener, ChaptersRecyclerViewAdapter.ItemClickListener {

    private RecyclerView recyclerViewBooks;
    private BooksRecyclerViewAdapter booksAdapter;

    /**
     * Static, so it stays false for the rest of the process once the first instance has loaded the
     * names; later instances skip the parsing and reuse the static lists below.
     */
    private static boolean firstTime = true;

    /**
     * These full, unfiltered lists are paired by index: entry i of the English list and entry i of
     * the Amharic list name the same book.
     */
    private static List<String> booksEnglishName;
    private static List<String> booksAmharicName;
    private static BookNameManipulation bookNameManipulationEnglish;

    private ChaptersRecyclerViewAdapter chaptersAdapter;

    private RecyclerView recyclerViewChapters;

    /**
     * Both survive fragment recreation. The switches in the click handlers treat 0 and -1 as "no
     * earlier selection", so a click that follows a selection of the first book row takes the same
     * path as a first click.
     */
    private static int prevSelectedPosition = 0;
    private static int prevSelectedChapterPosition = -1;

    /**
     * This is 1-based and always refers to the full list, never to the filtered adapter. The
     * default of 1 matches the chapter list built for book index 0, so tapping a chapter before
     * any book opens the first book.
     */
    private static int selectedBook = 1;

    /**
     * Sent as the "Book Category" extra so the reader knows which testament the book belongs to.
     */
    private static final String BOOK_CATEGORY ="new_testament";

    private ConstraintLayout constraintLayoutNewFragment;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        NewTestamentViewModel newTestamentViewModel =
                ViewModelProviders.of(this).get(NewTestamentViewModel.class);

        final View root = inflater.inflate(R.layout.fragment_new_testament, container, false);

        newTestamentViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
            }
        });
        recyclerViewBooks = root.findViewById(R.id.recycler_view_books);
        recyclerViewChapters = root.findViewById(R.id.recycler_view_chapters);

        constraintLayoutNewFragment = root.findViewById(R.id.constraint_layout_new_testament_fragment);

        // Without a context, neither RecyclerView gets an adapter, but the theme and options-menu
        // setup below still run.
        if (getContext() != null) {
            if (firstTime){
                final String bookNamesEnglish[] = getContext().getResources().getStringArray(R.array.list_items_books_english_new_testament);
                final String bookNamesAmharic[] = getContext().getResources().getStringArray(R.array.list_items_books_amharic_new_testament);

                // The English parser is kept in a static field because the click handlers need it
                // later to map names to list indices and chapter counts; the Amharic parser is
                // only needed here.
                bookNameManipulationEnglish = new BookNameManipulation(bookNamesEnglish);
                BookNameManipulation bookNameManipulationAmharic = new BookNameManipulation(bookNamesAmharic);

                booksEnglishName = bookNameManipulationEnglish.getBookNames(BookNameManipulation.ENGLISH_NAMES);
                booksAmharicName = bookNameManipulationAmharic.getBookNames(BookNameManipulation.AMHARIC_NAMES);
                // Book receives the chapter counts and both name lists before any adapter is built
                // from them.
                Book.setNewTestamentBookNamesChapterCounts(bookNameManipulationEnglish.getBookNameChapterCountHashMap());
                Book.setNewTestamentBookEnglishNames(booksEnglishName);
                Book.setNewTestamentBookAmharicNames(booksAmharicName);


                recyclerViewBooks.setLayoutManager(new LinearLayoutManager(getContext()));
                booksAdapter = new BooksRecyclerViewAdapter(getContext(), booksAmharicName, booksEnglishName,null);
                booksAdapter.setClickListener(this);
                recyclerViewBooks.setAdapter(booksAdapter);

                recyclerViewChapters.setLayoutManager(new LinearLayoutManager(getContext()));
                // Chapter counts for index 0, the first book, are shown until a book is tapped.
                chaptersAdapter = new ChaptersRecyclerViewAdapter(getContext(), bookNameManipulationEnglish.getChapterCounts(0));
                chaptersAdapter.setClickListener(this);
                recyclerViewChapters.setAdapter(chaptersAdapter);

                firstTime=false;
            }else{
                // Each onCreateView inflates new views, so the adapters must be attached again
                // even though the static lists are reused.
                recyclerViewBooks.setLayoutManager(new LinearLayoutManager(getContext()));
                booksAdapter = new BooksRecyclerViewAdapter(getContext(), booksAmharicName, booksEnglishName,null);
                booksAdapter.setClickListener(this);
                recyclerViewBooks.setAdapter(booksAdapter);

                recyclerViewChapters.setLayoutManager(new LinearLayoutManager(getContext()));
                chaptersAdapter = new ChaptersRecyclerViewAdapter(getContext(), bookNameManipulationEnglish.getChapterCounts(0));
                chaptersAdapter.setClickListener(this);
                recyclerViewChapters.setAdapter(chaptersAdapter);
            }
        }

        initializeFragmentViewsBasedOnAppSettings();

        // Without this call, onCreateOptionsMenu below is never called and the search item is
        // never wired up.
        setHasOptionsMenu(true);
        return root;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        System.out.println("@Search old testament");

        super.onCreateOptionsMenu(menu, inflater);
        // Searchable info is attached only when both the service and the activity are available;
        // filtering through searchText works either way.
        SearchManager searchManager = null;
        if(getContext()!=null) {
            searchManager = (SearchManager) getContext().getSystemService(getContext().SEARCH_SERVICE);
        }
        // The menu must already contain an item with id search whose action view is a SearchView.
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("");
        if (searchManager != null && getActivity()!=null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // The list filters on every keystroke as well as on submit. Returning false lets the
        // SearchView still run its own default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                searchText(query);
                return false;
            }
        });
        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            // Called when SearchView is expanding
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setIconified(true);
                // Return true to allow the action view to expand
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full book list
                searchText("");
                return true;
            }
        });


    }

    /**
     * Always filters from the static full lists, so each query starts over rather than narrowing
     * the previous result. A new adapter replaces the old one, and both selection positions are
     * reset because row positions change with the filter.
     */
    private void searchText(String query){

        GenericBookName genericBookName = searchQuery(query, booksEnglishName, booksAmharicName);
        List<String> bookEnglishNames = genericBookName.getEnglishName();
        List<String> bookAmharicNames = genericBookName.getAmharicName();


        booksAdapter =  new BooksRecyclerViewAdapter(getContext(), bookAmharicNames, bookEnglishNames,query);

        recyclerViewBooks.setAdapter(booksAdapter);
        booksAdapter.notifyDataSetChanged();

        booksAdapter.setClickListener(this);

        prevSelectedPosition = 0;
        prevSelectedChapterPosition=-1;

    }

    /**
     * An empty query returns the full lists unchanged. Otherwise a book matches on
     * case-insensitive containment in either direction: first against its English name, then its
     * Amharic name, then word by word. Because the tests are chained with else-if, each book is
     * added at most once, and the original order is kept. For example, "joh" matches an English
     * name John because "JOHN" contains "JOH", and "gospel of john" matches it because the query
     * contains "JOHN".
     */
    private GenericBookName searchQuery(String query, List<String> bookEnglishNames, List<String> bookAmharicNames){
        if(query.length() == 0){
            return new GenericBookName(bookAmharicNames, bookEnglishNames);
        }
        List<String> tempQueryBookAmharicNames = new ArrayList<>();
        List<String> tempQueryBookEnglishNames = new ArrayList<>();

        final String queryStringUppercase = query.toUpperCase();
        for(int i = 0; i<bookAmharicNames.size();i++){
            if(queryStringUppercase.contains(bookEnglishNames.get(i).toUpperCase())||(bookEnglishNames.get(i).toUpperCase().contains(queryStringUppercase))){
                tempQueryBookAmharicNames.add(bookAmharicNames.get(i));
                tempQueryBookEnglishNames.add(bookEnglishNames.get(i));

            }
            else if(queryStringUppercase.contains(bookAmharicNames.get(i).toUpperCase())||bookAmharicNames.get(i).toUpperCase().contains(queryStringUppercase)){
                tempQueryBookAmharicNames.add(bookAmharicNames.get(i));
                tempQueryBookEnglishNames.add(bookEnglishNames.get(i));
            }
            else if(sentenceLevelMatching(bookAmharicNames.get(i),queryStringUppercase)){
                tempQueryBookAmharicNames.add(bookAmharicNames.get(i));
                tempQueryBookEnglishNames.add(bookEnglishNames.get(i));
            }

        }

        return new GenericBookName(tempQueryBookAmharicNames,tempQueryBookEnglishNames);
    }

    /**
     * The query arrives already upper-cased, so both sides are lower-cased with the English locale
     * before comparing. Splitting is on single spaces only, and the result is true as soon as one
     * word contains the whole book name.
     */
    private boolean sentenceLevelMatching(String amharicBookName, String fullSentence){
        String words[] = fullSentence.split(" ");
        amharicBookName = amharicBookName.toLowerCase(Locale.ENGLISH);
        for(String word : words){
            word = word.toLowerCase(Locale.ENGLISH);
            if(word.contains(amharicBookName)){
                return true;
            }
        }

        return false;
    }

    private void initializeFragmentViewsBasedOnAppSettings() {
        // Dark theme setting
        if((boolean)(AABUtility.getAppSettingValue(AABUtility.DARK_MODE))){
            constraintLayoutNewFragment.setBackgroundColor(getResources().getColor(R.color.background_black));
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onItemClickBooks(View view, int position) {

        // The position refers to the adapter currently shown, which may be filtered. Reading the
        // English name from that adapter and mapping it back through getBookListIndex gives the
        // index in the full list.
        String englishBookName = booksAdapter.getItemEnglishName(position);
        chaptersAdapter = new ChaptersRecyclerViewAdapter(getContext(), bookNameManipulationEnglish.getChapterCounts(bookNameManipulationEnglish.getBookListIndex(englishBookName)));
        recyclerViewChapters.setAdapter(chaptersAdapter);
        chaptersAdapter.notifyDataSetChanged();

        booksAdapter.setClickListener(this);
        chaptersAdapter.setClickListener(this);

        // Stored 1-based as the index in the full list. The chapter click subtracts 1 to read the
        // same book back, whatever search filters the adapter by then.
        selectedBook = bookNameManipulationEnglish.getBookListIndex(englishBookName)+1;

        TextView textViewEnglishBookName = view.findViewById(R.id.text_view_english_book_name);

        // A first click, or one after a reset, clears every highlighted row and highlights the
        // tapped one. Otherwise the highlight moves only when a different position is tapped and
        // that row's name view does not show the item's Amharic name.
        switch (prevSelectedPosition){
            case 0: {
                // getChildCount counts only the attached, visible rows, so rows scrolled off
                // screen keep their selected state.
                int size = recyclerViewBooks.getChildCount();
                for (int i = 0; i < size; i++) {
                    View c = recyclerViewBooks.getChildAt(i);
                    if (c.isSelected()) {
                        c.setSelected(false);
                    }
                }
                view.setSelected(true);
                prevSelectedPosition = position;

            }
            break;
            default: {
                if(prevSelectedPosition!=position && !textViewEnglishBookName.getText().toString().equals(booksAdapter.getItemAmharicName(position))) {
                    int size = recyclerViewBooks.getChildCount();

                    for (int i = 0; i < size; i++) {
                        View c = recyclerViewBooks.getChildAt(i);
                        if (c.isSelected()) {
                            c.setSelected(false);
                        }
                    }
                    view.setSelected(true);
                    prevSelectedPosition = position;
                }
            }
            break;
        }

        // The adapter is given the tapped row's shown text through its public field.
        booksAdapter.selectedViewText = textViewEnglishBookName.getText().toString();

    }

    @Override
    public void onItemClickChapters(View view, int position) {

        // This row view is also where the clicked text is read from for the checks and
        // selectedViewText below.
        TextView textViewChapters= view.findViewById(R.id.text_view_chapters);

        //highlight the selected
        switch (prevSelectedChapterPosition){
            case -1: {
                view.setSelected(true);
                prevSelectedChapterPosition = position;
            }
            break;
            default: {
                if(prevSelectedChapterPosition!=position){

                    // The highlight moves only when the tapped row's text differs from the text of
                    // the previously selected item, compared case-insensitively.
                    if(!textViewChapters.getText().toString().equalsIgnoreCase(chaptersAdapter.getItem(prevSelectedChapterPosition))) {

                        int size = recyclerViewChapters.getChildCount();

                        for (int i = 0; i < size; i++) {
                            View c = recyclerViewChapters.getChildAt(i);
                            if (c.isSelected()) {
                                c.setSelected(false);
                            }
                        }
                        view.setSelected(true);
                        prevSelectedChapterPosition= position;
                    }

                    // If the earlier item's text is "Nothing", the position is updated even when
                    // the highlight was not moved.
                    if(chaptersAdapter.getItem(prevSelectedChapterPosition).equalsIgnoreCase("Nothing")) {
                            prevSelectedChapterPosition= position;
                    }
                }
            }
            break;
        }

        chaptersAdapter.selectedViewText = textViewChapters.getText().toString();

        Intent intentChapterRead = new Intent(getContext(), ChapterReadActivity.class);


        // selectedBook is 1-based in the full list, so subtracting 1 reads the same book whatever
        // filter is active. When getBookListIndex returns the name's position, index equals
        // selectedBook-1; for selectedBook 3 the "Book Name" extra becomes "3 " followed by the
        // third English name.
        String englishBookName = booksEnglishName.get(selectedBook-1);

        int index = bookNameManipulationEnglish.getBookListIndex(englishBookName);

        intentChapterRead.putExtra("Book Category",BOOK_CATEGORY);
        String bookName = (index+1)+" "+englishBookName;
        intentChapterRead.putExtra("Book Name", bookName);
        // Adapter positions start at 0 and chapter numbers at 1, so position 0 opens chapter 1.
        intentChapterRead.putExtra("Chapter Number", position+1);
        intentChapterRead.putExtra("Language", ChapterReadActivity.AMHARIC_LANGUAGE);
        intentChapterRead.putExtra("Read Mode", 0);
        // This uses the same full-list index as the English name, so the two extras always name
        // the same book.
        intentChapterRead.putExtra("AmharicBookName", booksAmharicName.get(selectedBook-1));

        startActivity(intentChapterRead);

    }

}
