/*
 * Shows the user's saved chapter bookmarks in a list, filters them as the user types in the search
 * view, opens a tapped bookmark in the chapter reader, and deletes a bookmark when its row is
 * swiped left. onCreate loads every record once into the bookmarks list, which stays the
 * unfiltered source for the whole screen. Each search builds a filtered list and installs a fresh
 * adapter over it. The swipe callback reads whichever adapter is current, drops the row from that
 * adapter's list and from the full list, and then deletes the database record by its id. The dark
 * mode setting is read in several places to pick the theme, the colors and the row layout.
 */
package com.bridevik.amharicbible;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.BookNameManipulation;
import com.bridevik.amharicbible.helper.Bookmark;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppBookmarks;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists bookmarks; the adapter and the swipe callback are inner classes so they can
 * reach the fields and resources below.
 */
public class BookmarksActivity extends AppCompatActivity {

    /**
     * Full, unfiltered bookmark list loaded from the database in onCreate; every search filters
     * this list in memory instead of querying the database again.
     */
    private List<Bookmark> bookmarks;
    /**
     * Replaced by searchText on every query, so code that needs the current rows must read this
     * field at the moment it runs rather than keep an earlier reference.
     */
    private BookmarksRecyclerViewAdapter bookmarksRecyclerViewAdapter;
    private ConstraintLayout constraintLayoutParent;
    private RecyclerView recyclerViewBookmarks;

