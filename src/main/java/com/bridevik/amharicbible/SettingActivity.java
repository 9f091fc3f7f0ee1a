/*
 * Settings screen that shows the stored app settings on six switches and a text-size seek bar,
 * styles its rows for a dark or light look, and writes every value back into seven numbered rows
 * of an SQLite settings table. onCreate picks the theme from AABUtility, looks up all views, then
 * fills them with stored values and attaches listeners. Each switch click runs
 * finalizeSettingChanges (save, reload into AABUtility, raise the changed flag). The dark-mode and
 * auto-dark-mode switches also recreate the activity so that onCreate reads the new value. The
 * commit button, the up arrow and back each open MainActivity and finish this screen.
 */
package com.bridevik.amharicbible;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppSetting;

import java.util.Calendar;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The six switches share one SwitchCheckedChangeListener; each state is saved as a pair of
     * enabled and checked flags.
     */
    private SwitchCompat switchDarkMode, switchMarkGolden, switchAutoDarkMode, switchPageAnimation, switchReadHistory, switchInAppKeyboard;
    /**
     * Saves all values, then returns to MainActivity; onBackPressed reuses it through
     * performClick.
     */
    private Button buttonCommitAppSettings;
    /**
     * Progress runs 0 to 30 and is stored raw; the sample text is shown at progress plus 11 sp.
     */
    private SeekBar seekBarAdjustTextSize;
    /**
     * Text and divider views are held only so initializeSettingComponents can recolor them in dark
     * mode.
     */
    private TextView textViewAdjustTextSize, textViewAdjustTextSizeInfo, textViewDarkMode, textViewDarkModeInfo, textViewMarkGolden, textViewMarkGoldenInfo,
            textViewDivider, textViewDivider4, textViewDivider7, textViewDivider8, textViewDivider9, textViewDivider10, textViewDivider11,
            textViewDivider12, textViewDivider13, textViewDivider14, textViewDivider15, textViewDivider16, textViewInAppKeyboard,
            textViewInAppKeyboardInfo, textViewAutoDarkMode, textViewAutoDarkModeInfo, textViewPageAnimation, textViewPageAnimationInfo;
    private TextView textViewReadHistory, textViewReadHistoryInfo, textViewFeedBack, textViewFeedbackInfo, textViewReport, textViewReportInfo,
            textViewAbout, textViewAboutInfo, textViewAppVersion, textViewAppVersionVersion;
    /**
     * Row containers that get dark borders and divider drawables in dark mode.
     */
    private LinearLayout linearLayoutDarkModeParent, linearLayoutAutoDarkModeParent, linearLayoutMarkGoldenParent, linearLayoutInAppKeyboardParent,
            linearLayoutAppVersionParent, linearLayoutTextParentViewFontAdjustSeekBar, linearLayoutViewPageAnimationParent,
            linearLayoutReadHistoryParent, linearLayoutFeedbackParent, linearLayoutReportParent, linearLayoutAboutParent;
    private ScrollView scrollViewSettingParent;
    private ImageView imageViewLargeFont, imageViewSmallFont;

    /**
     * Static and ORed with the stored dark-mode value, so when either is true the dark styling is
     * used; being static, it is shared by every instance of this screen.
     */
    private static boolean darkModeTry ;
    /**
     * Type labels written with each row in saveAppSettings; rows "0" to "6" use them in the order
     * dark mode, auto dark, animation, history, text size, golden words, keyboard.
     */
    private static final String SETTING_TYPE_DARK_MODE = "DARK_MODE";
    private static final String SETTING_TYPE_AUTO_DARK_MODE = "AUTO_DARK_MODE";
    private static final String SETTING_TYPE_ANIMATION_MODE = "ANIMATION_MODE";
    private static final String SETTING_TYPE_SAVE_HISTORY = "SAVE_HISTORY_MODE";
    private static final String SETTING_TYPE_TEXT_SIZE = "TEXT_SIZE_MODE";
    private static final String SETTING_TYPE_MARK_GOLDEN_WORDS_MODE = "MARK_GOLDEN_WORDS_MODE";
    private static final String SETTING_TYPE_IN_APP_KEYBOARD = "IN_APP_KEYBOARD_MODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and setContentView, or the inflated views and
        // action bar keep the default theme.
        if ((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // The action bar is recolored after super.onCreate because getSupportActionBar is only set
        // up by then.
        if (darkModeTry || (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            if ((getSupportActionBar() != null)) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blushed_black)));
            }
        }
        setContentView(R.layout.activity_setting);

        // Every lookup must finish before initializeSettingViews and initializeSettingComponents,
        // which use these fields without null checks.
        textViewAdjustTextSize = findViewById(R.id.text_view_adjust_text_size);
        buttonCommitAppSettings = findViewById(R.id.button_commit_changes);
        scrollViewSettingParent = findViewById(R.id.scrollView_setting_parent);

        linearLayoutTextParentViewFontAdjustSeekBar = findViewById(R.id.linear_layout_text_parent_view_font_adjust_seek_bar);
        imageViewSmallFont = findViewById(R.id.image_view_small_font);
        imageViewLargeFont = findViewById(R.id.image_view_large_font);
        textViewAdjustTextSizeInfo = findViewById(R.id.text_view_adjust_text_size_info);
        seekBarAdjustTextSize = findViewById(R.id.seek_bar_adjust_text_size);

        linearLayoutDarkModeParent = findViewById(R.id.linear_layout_dark_mode_parent);
        textViewDarkMode = findViewById(R.id.text_view_dark_mode);
        textViewDarkModeInfo = findViewById(R.id.text_view_dark_mode_info);
        switchDarkMode = findViewById(R.id.switch_dark_mode);

        linearLayoutAutoDarkModeParent = findViewById(R.id.linear_layout_auto_dark_mode_parent);
        textViewAutoDarkMode = findViewById(R.id.text_view_auto_dark_mode);
        textViewAutoDarkModeInfo = findViewById(R.id.text_view_auto_dark_mode_info);
        switchAutoDarkMode = findViewById(R.id.switch_auto_dark_mode);

        linearLayoutViewPageAnimationParent = findViewById(R.id.linear_layout_view_page_animation_parent);
        textViewPageAnimation = findViewById(R.id.text_view_page_animation);
        textViewPageAnimationInfo = findViewById(R.id.text_view_page_animation_info);
        switchPageAnimation = findViewById(R.id.switch_page_animation);

        linearLayoutMarkGoldenParent = findViewById(R.id.linear_layout_mark_golden_mode_parent);
        textViewMarkGolden = findViewById(R.id.text_view_mark_golden_mode);
        textViewMarkGoldenInfo = findViewById(R.id.text_view_mark_golden_mode_info);
        switchMarkGolden = findViewById(R.id.switch_golden_word_mode);

        linearLayoutInAppKeyboardParent = findViewById(R.id.linear_layout_in_app_keyboard_mode_parent);
        textViewInAppKeyboard = findViewById(R.id.text_view_in_app_keyboard_mode);
        textViewInAppKeyboardInfo = findViewById(R.id.text_view_in_app_keyboard_info);
        switchInAppKeyboard = findViewById(R.id.switch_in_app_keyboard_mode);

        linearLayoutReadHistoryParent = findViewById(R.id.linear_layout_read_history_parent);
        textViewReadHistory = findViewById(R.id.text_view_history);
        textViewReadHistoryInfo = findViewById(R.id.text_view_history_info);
        switchReadHistory = findViewById(R.id.switch_read_history);

        linearLayoutFeedbackParent = findViewById(R.id.linear_layout_feedback_parent);
        textViewFeedBack = findViewById(R.id.text_view_feed_back);
        textViewFeedbackInfo = findViewById(R.id.text_view_feed_back_info);

        linearLayoutReportParent = findViewById(R.id.linear_layout_report_parent);
        textViewReport = findViewById(R.id.text_view_report);
        textViewReportInfo = findViewById(R.id.text_view_report_info);

        linearLayoutAboutParent = findViewById(R.id.linear_layout_about_developers_parent);
        textViewAbout = findViewById(R.id.text_view_about);
        textViewAboutInfo = findViewById(R.id.text_view_about_info);

        linearLayoutAppVersionParent = findViewById(R.id.linear_layout_app_version_parent);
        textViewAppVersion = findViewById(R.id.text_view_app_version);
        textViewAppVersionVersion = findViewById(R.id.text_view_app_version_version);

        textViewDivider = findViewById(R.id.text_view_divider);
        textViewDivider4 = findViewById(R.id.text_view_divider4);
        textViewDivider7 = findViewById(R.id.text_view_divider7);
        textViewDivider8 = findViewById(R.id.text_view_divider8);
        textViewDivider9 = findViewById(R.id.text_view_divider9);
        textViewDivider10 = findViewById(R.id.text_view_divider10);
        textViewDivider11 = findViewById(R.id.text_view_divider11);
        textViewDivider12 = findViewById(R.id.text_view_divider12);
        textViewDivider13 = findViewById(R.id.text_view_divider13);
        textViewDivider14 = findViewById(R.id.text_view_divider14);
        textViewDivider15 = findViewById(R.id.text_view_divider15);
        textViewDivider16 = findViewById(R.id.text_view_divider16);

        // Title and info text of the feedback, report and about rows route to the activity's
        // onClick, which tells them apart by view identity.
        textViewFeedBack.setOnClickListener(this);
        textViewFeedbackInfo.setOnClickListener(this);
        textViewReport.setOnClickListener(this);
        textViewReportInfo.setOnClickListener(this);
        textViewAbout.setOnClickListener(this);
        textViewAboutInfo.setOnClickListener(this);
        linearLayoutAboutParent.setOnClickListener(this);

        // With max 30, the preview ranges from 11 sp at progress 0 to 41 sp at 30; progress 5
        // gives 16 sp.
        seekBarAdjustTextSize.setMax(30);
        // The listener is attached before initializeSettingViews, so the setProgress call there
        // also runs onProgressChanged and resizes the sample again to the same value.
        seekBarAdjustTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preview text changes here; the progress is not saved until
                // finalizeSettingChanges runs from the commit button, back, or a switch click.
                textViewAdjustTextSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 11);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Order matters: saving first means MainActivity starts with the reloaded settings and the
        // changed flag already set.
        buttonCommitAppSettings.setOnClickListener(view -> {
            finalizeSettingChanges();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
        // Switch states are set before the click listeners below are attached; click listeners do
        // not fire on setChecked anyway, so this setup writes nothing to the database.
        initializeSettingViews();
        initializeSettingComponents();

        // One shared instance serves all six switches and branches on which switch was clicked.
        SwitchCheckedChangeListener switchCheckedChangeListener = new SwitchCheckedChangeListener();
        switchDarkMode.setOnClickListener(switchCheckedChangeListener);
        switchMarkGolden.setOnClickListener(switchCheckedChangeListener);
        switchAutoDarkMode.setOnClickListener(switchCheckedChangeListener);
        switchPageAnimation.setOnClickListener(switchCheckedChangeListener);
        switchReadHistory.setOnClickListener(switchCheckedChangeListener);
        switchInAppKeyboard.setOnClickListener(switchCheckedChangeListener);

        if ((getSupportActionBar() != null)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Feedback runs the row container's own click handling, then opens a mail chooser; report
        // and about do not click their containers.
        if (view == textViewFeedBack || view == textViewFeedbackInfo) {
            linearLayoutFeedbackParent.performClick();
            feedback();
        } else if (view == textViewReport || view == textViewReportInfo) {
            reportProblem();
        } else if (view == textViewAbout || view == textViewAboutInfo || view == linearLayoutAboutParent) {
            // showNow adds the bottom sheet at once rather than scheduling the fragment
            // transaction.
            new MainActivity.BottomSheetAboutDialog().showNow(getSupportFragmentManager(), "Modal Bottom Sheet");
        }
    }

    /**
     * Uses click rather than checked-change events, so only user taps, not the setChecked calls in
     * setup, save settings or recreate the screen.
     */
    private class SwitchCheckedChangeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The cast holds because this listener is attached only to the six SwitchCompat
            // fields.
            SwitchCompat compoundButton = (SwitchCompat) view;
            if (compoundButton == switchDarkMode) {
                // Saving must come before recreate: onCreate reads the dark-mode value back
                // through AABUtility, which initializeSettings has just reloaded.
                finalizeSettingChanges();
                recreate();
            } else if (compoundButton == switchMarkGolden) {
                // The golden-word list joins the Amharic and English strings with "_" and splits
                // on "_", so "a_b" and "c" give ["a","b","c"]; each match in the sample is marked
                // red.
                if (switchMarkGolden.isChecked()) {
                    String amharicEngBibleSentence = textViewAdjustTextSize.getText().toString();
                    SpannableString spannableAbstract = new SpannableString(amharicEngBibleSentence);
                    AABUtility.applyTextMarkingMultipleColorSample(spannableAbstract, (AABUtility.getGoldenWordsAmharic(AABUtility.GOLDEN_WORD_MODE_YES) + "_" + AABUtility.getGoldenWordsEnglish(AABUtility.GOLDEN_WORD_MODE_YES)).split("_"), getApplication(), R.color.colorRed);
                    textViewAdjustTextSize.setText(spannableAbstract);
                } else {
                    // Setting the plain String drops every span, clearing the red marking without
                    // changing the text.
                    String amharicEngBibleSentence = textViewAdjustTextSize.getText().toString();
                    textViewAdjustTextSize.setText(amharicEngBibleSentence);
                }
                finalizeSettingChanges();
            } else if (compoundButton == switchAutoDarkMode) {
                // Disable dark mode switch
                if (switchAutoDarkMode.isChecked()) {
                    // The dark switch is forced off and disabled, and saveAppSettings stores
                    // enabled=false for row 0, so the stored state records that auto mode
                    // overrides it.
                    switchDarkMode.setChecked(false);
                    switchDarkMode.setEnabled(false);
                } else {
                    // Enable dark mode switch
                    switchDarkMode.setEnabled(true);
                }
                // Then activate theme related to phone system Light or dark in display setting
                AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(SettingActivity.this, SettingActivity.this);
                // Saved before recreate so the rebuilt screen reads the new auto-dark value and
                // the disabled dark switch.
                finalizeSettingChanges();
                recreate();
            } else if (compoundButton == switchPageAnimation) {
                finalizeSettingChanges();
            } else if (compoundButton == switchReadHistory) {
                finalizeSettingChanges();
            } else if (compoundButton == switchInAppKeyboard) {
                finalizeSettingChanges();
            }
        }
    }

    /**
     * Writes the widget states to the database, reloads them into AABUtility's in-memory settings,
     * then marks that settings changed; later reads through AABUtility.getAppSettingValue see the
     * new values only after the reload.
     */
    void finalizeSettingChanges() {
        saveAppSettings();
        AABUtility.initializeSettings(getApplicationContext());
        AABUtility.setSettingChangesOccurred(true);
    }

    // method for the back button in action bar to work
    @Override
    public boolean onSupportNavigateUp() {
        // Unlike the commit button, this does not save, so a seek bar change made without a later
        // switch click or commit is not stored.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }

    /**
     * Either darkModeTry or the stored dark-mode value selects the dark branch, the same test
     * onCreate uses for the action bar.
     */
    private void initializeSettingComponents() {
        if (darkModeTry || (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            // All twelve divider views get the same dark divider color.
            textViewDivider.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider4.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider7.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider8.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider9.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider10.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider11.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider12.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider13.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider14.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider15.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
            textViewDivider16.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));

            // Dark branch: the scroll view, each row's border drawable, text and info colors, and
            // the row's divider drawable are set one row at a time.
            scrollViewSettingParent.setBackgroundColor(getResources().getColor(R.color.setting_scroll_view_colors_dark));

            textViewAdjustTextSize.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewAdjustTextSize.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            linearLayoutTextParentViewFontAdjustSeekBar.setBackgroundResource(R.drawable.setting_items_border_dark);
            // The large and small font icons get two different dark tint colors.
            AABUtility.tintImageView(SettingActivity.this, imageViewLargeFont, (R.color.menu_item_dark_color));
            AABUtility.tintImageView(SettingActivity.this, imageViewSmallFont, (R.color.menu_item_dark_color_2));
            textViewAdjustTextSizeInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));

            linearLayoutDarkModeParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewDarkMode.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewDarkModeInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            // ResourcesCompat.getDrawable turns the color resource into a drawable for the row's
            // divider.
            linearLayoutDarkModeParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutMarkGoldenParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewMarkGolden.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewMarkGoldenInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutMarkGoldenParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutInAppKeyboardParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewInAppKeyboard.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewInAppKeyboardInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutInAppKeyboardParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutAutoDarkModeParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewAutoDarkMode.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewAutoDarkModeInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutAutoDarkModeParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutViewPageAnimationParent.setBackgroundResource(R.drawable.setting_items_border_dark);

            textViewPageAnimation.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewPageAnimationInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutViewPageAnimationParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));


            linearLayoutReadHistoryParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewReadHistory.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewReadHistoryInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutReadHistoryParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutFeedbackParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewFeedBack.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewFeedbackInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutFeedbackParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutReportParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewReport.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewReportInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutReportParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutAboutParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewAbout.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            textViewAboutInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            linearLayoutAboutParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            linearLayoutAppVersionParent.setBackgroundResource(R.drawable.setting_items_border_dark);
            textViewAppVersion.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            // Both version texts take the main text color, not the dimmer info color used by the
            // other rows.
            textViewAppVersionVersion.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
            linearLayoutAppVersionParent.setDividerDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.color.linear_layout_setting_divider, null));

            // The commit button gets a dark background with white text to match.
            buttonCommitAppSettings.setBackgroundResource(R.drawable.button_dark_background);
            buttonCommitAppSettings.setTextColor(Color.WHITE);
        } else {
            // If light mode is activated
            if ((getSupportActionBar() != null)) {
                // The light branch sets only the action bar, icon tints and button; rows, dividers
                // and texts keep the colors from the layout.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            }
            // Tint the large font icon dark
            AABUtility.tintImageView(SettingActivity.this, imageViewLargeFont, (R.color.colorPrimaryDark));
            // Tint the small font icon green
            AABUtility.tintImageView(SettingActivity.this, imageViewSmallFont, R.color.colorPrimaryDarkGreen);
            // Light button background with black text.
            buttonCommitAppSettings.setBackgroundResource(R.drawable.button_background);
            buttonCommitAppSettings.setTextColor(Color.BLACK);
        }
    }

    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * needs; it builds the same mail intent as feedback.
     */
    public void developerEmailClicked(View view) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; subject and body are
        // preset.
        Intent intentFeedback = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app.example", null));
        intentFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intentFeedback.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here");
        startActivity(Intent.createChooser(intentFeedback, "Send your feedback"));
    }

    /**
     * Auto dark mode is read before dark mode so that, when auto is on, the dark switch is shown
     * off and disabled whatever value it has stored.
     */
    private void initializeSettingViews() {
        switchReadHistory.setChecked((boolean) AABUtility.getAppSettingValue(AABUtility.SAVE_HISTORY_MODE));
        switchAutoDarkMode.setChecked((boolean) AABUtility.getAppSettingValue(AABUtility.AUTO_DARK_MODE));

        // Disable dark mode switch if auto dark mode is on
        if (switchAutoDarkMode.isChecked()) {
            switchDarkMode.setChecked(false);
            switchDarkMode.setEnabled(false);
        } else {
            switchDarkMode.setChecked((boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE));
        }

        switchInAppKeyboard.setChecked((boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE));
        switchPageAnimation.setChecked((boolean) AABUtility.getAppSettingValue(AABUtility.ANIMATION_MODE));
        switchMarkGolden.setChecked((boolean) AABUtility.getAppSettingValue(AABUtility.MARK_GOLDEN_WORDS_MODE));
        // The stored text size is raw seek bar progress, so 11 is added as in onProgressChanged; a
        // stored 5 shows at 16 sp.
        textViewAdjustTextSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 11);
        seekBarAdjustTextSize.setProgress((int) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE));
        // The same golden-word marking as the switch listener, applied once so the sample matches
        // the stored setting on open.
        if (switchMarkGolden.isChecked()) {
            String amharicEngBibleSentence = textViewAdjustTextSize.getText().toString();
            SpannableString spannableAbstract = new SpannableString(amharicEngBibleSentence);
            AABUtility.applyTextMarkingMultipleColorSample(spannableAbstract, (AABUtility.getGoldenWordsAmharic(AABUtility.GOLDEN_WORD_MODE_YES) + "_" + AABUtility.getGoldenWordsEnglish(AABUtility.GOLDEN_WORD_MODE_YES)).split("_"), getApplication(), R.color.colorRed);
            textViewAdjustTextSize.setText(spannableAbstract);
        } else {
            String amharicEngBibleSentence = textViewAdjustTextSize.getText().toString();
            textViewAdjustTextSize.setText(amharicEngBibleSentence);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including after recreate, so the theme follows the phone's current
        // light or dark display mode.
        super.onResume();
        // Then activate theme related to phone system Light or dark in display setting
        AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this, SettingActivity.this);
        // Animation
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; performClick below then still saves, starts
        // MainActivity and calls finish.
        super.onBackPressed();
        // Just click commit button to return to main activity with updated setting values; it
        // starts the one main screen and finishes this one.
        buttonCommitAppSettings.performClick();
        // The commit click has just set the changed flag, so after back it ends false, unlike a
        // commit-button exit, which leaves it true.
        if (AABUtility.isSettingChangesOccurred()) {
            AABUtility.setSettingChangesOccurred(false);
        }
    }

    /**
     * Each call opens a new helper and closes it at the end; a failed update is only logged and
     * the remaining rows are still written.
     */
    private void saveAppSettings() {
        System.out.println("SaveSetting started");
        SQLiteHelperForAppSetting sqLiteHelperForAppSetting = new SQLiteHelperForAppSetting(this);
        boolean updateSuccess = false;
        // Get current date
        Calendar calendar = Calendar.getInstance();
        // The Date's toString form, not a formatted timestamp, is stored as the change date with
        // each row.
        String currentDate = calendar.getTime().toString();

        // Update Row 0 for switchDarkMode value
        System.out.println("Trace=" + switchDarkMode.isChecked());
        // Row "0" stores the type label, the enabled flag and the checked flag as "true" or
        // "false" strings, plus the date.
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("0", getSettingTypeDarkMode(), switchDarkMode.isEnabled() + "", switchDarkMode.isChecked() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Update", "Row updated successfully dark mode=[" + switchDarkMode.isChecked() + "]==");
        } else {
            Log.i("Row Update", "Row update unsuccessfully dark mode");
        }

        // Update Row 1 for switchAutoDarkMode value
        System.out.println("Trace=" + switchDarkMode.isChecked());
        // Row "1" for auto dark mode, whose checked state decides whether row 0's switch is
        // disabled.
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("1", getSettingTypeAutoDarkMode(), switchAutoDarkMode.isEnabled() + "", switchAutoDarkMode.isChecked() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Update", "Row updated successfully auto dark mode");
        } else {
            Log.i("Row Update", "Row update unsuccessfully auto dark mode");
        }

        // Update for switchAnimationMode value
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("2", getSettingTypeAnimationMode(), switchPageAnimation.isEnabled() + "", switchPageAnimation.isChecked() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Updated", "Row updated successfully animation mode");
        } else {
            Log.i("Row Updated", "Row update unsuccessfully animation mode");
        }

        // Update for switchHistoryMode value
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("3", getSettingTypeSaveHistory(), switchReadHistory.isEnabled() + "", switchReadHistory.isChecked() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Updated", "Row updated successfully save history mode");
        } else {
            Log.i("Row Updated", "Row update unsuccessfully save history mode");
        }

        // Update for seekBarTextSize
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("4", getSettingTypeTextSize(), seekBarAdjustTextSize.isEnabled() + "", seekBarAdjustTextSize.getProgress() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Updated", "Row updated successfully text size mode");
        } else {
            Log.i("Row Updated", "Row update unsuccessfully text size mode");
        }

        // Update for switchMarkGolden Words value
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("5", getSettingTypeMarkGoldenWords(), switchMarkGolden.isEnabled() + "", switchMarkGolden.isChecked() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Updated", "Row updated successfully mark golden mode");
        } else {
            Log.i("Row Updated", "Row update unsuccessfully mark golden mode");
        }

        // Update for switchInAppKeyboard value
        updateSuccess = sqLiteHelperForAppSetting.updateRecord("6", getSettingTypeInAppKeyboard(), switchInAppKeyboard.isEnabled() + "", switchInAppKeyboard.isChecked() + "", currentDate);
        if (updateSuccess) {
            Log.i("Row Updated", "Row updated successfully in app keyboard");
        } else {
            Log.i("Row Updated", "Row update unsuccessfully in app keyboard");
        }
        // Closed after all seven updates; nothing here reads the database again, since
        // AABUtility.initializeSettings does the reload.
        sqLiteHelperForAppSetting.close();
    }

    /**
     * Reached from the feedback title or info text via onClick; opens an email chooser with a
     * preset subject and body.
     */
    private void feedback() {
        Intent intentFeedback = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app.example", null));
        intentFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intentFeedback.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here");
        startActivity(Intent.createChooser(intentFeedback, "Send your feedback"));
    }

    /**
     * Same mail address as feedback, but the subject and body ask for the book, chapter and verse
     * to report.
     */
    private void reportProblem() {
        Intent intentReport = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@app.example", null));
        intentReport.putExtra(Intent.EXTRA_SUBJECT, "Report");
        intentReport.putExtra(Intent.EXTRA_TEXT, "Specify the book name, chapter number and verse number");
        startActivity(Intent.createChooser(intentReport, "Send your report"));
    }

    /**
     * Public static getters expose the type labels written with each settings row.
     */
    public static String getSettingTypeAnimationMode() {
        return SETTING_TYPE_ANIMATION_MODE;
    }

    public static String getSettingTypeAutoDarkMode() {
        return SETTING_TYPE_AUTO_DARK_MODE;
    }

    public static String getSettingTypeDarkMode() {
        return SETTING_TYPE_DARK_MODE;
    }

    public static String getSettingTypeInAppKeyboard() {
        return SETTING_TYPE_IN_APP_KEYBOARD;
    }

    public static String getSettingTypeMarkGoldenWords() {
        return SETTING_TYPE_MARK_GOLDEN_WORDS_MODE;
    }

    public static String getSettingTypeSaveHistory() {
        return SETTING_TYPE_SAVE_HISTORY;
    }

    public static String getSettingTypeTextSize() {
        return SETTING_TYPE_TEXT_SIZE;
    }
}
