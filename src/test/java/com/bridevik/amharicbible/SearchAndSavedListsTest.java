/*
 * Covers the advanced search, its in-app Amharic keyboard, long presses that open a verse, and the
 * bookmark, note and history lists. setUp resets the search's static version and runs AsyncTask
 * work inline, so results are ready once the looper is idled after setQuery. Helpers rebuild the
 * toolbar menu, expand the search item, read a text from a bound row, open a screen through the
 * Intent the main menu starts, switch the main screen to notes and swipe a row left with synthetic
 * touch events. Records go in through the app's SQLite helpers before a screen opens, and tests
 * check the rows shown and the tables after swipes and clears.
 */
package com.bridevik.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.Bookmark;
import com.bridevik.amharicbible.helper.History;
import com.bridevik.amharicbible.helper.Note;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppBookmarks;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppHistory;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppNotes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Advanced search, the in-app Amharic keyboard, long presses, bookmarks, notes and history. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSavedListsTest {
    /**
     * The application context, given to the settings and the SQLite helpers.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from the saved settings; the keyboard test changes them and loads them
        // again.
        AABUtility.initializeSettings(app);
        // The chosen search version is static and outlives earlier tests: back to Amharic.
        Field version = AdvancedSearchActivity.class.getDeclaredField("selected_bible_version");
        version.setAccessible(true);
        version.set(null, -1);
        // Each AsyncTask runs on the thread that starts it; the rotation test swaps in a queue to
        // hold the work back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Menu menu(Activity a) {
        // invalidateOptionsMenu plus an idle makes the toolbar rebuild its menu before items are
        // looked up.
        a.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        return ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static SearchView searchView(Activity a) {
        MenuItem item = menu(a).findItem(R.id.search);
        // Expanding the item shows the SearchView whose query listener runs the search or filter.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    private static CharSequence text(RecyclerView rv, int position, int id) {
        // Idles first so rows changed by the last action are bound before reading.
        ShadowLooper.idleMainLooper();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText();
    }

    private <T extends Activity> T openFromMain(int menuId, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(menu(main).findItem(menuId));
        // The Intent the main screen started is replayed to build the target, so the menu wiring
        // is covered too.
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    private MainActivity openNotes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.navigation_notes).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void swipeLeft(RecyclerView rv, int position) {
        ShadowLooper.idleMainLooper();
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // Starts 10 px in from the right edge, at the row's vertical centre.
        float x = rv.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the width each, 10 ms apart, then a lift a full width to the
        // left at 120 ms. With a 1000 px list: down at 990, moves to 890, 790 and so on, up at
        // -10.
        for (int i = 1; i <= 10; i++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * rv.getWidth() / 10f, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - rv.getWidth(), y, 0));
        // Two seconds let the swipe animation end and the removal callback run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void advancedSearchRanksMarksAndOpensTheVerse() {
        AdvancedSearchActivity a = openFromMain(R.id.menu_advanced_search, AdvancedSearchActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycler_view_advanced_search);
        SearchView sv = searchView(a);
        // Submitting runs the search in the Amharic version set in setUp; this verse of the third
        // chapter of the book is ranked first.
        sv.setQuery("ፍቅር ብርሃን ነው", true);
        assertEquals("መጽሐፈ ምሳሌ 3", text(rv, 0, R.id.text_view_book_and_chapter).toString());
        CharSequence verse = text(rv, 0, R.id.text_view_notes);
        assertEquals("[3] ፍቅር ብርሃን ነው", verse.toString());
        // Matched words are coloured with ForegroundColorSpan inside the row's text.
        assertTrue(((Spanned) verse).getSpans(0, verse.length(), ForegroundColorSpan.class).length > 0);
        // Other verses are listed below the first.
        assertTrue(rv.getAdapter().getItemCount() > 1);
        sv.setQuery("zzzqqq", true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());
        sv.setQuery("zzzqqq  qqqzzz", true);   // a doubled space matches no more verses
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());

        // Tags for list positions 1 to 7; position 0 is the Amharic version.
        String[] tags = {"ASV", "BBE", "DBY", "KJV", "WBT", "WEB", "YLT"};
        for (int v = 1; v <= tags.length; v++) {
            a.onOptionsItemSelected(menu(a).findItem(R.id.choose_bible_version));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // performItemClick needs a laid-out child, its position and its id.
            dialog.getListView().performItemClick(dialog.getListView().getChildAt(v), v, v);
            sv.setQuery("Love is light", true);
            assertEquals("Proverbs 3", text(rv, 0, R.id.text_view_book_and_chapter).toString());
            // English results end with the version tag in brackets.
            assertEquals("[3] Love is light (" + tags[v - 1] + ")", text(rv, 0, R.id.text_view_notes).toString());
        }
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals("20 Proverbs", reader.getStringExtra("Book Name"));
        assertEquals(3, reader.getIntExtra("Chapter Number", 0));
        assertEquals("[3]", reader.getStringExtra("Verse Number"));
        // The last choice, list position 7, reaches the reader as EnglishTable 6, one less than
        // its position.
        assertEquals(6, reader.getIntExtra("EnglishTable", -1));
        // Searching again after the reader was started still finds nothing for the doubled-space
        // query.
        sv.setQuery("zzzqqq  qqqzzz", true);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void rotationDuringASearchClosesItsDialog() {
        List<Runnable> running = new ArrayList<>();
        // The search's background work is queued instead of run, so its loading dialog is still
        // showing when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ActivityController<AdvancedSearchActivity> controller = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().visible();
        searchView(controller.get()).setQuery("ፍቅር ብርሃን ነው", true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Recreating must dismiss the dialog of the destroyed activity.
        controller.recreate();
        assertFalse(loading.isShowing());
        // The held work then runs and its result is delivered after the recreate; the test fails
        // if that throws.
        running.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void amharicKeyboardTypesTheQuery() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Turns the in-app keyboard on in the saved settings; initializeSettings then reloads them
        // so the search screen sees the change.
        settings.findViewById(R.id.switch_in_app_keyboard_mode).performClick();
        AABUtility.initializeSettings(app);
        AdvancedSearchActivity a = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().visible().get();
        SearchView sv = searchView(a);
        // The SearchView's framework views are found by name; its search button shows the in-app
        // keyboard.
        sv.findViewById(a.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
        View kb = a.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, kb.getVisibility());
        // A key press changes what other keys show: after button_2_3, button_5 reads ፍ.
        kb.findViewById(R.id.button_2_3).performClick();
        assertEquals("ፍ", ((TextView) kb.findViewById(R.id.button_5)).getText().toString());
        // Key labels change between taps, so the order of these nine taps matters for the word
        // checked below.
        int[] keys = {R.id.button_5, R.id.button_1_0, R.id.button_5, R.id.button_1_3, R.id.button_5,
                R.id.button_4_0, R.id.button_0_0_hidden, R.id.button_3_8, R.id.button_3_0};
        for (int key : keys)
            kb.findViewById(key).performClick();
        assertEquals("ፍቅር", sv.getQuery().toString());
        // button_3_0 switches button_2_1 between ሠ and ሰ.
        assertEquals("ሠ", ((TextView) kb.findViewById(R.id.button_2_1)).getText().toString());
        kb.findViewById(R.id.button_3_0).performClick();
        assertEquals("ሰ", ((TextView) kb.findViewById(R.id.button_2_1)).getText().toString());
        // button_4_4 submits: results come in and the keyboard hides.
        kb.findViewById(R.id.button_4_4).performClick();
        RecyclerView rv = a.findViewById(R.id.recycler_view_advanced_search);
        assertTrue(text(rv, 0, R.id.text_view_notes).toString().contains("ፍቅር"));
        assertEquals(View.GONE, kb.getVisibility());

        // Tapping the query field shows the in-app keyboard again.
        sv.findViewById(a.getResources().getIdentifier("android:id/search_src_text", null, null)).performClick();
        assertEquals(View.VISIBLE, kb.getVisibility());
        // button_4_1 hides the in-app keyboard and brings up the system soft keyboard instead.
        kb.findViewById(R.id.button_4_1).performClick();
        assertEquals(View.GONE, kb.getVisibility());
        assertTrue(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void longPressOnResultAndNoteOpensTheVerse() {
        AdvancedSearchActivity a = Robolectric.buildActivity(AdvancedSearchActivity.class).setup().get();
        searchView(a).setQuery("ፍቅር ብርሃን ነው", true);
        ShadowLooper.idleMainLooper();
        RecyclerView rv = a.findViewById(R.id.recycler_view_advanced_search);
        // performLongClick returns true only when a listener handled it; the long press opens the
        // reader at verse [3].
        assertTrue(rv.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        assertEquals("[3]", shadowOf(a).getNextStartedActivity().getStringExtra("Verse Number"));

        // A note on verse 3 of chapter 3 of book 20, with version -1, the one the lists label
        // አማርኛ.
        new SQLiteHelperForAppNotes(app).insertNewRecord(new Note("old_testament", AABUtility.getBookAmharicName(20),
                "Proverbs", 3, Collections.singletonList(3), "[3] ፍቅር ብርሃን ነው", "d", -1));
        MainActivity main = openNotes();
        RecyclerView notes = main.findViewById(R.id.recycler_view_notes);
        assertTrue(notes.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals("20 Proverbs", reader.getStringExtra("Book Name"));
        assertEquals("[3]", reader.getStringExtra("Verse Number"));
    }

    @Test
    public void bookmarksAndNotesSearchSwipeAndOpen() {
        SQLiteHelperForAppBookmarks bookmarks = new SQLiteHelperForAppBookmarks(app);
        // One bookmark with version -1 and one with version 3; the list shows them in insertion
        // order, John at position 1.
        bookmarks.insertNewBookmarkRecord(new Bookmark("old_testament", AABUtility.getBookAmharicName(1), "Genesis", 2, "d", -1));
        bookmarks.insertNewBookmarkRecord(new Bookmark("new_testament", AABUtility.getBookAmharicName(43), "John", 3, "d", 3));
        BookmarksActivity b = openFromMain(R.id.menu_bookmark, BookmarksActivity.class);
        RecyclerView rv = b.findViewById(R.id.recycler_view_bookmarks);
        assertEquals("John 3", text(rv, 1, R.id.text_view_history_english_book_name).toString());
        SearchView sv = searchView(b);
        // Lower-case "john" keeps the John row, so the filter ignores case.
        sv.setQuery("john", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The swipe deletes the row from the table as well: with the query cleared one row shows
        // and one record is left.
        swipeLeft(rv, 0);
        sv.setQuery("", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, bookmarks.getAllBookmarkRecords().size());
        // A version -1 bookmark shows its Amharic name, chapter and the አማርኛ label.
        assertEquals("ኦሪት ዘፍጥረት 2 - አማርኛ", text(rv, 0, R.id.text_view_history_amharic_book_name).toString());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1 Genesis", shadowOf(b).getNextStartedActivity().getStringExtra("Book Name"));

        SQLiteHelperForAppNotes notes = new SQLiteHelperForAppNotes(app);
        notes.insertNewRecord(new Note("old_testament", AABUtility.getBookAmharicName(20), "Proverbs", 3,
                Collections.singletonList(3), "[3] ፍቅር ብርሃን ነው", "d", -1));
        // A version 3 note keeps its KJV tag in the stored verse text.
        notes.insertNewRecord(new Note("new_testament", AABUtility.getBookAmharicName(43), "John", 1,
                Collections.singletonList(2), "[2] Love is light (KJV)", "d", 3));
        MainActivity main = openNotes();
        rv = main.findViewById(R.id.recycler_view_notes);
        assertEquals("[2] Love is light (KJV)", text(rv, 1, R.id.text_view_notes).toString());
        sv = searchView(main);
        // Notes filter by verse text, so "love" keeps only the English note.
        sv.setQuery("love", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        swipeLeft(rv, 0);
        sv.setQuery("", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, notes.getAllNoteRecords().size());
        assertEquals("[3] ፍቅር ብርሃን ነው", text(rv, 0, R.id.text_view_notes).toString());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals("20 Proverbs", reader.getStringExtra("Book Name"));
        assertEquals("[3]", reader.getStringExtra("Verse Number"));
    }

    @Test
    public void historyListsOpensAndClears() {
        SQLiteHelperForAppHistory history = new SQLiteHelperForAppHistory(app);
        // Dates are free text, shown as stored.
        history.insertNewHistoryRecord(new History("old_testament", AABUtility.getBookAmharicName(1), "Genesis", 2, "day 1", -1));
        history.insertNewHistoryRecord(new History("new_testament", AABUtility.getBookAmharicName(43), "John", 3, "day 2", 3));
        HistoryActivity h = openFromMain(R.id.menu_history, HistoryActivity.class);
        RecyclerView rv = h.findViewById(R.id.recycler_view_history);
        assertEquals("ኦሪት ዘፍጥረት 2 - አማርኛ", text(rv, 0, R.id.text_view_history_amharic_book_name).toString());
        // Version 3 is labelled KJV and -1 አማርኛ.
        assertEquals("John 3 - KJV", text(rv, 1, R.id.text_view_history_amharic_book_name).toString());
        assertEquals("day 2", text(rv, 1, R.id.text_view_history_date).toString());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reader = shadowOf(h).getNextStartedActivity();
        // The reader gets John as "4 John", and the version as EnglishTable.
        assertEquals("4 John", reader.getStringExtra("Book Name"));
        assertEquals(3, reader.getIntExtra("EnglishTable", -1));
        // Clearing empties both the shown list and the history table.
        h.onOptionsItemSelected(menu(h).findItem(R.id.clear_history));
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getChildCount());
        assertEquals(0, history.getAllHistoryRecords().size());
    }
}