    /**
     * This is called when the activity is first created. We need to initialize
     * all the components here so that we can use them.
     *
     * @param savedInstanceState - we don't really need
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //The user can select between two themes, so we adjust which one to use accordingly
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppTheme);

        // The theme is chosen above, before this call and before setContentView, because a theme
        // must be in place before the window and its views are built.
        super.onCreate(savedInstanceState);

        // In dark mode the action bar gets its color here; in light mode initializeAppSetting
        // colors it instead.
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blushed_black)));
        }
        setContentView(R.layout.activity_bookmarks);

        //Initialize the constraint layout -- with this we can change the background color easily.
        this.constraintLayoutParent = (ConstraintLayout) findViewById(R.id.constraint_layout_bookmarks);
        //get all the bookmark records from the database
        SQLiteHelperForAppBookmarks sqLiteHelperForAppBookmarks = new SQLiteHelperForAppBookmarks(this);
        // Read once per creation of the screen; bookmarks added elsewhere appear only when this
        // activity is created again.
        this.bookmarks = sqLiteHelperForAppBookmarks.getAllBookmarkRecords();
        //set up the recyclerView and its adapter
        this.bookmarksRecyclerViewAdapter = new BookmarksRecyclerViewAdapter(this, this.bookmarks, null);
        this.recyclerViewBookmarks = (RecyclerView) findViewById(R.id.recycler_view_bookmarks);
        this.recyclerViewBookmarks.setLayoutManager(new LinearLayoutManager(this));
        // The first adapter wraps this.bookmarks itself with no query, so until a search runs the
        // adapter and the activity share one list and no text is highlighted.
        this.recyclerViewBookmarks.setAdapter(this.bookmarksRecyclerViewAdapter);

        //Setting the background of the activity.
        initializeAppSetting();
        // Must run after recyclerViewBookmarks is assigned, because the touch helper is attached
        // to that view.
        enableSwipeToDelete();

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @SuppressWarnings("deprecation")
    private void enableSwipeToDelete() {
        // The base callback supplies the red background, the icon drawing and the left-only
        // movement flags; this anonymous subclass adds the actual delete.
        NotesRecyclerViewItemTouchHelper notesRecyclerViewItemTouchHelper = new NotesRecyclerViewItemTouchHelper(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // getMovementFlags allows only left swipes, so this is the branch that runs for
                // every completed swipe.
                if (direction == ItemTouchHelper.LEFT) {//Swipe to left to delete the field
                    //Get the item to delete its id
                    Bookmark bookmark = BookmarksActivity.this.bookmarksRecyclerViewAdapter.getBookmarks().get(viewHolder.getAdapterPosition());
                    //Remove and notify the items
                    BookmarksActivity.this.bookmarksRecyclerViewAdapter.getBookmarks().remove(viewHolder.getAdapterPosition());
                    // Under a search filter the adapter holds another list, so the unfiltered one drops it too.
                    BookmarksActivity.this.bookmarks.remove(bookmark);
                    // With no filter active, the adapter list is this.bookmarks itself, so the
                    // removal by position has already taken the entry out of the shared list.
                    BookmarksActivity.this.bookmarksRecyclerViewAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    //Delete the item from database
                    SQLiteHelperForAppBookmarks sqLiteHelperForAppBookmarks = new SQLiteHelperForAppBookmarks(getApplicationContext());
                    // The database row is deleted by bookmark id after the on-screen lists have
                    // changed, whatever the deletion returns; the result is only printed to
                    // standard output.
                    boolean wasBookmarkDeleted = sqLiteHelperForAppBookmarks.removeBookmarkRecord(bookmark.getBookmarkId());
                    System.out.println("Item deleted=[" + wasBookmarkDeleted + "]" + bookmark.getBookmarkId());
                }
            }
        };
        // Wrapping the callback in an ItemTouchHelper and attaching it is what makes swipes on the
        // rows reach onSwiped and onChildDraw.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(notesRecyclerViewItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(this.recyclerViewBookmarks);
    }

    /*
     * For search
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        // The menu resource must define an item with id search whose action view is a SearchView,
        // because the code below casts it without checking.
        inflater.inflate(R.menu.options_menu_bookmarks, menu);
        MenuCompat.setGroupDividerEnabled(menu,true);

        //Associate the searchable configuration with the SearchView

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        // Get the search view and set up the search configuration.
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Searchable configuration is applied only when the search service is available; live
        // filtering below works either way.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Both submit and every text change call searchText, so the list is refiltered on each
        // keystroke; returning false leaves the SearchView its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Filter the bookmarks in the recycler view
                BookmarksActivity.this.searchText(text);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Filter the bookmarks in the recycler view
                BookmarksActivity.this.searchText(text);
                return false;
            }
        });

        MenuItem menuItemSearch = menu.findItem(R.id.search);
        // The expand and collapse listeners return true so the action view is allowed to open and
        // close.
        menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // On expand the search view is set back to its iconified state.
                searchView.setIconified(true);

                return true;
            }

            // Collapsing searches with an empty string, which getFilteredBookmarks answers with
            // the full list, so all bookmarks come back with no highlighting.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restore the full list when the search is closed
                BookmarksActivity.this.searchText("");

                return true;
            }
        });

        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Builds a new adapter on each query instead of updating the old one, so the query is carried
     * into the adapter for highlighting. For example, typing gen installs an adapter over the
     * matching bookmarks with query gen, and the swipe callback then deletes from that filtered
     * list.
     */
    private void searchText(String text) {
        List<Bookmark> newBookmarks = getFilteredBookmarks(text, this.bookmarks);
        this.bookmarksRecyclerViewAdapter = new BookmarksRecyclerViewAdapter(this, newBookmarks, text);
        this.recyclerViewBookmarks.setAdapter(this.bookmarksRecyclerViewAdapter);
        this.bookmarksRecyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * Returns the source list itself, not a copy, when the term is null or empty. Otherwise it
     * lowercases the term and keeps each bookmark whose category, English name or Amharic name
     * contains the whole term, falling back to a word-by-word check. The else-if chain adds each
     * bookmark at most once, and the result keeps the source order.
     */
    private List<Bookmark> getFilteredBookmarks(String filterTerm, List<Bookmark> currentBookmarks) {
        //If the search term is empty, then return the default value
        if ((filterTerm == null) || (filterTerm.length() == 0))
            return currentBookmarks;
        //Convert to lower case
        filterTerm = filterTerm.toLowerCase();
        List<Bookmark> newBookmarks = new ArrayList<>();

        for (Bookmark bookmark : currentBookmarks) {
            //see if the categories match
            if (bookmark.getBookCategory().toLowerCase().contains(filterTerm))
                newBookmarks.add(bookmark);
            //see if the normal  book names match
            else if (bookmark.getBookName().toLowerCase().contains(filterTerm))
                newBookmarks.add(bookmark);
            //see if the amharic book names match
            else if (bookmark.getAmharicBookName().toLowerCase().contains(filterTerm))
                newBookmarks.add(bookmark);
            //see if the sentence level matches
            else if (sentenceLevelComparison(bookmark, filterTerm))
                newBookmarks.add(bookmark);
        }

        return newBookmarks;

    }

    /**
     * Receives the already lowercased query. For john 3, no name contains john 3 as a whole, but
     * the word john matches the English name John and this returns true. Only if no word matches
     * any name is the chapter number compared with the whole query, so 3 alone matches chapter 3
     * while 12 3 does not.
     */
    private boolean sentenceLevelComparison(Bookmark bookmark, String queryText) {
        String[] wordsFromText = queryText.split(" ");
        // A query made only of spaces splits into an empty array, because split drops trailing
        // empty strings, and so matches nothing here.
        if (wordsFromText.length == 0)
            return false;

        //loop through the words and figure out if the user wants something
        for (String filterTerm : wordsFromText) {
            // A leading or doubled space gives an empty word, which every name contains.
            if (filterTerm.isEmpty()) continue;
            //see if the categories match
            if (bookmark.getBookCategory().toLowerCase().contains(filterTerm))
                return true;
            //see if the normal  book names match
            else if (bookmark.getBookName().toLowerCase().contains(filterTerm))
                return true;
            //see if the amharic book names match
            else if (bookmark.getAmharicBookName().toLowerCase().contains(filterTerm))
                return true;
        }
        //if the words are just the chapter number, then return it
        //see if the chapter number matches
        return String.valueOf(bookmark.getChapterNumber()).equalsIgnoreCase(queryText);

    }

    /**
     * Only delegates; the up arrow in the action bar is handled by onSupportNavigateUp.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * We need to add this to allow back navigation
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Closing the activity returns to the screen that opened it.
        finish();
        return true;
    }


    /**
     * This method simply checks what theme the user has selected and sets the view
     * accordingly
     */
    private void initializeAppSetting() {
        // Dark mode darkens the layout background (the dark action bar was set in onCreate); light
        // mode only recolors the action bar.
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            //Change the background to a darker color
            this.constraintLayoutParent.setBackgroundColor(getResources().getColor(R.color.blushed_black));
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the fade transition each time the screen resumes, including on return from the
        // chapter reader.
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
    }


    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling.
        super.onBackPressed();
    }

