/*
 * Shows the saved notes from the notes database in a RecyclerView. The user can filter them from a
 * search action view, delete one by swiping it left, or open its chapter by tapping or
 * long-pressing the row. The full list is loaded once per view creation and kept in notes. Each
 * search builds a new adapter over a filtered list, or over notes itself when the query is empty,
 * so the adapter's list and notes may be one object or two. A swipe deletion updates both lists
 * first and then the database. The dark mode setting picks the fragment background and each row's
 * layout and text colors.
 */
package com.bridevik.amharicbible.ui.notes;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.BookNameManipulation;
import com.bridevik.amharicbible.helper.Note;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppNotes;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import java.util.ArrayList;
import java.util.List;

public class NotesFragment extends Fragment{

    /**
     * Replaced on every search; the swipe callback reads this field when it fires, so it acts on
     * whichever list is on screen.
     */
    private NotesRecyclerViewAdapter notesRecyclerViewAdapter;
    private ConstraintLayout constraintLayoutNotes;
    /**
     * Unfiltered list from the database; every search filters from it, and swipe deletions also
     * remove from it.
     */
    private List<Note> notes;
    private RecyclerView recyclerViewNotes;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notes, container, false);

        //Setting view variables
        recyclerViewNotes = root.findViewById(R.id.recycler_view_notes);
        constraintLayoutNotes = root.findViewById(R.id.constraint_layout_notes);

        //Getting records from database
        SQLiteHelperForAppNotes sqLiteHelperForAppNotes = new SQLiteHelperForAppNotes(getContext());
        // Runs on the main thread each time the view is created, so a recreated view reloads every
        // record.
        notes = sqLiteHelperForAppNotes.getAllNoteRecords();

        //Initializing the RecyclerView Adapters
        notesRecyclerViewAdapter = new NotesRecyclerViewAdapter(getContext(),notes,null);
        recyclerViewNotes.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewNotes.setAdapter(notesRecyclerViewAdapter);

        //Add Daynight functions
        initializeAppSetting();
        // Attaches to recyclerViewNotes, so it must come after the findViewById above.
        enableSwipeToDelete();

        //Enable Search
        setHasOptionsMenu(true);

        return root;
    }

    //To create menu for search option
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // getContext and getActivity return null while the fragment is detached; searchable info
        // is only set when both the manager and the activity exist.
        SearchManager searchManager = null;
        if (getContext() != null){
            searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        }

        // The menu must contain an item with id search whose action view is a platform SearchView;
        // findItem returns null otherwise.
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("");
        if (searchManager != null && getActivity() != null){
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        // The list is re-filtered on submit and on every keystroke; returning false leaves the
        // SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String catchingText) {
               searchText(catchingText);
                return false;
            }
        });

        // Collapsing runs an empty search, which restores the full list with no highlighting; both
        // handlers return true so the expand or collapse goes ahead.
        menu.findItem(R.id.search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchText("");
                return true;
            }
        });

    }

    /** This is the main function used for searching */
    private void searchText(String catchingText) {
        // For an empty query this is notes itself, so after clearing the search the adapter again
        // shares the full list.
        List<Note> filteredNotes = getFilteredNotes(catchingText,notes);
        // The query travels with the new adapter so onBindViewHolder can highlight matching verse
        // text.
        notesRecyclerViewAdapter = new NotesRecyclerViewAdapter(getContext(), filteredNotes, catchingText);
        recyclerViewNotes.setAdapter(notesRecyclerViewAdapter);
        notesRecyclerViewAdapter.notifyDataSetChanged();
    }

    /** Filters the notes matching the search text
     * @param query search text
     * @param currentNotes notes to filter
     * @return the matching notes, or currentNotes when the query is empty
     */
    private List<Note> getFilteredNotes(String query, List<Note> currentNotes){
        // Returns the same list object, not a copy.
        if (query == null || query.length() == 0){
            return currentNotes;
        } else {
            // Here we convert both query and note text to lowercase so that it does not matter in which case
            // text is entered by user
            query = query.toLowerCase();
            List<Note> filteredNoteList = new ArrayList<>();
            // The else-if chain adds each note at most once and keeps the original order.
            // Containment is tested both ways: the query "john 3" contains the book name "John"
            // once lowercased, so that note matches although its book name does not contain the
            // query.
            for (Note note : currentNotes) {
                //a note matches if the query and its verse text, book name or Amharic book name contain one another
                if (note.getVerseText().toLowerCase().contains(query) || query.contains(note.getVerseText().toLowerCase())) {
                    filteredNoteList.add(note);
                } else if (note.getBookName().toLowerCase().contains(query) || query.contains(note.getBookName().toLowerCase())) {
                    filteredNoteList.add(note);
                } else if (note.getAmharicBookName().toLowerCase().contains(query) || query.contains(note.getAmharicBookName().toLowerCase())) {
                    filteredNoteList.add(note);
                } else if (sentenceLevelComparison(note, query)) {
                    filteredNoteList.add(note);
                }
            }
            return filteredNoteList;
        }
    }

    /** It compares sentences words by words
     * @param note note object
     * @param catchingText Search words
     * @return true on the first matching word, or when the search words equal the chapter number
     */
    private boolean sentenceLevelComparison(Note note, String catchingText){
        // A query of only spaces splits to an empty array, since split drops trailing empty
        // strings, so it returns false without reaching the chapter check.
        String[] catchingTextSplit = catchingText.split(" ");
        if (catchingTextSplit.length == 0){
            return false;
        } else {
            // Returns on the first word that matches any field in either direction; later words
            // are not checked.
            for (String word : catchingTextSplit) {
                // A leading or doubled space gives an empty word, which every text contains.
                if (word.isEmpty()) continue;
                if (note.getVerseText().toLowerCase().contains(word) || word.contains(note.getVerseText().toLowerCase())) {
                    return true;
                } else if (note.getBookName().toLowerCase().contains(word) || word.contains(note.getBookName().toLowerCase())) {
                    return true;
                } else if (note.getAmharicBookName().toLowerCase().contains(word) || word.contains(note.getAmharicBookName().toLowerCase())) {
                    return true;
                }
            }
        }
        // Reached only when no word matched; it compares the chapter number's decimal text with
        // the whole query, so a note in chapter 12 matches the query "12".
        if (String.valueOf(note.getChapterNumber()).equalsIgnoreCase(catchingText)){
            return true;
        }else {
            return false;
        }
    }

    /** Enable the swipe function
     */
    private void enableSwipeToDelete() {
        // The anonymous subclass supplies the deletion; the base class's onSwiped does nothing.
        NotesRecyclerViewItemTouchHelper swipeToDeleteCallback = new NotesRecyclerViewItemTouchHelper(getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
                //Remove swiped item from list and notify the RecyclerView
                if (swipeDirection == ItemTouchHelper.LEFT) {
                    // The position comes from the current adapter, so under a filter it indexes
                    // the filtered list.
                    Note removedNote = notesRecyclerViewAdapter.getNotes().get((viewHolder.getAdapterPosition()));
                    // This removes from the adapter's list. Under a search filter that is another
                    // list, so the note also leaves the unfiltered one.
                    notesRecyclerViewAdapter.getNotes().remove(viewHolder.getAdapterPosition());
                    notes.remove(removedNote);
                    // Called after the list removal but before any notify, so getAdapterPosition
                    // still returns the removed row's index.
                    notesRecyclerViewAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                    SQLiteHelperForAppNotes sqLiteHelperForAppNotes = new SQLiteHelperForAppNotes(getContext());
                    // The database row is deleted by note id after the lists change; the result is
                    // only printed, and a false result does not put the row back.
                    boolean itemDeleted = sqLiteHelperForAppNotes.removeNoteRecord(removedNote.getNoteId());
                    System.out.println("Item deleted=["+itemDeleted+"]"+removedNote.getNoteId());
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerViewNotes);
    }

    /** It runs darkmode
     */
    private void initializeAppSetting(){
        // The setting must be stored as a Boolean; unboxing a null value throws
        // NullPointerException.
        boolean appColor = (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
        if (appColor && getActivity()!= null){
            // Only the dark case is handled; otherwise the layout's own background stays.
            constraintLayoutNotes.setBackgroundColor(getActivity().getResources().getColor(R.color.background_black));
        }
    }

    /** Inner class to develop views adapters
     */
    private class NotesRecyclerViewAdapter extends RecyclerView.Adapter<NotesRecyclerViewAdapter.ViewHolder> {
        private List<Note> notes;
        private LayoutInflater mInflater;
        /**
         * Null or empty means rows show plain verse text.
         */
        private String query;

        // data is passed into the constructor
        NotesRecyclerViewAdapter(Context context, List<Note> data, String query) {
            this.mInflater = LayoutInflater.from(context);
            this.notes = data;
            this.query = query;
        }

        List<Note> getNotes() {
            return notes;
        }

        // inflates the row layout from xml when needed
        @NonNull
        @Override
        public NotesRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The layout is chosen when a holder is created, so a mode change only reaches rows
            // built after it.
            boolean appColor = (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
            View view;
            if(appColor){
                view = mInflater.inflate(R.layout.recycler_view_notes_layout_dark, parent, false);
            }else {
                view = mInflater.inflate(R.layout.recycler_view_notes_layout, parent, false);
            }
            view.setSelected(false);
            return new NotesRecyclerViewAdapter.ViewHolder(view);
        }

        // binds the data to the views in each row
        @Override
        public void onBindViewHolder(@NonNull NotesRecyclerViewAdapter.ViewHolder holder, int position) {
            Note note = notes.get(position);
            String textNote = note.getVerseText();
            // Highlighting needs the verse and the whole query to contain one another; a note
            // matched through its book name or a single word shows plain text.
            if (query != null && query.length() > 0){
                if (textNote.toLowerCase().contains(query.toLowerCase()) || query.toLowerCase().contains(textNote.toLowerCase())) {
                    holder.textViewNote.setText(AABUtility.getCustomizedText(textNote, query,getContext(),R.color.colorPrimaryDarkGreen));
                } else {
                    holder.textViewNote.setText(textNote);
                }
            }else {
                holder.textViewNote.setText(textNote);
            }

            // For language index 3 this reads as the Amharic book name, the chapter number, " - "
            // and then KJV.
            String chapterNote =  note.getAmharicBookName()+" "+ note.getChapterNumber();
            String bookNameAndChapter = chapterNote +" - "+ getBookName(note.getLanguage());
            holder.textViewBookAndChapter.setText(bookNameAndChapter);

            boolean appColor = (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
            if (appColor){
                // Text colors are set only in dark mode; light rows keep the colors from their own
                // layout.
                holder.textViewNote.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
                holder.textViewBookAndChapter.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            }
        }

        private String getBookName(int languageIndex){
            // -1 means Amharic; 0 to 6 pick the codes below in order, and any other index throws
            // ArrayIndexOutOfBoundsException.
            if (languageIndex == -1){
                return "አማርኛ";
            } else {
                String [] englishInitial = {"ASV","BBE","DBY","KJV","WBT","WEB","YLT"};
                return englishInitial[languageIndex];
            }
        }

        /**
         * Defers to the base class, which gives no stable ids.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
        // total number of rows
        @Override
        public int getItemCount() {
            return notes.size();
        }
        /**
         * The argument is a list position, not a note id.
         */
        Note getItem(int id) {
            return notes.get(id);
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView textViewNote;
            TextView textViewBookAndChapter;

            ViewHolder(View itemView) {
                super(itemView);
                textViewNote = itemView.findViewById(R.id.text_view_notes);
                textViewBookAndChapter = itemView.findViewById(R.id.text_view_book_and_chapter);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                view.setSelected(true);
                String [] bookAndChapterNames;
                // Starts empty so that BookNameManipulation still receives arrays when getContext
                // is null.
                String [] bookAndChapterNamesAmharic = {};
                bookAndChapterNames = new String[] {};
                // A row being swiped away has no position (-1) and opens nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                Note note = getItem(getAdapterPosition());
                // Any category other than new_testament, in any case, is treated as the old
                // testament.
                if (note.getBookCategory().equalsIgnoreCase("new_testament")){
                    if (getContext() != null){
                        bookAndChapterNames = getContext().getResources().getStringArray(R.array.list_items_books_english_new_testament);
                        bookAndChapterNamesAmharic = getContext().getResources().getStringArray(R.array.list_items_books_amharic_new_testament);
                    }
                }else {
                    if (getContext() != null){
                        bookAndChapterNames = getContext().getResources().getStringArray(R.array.list_items_books_english_old_testament);
                        bookAndChapterNamesAmharic = getContext().getResources().getStringArray(R.array.list_items_books_amharic_old_testament);
                    }
                }
                //Getting the list of book names from their respective array
                BookNameManipulation bookNameManipulation = new BookNameManipulation(bookAndChapterNames);
                BookNameManipulation bookNameManipulationAmharic = new BookNameManipulation(bookAndChapterNamesAmharic);
                List<String> bookName = bookNameManipulation.getBookNames(BookNameManipulation.ENGLISH_NAMES); //For English Book Names
                List<String> bookNameAmharic = bookNameManipulationAmharic.getBookNames(BookNameManipulation.AMHARIC_NAMES);//For Amharic Book Names
                // bookNumberCount - 1 equals bookPosition, so one index selects both the English
                // and the Amharic name; an index of 0 gives the Book Name extra a leading "1 ".
                int bookPosition = bookNameManipulation.getBookListIndex(note.getBookName());
                int bookNumberCount = bookPosition + 1;
                String newDate = note.getBookCategory(); //String representing either new_testament or old_testament
                System.out.println("newDate="+newDate);
                Intent goToChapterReadActivity = new Intent(getContext(), ChapterReadActivity.class);
                goToChapterReadActivity.putExtra("Book Category", note.getBookCategory());
                goToChapterReadActivity.putExtra("Book Name", bookNumberCount +
                        " " + bookName.get(bookNumberCount - 1));
                goToChapterReadActivity.putExtra("Chapter Number", note.getChapterNumber());
                // A language of -1 sends the Amharic constant; any other value sends the English
                // constant and passes the index itself as EnglishTable.
                if (note.getLanguage() == -1) {
                    goToChapterReadActivity.putExtra("Language", ChapterReadActivity.AMHARIC_LANGUAGE);
                } else {
                    goToChapterReadActivity.putExtra("Language", ChapterReadActivity.ENGLISH_LANGUAGE);
                    goToChapterReadActivity.putExtra("EnglishTable",note.getLanguage());
                }
                goToChapterReadActivity.putExtra("Read Mode", 1);
                goToChapterReadActivity.putExtra("Verse Number",note.verseNumberToString());
                goToChapterReadActivity.putExtra("AmharicBookName",bookNameAmharic.get(bookNumberCount - 1));
                startActivity(goToChapterReadActivity);
            }

            @Override
            public boolean onLongClick(View view) {

                // A long press reuses the click path, and returning true consumes the event so no
                // click follows it.
                onClick(view);
                return true;
            }
        }
    }

    /** Class to develop swipe feature
     */
    static class NotesRecyclerViewItemTouchHelper extends ItemTouchHelper.Callback {
        private ColorDrawable mBackground;
        private Paint mClearPaint;
        private int backgroundColor;
        private Drawable deleteDrawable;
        private int intrinsicWidth;
        private int intrinsicHeight;
        Context mContext;

        NotesRecyclerViewItemTouchHelper(Context context) {
            mContext = context;
            mBackground = new ColorDrawable();
            backgroundColor = Color.parseColor("#b80f0a");
            mClearPaint = new Paint();
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // If the drawable is null, both intrinsic sizes stay 0.
            deleteDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_delete);
            if (deleteDrawable != null) {
                intrinsicWidth = deleteDrawable.getIntrinsicWidth();
                intrinsicHeight = deleteDrawable.getIntrinsicHeight();
            }

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // No drag directions, and left is the only swipe direction.
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returning false refuses every move; dragging is turned off by the flags anyway.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            //this method is needed to set but we dont need to implement anything
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            // A row must be dragged past 70% of its width before release counts as a swipe; a
            // shorter drag springs back.
            return 0.7f;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            int itemHeight = itemView.getHeight();
            // A zero offset with no active touch means the row has come to rest after a released
            // or cancelled swipe, so the strip area is cleared instead of drawn.
            boolean isCancelled = dX == 0 && !isCurrentlyActive;
            if (isCancelled) {
                clearCanvas(c, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            mBackground.setColor(backgroundColor);
            // dX is negative for a left swipe, so the strip runs from right + dX to the right
            // edge; with right 1000 and dX -300 it covers 700 to 1000.
            mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mBackground.draw(c);

            // The icon is centered vertically, and its right margin is a quarter of the vertical
            // slack. For a row 120 high and an icon 48 high, the top is 36 below the row top and
            // the icon ends 18 in from the right edge.
            int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int deleteIconMargin = (itemHeight - intrinsicHeight) / 4;
            int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
            int deleteIconRight = itemView.getRight() - deleteIconMargin;
            int deleteIconBottom = deleteIconTop + intrinsicHeight;

            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteDrawable.draw(c);

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * The paint's CLEAR transfer mode makes the rectangle fully transparent instead of
         * painting a color.
         */
        private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
            c.drawRect(left, top, right, bottom, mClearPaint);
        }
    }
}
