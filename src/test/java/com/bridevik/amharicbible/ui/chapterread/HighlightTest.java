/*
 * A Robolectric test highlights verse 2 of Genesis 1 through the menu and the bottom sheet, then
 * reads back the background colour drawn on that row. open builds the reader in Amharic, verse2
 * drains the looper and fetches row 2, shown reads the colour of the last BackgroundColorSpan, and
 * highlight long-presses the row, opens the sheet, taps a swatch and commits. Building a second
 * reader checks that the colour is stored and not only set on one view.
 */
package com.bridevik.amharicbible.ui.chapterread;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.helper.AABUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HighlightTest {

    /** Opens Genesis 1 in Amharic with the extras the book list sends. */
    private static ChapterReadActivity open() {
        AABUtility.initializeSettings(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterReadActivity.class)
                .putExtra("Book Category", "old_testament").putExtra("Book Name", "1 Genesis")
                .putExtra("Chapter Number", 1).putExtra("Language", 1).putExtra("Read Mode", 0)
                .putExtra("AmharicBookName", AABUtility.getBookAmharicName(1));
        return Robolectric.buildActivity(ChapterReadActivity.class, intent).setup().get();
    }

    /** Row 2 of the chapter view: verse 2. */
    private static View verse2(ChapterReadActivity reader) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) reader.findViewById(R.id.recycler_view_chapter)).findViewHolderForAdapterPosition(2).itemView;
    }

    /** The background colour verse 2 is drawn with, 0 for none. */
    private static int shown(ChapterReadActivity reader) {
        CharSequence text = ((TextView) verse2(reader).findViewById(R.id.text_view_verses)).getText();
        BackgroundColorSpan[] spans = text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class) : new BackgroundColorSpan[0];
        // Plain text without spans gives 0; if spans stack, the last one returned is taken as the
        // visible colour.
        return spans.length == 0 ? 0 : spans[spans.length - 1].getBackgroundColor();
    }

    /** Long-presses verse 2, opens the highlight sheet from the menu, taps the swatch and commits. */
    private static void highlight(ChapterReadActivity reader, int swatch) {
        verse2(reader).performLongClick();
        Toolbar bar = reader.findViewById(androidx.appcompat.R.id.action_bar);
        reader.onOptionsItemSelected(bar.getMenu().findItem(R.id.menu_highlight_text));
        // The sheet is looked up by its tag, and its view holds the swatches and the commit
        // button.
        View sheet = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("Modal Bottom Sheet")).getView();
        sheet.findViewById(swatch).performClick();
        // Committing applies the tapped swatch to the selected verse.
        sheet.findViewById(R.id.button_commit_changes).performClick();
    }

    @Test
    public void highlightIsChangedAndClearedInTheSameChapterView() {
        ChapterReadActivity reader = open();
        highlight(reader, R.id.image_view_color_3);
        assertEquals(reader.getColor(R.color.highlight_color_3), shown(reader));
        // Highlighting the same verse again replaces colour 3 with colour 5.
        highlight(reader, R.id.image_view_color_5);
        assertEquals(reader.getColor(R.color.highlight_color_5), shown(reader));
        // A freshly built reader shows colour 5 as well, so the highlight was saved.
        assertEquals(reader.getColor(R.color.highlight_color_5), shown(open()));
        // Swatch 0 removes the highlight, both in this view and in a newly opened reader.
        highlight(reader, R.id.image_view_color_0);
        assertEquals(0, shown(reader));
        assertEquals(0, shown(open()));
    }
}