    /**
     * This is to make the bookmark items clickable and display all the functionality that is
     * necessary.
     */
    private class BookmarksRecyclerViewAdapter extends RecyclerView.Adapter<BookmarksRecyclerViewAdapter.ViewHolder> {

        /**
         * Inflater, list and query are fixed for the life of this adapter; searchText replaces the
         * whole adapter rather than changing these.
         */
        private LayoutInflater mInflater;
        private List<Bookmark> bookmarks;
        /**
         * Null for the first adapter and empty after a collapse; either value turns highlighting
         * off in onBindViewHolder.
         */
        private String query;

        // data is passed into the constructor
        BookmarksRecyclerViewAdapter(Context context, List<Bookmark> bookmarks, String query) {
            this.mInflater = LayoutInflater.from(context);
            this.bookmarks = bookmarks;
            this.query = query;
        }

        /**
         * Hands out the live list, not a copy, so the swipe callback's removals change what this
         * adapter shows.
         */
        List<Bookmark> getBookmarks() {
            return this.bookmarks;
        }

        // inflates the row layout from xml when needed
        @NonNull
        @Override
        public BookmarksRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // The dark or light row layout is chosen when each row view is created; the rows use
            // the history row layouts and their view ids.
            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
                view = this.mInflater.inflate(R.layout.recycler_view_history_layout_dark, parent, false);
            else
                view = this.mInflater.inflate(R.layout.recycler_view_history_layout, parent, false);
            // New rows start unselected; a tap marks the row selected in onClick.
            view.setSelected(false);
            return new BookmarksRecyclerViewAdapter.ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(@NonNull BookmarksRecyclerViewAdapter.ViewHolder holder, int position) {
            Bookmark bookmark = this.bookmarks.get(position);
            // The Amharic line adds the chapter and a version label. For language 3 and chapter 5
            // it reads as the Amharic name, then 5 - KJV.
            String amharicBookName = bookmark.getAmharicBookName() + " " + bookmark.getChapterNumber() + " - " + getBookName(bookmark.getLanguage());
            String englishBookName = bookmark.getBookName() + " " + bookmark.getChapterNumber();
            //check to see the item was able to be highlighted
            if (this.query != null && this.query.length() != 0) {
                if (englishBookName.toLowerCase().contains(this.query.toLowerCase())) {
                    holder.textViewHistoryEnglishBookName.setText(AABUtility.getCustomizedText(englishBookName, this.query, getApplicationContext(), R.color.colorPrimaryDarkGreen));
                    holder.textViewHistoryAmharicBookName.setText(amharicBookName);
                } else if (amharicBookName.toLowerCase().contains(this.query.toLowerCase())) {
                    holder.textViewHistoryEnglishBookName.setText(englishBookName);
                    holder.textViewHistoryAmharicBookName.setText(AABUtility.getCustomizedText(amharicBookName, this.query, getApplicationContext(), R.color.colorPrimaryDarkGreen));
                } else {
                    holder.textViewHistoryEnglishBookName.setText(englishBookName);
                    holder.textViewHistoryAmharicBookName.setText(amharicBookName);
                }
            } else {
                holder.textViewHistoryEnglishBookName.setText(englishBookName);
                holder.textViewHistoryAmharicBookName.setText(amharicBookName);
            }
            //Change the color of the text to something a little faint if we are in dark mode
            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                // In dark mode the text colors are set on every bind; the date view gets only its
                // color here, no text.
                holder.textViewHistoryEnglishBookName.setTextColor(BookmarksActivity.this.getResources().getColor(R.color.setting_text_colors_dark));
                holder.textViewHistoryAmharicBookName.setTextColor(BookmarksActivity.this.getResources().getColor(R.color.setting_text_colors_dark));
                holder.textViewHistoryDate.setTextColor(BookmarksActivity.this.getResources().getColor(R.color.setting_text_info_colors_dark));
            }
        }

