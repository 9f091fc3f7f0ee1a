/*
 * Runs a Bible quiz screen: it shows a verse with its number and four radio-button choices, and
 * the user confirms one to update a running score. Questions come from the Amharic database helper
 * or, after a version is picked in the settings dialog, from an English table named by
 * getBookName. Every question shown is appended to triedQuestions, and the next and previous
 * buttons walk that list by the position of the current question. The current question, history,
 * counters and chosen version are static fields, so they are shared by every instance of the
 * activity. setQuestions must run after question changes, because it alone redraws the choices and
 * the verse.
 */
package com.bridevik.amharicbible;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AmharicBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.EnglishBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.Question;
import com.bridevik.amharicbible.helper.Verse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class QuestionAnswerActivity extends AppCompatActivity {

    /**
     * The choice buttons double as answer storage: scoring compares their displayed text to
     * question.getAnswer(), ignoring case.
     */
    private RadioButton radioButtonA;
    private RadioButton radioButtonB;
    private RadioButton radioButtonC;
    private RadioButton radioButtonD;

    private Button buttonConfirmAnswer;
    private TextView textViewQuestionVerse;
    private TextView textViewQuestionStatus;
    private CardView cardViewParent;
    private TextView textViewTitle;
    private LinearLayout linearLayoutQuestionAnswerParent;
    private FloatingActionButton actionButtonNext;
    private FloatingActionButton actionButtonPrevious;
    private TextView textViewDivider1;
    private TextView textViewDivider2;
    private TextView textViewDivider3;
    private TextView textViewDivider4;

    /**
     * Current question; the navigation listeners locate it in triedQuestions with indexOf, so it
     * must always be an element of that list.
     */
    private static Question question;
    /**
     * Questions in the order first shown; a question's position here is what next and previous
     * step through.
     */
    private static List<Question> triedQuestions;
    /**
     * Both counters are zeroed in onCreate, on the reset menu item and on a version change.
     */
    private static int totalAskedQuestions;
    private static int totalCorrectAnswer;
    /**
     * -1 selects the Amharic database, and 0 to 6 index the English table names in getBookName.
     * onCreate does not reset it, so a chosen version outlives the activity.
     */
    private static int selected_bible_version = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the inflated layout
        // picks it up.
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE))
            setTheme(R.style.AppThemeDark);
        else
            setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE) && getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blushed_black)));
        }
        setContentView(R.layout.activity_question_answer);
        radioButtonA = findViewById(R.id.radio_button_choice_a);
        radioButtonB = findViewById(R.id.radio_button_choice_b);
        radioButtonC = findViewById(R.id.radio_button_choice_c);
        radioButtonD = findViewById(R.id.radio_button_choice_d);
        buttonConfirmAnswer = findViewById(R.id.button_confirm_answer);
        textViewQuestionVerse = findViewById(R.id.text_view_question_verse);
        textViewQuestionStatus = findViewById(R.id.text_view_question_status);
        cardViewParent = findViewById(R.id.card_view_question_answer);
        textViewTitle = findViewById(R.id.text_view_question_answer_title);
        linearLayoutQuestionAnswerParent = findViewById(R.id.linear_layout_answer_question_parent);
        actionButtonNext = findViewById(R.id.fab_next_question);
        actionButtonPrevious = findViewById(R.id.fab_previous_question);
        textViewDivider1 = findViewById(R.id.text_view_divider1);
        textViewDivider2 = findViewById(R.id.text_view_divider2);
        textViewDivider3 = findViewById(R.id.text_view_divider3);
        textViewDivider4 = findViewById(R.id.text_view_divider4);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.totalCorrectAnswer = 0;
        this.totalAskedQuestions = 0;
        // Needs the views found above, since it recolours them for dark mode.
        initializeComponents();
        triedQuestions = new ArrayList<>();
        // The first question is stored in history before setQuestions so that indexOf works on the
        // first button press.
        question = getRandomQuestion();
        triedQuestions.add(question);

        setQuestions();
        // At the end of history a fresh random question is drawn and appended; otherwise it moves
        // one step forward. For example, with history [q1, q2, q3] and q2 showing, index is 1, so
        // q3 is shown.
        actionButtonNext.setOnClickListener(click -> {
            int index = triedQuestions.indexOf(question);
            if (index == triedQuestions.size() - 1) {
                question = getRandomQuestion();
                if (!triedQuestions.contains(question)) {
                    triedQuestions.add(question);
                    setQuestions();
                }
            } else if (index + 1 < triedQuestions.size()) {
                question = triedQuestions.get(index + 1);
                setQuestions();
            }
        });

        // Steps back one entry; on the first entry (index 0) nothing happens.
        actionButtonPrevious.setOnClickListener(click -> {
            int index = triedQuestions.indexOf(question);
            if (index > 0) {
                int previousIndex = index - 1;
                System.out.println("Index=" + previousIndex);
                question = triedQuestions.get(previousIndex);
                setQuestions();
            }
        });
        // Confirming disables the button and marks the question as asked, so setQuestions keeps it
        // disabled when the question is revisited. A correct pick is bolded; otherwise the right
        // choice is bolded and the picked one turns red.
        buttonConfirmAnswer.setOnClickListener(view -> {
            RadioButton checkedRadioButton = getCheckedRadioButton();

            buttonConfirmAnswer.setEnabled(false);
            question.setAsked(true);
            ++totalAskedQuestions;
            if (checkedRadioButton.getText().toString().equalsIgnoreCase(question.getAnswer())) {
                checkedRadioButton.setText(getBoldText(question.getAnswer()));
                checkedRadioButton.setChecked(true);
                ++totalCorrectAnswer;
            } else {
                RadioButton button = getAnswerRadioButton(question.getAnswer());
                if (button != null) {
                    button.setText(getBoldText(question.getAnswer()));
                    checkedRadioButton.setTextColor(Color.RED);
                } else Toast.makeText(this, "Null", Toast.LENGTH_SHORT).show();
            }

            // With 3 correct out of 5 confirmed, this shows "Correct answers : 3/5".
            textViewQuestionStatus.setText(String.format(Locale.ENGLISH, "Correct answers : %d/%d",
                    totalCorrectAnswer, totalAskedQuestions));
        });
        setTextViewSize();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this, this);
    }

    /**
     * Each size is the stored text-size setting plus a fixed offset. A setting of 6 gives 16sp
     * choices, an 18sp verse and a 20sp title.
     */
    private void setTextViewSize() {
        radioButtonA.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 10);
        radioButtonB.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 10);
        radioButtonC.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 10);
        radioButtonD.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 10);
        textViewQuestionVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 12);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 14);
    }

    /**
     * Both spans cover the whole string, so the answer is drawn bold in the primary colour.
     */
    private CharSequence getBoldText(String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return content;
    }

    /**
     * D is returned whenever A, B and C are unchecked, without checking D itself.
     * restoreRadioButtonStates checks A, so a default is normally in place.
     */
    private RadioButton getCheckedRadioButton() {
        if (radioButtonA.isChecked())
            return radioButtonA;
        else if (radioButtonB.isChecked())
            return radioButtonB;
        else if (radioButtonC.isChecked())
            return radioButtonC;
        else
            return radioButtonD;
    }

    /**
     * Finds the choice whose text equals the answer, ignoring case. It returns null when none
     * match, and the confirm listener then shows a toast.
     */
    private RadioButton getAnswerRadioButton(String answer) {
        if (radioButtonA.getText().toString().equalsIgnoreCase(answer))
            return radioButtonA;
        else if (radioButtonB.getText().toString().equalsIgnoreCase(answer))
            return radioButtonB;
        else if (radioButtonC.getText().toString().equalsIgnoreCase(answer))
            return radioButtonC;
        else if (radioButtonD.getText().toString().equalsIgnoreCase(answer))
            return radioButtonD;
        else
            return null;
    }

    /**
     * The buttons are cleared and recoloured before the new choices are set, so red or bold text
     * from the last answer does not carry over. The verse appears as its number in brackets, e.g.
     * "[12] " followed by the verse text.
     */
    void setQuestions() {
        restoreRadioButtonStates();
        radioButtonA.setText(question.getChoiceA());
        radioButtonB.setText(question.getChoiceB());
        radioButtonC.setText(question.getChoiceC());
        radioButtonD.setText(question.getChoiceD());
        Verse verse = question.getQuestionVerse();

        String questionMarker = "[" + verse.getVerseNumber() + "]";
        String verseText = questionMarker + " " + verse.getVerse();

        textViewQuestionVerse.setText(verseText);
        // A revisited answered question keeps the button disabled, but its bold or red markings
        // are not redrawn, because the clear above removed them.
        buttonConfirmAnswer.setEnabled(!question.isAsked());
    }

    private void restoreRadioButtonStates() {
        // Choices are black, or light on the dark theme's black card.
        int choiceColor = getResources().getColor((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)
                ? R.color.setting_text_info_colors_dark : R.color.black);
        radioButtonA.setText("");
        radioButtonA.setTextColor(choiceColor);
        radioButtonB.setText("");
        radioButtonB.setTextColor(choiceColor);
        radioButtonC.setText("");
        radioButtonC.setTextColor(choiceColor);
        radioButtonD.setText("");
        radioButtonD.setTextColor(choiceColor);
        // A starts checked, so every question opens with a selection.
        radioButtonA.setChecked(true); //Initial state
    }

    /**
     * Maps the version index to a source name: -1 gives "words", which getRandomQuestion treats as
     * the Amharic database, and 3 gives "t_kjv". Any index outside -1 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    String getBookName(int version) {
        if (version == -1) return "words";
        String[] bibleVersionNames = new String[]{"t_asv", "t_bbe", "t_dby", "t_kjv", "t_wbt", "t_web", "t_ylt"};
        return bibleVersionNames[version];
    }

    /**
     * Linear scan of the history comparing ids; the loop variable shadows the static question
     * field only inside the loop.
     */
    boolean alreadyAsked(int id) {
        for (Question question : triedQuestions)
            if (question.getId() == id)
                return true;
        return false;

    }

    /**
     * Besides returning the new question, it also assigns it to the static question field.
     */
    Question getRandomQuestion() {
        String bibleTableName = getBookName(selected_bible_version);
        if (bibleTableName.equalsIgnoreCase("words")) {
            AmharicBibleDatabaseAccess bibleDatabaseAccess =
                    AmharicBibleDatabaseAccess.getInstance(this);
            bibleDatabaseAccess.open();
            // Random.nextInt throws IllegalArgumentException if the id list is empty.
            List<Integer> ids = bibleDatabaseAccess.getListOfIds();
            Random random = new Random();
            int randomNumber = ids.get(random.nextInt(ids.size()));
            // It keeps drawing ids until one passes the helper's isValidVerse check and is not in
            // the history.
            while (!bibleDatabaseAccess.isValidVerse(randomNumber) ||
                    alreadyAsked(randomNumber)) {
                randomNumber = ids.get(random.nextInt(ids.size()));
            }
            question = bibleDatabaseAccess.prepareAndGetQuestion(randomNumber);
        } else {
            System.out.println("BibleTableName=" + bibleTableName);
            EnglishBibleDatabaseAccess englishBibleDatabaseAccess =
                    EnglishBibleDatabaseAccess.getInstance(this);
            englishBibleDatabaseAccess.open();
            List<Integer> ids = englishBibleDatabaseAccess.getListOfIds(bibleTableName);
            System.out.println("BibleTableName" + ids.size());
            Random random = new Random();
            // This branch draws a position in the id list, not an id, and redraws while the id at
            // that position was already asked.
            int randomNumber = random.nextInt(ids.size());
            while (alreadyAsked(ids.get(randomNumber)))
                randomNumber = random.nextInt(ids.size());
            question = englishBibleDatabaseAccess.prepareGetQuestion(bibleTableName, ids.get(randomNumber));
        }
        return question;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_bible_questions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reset starts a new history around a fresh question and zeroes the score; the confirm
        // button is re-enabled, because the new question starts unanswered.
        if (id == R.id.reset_questions) {

            triedQuestions.clear();
            triedQuestions = new ArrayList<>();
            question = getRandomQuestion();
            triedQuestions.add(question);
            totalAskedQuestions = 0;
            totalCorrectAnswer = 0;
            buttonConfirmAnswer.setEnabled(true);
            setQuestions();
        } else if (id == R.id.setting) {
            displayEnglishBibleAlternatives();
        }
        // The superclass result is returned for both items, so the handled items are not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists Amharic and seven English versions; the checked row is derived from
     * selected_bible_version.
     */
    void displayEnglishBibleAlternatives() {
        CharSequence[] tableNames = new CharSequence[]{"Amharic አማርኛ", "ASV- American Standard Version",
                "BBE- Bible in Basic English", "DBY- Darby Bible", "KJV- King James Version",
                "WBT- Webster Bible Translation", "WEB- World English Bible", "YLT- Young's Literal Translation"};
        AlertDialog.Builder alertBuilder;
        // Dark mode uses a Holo dialog theme instead of the activity's default dialog style.
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            alertBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        } else {
            alertBuilder = new AlertDialog.Builder(this);
        }

        alertBuilder.setTitle("Choose version");
        // List position 0 is Amharic (version -1), so positions are offset by one from versions
        alertBuilder.setSingleChoiceItems(tableNames, selected_bible_version + 1, (dialog, index) -> {
            // Re-selecting the current version only closes the dialog. Any other choice draws a
            // question from the new source and restarts history and score.
            if (index - 1 != selected_bible_version) {
                selected_bible_version = index - 1;
                question = getRandomQuestion();
                triedQuestions.clear();
                triedQuestions = new ArrayList<>();
                triedQuestions.add(question);
                totalAskedQuestions = 0;
                totalCorrectAnswer = 0;
                buttonConfirmAnswer.setEnabled(true);
                setQuestions();
            }
            dialog.dismiss();
        });
        alertBuilder.show();
    }
    /**
     * Only dark mode recolours the card, texts, dividers, button and FABs; light mode only sets
     * the action bar colour.
     */
    private void initializeComponents() {
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            cardViewParent.setBackgroundColor(getResources().getColor(R.color.black));
            linearLayoutQuestionAnswerParent.setBackgroundColor(getResources().getColor(R.color.blushed_black));
            textViewTitle.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewQuestionStatus.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            textViewQuestionVerse.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            buttonConfirmAnswer.setBackgroundResource(R.drawable.button_dark_background);
            buttonConfirmAnswer.setTextColor(Color.WHITE);
            textViewDivider1.setBackgroundColor(getResources().getColor(R.color.black));
            textViewDivider2.setBackgroundColor(getResources().getColor(R.color.black));
            textViewDivider3.setBackgroundColor(getResources().getColor(R.color.black));
            textViewDivider4.setBackgroundColor(getResources().getColor(R.color.black));
            // Drawable.setTint exists from API 21. mutate() gives this button its own drawable
            // state, so the white tint does not spread to other users of the same drawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                actionButtonNext.getDrawable().mutate().setTint(Color.WHITE);
            actionButtonNext.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                actionButtonPrevious.getDrawable().mutate().setTint(Color.WHITE);
            actionButtonPrevious.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            }
        }

    }

    /**
     * Up navigation just closes the activity; returning true marks it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
