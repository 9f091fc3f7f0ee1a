/*
 * Robolectric tests open the chapter reader with the same intent extras its callers send and check
 * verse rows, navigation, selection, copying, sharing, notes, bookmarks, English versions, search
 * and history. The open helper reloads the settings and chooses Amharic ("Language" 1), or English
 * with an "EnglishTable" extra. start builds other screens, and menu, row, text and count run
 * queued main-looper work before reading the toolbar menu or RecyclerView rows, so the rows exist
 * when they are read. Several tests cross screens: history, notes and bookmarks written by the
 * reader are read back by HistoryActivity, MainActivity and BookmarksActivity. A static field set
 * by reflection carries a version as if it had been chosen earlier.
 */
package com.bridevik.amharicbible.ui.chapterread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.BookmarksActivity;
import com.bridevik.amharicbible.HistoryActivity;
import com.bridevik.amharicbible.MainActivity;
import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.SettingActivity;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of the chapter reader, opened with the extras its callers (book lists, History, Bookmarks, notes) send. */
@RunWith(RobolectricTestRunner.class)
public class ChapterReadActivityTest {

    /** Opens a chapter as a book list does ("Language" 1), or as History does for English when englishTable >= 0. */
    private static ChapterReadActivity open(String category, String bookName, String amharicName, int chapter, int englishTable) {
        // Reloading here lets a reader opened after a switch was flipped in the same test see the
        // new value, as the search test depends on.
        AABUtility.initializeSettings(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterReadActivity.class)
                .putExtra("Book Category", category).putExtra("Book Name", bookName)
                .putExtra("Chapter Number", chapter).putExtra("Language", englishTable < 0 ? 1 : 2)
                .putExtra("Read Mode", 0).putExtra("AmharicBookName", amharicName);
        // Amharic opens leave this extra out entirely; only English opens carry it.
        if (englishTable >= 0) intent.putExtra("EnglishTable", englishTable);
        // visible() attaches the window, so the RecyclerView is measured and lays out its rows.
        return Robolectric.buildActivity(ChapterReadActivity.class, intent).setup().visible().get();
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().visible().get();
    }

    private static Menu menu(Activity a) {
        // The toolbar menu is filled through posted work, so the looper is drained before the menu
        // is read.
        ShadowLooper.idleMainLooper();
        return ((Toolbar) a.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static View row(Activity a, int recyclerId, int position) {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // The position must be laid out, or findViewHolderForAdapterPosition returns null and this
        // line throws.
        return ((RecyclerView) a.findViewById(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int position) {
        return ((TextView) row(a, R.id.recycler_view_chapter, position).findViewById(R.id.text_view_verses)).getText().toString();
    }

    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view_chapter)).getAdapter().getItemCount();
    }

    @Test
    public void chapterShowsTitleAndEveryVerseWithBottomRowLast() {
        ChapterReadActivity a = open("old_testament", "39 Malachi", "ትንቢተ ሚልክያስ", 4, -1);
        // There are five rows: the title at position 0 and verses 1 to 4 at positions 1 to 4, so
        // the last verse is also the last row.
        assertEquals(5, count(a));
        assertEquals("ትንቢተ ሚልክያስ 4", text(a, 0));
        assertTrue(text(a, 4).startsWith("[4] በበጋ ሽማግሌው"));
        // The last row carries extra bottom padding compared with the row before it.
        assertTrue(row(a, R.id.recycler_view_chapter, 4).getPaddingBottom() > row(a, R.id.recycler_view_chapter, 3).getPaddingBottom());
    }

    @Test
    public void nextAndPreviousCrossTestamentsAndHistoryOpensTheNewBook() {
        ChapterReadActivity a = open("old_testament", "39 Malachi", "ትንቢተ ሚልክያስ", 4, -1);
        // Next from the last chapter of the last Old Testament book is expected to move into
        // chapter 1 of Matthew.
        a.findViewById(R.id.fab_next).performClick();
        assertEquals("የማቴዎስ ወንጌል 1", text(a, 0));
        a.findViewById(R.id.image_view_previous).performClick();
        assertEquals("ትንቢተ ሚልክያስ 1", a.getTitle().toString());
        a.findViewById(R.id.image_view_next).performClick();
        assertEquals("ትንቢተ ሚልክያስ 2", a.getTitle().toString());
        HistoryActivity h = start(HistoryActivity.class, null);
        // Row 1 of History is expected to be the Matthew entry that the next step above saved.
        row(h, R.id.recycler_view_history, 1).performClick();
        Intent opened = shadowOf(h).getNextStartedActivity();
        assertEquals("1 Matthew", opened.getStringExtra("Book Name"));
        // The reader rebuilt from History's intent shows Matthew again, and verse 1 at row 1
        // contains the given text.
        assertTrue(text(start(ChapterReadActivity.class, opened), 1).contains("እረኛው ስለ ኢየሱስ ክርስቶስ ፍቅር"));
    }

    @Test
    public void englishVersionFromHistoryKeepsItsVersionOnNext() {
        // The last version chosen in the dialog of an earlier reading.
        ReflectionHelpers.setStaticField(ChapterReadActivity.class, "tableName", "t_dby");
        // Table index 5 is passed as History would pass it for an English reading.
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, 5);
        a.findViewById(R.id.fab_next).performClick();
        assertEquals("Genesis 2", text(a, 0));
        // Next is expected to keep the version the reader was opened with, marked by this suffix
        // in the row text, and not to use the one left in the static field.
        assertTrue(text(a, 1).endsWith("(WEB)*"));
    }