        /**
         * Maps a bookmark's language value to the label shown after the chapter: -1 gives the
         * Amharic label, and 0 to 6 give the short version names. Any other value throws
         * ArrayIndexOutOfBoundsException while the row is being bound.
         */
        private String getBookName(int pos) {
            String bookName = "";
            switch (pos) {
                case -1:
                    bookName = "አማርኛ";
                    break;
                case 0:
                    bookName = "ASV";
                    break;
                case 1:
                    bookName = "BBE";
                    break;
                case 2:
                    bookName = "DBY";
                    break;
                case 3:
                    bookName = "KJV";
                    break;
                case 4:
                    bookName = "WBT";
                    break;
                case 5:
                    bookName = "WEB";
                    break;
                case 6:
                    bookName = "YLT";
                    break;
                default:
                    throw new ArrayIndexOutOfBoundsException(pos);
            }
            return bookName;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Row count follows the list this adapter wraps, so it shrinks as swipes remove
            // entries from that list.
            return this.bookmarks.size();
        }


        /**
         * Used by the click handler to find the bookmark behind a tapped row.
         */
        Bookmark getItem(int position) {
            return this.bookmarks.get(position);
        }

        /**
         * Holds the three text views of a row, and the row itself acts as its click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textViewHistoryAmharicBookName;
            TextView textViewHistoryEnglishBookName;
            TextView textViewHistoryDate;


            ViewHolder(View itemView) {
                super(itemView);
                this.textViewHistoryAmharicBookName = (TextView) itemView.findViewById(R.id.text_view_history_amharic_book_name);
                this.textViewHistoryEnglishBookName = (TextView) itemView.findViewById(R.id.text_view_history_english_book_name);
                this.textViewHistoryDate = (TextView) itemView.findViewById(R.id.text_view_history_date);

                // The whole row is clickable, not just its text.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                view.setSelected(true);
                // A row being swiped away has no position (-1) and opens nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Bookmark bookmark = BookmarksRecyclerViewAdapter.this.getItem(getAdapterPosition());
                String bookCategory = bookmark.getBookCategory();

                String[] englishList;
                String[] amharicList;
                // Only a category equal to new_testament, ignoring case, uses the New Testament
                // name arrays; any other category falls back to the Old Testament arrays.
                if (bookCategory.equalsIgnoreCase("new_testament")) {
                    englishList = BookmarksActivity.this.getResources().getStringArray(R.array.list_items_books_english_new_testament);
                    amharicList = BookmarksActivity.this.getResources().getStringArray(R.array.list_items_books_amharic_new_testament);
                } else {
                    englishList = BookmarksActivity.this.getResources().getStringArray(R.array.list_items_books_english_old_testament);
                    amharicList = BookmarksActivity.this.getResources().getStringArray(R.array.list_items_books_amharic_old_testament);
                }

                // The English and Amharic name lists are indexed the same way, so the arrays for a
                // testament must list the books in the same order.
                BookNameManipulation bookNameManipulationEnglish = new BookNameManipulation(englishList);
                BookNameManipulation bookNameManipulationAmharic = new BookNameManipulation(amharicList);

                List<String> bookNamesEnglish = bookNameManipulationEnglish.getBookNames(BookNameManipulation.ENGLISH_NAMES);
                List<String> bookNamesAmharic = bookNameManipulationAmharic.getBookNames(BookNameManipulation.AMHARIC_NAMES);

                // The index found for the bookmark's English name is raised by one to give a
                // 1-based book number; index 2 gives book 3.
                int bookNumberEnglish = bookNameManipulationEnglish.getBookListIndex(bookmark.getBookName());
                bookNumberEnglish++;

                String newDate;
                // Holds only the category and is printed to standard output; nothing else reads
                // it.
                newDate = "" + bookmark.getBookCategory();
                System.out.println("newDate=" + newDate);

                Intent intent = new Intent(getApplicationContext(), ChapterReadActivity.class);
                intent.putExtra("Book Category", bookmark.getBookCategory());
                // Sends the book as number, space and English name, for example 3 followed by the
                // name at list index 2.
                intent.putExtra("Book Name", bookNumberEnglish + " " + bookNamesEnglish.get(bookNumberEnglish - 1));
                intent.putExtra("Chapter Number", bookmark.getChapterNumber());
                // Language -1 opens the Amharic text; any other value opens the English text and
                // passes that value as the English table.
                if (bookmark.getLanguage() == -1) {
                    intent.putExtra("Language", ChapterReadActivity.AMHARIC_LANGUAGE);
                } else {
                    intent.putExtra("Language", ChapterReadActivity.ENGLISH_LANGUAGE);
                    intent.putExtra("EnglishTable", bookmark.getLanguage());
                }
                // Read mode is always 0 when opening from a bookmark.
                intent.putExtra("Read Mode", 0);
                // The Amharic name is taken from the same index as the English one.
                intent.putExtra("AmharicBookName", bookNamesAmharic.get(bookNumberEnglish - 1));
                startActivity(intent);
            }
        }
    }

    /**
     * Swipe behavior for the bookmark rows: left swipes only, no dragging, with a colored
     * background and a delete icon drawn behind the row while it moves.
     */
    class NotesRecyclerViewItemTouchHelper extends ItemTouchHelper.Callback {

