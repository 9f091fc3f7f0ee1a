/*
 * Runs a verse search screen. A SearchView in the action bar takes the query, typed with either
 * the custom Amharic keyboard or the system keyboard, depending on the chosen Bible version and
 * the in-app keyboard setting. Submitting starts an AsyncTask that trims the query, searches the
 * Amharic or an English database on a worker thread and sorts the hits by descending search id.
 * The UI thread then fills a RecyclerView with them. Tapping a hit opens ChapterReadActivity at
 * that book, chapter and verse and closes this screen. The static version index is read by the
 * listener, the search, the adapter and the chapter intent alike.
 */
package com.bridevik.amharicbible;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AmharicBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.Book;
import com.bridevik.amharicbible.helper.BookNameManipulation;
import com.bridevik.amharicbible.helper.CustomAmharicKeyboard;
import com.bridevik.amharicbible.helper.EnglishBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.VerseSearch;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import java.util.Collections;
import java.util.List;

public class AdvancedSearchActivity extends AppCompatActivity {
    private RecyclerView recyclerViewAdvancedSearch;
    /**
     * Holds the index of the chosen English table for getBookName, or -1 for Amharic. It is
     * static, so the choice outlives this activity instance and carries into later searches in the
     * same process.
     */
    private static int selected_bible_version=-1;
    private CardView constraintLayoutParent;
    private CustomAmharicKeyboard customAmharicKeyboard;
    private SearchView searchView;
    private ImageView closeButton;
    private TextView textViewSearchView;
    /**
     * Set once per process by initializeBookManipulationAttributes. Once it is non-null, the Book
     * name tables are not rebuilt when the screen is created again.
     */
    private static BookNameManipulation bookNameManipulationEnglishOldTestament;
    private MenuItem searchItem;
    /**
     * Holds the most recent search task so that onDestroy can cancel it and close its dialog.
     */
    private AdvancedSearchAsyncTask advancedSearchAsyncTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView, so the inflated layout and
        // the action bar are created with it.
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // In dark mode the action bar color is set explicitly after the theme is applied.
        if((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)){
            if(getSupportActionBar()!=null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blushed_black)));
        }
        setContentView(R.layout.activity_advanced_search);
        recyclerViewAdvancedSearch = (RecyclerView) findViewById(R.id.recycler_view_advanced_search);
        constraintLayoutParent = (CardView) findViewById(R.id.constraint_layout_advanced_search);
        // Must run after the views are found, because initializeAppSettings recolors the card
        // looked up just above.
        initializeAppSettings();
        initializeBookManipulationAttributes();
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Finishes the theming started in onCreate. Dark mode recolors the result card; light mode
     * recolors the action bar instead.
     */
    private void initializeAppSettings(){
        if((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
            constraintLayoutParent.setBackgroundColor(getResources().getColor(R.color.background_black_2));
        else {
            if(getSupportActionBar()!= null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        }
    }

    /**
     * A search still running ends with this screen, as on rotation: its dialog is closed and its
     * results are not delivered to the destroyed views.
     */
    @Override
    protected void onDestroy() {
        if (advancedSearchAsyncTask != null && advancedSearchAsyncTask.cancel(false))
            advancedSearchAsyncTask.dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        //Called when back button on the action bar is pressed
        finish();
        return true;
    }

    @Override
    public void onBackPressed(){
        // Called when back button on smart phone is pressed
        if(customAmharicKeyboard != null){
            // While the custom keyboard is showing, Back first hides it and clears and collapses
            // the search field. Only a second Back leaves the screen.
            if(customAmharicKeyboard.getVisibility() != View.GONE){
                customAmharicKeyboard.setVisibility(View.GONE);
                searchView.onActionViewCollapsed();
                searchView.setQuery("",false);
                searchItem.collapseActionView();
            }
            else{
                super.onBackPressed();
            }
        }
        else{
            super.onBackPressed();
        }
    }
    /**
     * Opens the system keyboard only if the view actually took focus. SHOW_IMPLICIT is a request
     * that the system may decline.
     */
    private void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                System.out.println("Soft keyboard shown");
            }
        }
    }
    /**
     * The view's window token identifies the window whose keyboard is closed, so any view attached
     * to this screen's window works here.
     */
    private void hideSoftKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            System.out.println("Soft keyboard is hidden");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme on every resume, not only at creation.
        AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this, this);
    }
    /*
    The following code initializes the search view attribute in the activity
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Wires the search field once the menu exists. The SearchView's inner text field and close
        // button are found through the platform's android:id names, one SearchViewListener
        // receives all their events, and the custom keyboard is bound to the field's input
        // connection.
        getMenuInflater().inflate(R.menu.options_menu_advanced_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        customAmharicKeyboard = (CustomAmharicKeyboard)
                findViewById(R.id.keyboard);
        // The SearchView does not expose its inner text field and close button directly, so their
        // ids are resolved by resource name.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);

        int closeBtnId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        closeButton = (ImageView) searchView.findViewById(closeBtnId);
        textViewSearchView = (TextView) searchView.findViewById(searchTextId);
        textViewSearchView.setRawInputType(InputType.TYPE_CLASS_TEXT);
        textViewSearchView.setTextIsSelectable(true);
        // The IME action is set to Done on the inner text field.
        textViewSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchItem = menu.findItem(R.id.search);
        SearchViewListener searchViewListener = new SearchViewListener();

        closeButton.setOnClickListener(searchViewListener);
        searchItem.setOnActionExpandListener(searchViewListener);
        searchView.setOnCloseListener(searchViewListener);
        searchView.setOnSearchClickListener(searchViewListener);
        searchView.setOnQueryTextFocusChangeListener(searchViewListener);
        searchView.setOnQueryTextListener(searchViewListener);

        textViewSearchView.setOnClickListener(searchViewListener);
        // This input connection lets CustomAmharicKeyboard commit characters into the query field
        // without the system keyboard.
        InputConnection ic = textViewSearchView.onCreateInputConnection(new EditorInfo());
        customAmharicKeyboard.setInputConnection(ic);
        customAmharicKeyboard.setViewCurrentFocus(searchView);
        if (searchManager != null) {
            // Ties the SearchView to this activity's searchable configuration when the search
            // service is available.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Stops the system keyboard from opening when the field gains focus. Releases before
        // Lollipop lack setShowSoftInputOnFocus and use the otl touch listener instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            textViewSearchView.setShowSoftInputOnFocus(false);
        else
            textViewSearchView.setOnTouchListener(otl);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The version item opens the chooser; every item still passes to the superclass.
        if(item.getItemId()==R.id.choose_bible_version){
            displayEnglishBibleAlternatives();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used only below Lollipop. For Amharic, the touch is handled with the input type briefly set
     * to TYPE_NULL, so the text field reacts to it but the system keyboard does not open.
     */
    View.OnTouchListener otl = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(selected_bible_version == -1) {
                int inType = textViewSearchView.getInputType(); // backup the input type
                textViewSearchView.setInputType(InputType.TYPE_NULL); // disable soft input
                textViewSearchView.onTouchEvent(event); // call native handler
                textViewSearchView.setInputType(inType); // restore input type
            }
            return true;
        }
    };
    void displayEnglishBibleAlternatives(){
        // Item position i maps to version i - 1. Item 0 (Amharic) gives -1, and item 4 (KJV) gives
        // 3, which getBookName turns into t_kjv.
        final CharSequence[] items =
                {"Amharic \u12a0\u121b\u122d\u129b",
                        "ASV- American Standard Version",
                        "BBE- Bible in Basic English",
                        "DBY- Darby Bible",
                        "KJV- King James Version",
                        "WBT- Webster Bible Translation",
                        "WEB- World English Bible",
                        "YLT- Young's Literal Translation"

                };
        AlertDialog.Builder mBuilder;
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
            mBuilder=new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        else
            mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("Choose version");
        // The pre-checked item is the current version plus one, so a version of -1 checks Amharic.
        mBuilder.setSingleChoiceItems(items, selected_bible_version + 1, (dialogInterface, i) -> {
            selected_bible_version = i - 1;
            dialogInterface.dismiss();
            // Amharic with the in-app keyboard: the system keyboard is hidden. If the field is
            // focused, performClick goes through SearchViewListener.onClick, whose text-field
            // branch shows the custom keyboard.
            if (selected_bible_version == -1 && (Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                hideSoftKeyboard(searchView);
                if (textViewSearchView.isFocused())
                    textViewSearchView.performClick();
            } else {
                // Every other case returns to the system keyboard. Soft input on focus is
                // re-enabled on Lollipop and up, and the custom keyboard is hidden on all
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textViewSearchView.setShowSoftInputOnFocus(true);
                    if (textViewSearchView.isFocused())
                        showSoftKeyboard(searchView);
                }
                customAmharicKeyboard.setVisibility(View.GONE);
            }
        });
        mBuilder.show();
    }
    /**
     * Runs on the AsyncTask's worker thread. It trims spaces, searches the database for the chosen
     * version while opening and closing it around that single query, and returns the hits sorted.
     */
    private List<VerseSearch> filterQuery(String query){

        // Only plain spaces are stripped, from both ends, so "  love " becomes "love". Tabs stay,
        // and an all-space query becomes the empty string, which is still searched.
        StringBuilder withoutTrailingSpaces = new StringBuilder(query);
        while(withoutTrailingSpaces.toString().endsWith(" "))
            withoutTrailingSpaces = withoutTrailingSpaces.deleteCharAt(withoutTrailingSpaces.length()-1);
        query=withoutTrailingSpaces.toString();
        StringBuilder withoutLeadingSpaces = new StringBuilder(query);
        while (withoutLeadingSpaces.toString().startsWith(" "))
            withoutLeadingSpaces = withoutLeadingSpaces.deleteCharAt(0);
        query=withoutLeadingSpaces.toString();
        List<VerseSearch> verseSearches;
        // A version of -1 searches the Amharic database. Any other value selects an English table
        // by name through getBookName.
        if(selected_bible_version == -1) {

            AmharicBibleDatabaseAccess amharicBibleDatabaseAccess = AmharicBibleDatabaseAccess.getInstance(this);
            amharicBibleDatabaseAccess.open();
            verseSearches = amharicBibleDatabaseAccess.searchQueryFromBook(query);
            amharicBibleDatabaseAccess.close();

        }
        else {
            EnglishBibleDatabaseAccess englishBibleDatabaseAccess = EnglishBibleDatabaseAccess.getInstance(this);
            englishBibleDatabaseAccess.open();
            verseSearches = englishBibleDatabaseAccess.searchQueryFromBook(getBookName(selected_bible_version),query);
            englishBibleDatabaseAccess.close();
        }
        // Sorts by search id in descending order: ids 5, 9, 2 come back as 9, 5, 2, and equal ids
        // compare as 0.
        Collections.sort(verseSearches, (first, second) -> {
            if(second.getSearchId() < first.getSearchId())
                return -1;
            else if(second.getSearchId() > first.getSearchId())
                return 1;
            else
                return 0;
        });
        return verseSearches;
    }
    /**
     * Maps version 0 to 6 onto the English table names, in the same order as the dialog's items
     * after Amharic. For example, 0 gives t_asv and 6 gives t_ylt; -1 gives "words".
     */
    String getBookName(int book){
        if(book == -1)
            return "words";
        else {
            String books[] = {
                    "t_asv", "t_bbe", "t_dby", "t_kjv", "t_wbt", "t_web", "t_ylt"};
            return books[book];
        }
    }
    /**
     * Each search builds a new adapter that holds its own list and query, so the previous results
     * are replaced rather than merged.
     */
    private void setSearchResults(List<VerseSearch> verseSearches, String query){
        AdvancedSearchRecyclerViewAdapter advancedSearchRecyclerViewAdapter = new AdvancedSearchRecyclerViewAdapter(this, verseSearches, query);
        recyclerViewAdvancedSearch.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAdvancedSearch.setAdapter(advancedSearchRecyclerViewAdapter);
        advancedSearchRecyclerViewAdapter.notifyDataSetChanged();
    }
    /**
     * A single object receives every search-field event. Apart from query submit and query change,
     * each handler acts only when Amharic is chosen and the in-app keyboard setting is on.
     */
    private class SearchViewListener implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, SearchView.OnCloseListener,
            View.OnClickListener, MenuItem.OnActionExpandListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(selected_bible_version == -1) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    // Gaining focus swaps the system keyboard for the custom one if it is not
                    // already showing. Losing focus changes nothing.
                    if (hasFocus && customAmharicKeyboard != null) {
                        if (customAmharicKeyboard.getVisibility() != View.VISIBLE) {
                            customAmharicKeyboard.setVisibility(View.VISIBLE);
                            hideSoftKeyboard(searchView);
                        }
                    }
                }
            }

        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Each submit creates a new task, because an AsyncTask instance can be executed only
            // once. Returning false lets the SearchView also perform its default submit action.
            advancedSearchAsyncTask = new AdvancedSearchAsyncTask();
            advancedSearchAsyncTask.execute(query);
            return false;

        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing triggers no search; results appear only on submit.
            return false;
        }

        @Override
        public boolean onClose() {
            // Returning true keeps the SearchView from clearing and iconifying itself. In Amharic
            // in-app mode the close hides both keyboards.
            if (selected_bible_version == -1) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    customAmharicKeyboard.setVisibility(View.GONE);
                    hideSoftKeyboard(searchView);
                }
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            if (selected_bible_version == -1) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    // The close button clears the query and collapses the search item instead of
                    // only clearing the text.
                    if(v == closeButton) {
                        searchView.onActionViewCollapsed();
                        searchView.setQuery("",false);
                        searchItem.collapseActionView();
                    }
                    else if (v == textViewSearchView) {
                        if (customAmharicKeyboard.getVisibility() != View.VISIBLE) {
                            hideSoftKeyboard(searchView);
                            customAmharicKeyboard.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The remaining source is the search icon click registered through
                        // setOnSearchClickListener. The input connection is rebuilt here so the
                        // keyboard writes into the field that has just opened.
                        if (customAmharicKeyboard != null) {
                            customAmharicKeyboard.setVisibility(View.VISIBLE);
                            hideSoftKeyboard(searchView);
                            InputConnection ic = textViewSearchView.onCreateInputConnection(new EditorInfo());
                            customAmharicKeyboard.setInputConnection(ic);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            // Returning true lets the item expand. If the custom keyboard was left visible, it is
            // hidden and the search is reset and collapsed.
            if (selected_bible_version == -1) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    if (customAmharicKeyboard != null) {
                        if (customAmharicKeyboard.getVisibility() != View.GONE) {
                            customAmharicKeyboard.setVisibility(View.GONE);
                            searchView.onActionViewCollapsed();
                            searchView.setQuery("",false);
                            searchItem.collapseActionView();

                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            // Collapsing iconifies the SearchView and hides the system keyboard. If the custom
            // keyboard is still showing, it is hidden and the query is cleared. Returning true
            // lets the collapse go ahead.
            if (selected_bible_version == -1) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    searchView.setIconified(true);
                    hideSoftKeyboard(searchView);
                    if (customAmharicKeyboard != null) {
                        if (customAmharicKeyboard.getVisibility() != View.GONE) {
                            customAmharicKeyboard.setVisibility(View.GONE);
                            searchView.onActionViewCollapsed();
                            searchView.setQuery("",false);
                            searchItem.collapseActionView();

                        }
                    }
                }
            }
            return true;
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, around doInBackground on a worker
     * thread. The result list is handed over through the verseSearches field, and the query
     * travels as the task's result so the adapter receives it.
     */
    private class AdvancedSearchAsyncTask extends AsyncTask<String, String, String> {
        private List<VerseSearch> verseSearches;
        private ProgressDialog dialog;


        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // A modal spinner. setCanceledOnTouchOutside(false) keeps a stray tap from closing it
            // during the search.
            dialog = new ProgressDialog(AdvancedSearchActivity.this, R.style.MyThemeDialog);
            dialog.setMessage("Loading");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used, as the query.
            verseSearches = filterQuery(strings[0]);
            return strings[0];
        }
        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            // The results are shown first, then the spinner is dismissed.
            setSearchResults(verseSearches, s);
            dialog.dismiss();
        }
    }


    /**
     * Lists each hit as its numbered verse text with the book and chapter, and opens that chapter
     * when the hit is tapped.
     */
    private class AdvancedSearchRecyclerViewAdapter extends RecyclerView.Adapter<AdvancedSearchRecyclerViewAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<VerseSearch> verseSearches;
        private String query;
        AdvancedSearchRecyclerViewAdapter(Context context, List<VerseSearch> verseSearches, String query){
            this.mInflater = LayoutInflater.from(context);
            this.verseSearches = verseSearches;
            this.query = query;
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // The layout variant follows the dark mode setting when each row is created.
            if((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
                view=mInflater.inflate(R.layout.recycler_view_notes_layout_dark, parent, false);
            else
                view = mInflater.inflate(R.layout.recycler_view_notes_layout, parent, false);
            view.setSelected(false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            VerseSearch verseSearch = verseSearches.get(position);
            String verse=verseSearch.getVerse().getVerse();
            // The text is the verse number in brackets, a space, then the verse, e.g. "[16] "
            // followed by verse 16. The query and a green color resource are passed to
            // getCustomizedText with it.
            holder.textViewNote.setText(AABUtility.getCustomizedText("["+verseSearch.getVerse().getVerseNumber()+"] "+verse, query, getApplicationContext(), R.color.colorPrimaryDarkGreen));
            // The book name in the search language, followed by the chapter.
            holder.textViewBookAndChapter.setText((selected_bible_version == -1? verseSearch.getAmharicBookName():verseSearch.getBookName())+ " "+verseSearch.getChapterNumber());
            // The size is 11sp plus the text-size setting, so a setting of 4 gives 15sp.
            holder.textViewNote.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    11+(Integer)AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE));
            // Colors are set only in dark mode; light mode keeps the layout's own colors.
            if((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)){
                holder.textViewNote.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
                holder.textViewBookAndChapter.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            }


        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // One row per hit in the list passed in at construction.
            return verseSearches.size();
        }
        VerseSearch getItem(int id){
            return verseSearches.get(id);
        }

        /**
         * Both a click and a long click open the hit's chapter.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener, View.OnLongClickListener{
            TextView textViewNote;
            TextView textViewBookAndChapter;

            ViewHolder(View itemView) {
                super(itemView);
                textViewNote = (TextView) itemView.findViewById(R.id.text_view_notes);
                textViewBookAndChapter = (TextView) itemView.findViewById(R.id.text_view_book_and_chapter);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                v.setSelected(true);
                int position = getAdapterPosition();
                VerseSearch verseSearch = getItem(position);

                String[] englishList, amharicList;
                // The hit's category picks the New or Old Testament name arrays. Any category
                // other than new_testament uses the Old Testament arrays.
                if(verseSearch.getBookCategory().equalsIgnoreCase("new_testament")) {
                    englishList = getResources().getStringArray(R.array.list_items_books_english_new_testament);
                    amharicList = getResources().getStringArray(R.array.list_items_books_amharic_new_testament);
                }
                else {
                    englishList = getResources().getStringArray(R.array.list_items_books_english_old_testament);
                    amharicList = getResources().getStringArray(R.array.list_items_books_amharic_old_testament);

                }
                BookNameManipulation bookNameManipulationEnglishOldTestament
                        = new BookNameManipulation(englishList);
                BookNameManipulation bookNameManipulationAmharicOldTestament
                        = new BookNameManipulation(amharicList);
                List<String> englishBooks = bookNameManipulationEnglishOldTestament.getBookNames(BookNameManipulation.ENGLISH_NAMES);
                List<String> amharicBooks = bookNameManipulationAmharicOldTestament.getBookNames(BookNameManipulation.AMHARIC_NAMES);
                // Gives the 1-based position of the hit's English book name within that testament,
                // so the first book gives 1. englishBook - 1 then indexes both the English and the
                // Amharic name lists.
                int englishBook = bookNameManipulationEnglishOldTestament.getBookListIndex(verseSearch.getBookName()) + 1;


                System.out.println("newDate="+verseSearch.getBookCategory());



                Intent goToReadChapterActivityIntent = new Intent(getApplicationContext(), ChapterReadActivity.class);
                goToReadChapterActivityIntent.putExtra("Book Category", verseSearch.getBookCategory());
                // The Book Name extra is the book number, a space and the English name, e.g. "1 "
                // followed by the first name in the list.
                goToReadChapterActivityIntent.putExtra("Book Name",
                        englishBook + " " + englishBooks.get(englishBook - 1));
                goToReadChapterActivityIntent.putExtra("Chapter Number", verseSearch.getChapterNumber());
                // Amharic hits open in Amharic. English hits also carry the version index as
                // EnglishTable, so the reader uses the same translation.
                if(selected_bible_version == -1)
                    goToReadChapterActivityIntent.putExtra("Language", ChapterReadActivity.AMHARIC_LANGUAGE);
                else {
                    goToReadChapterActivityIntent.putExtra("Language", ChapterReadActivity.ENGLISH_LANGUAGE);
                    goToReadChapterActivityIntent.putExtra("EnglishTable", selected_bible_version);
                }
                // The search item is collapsed before the screen is left.
                searchItem.collapseActionView();
                goToReadChapterActivityIntent.putExtra("Read Mode", 1);
                // The verse number is wrapped in brackets, in the same form as the list prefix.
                goToReadChapterActivityIntent.putExtra("Verse Number", "["+verseSearch.getVerse().getVerseNumber()+"]");
                goToReadChapterActivityIntent.putExtra("AmharicBookName", amharicBooks.get(englishBook - 1));
                startActivity(goToReadChapterActivityIntent);
                // finish() removes this screen from the stack, so Back from the chapter does not
                // return to the results.
                finish();
            }

            @Override
            public boolean onLongClick(View v) {
                // A long click behaves like a click and is reported as consumed.
                onClick(v);
                return true;
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Search intents delivered to an instance that is already running arrive here.
        super.onNewIntent(intent);
        handleIntent(intent);

    }

    private void handleIntent(Intent intent){
        // Only ACTION_SEARCH is handled, and its query is only shown as a toast. The search itself
        // runs from onQueryTextSubmit.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){

            String query=intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(this, query,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fills Book's static name lists and chapter counts for both testaments from the string
     * arrays. It is skipped when the static field is already set, so it does its work once per
     * process.
     */
    private void initializeBookManipulationAttributes() {
        if(bookNameManipulationEnglishOldTestament == null) {
            String[] englishOldTestament = getResources().getStringArray(R.array.list_items_books_english_old_testament);
            String[] amharicOldTestament = getResources().getStringArray(R.array.list_items_books_amharic_old_testament);
            bookNameManipulationEnglishOldTestament = new BookNameManipulation(englishOldTestament);
            BookNameManipulation bookNameManipulationAmharicOldTestament = new BookNameManipulation(amharicOldTestament);
            List<String> englishOldTestamentBooks = bookNameManipulationEnglishOldTestament.getBookNames(BookNameManipulation.ENGLISH_NAMES);
            List<String> amharicOldTestamentBooks = bookNameManipulationAmharicOldTestament.getBookNames(BookNameManipulation.AMHARIC_NAMES);
            // Chapter counts are taken from the English arrays only; the Amharic arrays supply
            // names.
            Book.setOldTestamentBookNamesChapterCounts(bookNameManipulationEnglishOldTestament.getBookNameChapterCountHashMap());
            Book.setOldTestamentBookEnglishNames(englishOldTestamentBooks);
            Book.setOldTestamentBookAmharicNames(amharicOldTestamentBooks);

            String[] englishNewTestament = getResources().getStringArray(R.array.list_items_books_english_new_testament);
            String[] amharicNewTestament = getResources().getStringArray(R.array.list_items_books_amharic_new_testament);
            BookNameManipulation bookNameManipulationAmharicNewTestament = new BookNameManipulation(amharicNewTestament);
            BookNameManipulation bookNameManipulationEnglishNewTestament = new BookNameManipulation(englishNewTestament);
            List<String> englishNewTestamentBooks = bookNameManipulationEnglishNewTestament.getBookNames(BookNameManipulation.ENGLISH_NAMES);
            List<String> amharicNewTestamentBooks = bookNameManipulationAmharicNewTestament.getBookNames(BookNameManipulation.AMHARIC_NAMES);
            Book.setNewTestamentBookNamesChapterCounts(bookNameManipulationEnglishNewTestament.getBookNameChapterCountHashMap());
            Book.setNewTestamentBookEnglishNames(englishNewTestamentBooks);
            Book.setNewTestamentBookAmharicNames(amharicNewTestamentBooks);
        }

    }
}
