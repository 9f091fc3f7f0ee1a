/*
 * Robolectric tests drive the settings screen through clicks and a seek bar, then read the stored
 * values back through AABUtility to check what was saved and how other screens react. setUp loads
 * the settings before each test, and the setting helper reloads them before every read, so a value
 * the activity has just written is picked up. The tests cover dark mode and automatic dark mode,
 * the four on/off switches, the text-size preview carried into the chapter reader, the mail
 * choosers and the about sheet, and the broadcast receiver that turns dark mode on and off.
 */
package com.bridevik.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AutoDarkModeReceiver;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test starts from the stored settings, so later reads through AABUtility begin from
        // that state.
        AABUtility.initializeSettings(context);
    }

    private SettingActivity open() {
        // setup() takes the activity through create, start and resume, so the click listeners
        // bound in those callbacks are live before any performClick.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private boolean setting(int mode) {
        AABUtility.initializeSettings(context);
        // The cast assumes the setting for this mode holds a Boolean; any other value type throws
        // ClassCastException here.
        return (Boolean) AABUtility.getAppSettingValue(mode);
    }

    @Test
    public void darkModeIsSavedAndEveryScreenOpensDark() {
        // The test relies on dark mode starting off; the single click then flips it on.
        assertFalse(setting(AABUtility.DARK_MODE));
        open().findViewById(R.id.switch_dark_mode).performClick();
        assertTrue(setting(AABUtility.DARK_MODE));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A MainActivity built afterwards is expected to apply the dark theme from the saved
        // setting, and callGetThemeResId returns the theme resource the activity set.
        assertEquals(R.style.AppThemeDark, (int) shadowOf(main).callGetThemeResId());
    }

    @Test
    public void autoDarkModeFollowsThePhoneOnResume() {
        open().findViewById(R.id.switch_auto_dark_mode).performClick();
        assertTrue(setting(AABUtility.AUTO_DARK_MODE));
        // Turning on automatic mode does not switch dark mode on while the configuration is not
        // night.
        assertFalse(setting(AABUtility.DARK_MODE));
        // "+night" adds the night qualifier to the running configuration, and reopening the screen
        // runs onResume, which is expected to copy that state into DARK_MODE.
        RuntimeEnvironment.setQualifiers("+night");
        open();
        assertTrue(setting(AABUtility.DARK_MODE));
    }

    @Test
    public void switchesAreSavedAndGoldenWordsMarkedInPreview() {
        SettingActivity activity = open();
        int[] switches = {R.id.switch_page_animation, R.id.switch_golden_word_mode, R.id.switch_in_app_keyboard_mode, R.id.switch_read_history};
        int[] modes = {AABUtility.ANIMATION_MODE, AABUtility.MARK_GOLDEN_WORDS_MODE, AABUtility.IN_APP_KEYBOARD_MODE, AABUtility.SAVE_HISTORY_MODE};
        for (int i = 0; i < switches.length; i++) {
            boolean before = setting(modes[i]);
            activity.findViewById(switches[i]).performClick();
            // Comparing against the value read before the click makes the check hold for any
            // default: each click flips the stored boolean.
            assertEquals(!before, setting(modes[i]));
        }
        // A second click puts golden-word marking back to its starting value, and in that state
        // the preview is expected to carry exactly one colour span over "God".
        activity.findViewById(R.id.switch_golden_word_mode).performClick();
        Spanned preview = (Spanned) ((TextView) activity.findViewById(R.id.text_view_adjust_text_size)).getText();
        int god = preview.toString().indexOf("God");
        assertEquals(1, preview.getSpans(god, god + 3, ForegroundColorSpan.class).length);

        activity.onBackPressed();   // back to one main screen
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so the null here proves that back
        // started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textSizeShowsInPreviewThenInTheReader() {
        SettingActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seek_bar_adjust_text_size)).setProgress(9);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // Progress 9 is expected to give 20 sp, and getTextSize returns pixels, so 20 is scaled by
        // scaledDensity; for example, a scaledDensity of 2 gives 40 px, and the delta absorbs
        // float rounding.
        assertEquals(20 * density, ((TextView) activity.findViewById(R.id.text_view_adjust_text_size)).getTextSize(), 0.01);
        // Committing saves the size so that the reader built below takes it up.
        activity.findViewById(R.id.button_commit_changes).performClick();

        Intent reader = new Intent(context, ChapterReadActivity.class).putExtra("Book Category", "old_testament")
                .putExtra("Book Name", "1 Genesis").putExtra("Chapter Number", 1).putExtra("Language", 1)
                .putExtra("Read Mode", 0).putExtra("AmharicBookName", "ኦሪት ዘፍጥረት");
        ChapterReadActivity chapter = Robolectric.buildActivity(ChapterReadActivity.class, reader).setup().visible().get();
        // Posted layout work has to run before the RecyclerView has view holders; without it
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper();
        RecyclerView verses = chapter.findViewById(R.id.recycler_view_chapter);
        // Position 1 is the first verse, because row 0 of the chapter view holds the title.
        TextView verse = verses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_view_verses);
        assertEquals(20 * density, verse.getTextSize(), 0.01);
    }

    @Test
    public void feedbackAndReportOpenMailChoosersAndAboutShowsItsSheet() {
        SettingActivity activity = open();
        for (int id : new int[]{R.id.text_view_feed_back, R.id.text_view_report}) {
            activity.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // Each link opens a chooser whose EXTRA_INTENT wraps a mail intent with a mailto data
            // URI.
            assertEquals("mailto", mail.getData().getScheme());
        }
        activity.findViewById(R.id.text_view_about).performClick();
        // The about link shows a fragment under the tag the bottom sheet uses.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Modal Bottom Sheet"));
    }

    @Test
    public void darkModeBroadcastsTurnDarkModeOnAndOffOnly() {
        // The history value is recorded first to show that the broadcasts leave unrelated settings
        // unchanged.
        boolean history = setting(AABUtility.SAVE_HISTORY_MODE);
        new AutoDarkModeReceiver().onReceive(context, new Intent(AutoDarkModeReceiver.DARK_MODE));
        assertTrue(setting(AABUtility.DARK_MODE));
        // The dark broadcast also turns automatic mode off.
        assertFalse(setting(AABUtility.AUTO_DARK_MODE));
        new AutoDarkModeReceiver().onReceive(context, new Intent(AutoDarkModeReceiver.DAY_MODE));
        assertFalse(setting(AABUtility.DARK_MODE));
        assertEquals(history, setting(AABUtility.SAVE_HISTORY_MODE));
    }
}