        Context mContext;
        private ColorDrawable mBackground;
        private int backgroundColor;
        private Paint mClearPaint;
        private Drawable deleteDrawable;
        private int intrinsicWidth;
        private int intrinsicHeight;

        NotesRecyclerViewItemTouchHelper(Context context) {
            mContext = context;
            mBackground = new ColorDrawable();
            // Fixed background color shown behind a row as it is swiped.
            backgroundColor = Color.parseColor("#b80f0a");
            mClearPaint = new Paint();
            // The CLEAR transfer mode makes anything drawn with this paint erase pixels instead of
            // painting them.
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            deleteDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_delete);

            // If the icon cannot be loaded, its width and height stay 0.
            if (deleteDrawable != null) {
                intrinsicWidth = deleteDrawable.getIntrinsicWidth();
                intrinsicHeight = deleteDrawable.getIntrinsicHeight();
            }


        }


        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // No drag directions and only the left swipe direction, so rows cannot be reordered or
            // swiped to the right.
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning false refuses every move; dragging is disabled anyway by the movement
            // flags.
            return false;
        }

        /**
         * Empty here; the anonymous subclass in enableSwipeToDelete supplies the delete.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder
                viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            View itemView = viewHolder.itemView;
            int itemHeight = itemView.getHeight();

            // A row with no offset that the user no longer holds counts as cancelled, for example
            // after it springs back from a short swipe.
            boolean isCancelled = dX == 0 && !isCurrentlyActive;

            if (isCancelled) {
                // When cancelled, the area to the right of the row is erased and the row drawn
                // normally, without background or icon.
                clearCanvas(c, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }

            mBackground.setColor(backgroundColor);
            // dX is negative for a left swipe, so the background covers the strip the row has
            // uncovered. With a right edge of 1080 and dX of -300, it spans 780 to 1080.
            mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mBackground.draw(c);

            // The icon is centered vertically and kept off the right edge by a quarter of the
            // leftover height. With a row height of 100 and an icon of 48, the icon top is 26
            // below the row top, the margin is 13, and the icon spans 61 to 13 pixels left of the
            // right edge.
            int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int deleteIconMargin = (itemHeight - intrinsicHeight) / 4;
            int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
            int deleteIconRight = itemView.getRight() - deleteIconMargin;
            int deleteIconBottom = deleteIconTop + intrinsicHeight;

            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteDrawable.draw(c);

            // Drawing the row again after the background and icon keeps the row's own content on
            // top of them.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        }

        /**
         * Erases the given rectangle using the CLEAR paint.
         */
        private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
            c.drawRect(left, top, right, bottom, mClearPaint);
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            // A row counts as swiped, and is deleted, only after being dragged 70 percent of its
            // width; a shorter drag springs back.
            return 0.7f;
        }


    }
}