    @Test
    public void copyAndShareSelectedVerses() {
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, -1);
        Menu menu = menu(a);
        row(a, R.id.recycler_view_chapter, 2).performLongClick();
        row(a, R.id.recycler_view_chapter, 5).performLongClick();
        // Rows 2 and 5 are both selected; copying writes each as a "book chapter:verse" line
        // followed by the verse text, in row order.
        a.onOptionsItemSelected(menu.findItem(R.id.menu_copy_text));
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ኦሪት ዘፍጥረት 1:2\nእረኛው 22 በጎች ነበሩት፤ በማታ ወደ መቅደሱ ወሰዳቸው\n"
                + "ኦሪት ዘፍጥረት 1:5\nንጉሡ ስለ መንፈስ ቅዱስ 37 ጊዜ ተናገረ፤ ልቡም በእምነት ተሞላ\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only verse 1 is expected in the shared text, so the copy above must have cleared the
        // earlier selection.
        row(a, R.id.recycler_view_chapter, 1).performLongClick();
        a.onOptionsItemSelected(menu.findItem(R.id.menu_share_verses));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the send intent, and the verses travel in its EXTRA_TEXT.
        assertEquals("ኦሪት ዘፍጥረት 1:1\nወጣቱ 17 በጎች ነበሩት፤ በዚያ ቀን ወደ ከተማው ወሰዳቸው\n",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void longPressSelectsAndTapClears() {
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, -1);
        Menu menu = menu(a);
        row(a, R.id.recycler_view_chapter, 3).performLongClick();
        assertTrue(row(a, R.id.recycler_view_chapter, 3).isSelected());
        // A selection enables the copy item.
        assertTrue(menu.findItem(R.id.menu_copy_text).isEnabled());
        // A plain tap on another row clears the selection and disables the copy item again.
        row(a, R.id.recycler_view_chapter, 1).performClick();
        assertFalse(row(a, R.id.recycler_view_chapter, 3).isSelected());
        assertFalse(menu.findItem(R.id.menu_copy_text).isEnabled());
    }

