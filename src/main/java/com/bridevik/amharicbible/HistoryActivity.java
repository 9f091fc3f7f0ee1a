/*
 * Shows the reading history kept by SQLiteHelperForAppHistory as a list, lets the user clear it
 * from the options menu, and reopens a tapped chapter in ChapterReadActivity. onCreate loads all
 * records once into one list, and the activity and its inner adapter hold that same list object.
 * So clearing it in onOptionsItemSelected and calling notifyDataSetChanged empties the screen
 * without a reload. The dark mode setting from AABUtility is read in onCreate and
 * initializeAppSetting, and again whenever a row is created or bound. A record's language value of
 * -1 means Amharic; any other value is a translation index, and it shapes both the row titles and
 * the intent sent on tap.
 */
package com.bridevik.amharicbible;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.BookNameManipulation;
import com.bridevik.amharicbible.helper.History;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppHistory;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    /**
     * The same list instance is handed to the adapter, so changes made here are what the adapter
     * shows.
     */
    private List<History> histories;
    private HistoryRecyclerViewAdapter historyRecyclerViewAdapter;
    private CoordinatorLayout coordinatorLayoutParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place before any view of this
        // activity is inflated.
        if ((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // The action bar is read only after super.onCreate, and it is null-checked because a theme
        // may provide none.
        if ((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            if (getSupportActionBar() != null) {
                // Sets the background Drawable of action bar.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blushed_black)));
            }
        }
        setContentView(R.layout.activity_history);
        // This lookup must follow setContentView, and initializeAppSetting depends on this field,
        // which is why it is called further down.
        coordinatorLayoutParent = findViewById(R.id.coordinator_layout_parent);
        SQLiteHelperForAppHistory sqLiteHelperForAppHistory = new SQLiteHelperForAppHistory(this);
        // Records are loaded only here and not in onResume, so entries added elsewhere appear only
        // when the activity is created again.
        histories = sqLiteHelperForAppHistory.getAllHistoryRecords();
        historyRecyclerViewAdapter = new HistoryRecyclerViewAdapter(this, histories);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyRecyclerViewAdapter);

        // In dark mode this colours the parent layout, since the dark action bar was already
        // coloured above; in light mode it colours the action bar.
        initializeAppSetting();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing deletes every stored record, then empties the shared list in place so
        // getItemCount drops to 0 on the refresh that follows.
        if (item.getItemId() == R.id.clear_history) {
            SQLiteHelperForAppHistory sqLiteHelperForAppHistory = new SQLiteHelperForAppHistory(getApplicationContext());
            sqLiteHelperForAppHistory.removeAllHistoryRecords();
            histories.clear();
            historyRecyclerViewAdapter.notifyDataSetChanged();
        }
        // The superclass result is returned for every item, including the handled clear action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes this activity, returning to whatever activity lies beneath
        // it.
        finish();
        return true;
    }

    private void initializeAppSetting() {
        boolean isAppOnDarkSetting = (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
        if (isAppOnDarkSetting) {
            coordinatorLayoutParent.setBackgroundColor(getResources().getColor(R.color.background_black));
        } else {
            if (getSupportActionBar() != null) {
                // Sets the background Drawable of action bar.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this, this);
        // Runs on every resume, so returning to this screen also plays the fade-in and fade-out
        // transition.
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
    }

    /****************************************************************************************************************************************************************************************************************************************/
                                                                        /* History RecyclerView adapter */

    // Created based on RecyclerView.Adapter
    private class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<HistoryRecyclerViewAdapter.ViewHolder> {

        // Inflating Layout
        private LayoutInflater mInflater;
        // List of history records shown in this activity
        private List<History> histories;

        // Constructor
        HistoryRecyclerViewAdapter(Context context, List<History> histories) {
            this.mInflater = LayoutInflater.from(context);
            this.histories = histories;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

            // The row layout is chosen when each holder is created, and attachToRoot is false
            // because RecyclerView attaches the row itself.
            if ((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                view = mInflater.inflate(R.layout.recycler_view_history_layout_dark, parent, false);
            } else {
                // Inflate recycler_view_history_layout.xml for each row of the list
                view = mInflater.inflate(R.layout.recycler_view_history_layout, parent, false);
            }
            view.setSelected(false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Initializing the data before placing them into the recycler view
            History history = histories.get(position);
            String readTitle;
            String otherLanguageTitle;
            // For Amharic records (-1) the main title uses the Amharic book name plus the Amharic
            // label, and the second line uses the English name; for other records the two names
            // swap. For example, language 3, English name John and chapter 3 give the main title
            // "John 3 - KJV".
            if (history.getLanguage() == -1) {
                readTitle = history.getAmharicBookName() + " " + history.getChapterNumber() + " - " + getBookName(history.getLanguage());
                otherLanguageTitle = history.getBookName() + " " + history.getChapterNumber();
            } else {
                readTitle = history.getBookName() + " " + history.getChapterNumber() + " - " + getBookName(history.getLanguage());
                otherLanguageTitle = history.getAmharicBookName() + " " + history.getChapterNumber();
            }
            String date = history.getHistoryDate();

            // Placing Data into the recycler view
            holder.textViewHistoryEnglishBookName.setText(otherLanguageTitle);
            // The view called the English one gets the secondary title and the Amharic one gets
            // the main title, whatever the record's language.
            holder.textViewHistoryAmharicBookName.setText(readTitle);
            holder.textViewHistoryDate.setText(date);

            // Only dark mode sets text colours here; light mode keeps the colours defined in the
            // layout.
            if ((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                holder.textViewHistoryEnglishBookName.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                holder.textViewHistoryAmharicBookName.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                holder.textViewHistoryDate.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            }
        }

        /**
         * Maps a record's language value to a label: -1 gives the Amharic word, and 0 to 6 index
         * the array, so 0 gives "ASV" and 5 gives "WEB". Any other value would index outside the
         * array and throw.
         */
        private String getBookName(int index) {
            String amharic = "አማርኛ";
            if (index == -1) {
                return amharic;
            }
            String[] bookNames = new String[]{"ASV", "BBE", "DBY", "KJV", "WBT", "WEB", "YLT"};
            return bookNames[index];
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, so after a clear it is 0.
            return histories.size();
        }

        // allows clicks events to be caught
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView textViewHistoryEnglishBookName, textViewHistoryAmharicBookName;
            TextView textViewHistoryDate;

            ViewHolder(View itemView) {
                super(itemView);
                textViewHistoryAmharicBookName = itemView.findViewById(R.id.text_view_history_amharic_book_name);
                textViewHistoryEnglishBookName = itemView.findViewById(R.id.text_view_history_english_book_name);
                textViewHistoryDate = itemView.findViewById(R.id.text_view_history_date);
                // Each holder is its own click listener, so a tap is resolved through the holder's
                // current adapter position.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                v.setSelected(true);
                // getAdapterPosition returns NO_POSITION (-1) while a row is pending removal, for
                // example just after history is cleared; such a tap opens nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                History clickedHistory = getItem(getAdapterPosition());
                String[] bookListEnglish, bookListAmharic;
                // Any category other than "new_testament" (case ignored) is treated as Old
                // Testament when choosing the two book lists.
                if (clickedHistory.getBookCategory().equalsIgnoreCase("new_testament")) {
                    bookListEnglish = getResources().getStringArray(R.array.list_items_books_english_new_testament);
                    bookListAmharic = getResources().getStringArray(R.array.list_items_books_amharic_new_testament);
                } else {
                    bookListEnglish = getResources().getStringArray(R.array.list_items_books_english_old_testament);
                    bookListAmharic = getResources().getStringArray(R.array.list_items_books_amharic_old_testament);
                }

                BookNameManipulation bookNameManipulation = new BookNameManipulation(bookListEnglish);
                BookNameManipulation amharicBookManipulation = new BookNameManipulation(bookListAmharic);
                List<String> englishNames = bookNameManipulation.getBookNames(BookNameManipulation.ENGLISH_NAMES);
                List<String> amharicNames = amharicBookManipulation.getBookNames(BookNameManipulation.AMHARIC_NAMES);
                // The record's English book name is looked up in the chosen list, and 1 is added
                // to get a 1-based book number; index 4 gives book number 5.
                int bookNumber = bookNameManipulation.getBookListIndex(clickedHistory.getBookName()) + 1;

                // Upon click event, opens chapter read activity
                System.out.println("newDate=" + clickedHistory.getBookCategory());
                Intent intent = new Intent(getApplicationContext(), ChapterReadActivity.class);
                intent.putExtra("Book Category", clickedHistory.getBookCategory());    // Book category
                // Subtracting 1 turns the book number back into a list index, so book number 5
                // sends "5 " followed by the fifth English name.
                intent.putExtra("Book Name", bookNumber + " " + englishNames.get(bookNumber - 1));     // Book Name and its number
                intent.putExtra("Chapter Number", clickedHistory.getChapterNumber());  // Chapter of the book
                // Amharic records send only the language; English records also send the
                // translation index under "EnglishTable", the same value that chose the row label.
                if (clickedHistory.getLanguage() == -1) {
                    intent.putExtra("Language", ChapterReadActivity.AMHARIC_LANGUAGE);    // Specifies if the language is Amharic or English
                } else {
                    intent.putExtra("Language", ChapterReadActivity.ENGLISH_LANGUAGE);    // Specifies if the language is Amharic or English
                    intent.putExtra("EnglishTable", clickedHistory.getLanguage());     /* specifies if the text/translation is of what English Table*/
                }
                // Read Mode 0 is sent on every tap from this screen.
                intent.putExtra("Read Mode", 0);       // Specifies if the activity is launched in regular read mode or history/search read mode
                // The Amharic name comes from the same index, so the English and Amharic arrays
                // must list books in the same order.
                intent.putExtra("AmharicBookName", amharicNames.get(bookNumber - 1));
                startActivity(intent);
            }
        }

        // Convenience Method  -- gets data at location
        History getItem(int id) {
            // Reads from the shared list, so the position must come from the current adapter
            // position.
            return histories.get(id);
        }
    }

}
