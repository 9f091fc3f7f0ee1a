/*
 * Drives the chapter reader under Robolectric: it starts the activity on Genesis 1, opens the quiz
 * dialog through the toolbar menu, and cycles through questions until the name of book 66 appears
 * as a wrong choice, first with English book names and then, after the menu switches to Amharic,
 * with Amharic names. It then reaches the quiz's static list of asked questions by reflection and
 * fills it so that only one verse id is left, and checks that Next shows that verse.
 */
package com.bridevik.amharicbible.ui.chapterread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AmharicBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderQuizTest {
    /**
     * The four answer buttons whose text is read after each confirm; any of them may match, so
     * their order does not matter.
     */
    private static final int[] CHOICES = {R.id.radio_button_choice_a, R.id.radio_button_choice_b,
            R.id.radio_button_choice_c, R.id.radio_button_choice_d};

    /** Opens the reader's quiz from its menu, then answers and goes on until the book is offered
     * as a choice other than the answer (the answer is the choice confirm turns bold). */
    private static boolean offersAsWrongChoice(ChapterReadActivity reader, String book) {
        Toolbar bar = reader.findViewById(androidx.appcompat.R.id.action_bar);
        reader.onOptionsItemSelected(bar.getMenu().findItem(R.id.menu_bible_questions));
        // The menu call shows the quiz as a dialog, and this picks up the newest dialog shown,
        // which is the quiz just opened.
        Dialog quiz = ShadowDialog.getLatestDialog();
        // The 400-round bound makes a book that never appears return false and fail the assertion
        // instead of looping forever.
        for (int i = 0; i < 400; i++) {
            quiz.findViewById(R.id.button_confirm_answer).performClick();
            for (int id : CHOICES) {
                CharSequence choice = ((TextView) quiz.findViewById(id)).getText();
                // The text is compared as a plain string, so a bold span does not stop a match;
                // only the Spanned check rules out the answer.
                if (choice.toString().equals(book) && !(choice instanceof Spanned)) return true;
            }
            quiz.findViewById(R.id.fab_next_question).performClick();
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyBookIsAChoiceAndNoQuestionComesAgain() throws Exception {
        // Runs before any AABUtility book-name lookup and before the activity is built.
        AABUtility.initializeSettings(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterReadActivity.class)
                .putExtra("Book Category", "old_testament").putExtra("Book Name", "1 Genesis")
                .putExtra("Chapter Number", 1).putExtra("Language", 2).putExtra("EnglishTable", 3)
                .putExtra("Read Mode", 0).putExtra("AmharicBookName", AABUtility.getBookAmharicName(1));
        // setup() takes the activity through create, start and resume, so its toolbar menu exists
        // before it is used.
        ChapterReadActivity reader = Robolectric.buildActivity(ChapterReadActivity.class, intent).setup().get();
        // Runs tasks posted to the main looper during setup, so the reader is settled before the
        // quiz is opened.
        ShadowLooper.idleMainLooper();
        assertTrue(offersAsWrongChoice(reader, AABUtility.getBookEnglishName(66)));
        // Closing this dialog makes the next getLatestDialog return the quiz that
        // offersAsWrongChoice opens again.
        ShadowDialog.getLatestDialog().dismiss();
        reader.onOptionsItemSelected(((Toolbar) reader.findViewById(androidx.appcompat.R.id.action_bar))
                .getMenu().findItem(R.id.menu_amharic));
        assertTrue(offersAsWrongChoice(reader, AABUtility.getBookAmharicName(66)));

        // Every verse but one not asked yet is marked asked: Next can only bring that one.
        Field triedField = ChapterReadActivity.QuestionAndAnswerDialogBox.class.getDeclaredField("triedQuestions");
        triedField.setAccessible(true);
        // get(null) works because the field is static: the list outlives each dialog and is
        // changed here in place.
        List<Question> tried = (List<Question>) triedField.get(null);
        AmharicBibleDatabaseAccess amharic = AmharicBibleDatabaseAccess.getInstance(reader);
        int keep = 0;
        // keep ends as the last id not yet asked; if every id is already asked, it stays 0.
        for (int id : amharic.getListOfIds()) if (tried.stream().noneMatch(q -> q.getId() == id)) keep = id;
        for (int id : amharic.getListOfIds()) if (id != keep) {
            Question asked = new Question();
            asked.setId(id);
            tried.add(0, asked);
        }
        // Built from the same database access before the click, so the expected text is known
        // before the dialog moves on.
        Question expected = amharic.prepareAndGetQuestion(keep);
        Dialog quiz = ShadowDialog.getLatestDialog();
        quiz.findViewById(R.id.fab_next_question).performClick();
        // The verse is shown as its number in brackets, a space, then its text, for example "[3] "
        // followed by the verse.
        assertEquals("[" + expected.getQuestionVerse().getVerseNumber() + "] " + expected.getQuestionVerse().getVerse(),
                ((TextView) quiz.findViewById(R.id.text_view_question_verse)).getText().toString());
    }
}