    @Test
    public void addedNoteShowsInNotesTab() {
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, -1);
        row(a, R.id.recycler_view_chapter, 3).performLongClick();
        a.onOptionsItemSelected(menu(a).findItem(R.id.menu_add_to_note));
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.navigation_notes).performClick();
        View note = row(main, R.id.recycler_view_notes, 0);
        // The note holds the verse number in brackets directly before the verse text, with no
        // space between them.
        assertEquals("[3]ጸሐፊው ስለ ኢየሱስ ክርስቶስ ጥበብ 27 ልጆችን አስተማረ፨", ((TextView) note.findViewById(R.id.text_view_notes)).getText().toString());
    }

    @Test
    public void bookmarkShowsInBookmarks() {
        ChapterReadActivity a = open("new_testament", "1 Matthew", "የማቴዎስ ወንጌል", 2, -1);
        a.onOptionsItemSelected(menu(a).findItem(R.id.menu_bookmark));
        BookmarksActivity b = start(BookmarksActivity.class, null);
        // Position 0 is the only bookmark this test adds; tapping it reopens the reader with book
        // and chapter extras.
        row(b, R.id.recycler_view_bookmarks, 0).performClick();
        Intent opened = shadowOf(b).getNextStartedActivity();
        assertEquals("1 Matthew", opened.getStringExtra("Book Name"));
        assertEquals(2, opened.getIntExtra("Chapter Number", 0));
    }

    @Test
    public void chooseEnglishVersionThenBackToAmharic() {
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, -1);
        Menu menu = menu(a);
        a.onOptionsItemSelected(menu.findItem(R.id.menu_english_KJV));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(text(a, 1).endsWith("(ASV)*"));
        // Switching back to Amharic restores the verse text seen on a plain open.
        a.onOptionsItemSelected(menu.findItem(R.id.menu_amharic));
        assertTrue(text(a, 1).contains("ወጣቱ 17 በጎች"));
    }

    @Test
    public void searchWithInAppKeyboardShowsTheOneHit() {
        // The settings are loaded before the switch is flipped, so the click toggles from the
        // stored value.
        AABUtility.initializeSettings(RuntimeEnvironment.getApplication());
        ((SwitchCompat) start(SettingActivity.class, null).findViewById(R.id.switch_in_app_keyboard_mode)).performClick();
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, -1);
        SearchView searchView = (SearchView) menu(a).findItem(R.id.search).getActionView();
        menu(a).findItem(R.id.search).expandActionView();
        // The field is looked up by its framework id name; tapping it is expected to bring up the
        // in-app keyboard, not the system one.
        searchView.findViewById(searchView.getResources().getIdentifier("android:id/search_src_text", null, null)).performClick();
        View keyboard = a.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Four key presses are expected to build the two-character query checked below.
        for (int key : new int[]{R.id.button_3_6, R.id.button_5, R.id.button_2_4, R.id.button_1}) {
            keyboard.findViewById(key).performClick();
        }
        assertEquals("ንጉ", searchView.getQuery().toString());
        // The filtered list holds two rows, with the single matching verse at row 1.
        assertEquals(2, count(a));
        assertTrue(text(a, 1).contains("[5] ንጉሡ"));
        searchView.setQuery("ንጉ  ዘዘዘ", false);   // a doubled space matches no more verses
        assertEquals(2, count(a));
    }

    @Test
    public void historySavedOnlyWhenSettingOn() {
        ChapterReadActivity a = open("old_testament", "1 Genesis", "ኦሪት ዘፍጥረት", 1, -1);
        ((SwitchCompat) start(SettingActivity.class, null).findViewById(R.id.switch_read_history)).performClick();
        // Saving is off when Genesis 1 opens, so nothing is stored then; after the switch, the
        // chapter reached by next is the only record.
        a.findViewById(R.id.fab_next).performClick();
        assertEquals(1, new SQLiteHelperForAppHistory(a).getAllHistoryRecords().size());
        // The stored book name lacks the number prefix that the "Book Name" extra carries.
        assertEquals("Genesis", new SQLiteHelperForAppHistory(a).getAllHistoryRecords().get(0).getBookName());
    }
}
