/*
 * Tests the quiz screen and the question building behind it. click and menu act on the activity
 * kept in quiz and flush the main looper, with click returning the verse text shown afterwards.
 * The quiz's chosen version and its list of tried questions are static and outlive a test, so they
 * are reset or read through reflection; one test edits a row of the Amharic words table directly
 * and restores it in finally.
 */
package com.bridevik.amharicbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AmharicBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.EnglishBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.Question;
import com.bridevik.amharicbible.ui.chapterread.ChapterReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerActivityTest {
    /**
     * Set by each test before click or menu is used.
     */
    private QuestionAnswerActivity quiz;

    /** Clicks a view (0 for none) and returns the verse then shown. */
    private String click(int id) {
        // With 0 it only idles and reads, for when another action has already changed the
        // question.
        if (id != 0) quiz.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) quiz.findViewById(R.id.text_view_question_verse)).getText().toString();
    }

    private void menu(int id) {
        // Takes items from the toolbar's inflated menu, so the activity handles the same item
        // instances it created.
        quiz.onOptionsItemSelected(((Toolbar) quiz.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(id));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void darkThemeShowsTheChoicesLightInTheQuizAndTheReadersQuiz() {
        AABUtility.initializeSettings(RuntimeEnvironment.getApplication());
        // Tapping the dark-mode switch saves the setting; the quiz and reader opened next pick it
        // up.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.switch_dark_mode).performClick();
        quiz = Robolectric.buildActivity(QuestionAnswerActivity.class).setup().get();
        // Only requires the choice text not to be black, which would be unreadable on the dark
        // background.
        assertNotEquals(Color.BLACK, ((TextView) quiz.findViewById(R.id.radio_button_choice_b)).getCurrentTextColor());

        Intent intent = new Intent(quiz, ChapterReadActivity.class).putExtra("Book Category", "old_testament")
                .putExtra("Book Name", "1 Genesis").putExtra("Chapter Number", 1).putExtra("Language", 1)
                .putExtra("Read Mode", 0).putExtra("AmharicBookName", AABUtility.getBookAmharicName(1));
        ChapterReadActivity reader = Robolectric.buildActivity(ChapterReadActivity.class, intent).setup().get();
        // The reader offers the same quiz as a dialog from its menu; its choices must follow the
        // theme too.
        reader.onOptionsItemSelected(((Toolbar) reader.findViewById(androidx.appcompat.R.id.action_bar))
                .getMenu().findItem(R.id.menu_bible_questions));
        Dialog readersQuiz = ShadowDialog.getLatestDialog();
        assertNotEquals(Color.BLACK, ((TextView) readersQuiz.findViewById(R.id.radio_button_choice_b)).getCurrentTextColor());
    }

    @Test
    public void verseAfterShortRowsFromTheTableStartGetsARange() throws Exception {
        AmharicBibleDatabaseAccess amharic = AmharicBibleDatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        amharic.open();
        // The connection is a private field, read by reflection so a row can be changed in place.
        Field database = AmharicBibleDatabaseAccess.class.getDeclaredField("database");
        database.setAccessible(true);
        SQLiteDatabase words = (SQLiteDatabase) database.get(amharic);
        // Keeps the original word so finally can put it back for other tests, which open the same
        // database instance.
        String first = DatabaseUtils.stringForQuery(words, "SELECT word FROM words WHERE wordId=1", null);
        // With the first row's word made this short, prepareAndGetQuestion(2) is expected to join
        // verse 1 to verse 2, giving "1-2", and to stop at the table's first row instead of
        // walking further back.
        words.execSQL("UPDATE words SET word=? WHERE wordId=1", new Object[]{"ወጣቱ"});
        try {
            // On a pool thread, so that a walk back that never ends fails here instead of hanging.
            Question question = CompletableFuture.supplyAsync(() -> amharic.prepareAndGetQuestion(2)).get(20, TimeUnit.SECONDS);
            assertEquals("1-2", question.getQuestionVerse().getVerseNumber());
        } finally {
            // Restored even when the assertion fails.
            words.execSQL("UPDATE words SET word=? WHERE wordId=1", new Object[]{first});
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void quizScoresOnceWalksResetsAndSwitchesVersionWithoutRepeats() throws Exception {
        // selected_bible_version is static, so setInt takes null as the target.
        Field version = QuestionAnswerActivity.class.getDeclaredField("selected_bible_version");
        version.setAccessible(true);
        version.setInt(null, -1); // static: start in Amharic whatever ran before
        AABUtility.initializeSettings(RuntimeEnvironment.getApplication());
        quiz = Robolectric.buildActivity(QuestionAnswerActivity.class).setup().get();
        TextView status = quiz.findViewById(R.id.text_view_question_status);
        // No choice is picked, so the pattern accepts 0 or 1 correct of 1 and only checks that one
        // answer was counted.
        String first = click(R.id.button_confirm_answer);
        assertTrue(status.getText().toString().matches("Correct answers : [01]/1"));
        // Confirm is disabled once answered, so a question scores only once.
        assertFalse(quiz.findViewById(R.id.button_confirm_answer).isEnabled());
        String second = click(R.id.fab_next_question);
        assertNotEquals(first, second);
        // Previous returns the first question still answered, so confirm stays off; next then
        // brings back the same second question instead of a new one.
        assertEquals(first, click(R.id.fab_previous_question));
        assertFalse(quiz.findViewById(R.id.button_confirm_answer).isEnabled());
        assertEquals(second, click(R.id.fab_next_question));

        // Reset clears the score, so one more confirm again shows one question counted.
        menu(R.id.reset_questions);
        click(R.id.button_confirm_answer);
        assertTrue(status.getText().toString().matches("Correct answers : [01]/1"));

        menu(R.id.setting);
        ListView versions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 4 of the version list gives questions ending in "(KJV)"; performItemClick takes
        // the child view, its position and its id.
        versions.performItemClick(versions.getChildAt(4), 4, 4);
        assertTrue(click(0).endsWith("(KJV)"));

        // Every KJV verse but the last is marked asked: Next can only bring that one.
        Field triedField = QuestionAnswerActivity.class.getDeclaredField("triedQuestions");
        triedField.setAccessible(true);
        // Index 0 holds the question on screen, so new entries are inserted in front of it.
        List<Question> tried = (List<Question>) triedField.get(null);
        List<Integer> ids = EnglishBibleDatabaseAccess.getInstance(quiz).getListOfIds("t_kjv");
        // keep is the last KJV id, or the second last when the question on screen already is the
        // last, so it is never the shown one. With ids ending 30, 31: current 31 gives keep 30,
        // otherwise keep is 31.
        int keep = ids.get(ids.size() - (ids.get(ids.size() - 1) == tried.get(0).getId() ? 2 : 1));
        // Every other id is recorded as asked, leaving keep as the only verse next can draw.
        for (int id : ids) if (id != keep) {
            Question asked = new Question();
            asked.setId(id);
            tried.add(0, asked);
        }
        // Built with the same prepareGetQuestion the quiz uses, in the quiz's "[verse number]
        // verse text" form.
        Question expected = EnglishBibleDatabaseAccess.getInstance(quiz).prepareGetQuestion("t_kjv", keep);
        assertEquals("[" + expected.getQuestionVerse().getVerseNumber() + "] " + expected.getQuestionVerse().getVerse(),
                click(R.id.fab_next_question));
    }
}
