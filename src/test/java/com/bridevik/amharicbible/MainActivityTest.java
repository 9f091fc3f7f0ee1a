/*
 * Drives the main screen under Robolectric through four helpers: start builds and shows a new
 * activity, list lays out a RecyclerView so its rows get view holders, click taps a bound row and
 * flushes the looper, and menuItem fills a new menu through the activity's panel callback. Tests
 * read list sizes, the daily-verse sheet and the clipboard, and take each started Intent from the
 * shadow's queue, replaying one into a real reader to check its title.
 */
package com.bridevik.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each call builds a new activity; the daily-verse test uses a second call to see what a later
     * start on the same day shows.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView list(MainActivity activity, int id) {
        RecyclerView recyclerView = activity.findViewById(id);
        // requestLayout plus an idle makes the list measure and bind its rows, so
        // findViewHolderForAdapterPosition finds holders after a filter or tab switch.
        recyclerView.requestLayout();
        ShadowLooper.idleMainLooper();
        return recyclerView;
    }

    private static void click(RecyclerView recyclerView, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would throw here; callers pass lists through list first.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The options menu as the action bar builds it, with the shown fragment's items. */
    private static MenuItem menuItem(MainActivity activity, int id) {
        // Each call builds a new menu, so a SearchView got from one call is not the same instance
        // as one from another.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(id);
    }

    @Test
    public void startShowsOldTestamentAndDailyVerseOncePerDay() {
        MainActivity activity = start();
        // The first tab lists 39 books, and the chapter list shows the first book's 50 chapters.
        assertEquals(39, list(activity, R.id.recycler_view_books).getAdapter().getItemCount());
        assertEquals(50, list(activity, R.id.recycler_view_chapters).getAdapter().getItemCount());

        // The daily verse appears as a dialog fragment under this tag; its views live in the
        // fragment's dialog, not in the activity.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Modal Bottom Sheet");
        TextView verse = sheet.getDialog().findViewById(R.id.text_view_highlight_daylight_mode_verse);
        String shown = verse.getText().toString();
        // Expected: text, a space, chapter፤verse with an optional -verse range, a newline, then
        // the verse; (?s) lets .* cross lines. For example "Name 3፤16\ntext" or "Name
        // 3፤16-17\ntext" match.
        assertTrue(shown, shown.matches("(?s)\\S.* \\d+፤\\d+(-\\d+)?\n.+"));

        // The commit button copies the shown text, reference line included, to the clipboard.
        sheet.getDialog().findViewById(R.id.button_commit_changes).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The next-random link replaces the text in the same view, so drawing the same verse again
        // would fail this check.
        sheet.getDialog().findViewById(R.id.text_view_next_random_verse).performClick();
        assertNotEquals(shown, verse.getText().toString());

        // A second start on the same day shows no sheet, as the first start has recorded today's
        // date.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("Modal Bottom Sheet"));
    }

    @Test
    public void tabsLeadFromBookToChapterToReader() {
        MainActivity activity = start();
        // The notes tab starts empty in a fresh test database.
        activity.findViewById(R.id.navigation_notes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list(activity, R.id.recycler_view_notes).getAdapter().getItemCount());

        activity.findViewById(R.id.navigation_new_testament).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView books = list(activity, R.id.recycler_view_books);
        assertEquals(27, books.getAdapter().getItemCount());
        // Position 1 of the New Testament list opens a 16-chapter book, and position 2 of its
        // chapters is chapter 3, as the Intent extras confirm.
        click(books, 1);
        RecyclerView chapters = list(activity, R.id.recycler_view_chapters);
        assertEquals(16, chapters.getAdapter().getItemCount());
        click(chapters, 2);

        // A chapter tap starts the reader with the book's category, key as stored (such as "2
        // Mark") and chapter number.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("new_testament", reader.getStringExtra("Book Category"));
        assertEquals("2 Mark", reader.getStringExtra("Book Name"));
        assertEquals(3, reader.getIntExtra("Chapter Number", 0));
        // Replaying the Intent into a real reader shows the title as the Amharic book name plus
        // the chapter number.
        ChapterReadActivity chapter = Robolectric.buildActivity(ChapterReadActivity.class, reader).setup().get();
        assertEquals("የማርቆስ ወንጌል 3", chapter.getTitle().toString());
    }

    @Test
    public void bookSearchFiltersByEnglishOrAmharicName() {
        MainActivity activity = start();
        SearchView searchView = (SearchView) menuItem(activity, R.id.search).getActionView();
        // submit false filters as typed; "exo" leaves one book, shown by its English name.
        searchView.setQuery("exo", false);
        RecyclerView books = list(activity, R.id.recycler_view_books);
        assertEquals(1, books.getAdapter().getItemCount());
        TextView english = books.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_view_english_book_name);
        assertEquals("Exodus", english.getText().toString());
        // The same filter matches Amharic names: five books contain this word.
        searchView.setQuery("ኦሪት", false);
        assertEquals(5, list(activity, R.id.recycler_view_books).getAdapter().getItemCount());
    }

    @Test
    public void chapterOpensItsBookWhenASearchLeavesNoBooks() {
        MainActivity activity = start();
        // Position 2 on each tab is expected to give these book keys, one per testament.
        String[] books = {"3 Leviticus", "3 Luke"};
        for (int i = 0; i < books.length; i++) {
            if (i > 0) {
                activity.findViewById(R.id.navigation_new_testament).performClick();
                ShadowLooper.idleMainLooper();
            }
            click(list(activity, R.id.recycler_view_books), 2);
            ((SearchView) menuItem(activity, R.id.search).getActionView()).setQuery("zzz", false);
            assertEquals(0, list(activity, R.id.recycler_view_books).getAdapter().getItemCount());
            click(list(activity, R.id.recycler_view_chapters), 1);
            // With no books listed, a chapter tap still opens the book whose chapters are shown.
            assertEquals(books[i], shadowOf(activity).getNextStartedActivity().getStringExtra("Book Name"));
        }
    }

    @Test
    public void optionsMenuOpensEveryScreen() {
        MainActivity activity = start();
        // Items and expected screens are paired by index.
        int[] items = {R.id.menu_setting, R.id.menu_history, R.id.menu_bookmark, R.id.menu_bible_questions, R.id.menu_advanced_search};
        Class<?>[] screens = {SettingActivity.class, HistoryActivity.class, BookmarksActivity.class, QuestionAnswerActivity.class, AdvancedSearchActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(menuItem(activity, items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Sharing starts a system chooser rather than a screen of the app.
        activity.onOptionsItemSelected(menuItem(activity, R.id.menu_share_app));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // About shows a bottom sheet under the same tag as the daily verse instead of starting an
        // activity.
        activity.onOptionsItemSelected(menuItem(activity, R.id.menu_about));
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Modal Bottom Sheet"));
    }
}
