/*
 * Hosts the app's main screen: a bottom navigation bar tied to a navigation host with three
 * top-level destinations, an options menu that opens other screens or bottom sheets, and a verse
 * sheet shown at most once per day. The theme comes from settings read through AABUtility. The
 * DARK_MODE flag is read again by every part that colours something, so the activity, the menu and
 * both nested sheets follow the same setting. On creation, settings load, the theme is applied,
 * navigation is wired, the bars are coloured and then the daily-verse date check runs. The verse
 * sheet draws a random valid verse from the Bible database and lets the user copy it or draw
 * another.
 */
package com.bridevik.amharicbible;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AmharicBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.DailyVerseDate;
import com.bridevik.amharicbible.helper.Question;
import com.bridevik.amharicbible.helper.SQLiteHelperForDailyVerse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Activity that owns the navigation host and the bottom bar; the two nested sheet classes are
 * static, so they hold no reference to an activity instance and reach it only through their
 * fragment context.
 */
public class MainActivity extends AppCompatActivity {
    private BottomNavigationView navView;
    public static final int RECEIVER_UNIQUE_CODE=100;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Settings are loaded before DARK_MODE is read, and setTheme runs before super.onCreate
        // and setContentView, because a theme must be set before views are inflated for it to
        // apply to them.
        AABUtility.initializeSettings(this);
            if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE)){
                MainActivity.this.setTheme(R.style.AppThemeDark);
            }else{
                MainActivity.this.setTheme(R.style.AppTheme);
            }

        super.onCreate(savedInstanceState);
        // In dark mode the action bar gets its dark colour here, after super.onCreate; the light
        // colour is applied later in initializeAppSettings, so each mode colours the action bar
        // once.
        if((Boolean)AABUtility.getAppSettingValue(AABUtility.DARK_MODE)){
            System.out.println("First Time");
            if(getSupportActionBar()!=null){
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                        .getColor(R.color.blushed_black)));
            }
        }

        setContentView(R.layout.activity_main);
        navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_old_testament, R.id.navigation_new_testament,
                 R.id.navigation_notes)
                .build();
                // The controller is found through nav_host_fragment in the layout just set, so
                // this must follow setContentView; it then drives both the action bar title and up
                // button and the selected item of the bottom bar.
                NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
                NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
                NavigationUI.setupWithNavController(navView, navController);

        // Must run after navView is found, since in dark mode it sets that view's background.
        initializeAppSettings();
        // In onCreate the phone-theme check runs only when setting AUTO_DARK_MODE is true.
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.AUTO_DARK_MODE)) {
            AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this, this);
        }

        // Runs last, once the layout and fragment manager are ready, because it may show a bottom
        // sheet.
        showDailyVerse();

    }
    /**
     * Formats the current moment as MM/dd/yyyy in the default time zone; the result is compared as
     * a plain string with the stored date, so this pattern must match how dates were saved.
     */
    private String getTodayDate(){
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    // Shows the daily verse sheet once per day, remembering the last shown date
    private void showDailyVerse(){
            SQLiteHelperForDailyVerse sqLiteHelperForDailyVerse=new SQLiteHelperForDailyVerse(this);
            List<DailyVerseDate> listOfDatesInTable=sqLiteHelperForDailyVerse.getAllNoteRecords();
            String dateToday= getTodayDate();
            // With an empty table, today's date is stored and the sheet is shown. With exactly one
            // stored date that differs from today, today's date is added as a further record and
            // the sheet is shown. In every other case, including one stored date equal to today,
            // nothing is shown.
            if(listOfDatesInTable.size()==0){
                sqLiteHelperForDailyVerse.insertNewRecord(dateToday);
                // The date is recorded before the sheet is shown; showNow runs the fragment
                // transaction at once instead of queuing it.
                BottomSheetHighlightDialog bottomSheetHighlightDialog = new BottomSheetHighlightDialog();
                bottomSheetHighlightDialog.showNow(getSupportFragmentManager(), "Modal Bottom Sheet");
            }else if(listOfDatesInTable.size()==1){
                if(!dateToday.equals(listOfDatesInTable.get(0).getDate())){
                    sqLiteHelperForDailyVerse.insertNewRecord(dateToday);
                    BottomSheetHighlightDialog bottomSheetHighlightDialog = new BottomSheetHighlightDialog();
                    bottomSheetHighlightDialog.showNow(getSupportFragmentManager(), "Modal Bottom Sheet");
                }
            }


    }


    /**
     * Bottom sheet that shows one random verse with its reference, a button that copies the shown
     * text and a link-like text view that replaces it with another random verse.
     */
    public static class BottomSheetHighlightDialog extends BottomSheetDialogFragment {
        TextView textViewHighlightTitle;
        TextView textViewHighlightDaylightModeVerse;
        private TextView textViewNextRandomVerse;
        SpannableString spannableStringDay;
        SpannableString spannableStringDark;
        Button buttonCommitAppSettings;
        int selectedColor = Color.WHITE;
        int previousSelected = 16;

        /**
         * Builds the text shown in the sheet by picking a random verse id, getting a Question for
         * it and reformatting that verse's text. The id list must not be empty, because
         * Random.nextInt throws when its bound is zero.
         */
        private String getDailyVerse(){

            AmharicBibleDatabaseAccess amharicBibleDatabaseAccess = AmharicBibleDatabaseAccess.getInstance(requireContext());
            amharicBibleDatabaseAccess.open();
            List<Integer> listOfIds=amharicBibleDatabaseAccess.getListOfIds();
            Random random=new Random();
            // Ids are drawn uniformly from the list, and drawing repeats until isValidVerse
            // accepts one, so rejected ids only cost extra draws.
            int randomValue=listOfIds.get(random.nextInt(listOfIds.size() ));
            while(!amharicBibleDatabaseAccess.isValidVerse(randomValue)){
                randomValue=listOfIds.get(random.nextInt(listOfIds.size() ));
            }
            Question question=amharicBibleDatabaseAccess.prepareAndGetQuestion(randomValue);
            String verse=question.getQuestionVerse().getVerse();
            // The verse text must contain "[", because indexOf returns -1 otherwise and substring
            // then throws. For "text [a][b]", the bracketed part "[a][b]" becomes "a፤b" once "]["
            // turns into that separator and the remaining brackets are removed, and verse becomes
            // "text ".
            String parallelVerse=verse.substring(verse.indexOf("["));
            parallelVerse=parallelVerse.replace("][","፤");
            parallelVerse=parallelVerse.replace("[","");
            parallelVerse=parallelVerse.replace("]","");
            verse=verse.substring(0,verse.indexOf("["));
            // The result is the question's answer text, a space and the joined bracket text on the
            // first line, with the verse text before the first bracket on the second line.
            String result=question.getAnswer()+" "+parallelVerse+"\n"+verse;
            System.out.println("Random Verse=="+result);
        return result;}

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates the daily verse layout, fills the verse at once and then colours the views
            // for the current mode; the title is recoloured only in dark mode, while the button
            // and verse text get explicit colours in both modes.
            View view = inflater.inflate(R.layout.bottom_layout_daily_verse, container, false);
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_color_chooser_parent);
            textViewHighlightTitle=view.findViewById(R.id.text_view_highlight_title);
            textViewHighlightDaylightModeVerse = view.findViewById(R.id.text_view_highlight_daylight_mode_verse);
            buttonCommitAppSettings = view.findViewById(R.id.button_commit_changes);
            textViewNextRandomVerse=view.findViewById(R.id.text_view_next_random_verse);
            textViewHighlightDaylightModeVerse.setText(getDailyVerse());
            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                linearLayout.setBackgroundResource(R.drawable.bottom_sheet_border_dark_daily_verse);
                textViewHighlightTitle.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                buttonCommitAppSettings.setBackgroundResource(R.drawable.button_dark_background);
                buttonCommitAppSettings.setTextColor(Color.WHITE);
                textViewHighlightDaylightModeVerse.setTextColor(Color.WHITE);
            }else{
                buttonCommitAppSettings.setBackgroundResource(R.drawable.button_background);
                buttonCommitAppSettings.setTextColor(Color.BLACK);
                textViewHighlightDaylightModeVerse.setTextColor(Color.BLACK);
            }

            // Copies whatever the verse view shows at click time, so a verse drawn with the
            // next-verse control is the one copied.
            buttonCommitAppSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setClipboard(requireActivity(), textViewHighlightDaylightModeVerse.getText().toString());
                    Toast.makeText(requireActivity(),"Verse copied!",Toast.LENGTH_SHORT).show();
                }
            });
            // Each tap opens the database again and draws a new random verse; the same verse can
            // come up again.
            textViewNextRandomVerse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            textViewHighlightDaylightModeVerse.setText(getDailyVerse());
                }
            });

            return view;
        }
        /**
         * CLIPBOARD_SERVICE resolves through the enclosing activity class, which inherits that
         * constant from Context. The plain-text clip replaces the current primary clip.
         */
        private void setClipboard(Context context, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Bottom sheet showing the about layout; in dark mode it restyles the container, the three
     * dividers and the text views, and in light mode it keeps the layout's own colours.
     */
    public static class BottomSheetAboutDialog extends BottomSheetDialogFragment {


        TextView textViewAboutContactOfDeveloper, textViewAboutDeveloperTitle, textViewDivider1,
                textViewDivider2, textViewName, textViewVerse, textViewInfo, textViewDivider3;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.about_developers, container, false);
            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_about_developers_parent);
            textViewDivider1=view.findViewById(R.id.text_view_divider_1);
            textViewDivider2=view.findViewById(R.id.text_view_divider_2);
            textViewDivider3=view.findViewById(R.id.text_view_divider_3);
            TextView textView=view.findViewById(R.id.activity_main_link);
            // LinkMovementMethod lets links in this view's text respond to taps instead of acting
            // as plain text.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textViewVerse = view.findViewById(R.id.text_view_about_verse);
            textViewName= view.findViewById(R.id.text_view_about_contact_name);
            textViewInfo=view.findViewById(R.id.text_view_about_thanks_description);
            textViewAboutDeveloperTitle =view.findViewById(R.id.text_view_about_title);
            textViewAboutContactOfDeveloper=view.findViewById(R.id.text_view_about_contact_of_developer);
            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                linearLayout.setBackgroundResource(R.drawable.bottom_sheet_border_dark);
                textViewDivider1.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
                textViewDivider2.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
                textViewDivider3.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
                textViewAboutDeveloperTitle.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                textViewAboutContactOfDeveloper.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                textViewInfo.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
                textViewName.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
                textViewVerse.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
            }

            return view;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, this runs on every resume and does not check setting AUTO_DARK_MODE.
        AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this, MainActivity.this);
    }


    /**
     * Colours the bars that the theme does not cover. In light mode only the action bar is
     * recoloured, and the bottom bar keeps its layout background.
     */
    private void initializeAppSettings() {
        // When setting DARK_MODE is true, only the bottom navigation is recoloured. The action bar
        // colour for that case is set earlier in onCreate.
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            navView.setBackgroundResource(R.color.blushed_black_nav);

        } else {
            if(getSupportActionBar()!=null){
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            }
        }
    }

    /**
     * Inflates the main menu and tints each of its seven items with the colour for the current
     * mode; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_main_activity, menu);
        MenuItem menuItemSetting = menu.findItem(R.id.menu_setting);
        MenuItem menuItemShare = menu.findItem(R.id.menu_share_app);
        MenuItem menuItemBibleQuestions = menu.findItem(R.id.menu_bible_questions);

        MenuItem menuItemAbout = menu.findItem(R.id.menu_about);
        MenuItem menuItemHistory = menu.findItem(R.id.menu_history);
        MenuItem menuItemBookmark=menu.findItem(R.id.menu_bookmark);
        MenuItem menuAdvancedSearch=menu.findItem(R.id.menu_advanced_search);

        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            AABUtility.tintMenuItem(this, menuItemSetting, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemShare, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemBibleQuestions, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemAbout, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemHistory, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemBookmark, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuAdvancedSearch, R.color.menu_item_dark_color);
            // Group dividers are enabled only in dark mode, so the light menu shows its groups
            // without separators.
            MenuCompat.setGroupDividerEnabled(menu,true);

        } else {
            AABUtility.tintMenuItem(this, menuItemSetting, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemShare, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemBibleQuestions, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemAbout, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemHistory, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemBookmark, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuAdvancedSearch, R.color.colorPrimaryDark);

        }

        return true;
    }


    /**
     * Each screen-opening branch calls overridePendingTransition right after startActivity so that
     * the fade replaces the default transition for that launch. Every branch then falls through to
     * the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==R.id.menu_advanced_search){
            Intent intent=new Intent(this,AdvancedSearchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
        }else if(id==R.id.menu_setting){
            Intent intent=new Intent(this,SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
        }
        else if (id == R.id.menu_share_app) {
            // Sends a plain-text recommendation through a chooser; any exception while building or
            // starting it is swallowed, so a failed share leaves the screen unchanged.
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Amharic English Bible");
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.example.amharicbible" + "\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Choose one"));
            } catch (Exception ignored) {

            }
        }else if(id==R.id.menu_history){
            Intent intent=new Intent(this,HistoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
        }else if(id==R.id.menu_bible_questions){
            Intent intent = new Intent(this, QuestionAnswerActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
        }else if(id==R.id.menu_bookmark){
            Intent intent=new Intent(this,BookmarksActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation);
        } else if (id == R.id.menu_about) {
            // Shown the same way as the daily verse sheet, through the activity's fragment
            // manager.
            BottomSheetAboutDialog bottomSheetAboutDialog = new BottomSheetAboutDialog();
            bottomSheetAboutDialog.showNow(getSupportFragmentManager(), "Modal Bottom Sheet");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only search intents are handled, by showing the query as a long toast; other actions are
     * ignored.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Toast.makeText(getApplicationContext(), query, Toast.LENGTH_LONG).show();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Has the public void method shape with a View argument that a layout android:onClick
     * attribute needs; the view argument is not used. It opens a chooser for a mailto intent with
     * the subject and body already filled in.
     */
    public void developerEmailClicked(View view) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "developer@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here");
        startActivity(Intent.createChooser(emailIntent, "Send your feedback"));
    }


}
