/*
 * Shows one Bible chapter as a verse list. The text comes from the Amharic database or from one of
 * seven English tables. The reader can page through chapters, search within the chapter,
 * long-press verses to copy, share, note or highlight them, bookmark the chapter, take a verse
 * quiz and play chapter audio. The navigation helpers update the shared bookNumber, chapterNumber
 * and bookCategory fields before the chapter is reloaded, and every reload builds a new adapter,
 * which drops the verse selection. The static selected_bible_version steers the nested dialogs and
 * search listener: it is -1 for Amharic, otherwise a table index. Audio is a per-chapter local
 * mp3, downloaded on request, and a posted runnable refreshes its seek bar each second.
 */
package com.bridevik.amharicbible.ui.chapterread;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.helper.AABUtility;
import com.bridevik.amharicbible.helper.AmharicBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.Bookmark;
import com.bridevik.amharicbible.helper.Chapter;
import com.bridevik.amharicbible.helper.CustomAmharicKeyboard;
import com.bridevik.amharicbible.helper.EnglishBibleDatabaseAccess;
import com.bridevik.amharicbible.helper.Highlight;
import com.bridevik.amharicbible.helper.History;
import com.bridevik.amharicbible.helper.LogInfoBible;
import com.bridevik.amharicbible.helper.Note;
import com.bridevik.amharicbible.helper.Question;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppBookmarks;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppHistory;
import com.bridevik.amharicbible.helper.SQLiteHelperForAppNotes;
import com.bridevik.amharicbible.helper.SQLiteHelperForHighlightVerse;
import com.bridevik.amharicbible.helper.Verse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ChapterReadActivity extends AppCompatActivity {

    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_NEXT = "action_next";
    public static final String ACTION_PREVIOUS = "action_previous";
    public static final String ACTION_STOP = "action_stop";
    private ConstraintLayout cardView;
    private String activityTitleBookName;
    /**
     * Holds AMHARIC_LANGUAGE or ENGLISH_LANGUAGE. It decides which database getChapter and the
     * next/previous dispatchers query, and which name updateBookName puts in the title. It starts
     * from the Language intent extra, default 1, and changes when the reader picks a version from
     * the menu.
     */
    private int language = -1;
    private RecyclerView recyclerViewChapter;
    /**
     * chapter is the chapter currently loaded; selection lookups and highlighting index into its
     * verse list. chapterReserve keeps the same chapter unfiltered, so each search starts from all
     * verses rather than from the previous search result. Every load assigns both together.
     */
    private Chapter chapter;
    private Chapter chapterReserve;
    /**
     * Read by the database helpers and by the audio file name. The next/previous helpers change it
     * only after a chapter with verses is found, or when they move to chapter 1 of another book.
     */
    private int chapterNumber;
    private String bookCategory;
    private ChapterRecyclerViewAdapter chapterRecyclerViewAdapter;
    private LayoutAnimationController controller;
    /**
     * Position of the book across both testaments. It is parsed from the Book Name extra and
     * raised by 39 for new_testament, so the navigation helpers wrap after 66. It is the key for
     * book names, chapter queries, history records and the audio file names.
     */
    private int bookNumber = -1;
    private FloatingActionButton actionButtonNext;
    private FloatingActionButton actionButtonPrev;
    private MediaController mController;
    private MediaSessionManager mManager;
    private MediaSession mSession;
    private MediaPlayer mMediaPlayer;
    public final static int AMHARIC_LANGUAGE = 1;
    public final static int ENGLISH_LANGUAGE = 2;
    /**
     * English table that the next and previous chapter loads query. It is static, so it survives
     * between instances of this screen. It is set either from the EnglishTable extra or from the
     * version dialog.
     */
    private static String tableName = "t_kjv";
    /**
     * One queue, on the application context, carries every device-info post.
     */
    private static RequestQueue requestQueue;
    /**
     * -1 while Amharic is shown, otherwise 0 to 6, indexing the same table list used by
     * getBookName and the version dialog. It is static so that the static nested dialog classes
     * can read it. It is also stored as the language of history, notes, bookmarks and highlights.
     */
    private static int selected_bible_version = -1;
    private MediaPlayer mediaPlayer;
    /**
     * Main-thread handler that re-posts updater. releaseMediaPlayer and the error listener remove
     * pending posts before the player is dropped.
     */
    private final Handler handler = new Handler();
    private String bookName;
    private ImageView imageViewPlayPause;
    private TextView textViewCurrentTime, textViewTotalDuration;
    private SeekBar playerSeekBar;
    /**
     * False at start, so the first prepared file waits for a tap on play. It is set true after a
     * track completes, so each following chapter starts by itself once prepared.
     */
    private boolean autoPlayAudio = false;
    private ProgressBar progressBarAudioLoading;
    private ImageView closeButton;
    private MenuItem searchItem;
    private SearchView searchView;
    private MenuItem menuItemAddNote;
    private MenuItem menuItemShareVerses;
    private MenuItem menuItemCopyNote;
    private MenuItem menuItemHighlightVerse;
    /**
     * Verse numbers of the long-pressed rows, as they appear between the brackets, e.g. "3" or
     * "3-5". The adapter constructor replaces this list, so every new adapter starts with no
     * selection. onBindViewHolder reads it to restore the selected state of recycled rows.
     */
    private List<String> verseNumbersID;
    /**
     * Color resource chosen in the highlight sheet, or -1 when none is pending.
     * BottomSheetHighlightDialog writes it; the commit listener installed in onOptionsItemSelected
     * reads it and resets it.
     */
    private static int selected_color_id = -1;
    private CustomAmharicKeyboard customAmharicKeyboard;
    private TextView textViewSearchView;
    /**
     * Created by prepareDownloadFile before the task starts, shown in onPreExecute and dismissed
     * in onPostExecute.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Runs on the main thread through handler. updateSeekBar runs first and re-posts this runnable
     * one second later while the player is playing, so the loop stops by itself once playback
     * pauses or ends.
     */
    private final Runnable updater = new Runnable() {

        @Override
        public void run() {
            updateSeekBar();
            long currentDuration = mediaPlayer.getCurrentPosition();
            textViewCurrentTime.setText(milliSecondsTOTimer(currentDuration));
        }
    };

    /**
     * Order matters here. The theme is set before setContentView, the views are looked up before
     * initializeAppSettings tints them, and bookNumber is parsed and shifted for the New Testament
     * before getChapter reads it. Intent extras read here: Book Category, Book Name in the form
     * "<number> <name>", Chapter Number (default 1), Language (default 1), and Read Mode (1
     * scrolls to Verse Number). An Amharic book also gets AmharicBookName, an English one
     * EnglishTable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setting is cast to Boolean and unboxed. A missing value throws NullPointerException
        // on unboxing, which is caught here so the screen still loads with the default theme and a
        // short message.
        try {
            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                setTheme(R.style.AppThemeDark);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
                }
            }

        } catch (NullPointerException nullPointerException) {
            Toast.makeText(this, "Sorry, we have encountered an error. Please restart the app!", Toast.LENGTH_SHORT).show();
        }
        setContentView(R.layout.activity_chapter_read);
        cardView = (ConstraintLayout) findViewById(R.id.card_view_read_chapter_layout);
        progressBarAudioLoading = findViewById(R.id.progress_circular);
        recyclerViewChapter = findViewById(R.id.recycler_view_chapter);
        actionButtonNext = findViewById(R.id.fab_next);
        actionButtonPrev = findViewById(R.id.fab_previous);
        imageViewPlayPause = findViewById(R.id.image_view_play_pause);
        textViewCurrentTime = findViewById(R.id.text_view_seek_bar_start_timer);
        textViewTotalDuration = findViewById(R.id.text_view_seek_bar_end_timer);
        ImageView imageViewPrevious = findViewById(R.id.image_view_previous);
        ImageView imageViewNext = findViewById(R.id.image_view_next);
        playerSeekBar = findViewById(R.id.seek_bar_audio_player);
        // Progress is kept in percent, 0 to 100 of the track duration, which both updateSeekBar
        // and the touch listener below assume.
        playerSeekBar.setMax(100);

        // With the setting off the controller is null, and setLayoutAnimation(null) in the chapter
        // loaders leaves the list unanimated.
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.ANIMATION_MODE)) {
            controller = AnimationUtils.loadLayoutAnimation(
                    ChapterReadActivity.this,
                    R.anim.layout_animation_slide_right
            );
        } else {
            controller = null;
        }
        // The floating arrows and the audio bar's arrows lead to the same nextChapter and
        // previousChapter dispatchers.
        actionButtonNext.setOnClickListener(view -> nextChapter());
        actionButtonPrev.setOnClickListener(view -> previousChapter());
        imageViewNext.setOnClickListener(view -> nextChapter());
        imageViewPrevious.setOnClickListener(view -> previousChapter());
        bookCategory = getIntent().getStringExtra("Book Category");
        bookName = getIntent().getStringExtra("Book Name");
        chapterNumber = getIntent().getIntExtra("Chapter Number", 1);
        language = getIntent().getIntExtra("Language", 1);
        int readMode = getIntent().getIntExtra("Read Mode", 0);
        recyclerViewChapter.setLayoutManager(new LinearLayoutManager(ChapterReadActivity.this));
        // The Book Name extra must begin with the book number and a space: "5 Name" gives 5.
        // Without a space, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        bookNumber = Integer.parseInt(bookName.substring(0, bookName.indexOf(" ")));

        // For Amharic the title comes from the AmharicBookName extra. For English it is the part
        // of Book Name after the first space, and the EnglishTable index selects tableName through
        // getBookName.
        if (language == AMHARIC_LANGUAGE) {
            activityTitleBookName = getIntent().getStringExtra("AmharicBookName");
            setTitle(activityTitleBookName + " " + chapterNumber);
            ChapterReadActivity.selected_bible_version = -1;
        } else {
            activityTitleBookName = bookName.substring(bookName.indexOf(' ') + 1);
            setTitle(activityTitleBookName + " " + chapterNumber);
            ChapterReadActivity.selected_bible_version = getIntent().getIntExtra("EnglishTable", -1);
            ChapterReadActivity.tableName = getBookName(ChapterReadActivity.selected_bible_version);

        }
        initializeAppSettings();

        // New Testament books are moved past the 39 Old Testament positions, so the extra's book 1
        // in new_testament becomes 40, matching the wrap rules in the navigation helpers.
        if (bookCategory.equalsIgnoreCase("new_testament")) {
            bookNumber += 39;
        }

        // getChapter must run after the adjustment above, because it reads the bookNumber field
        // rather than taking the book as a parameter.
        chapterReserve = chapter = getChapter(bookCategory, chapterNumber);
        updateBookName();
        chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(this, chapter.getVerses(), null);
        recyclerViewChapter.setLayoutAnimation(controller);
        recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
        recyclerViewChapter.scheduleLayoutAnimation();
        // Every chapter shown, including the first, goes through saveHistory.
        saveHistory();

        // Read mode 1 opens at one verse. getVersePosition matches the Verse Number extra in its
        // bracketed form, such as "[12]", and falls back to 0 when nothing matches.
        if (readMode == 1) {
            scrollRecyclerView(getVersePosition(getIntent().getStringExtra("Verse Number")));
        }

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Opens the Amharic database and builds a random verse string through getRandomVerse; the
        // result is only printed.
        System.out.println("Random Verse=" + getRandomVerse(getApplicationContext()));

        // Toggles playback. Pausing removes the pending updater so the seek bar stops moving.
        // Starting calls updateSeekBar, which begins the once-a-second refresh loop.
        imageViewPlayPause.setOnClickListener(view -> {

            if (mediaPlayer.isPlaying()) {
                handler.removeCallbacks(updater);
                mediaPlayer.pause();
                imageViewPlayPause.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mediaPlayer.start();
                imageViewPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                updateSeekBar();
            }
        });
        // Maps the bar's percent to milliseconds: for a 180000 ms track, duration/100 is 1800, and
        // progress 25 gives 45000. Returning false lets the SeekBar still handle the touch itself.
        playerSeekBar.setOnTouchListener((view, motionEvent) -> {

            SeekBar seekBar = (SeekBar) view;
            int playerPosition = (mediaPlayer.getDuration() / 100) * seekBar.getProgress();
            mediaPlayer.seekTo(playerPosition);

            textViewCurrentTime.setText(milliSecondsTOTimer(mediaPlayer.getCurrentPosition()));
            return false;
        });

    }

    /**
     * Builds the progress dialog that DownloadTask shows and starts the task on the chapter's
     * remote mp3 path. The dialog stays indeterminate until the first progress update reports a
     * known length. setCancelable(false) keeps back presses and outside taps from closing it.
     */
    private void prepareDownloadFile() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Downloading file");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        final DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute("http://bible-files.example/ame_bible/" + getCurrentAudioFileName());
        mProgressDialog.setOnCancelListener(dialogInterface -> downloadTask.cancel(true));


    }

    /**
     * Wires the four player callbacks. prepareMediaPlayer calls this before prepareAsync, so the
     * listeners are in place when preparation reports back. The secondary progress shows the
     * buffering percent reported by the player.
     */
    private void setMediaPlayerListener() {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> playerSeekBar.setSecondaryProgress(percent));

        // On any playback error the player is released and the whole audio bar hidden, so a later
        // play needs a fresh prepare.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // The pending updater would read the player nulled here.
            handler.removeCallbacks(updater);
            mediaPlayer.release();
            mediaPlayer = null;

            findViewById(R.id.linea_layout_audio_player).setVisibility(View.GONE);
            Toast.makeText(ChapterReadActivity.this, "Audio File Not Found", Toast.LENGTH_SHORT).show();
            return false;
        });

        // A positive duration means a playable file: the spinner is hidden and the controls shown.
        // If autoPlayAudio is set, the track starts at once and the seek bar loop begins.
        // Otherwise the controls stay hidden with a message. The total time label is written in
        // both cases.
        mediaPlayer.setOnPreparedListener(mp -> {

            if (mediaPlayer.getDuration() > 0) {
                progressBarAudioLoading.setVisibility(View.GONE);
                findViewById(R.id.linear_layout_player).setVisibility(View.VISIBLE);

                if (autoPlayAudio) {
                    mediaPlayer.start();
                    imageViewPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                    updateSeekBar();
                }
            } else {
                findViewById(R.id.linear_layout_player).setVisibility(View.GONE);
                Toast.makeText(ChapterReadActivity.this, "No audio found!", Toast.LENGTH_SHORT).show();
            }

            textViewTotalDuration.setText(milliSecondsTOTimer(mediaPlayer.getDuration()));
        });
        // At the end of a track the controls are reset, the next chapter is loaded and its audio
        // prepared. autoPlayAudio is set after prepareMediaPlayer, but the prepared callback from
        // prepareAsync arrives later through the main looper, so it already sees true and the next
        // track starts by itself. If the next file is not on the device, the download prompt
        // appears instead.
        mediaPlayer.setOnCompletionListener(mp -> {

            playerSeekBar.setProgress(0);
            imageViewPlayPause.setImageResource(android.R.drawable.ic_media_play);
            textViewCurrentTime.setText(R.string.time_zero_zero);
            textViewTotalDuration.setText(milliSecondsTOTimer(mediaPlayer.getDuration()));

            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            nextChapter();
            prepareMediaPlayer();
            autoPlayAudio = true;
        });
    }

    private void askUserForReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(ChapterReadActivity.this);

        Task<ReviewInfo> reviewInfoTask =
                reviewManager.requestReviewFlow();

        reviewInfoTask.addOnCompleteListener(
                task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = reviewManager.launchReviewFlow(ChapterReadActivity.this, reviewInfo);
                        flow.addOnCompleteListener(task1 -> {
                        });

                    }
                }
        );

    }

    private void changeAudioResource() {
        releaseMediaPlayer();
        playerSeekBar.setSecondaryProgress(0);
        playerSeekBar.setProgress(0);
        textViewCurrentTime.setText(R.string.time_zero_zero);
        textViewTotalDuration.setText(R.string.time_zero_zero);
        imageViewPlayPause.setImageResource(android.R.drawable.ic_media_play);
        progressBarAudioLoading.setVisibility(View.VISIBLE);
        findViewById(R.id.linea_layout_audio_player).setVisibility(View.VISIBLE);
        setAudioPlayer();
    }

    /**
     * Entry point for the voice menu item. It requires a connection before prepareMediaPlayer
     * runs, even when the chapter's mp3 is already stored locally.
     */
    private void setAudioPlayer() {
        if (checkConnection()) {
            prepareMediaPlayer();
        } else {
            findViewById(R.id.linear_layout_player).setVisibility(View.GONE);
            Toast.makeText(ChapterReadActivity.this, "Please connect your phone to internet to play audio!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks in the app's private files for <bookNumber>_<chapterNumber>.mp3, e.g. 40_3.mp3, the
     * same name DownloadTask writes. If the file is there, the player is prepared asynchronously
     * and the audio bar shown. If it is missing, the user is asked whether to download it. Any
     * exception hides the audio bar with a message.
     */
    private void prepareMediaPlayer() {
        try {
            // The player of the previous chapter, or of the previous tap, is freed first.
            releaseMediaPlayer();
            mediaPlayer = new MediaPlayer();

            String fileName = bookNumber + "_" + chapterNumber;

            File file = new File(getFilesDir(), fileName + ".mp3");
            if (file.exists()) {
                setMediaPlayerListener();

                FileInputStream fileInputStream = new FileInputStream(file);
                // setDataSource(FileDescriptor) lets the caller close the descriptor once the call
                // returns, so the stream is closed before prepareAsync.
                mediaPlayer.setDataSource(fileInputStream.getFD());
                fileInputStream.close();
                mediaPlayer.prepareAsync();
                findViewById(R.id.linea_layout_audio_player).setVisibility(View.VISIBLE);

            } else {
                yesOrNoDialog();
            }

        } catch (Exception error) {

            findViewById(R.id.linea_layout_audio_player).setVisibility(View.GONE);

            Toast.makeText(this, "Can't play audio file!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Yes starts the download through prepareDownloadFile; No hides the audio bar. Dismissing the
     * dialog without a button calls neither, so the bar stays as it is.
     */
    private void yesOrNoDialog() {


        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {

            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    prepareDownloadFile();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    Toast.makeText(ChapterReadActivity.this, "Audio file not downloaded!", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.linea_layout_audio_player).setVisibility(View.GONE);
                    break;
            }
        };

        new AlertDialog.Builder(this)
                .setTitle("Download")
                .setMessage("Download audio file?")
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener)
                .show();
    }

    /**
     * Computes the position as a percent in float: 45000 of 180000 ms gives 25. It then re-posts
     * updater one second later. When the player is not playing nothing is posted, and that is how
     * the refresh loop ends.
     */
    private void updateSeekBar() {
        if (mediaPlayer.isPlaying()) {
            playerSeekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) * 100));
            handler.postDelayed(updater, 1000);
        }
    }

    /**
     * Formats minutes:seconds with the seconds padded to two digits: 125000 ms gives 2 minutes and
     * 5 seconds, shown as "2:05". The modulo by one hour drops whole hours, so 3725000 ms also
     * gives "2:05".
     */
    private String milliSecondsTOTimer(long milliSecond) {
        String finalTimerString = "";
        int minutes = (int) (milliSecond % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSecond % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        finalTimerString = finalTimerString + minutes + ":";
        if (seconds < 10) {
            finalTimerString += "0" + seconds;
        } else {
            finalTimerString += "" + seconds;

        }
        return finalTimerString;
    }

    /**
     * Draws random entries from the database's id list until isValidVerse accepts one, then asks
     * prepareAndGetQuestion for that id. The result joins the question's answer, the verse
     * reference and the verse text. The database is opened here and left open.
     */
    String getRandomVerse(Context context) {
        AmharicBibleDatabaseAccess databaseAccess = AmharicBibleDatabaseAccess.getInstance(context);
        databaseAccess.open();

        List<Integer> validIds = databaseAccess.getListOfIds();
        Random random = new Random();
        int verseId = validIds.get(random.nextInt(validIds.size()));
        while (!databaseAccess.isValidVerse(verseId)) {
            verseId = validIds.get(random.nextInt(validIds.size()));
        }

        Question question = databaseAccess.prepareAndGetQuestion(verseId);
        String rawVerseString = question.getQuestionVerse().getVerse();
        // The verse string is expected to hold the text followed by bracketed numbers. Everything
        // from the first "[" on becomes the reference: each "][" pair becomes the separator
        // character written in the code, and the remaining brackets are dropped. So "[3][16]"
        // becomes 3, separator, 16. A string without "[" makes substring throw.
        String verseReference = rawVerseString.substring(rawVerseString.indexOf("[")).replace("][", "፤").replace("[", "").replace("]", "");
        String pureVerse = rawVerseString.substring(0, rawVerseString.indexOf("["));

        // Result layout: answer, a space, the reference, a newline, then the verse text without
        // its brackets.
        String finalVerse = question.getAnswer() + " " + verseReference + "\n" + pureVerse;
        System.out.println("Random Verse==" + finalVerse);
        return finalVerse;
    }

    /**
     * Single-choice dialog of seven English versions, pre-checked at the current
     * selected_bible_version (-1 checks none). A tap selects that table, switches language to
     * English and reloads the same book and chapter. The list order must match the table arrays in
     * getBookName.
     */
    void displayEnglishBibleAlternatives() {

        CharSequence[] items = {"ASV- American Standard Version", "BBE- Bible in Basic English",
                "DBY- Darby Bible", "KJV- King James Version", "WBT- Webster Bible Translation",
                "WEB- World English Bible", "YLT- Young's Literal Translation"};

        AlertDialog.Builder builder;
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {

            builder = new AlertDialog.Builder(ChapterReadActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth);
        } else {

            builder = new AlertDialog.Builder(ChapterReadActivity.this);
        }

        builder.setTitle("Choose version");
        builder.setSingleChoiceItems(items, selected_bible_version, (dialogInterface, i) -> {
            ChapterReadActivity.selected_bible_version = i;
            language = ENGLISH_LANGUAGE;

            // Each list index maps to its table name in the same order as getBookName, so the
            // index kept in selected_bible_version can be turned back into the table later.
            switch (i) {
                case 0:
                    ChapterReadActivity.tableName = "t_asv";
                    break;
                case 1:
                    ChapterReadActivity.tableName = "t_bbe";
                    break;
                case 2:
                    ChapterReadActivity.tableName = "t_dby";
                    break;
                case 3:
                    ChapterReadActivity.tableName = "t_kjv";
                    break;
                case 4:
                    ChapterReadActivity.tableName = "t_wbt";
                    break;
                case 5:
                    ChapterReadActivity.tableName = "t_web";
                    break;
                case 6:
                    ChapterReadActivity.tableName = "t_ylt";
                    break;
            }
            // Reloads the chapter from the new table with the current bookNumber and
            // chapterNumber. The new adapter also clears any verse selection. The title is set
            // after updateBookName so that it carries the chapter number.
            chapterReserve = chapter = getChapterEnglish(tableName, bookCategory, chapterNumber);
            updateBookName();
            chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(getApplicationContext(), chapter.getVerses(), null);
            recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
            chapterRecyclerViewAdapter.notifyDataSetChanged();
            setTitle(activityTitleBookName);
            if (ChapterReadActivity.selected_bible_version == -1 && (Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                hideSoftKeyboard(searchView);
                if (textViewSearchView.isFocused()) {
                    textViewSearchView.performClick();
                }
            } else {
                // English input uses the system keyboard: it is allowed again on focus and shown
                // if the search field is focused, and the in-app Amharic keyboard is hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textViewSearchView.setShowSoftInputOnFocus(true);

                    if (textViewSearchView.isFocused()) {
                        showSoftKeyboard(searchView);
                    }
                }

                customAmharicKeyboard.setVisibility(View.GONE);
            }

            dialogInterface.dismiss();

        });
        builder.show();

    }

    /**
     * The keyboard is requested only if the view takes focus. SHOW_IMPLICIT lets the system
     * decline the request.
     */
    private void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Rebuilds bookName as the number one above bookNumber, a space and the English name, so
     * bookNumber 40 gives "41 <name>". It also rebuilds the title text as the Amharic or English
     * name plus the chapter number. It must run after any change to bookNumber or chapterNumber
     * and before setTitle.
     */
    void updateBookName() {
        bookName = AABUtility.getBookEnglishName(bookNumber);

        bookName = (bookNumber + 1) + " " + bookName;

        if (language == AMHARIC_LANGUAGE) {

            activityTitleBookName = AABUtility.getBookAmharicName(bookNumber) + " " + chapterNumber;
        } else {

            activityTitleBookName = AABUtility.getBookEnglishName(bookNumber) + " " + chapterNumber;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The player is released after the default back handling, so audio stops once the screen is
     * left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseMediaPlayer();
    }

    /**
     * Returns the list index of the first verse whose bracketed number, e.g. "[12]", equals the
     * argument ignoring case. If none matches, or the argument is null, the result is 0.
     */
    private int getVersePosition(String verseNumber) {

        for (Verse verse : chapter.getVerses()) {
            String verseNumberAsText = "[" + verse.getVerseNumber() + "]";
            if (verseNumberAsText.equalsIgnoreCase(verseNumber)) {

                return chapter.getVerses().indexOf(verse);
            }
        }
        return 0;
    }

    /**
     * A null view does nothing. This covers calls made before onCreateOptionsMenu has set
     * searchView.
     */
    private void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void scrollRecyclerView(int versePosition) {
        recyclerViewChapter.scrollToPosition(versePosition);

    }

    /**
     * In dark mode both arrow buttons are tinted white on gray, the action bar is darkened and the
     * chapter layout turns black. Light mode only sets the action bar color. The buttons and
     * cardView must already be looked up, so this runs after the lookups in onCreate. mutate keeps
     * the tint from reaching other users of the same drawable.
     */
    void initializeAppSettings() {
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionButtonPrev.getDrawable().mutate().setTint(Color.WHITE);
            }

            actionButtonPrev.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionButtonNext.getDrawable().mutate().setTint(Color.WHITE);
            }
            actionButtonNext.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.blushed_black)));
            }
            cardView.setBackgroundColor(Color.rgb(0, 0, 0));


        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            }
        }

    }

    /**
     * True when the mobile or the Wi-Fi network reports CONNECTED; other network types are not
     * checked.
     */
    boolean checkConnection() {
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean isAvailable = false;

        // Either network type may be missing on a device (e.g. no mobile radio)
        NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * Runs on each chapter load. When online it first posts device information through
     * addDataToDatabase. Then, if history saving is on, it stores a record with the book in both
     * languages, the chapter, the current time as text and the version (-1 for Amharic). The
     * helper is closed after the insert.
     */
    void saveHistory() {
        if (checkConnection()) {
            String deviceInfo = LogInfoBible.deviceInfo();
            addDataToDatabase(deviceInfo);
        }

        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.SAVE_HISTORY_MODE)) {
            SQLiteHelperForAppHistory sqLiteHelperForAppHistory = new SQLiteHelperForAppHistory(ChapterReadActivity.this);
            Calendar calendar = Calendar.getInstance();
            Date currentTime = calendar.getTime();
            History newHistory = new History(bookCategory, AABUtility.getBookAmharicName(bookNumber), AABUtility.getBookEnglishName(bookNumber), chapterNumber, currentTime.toString(), ChapterReadActivity.selected_bible_version);
            sqLiteHelperForAppHistory.insertNewHistoryRecord(newHistory);

            sqLiteHelperForAppHistory.close();
        }

    }

    /**
     * getPreviousChapterEnglish has already moved chapterNumber, and possibly bookNumber and
     * bookCategory. This method then runs the usual reload: names, a new adapter (which clears the
     * selection), animation, title and history.
     */
    void previousChapterEnglish() {
        Chapter previousChapter = getPreviousChapterEnglish(tableName, bookCategory, chapterNumber);
        chapterReserve = chapter = previousChapter;
        updateBookName();
        chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(getApplicationContext(), chapter.getVerses(), null);
        recyclerViewChapter.setLayoutAnimation(controller);
        recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
        chapterRecyclerViewAdapter.notifyDataSetChanged();
        recyclerViewChapter.scheduleLayoutAnimation();

        setTitle(activityTitleBookName);

        saveHistory();
    }

    /**
     * Same reload sequence as previousChapterEnglish, after getNextChapterEnglish has moved the
     * position forward or wrapped to another book.
     */
    void nextChapterEnglish() {
        Chapter chapterNext = getNextChapterEnglish(tableName, bookCategory, chapterNumber);
        chapterReserve = chapter = chapterNext;
        updateBookName();
        chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(getApplicationContext(), chapter.getVerses(), null);
        recyclerViewChapter.setLayoutAnimation(controller);
        recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
        chapterRecyclerViewAdapter.notifyDataSetChanged();
        recyclerViewChapter.scheduleLayoutAnimation();
        setTitle(activityTitleBookName);

        saveHistory();
    }

    /**
     * Dispatches on language. The audio bar is then hidden; it is shown again only when a player
     * is prepared for the new chapter.
     */
    void previousChapter() {
        if (language == ENGLISH_LANGUAGE) {
            previousChapterEnglish();
        } else {
            previousChapterAmharic();
        }
        findViewById(R.id.linea_layout_audio_player).setVisibility(View.GONE);
    }

    /**
     * Amharic counterpart of nextChapterEnglish. getNextChapterAmharic updates the position
     * fields, and the same reload and history steps follow.
     */
    void nextChapterAmharic() {
        Chapter chapterNext = getNextChapterAmharic(bookCategory, chapterNumber);
        chapterReserve = chapter = chapterNext;
        updateBookName();
        chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(getApplicationContext(), chapter.getVerses(), null);

        recyclerViewChapter.setLayoutAnimation(controller);
        recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
        chapterRecyclerViewAdapter.notifyDataSetChanged();
        recyclerViewChapter.scheduleLayoutAnimation();

        setTitle(activityTitleBookName);

        saveHistory();
    }

    /**
     * Amharic counterpart of previousChapterEnglish, with the same reload and history steps.
     */
    private void previousChapterAmharic() {
        Chapter previousChapter = getPreviousChapterAmharic(bookCategory, chapterNumber);
        chapterReserve = chapter = previousChapter;
        updateBookName();
        chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(getApplicationContext(), chapter.getVerses(), null);
        recyclerViewChapter.setLayoutAnimation(controller);
        recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
        chapterRecyclerViewAdapter.notifyDataSetChanged();
        recyclerViewChapter.scheduleLayoutAnimation();

        setTitle(activityTitleBookName);
        saveHistory();
    }

    /**
     * Called from both arrow buttons, the audio bar's next arrow and the end of a track. The audio
     * bar is hidden afterwards, as in previousChapter.
     */
    void nextChapter() {
        if (language == ENGLISH_LANGUAGE) {
            nextChapterEnglish();
        } else {
            nextChapterAmharic();
        }
        findViewById(R.id.linea_layout_audio_player).setVisibility(View.GONE);
    }

    /**
     * Sends the given text through the system chooser as plain text. Callers pass the formatted
     * verse blocks built by getSelectedText.
     */
    void shareVerses(String verseNumbers) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share verse");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, verseNumbers);
        startActivity(Intent.createChooser(intent, "Share verse"));
    }

    /**
     * Inflates the menu, keeps the items that selection enables and disables, and tints them for
     * the theme. The SearchView's inner text field is found by its platform id name. In in-app
     * keyboard mode the field takes text without popping the system keyboard, and the custom
     * Amharic keyboard writes into it through an InputConnection created from the field. One
     * SearchViewListener handles query, focus, close, click and expand events.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.options_menu_read_chapter, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("ፈልግ");
        int searchTextId = getSearchTextId();
        textViewSearchView = (TextView) searchView.findViewById(searchTextId);
        MenuItem MenuItemEnglishKJV = menu.findItem(R.id.menu_english_KJV);
        MenuItem menuItemAmharic = menu.findItem(R.id.menu_amharic);
        MenuItem textToSpeechItem = menu.findItem(R.id.voice);
        menuItemShareVerses = menu.findItem(R.id.menu_share_verses);
        menuItemAddNote = menu.findItem(R.id.menu_add_to_note);
        menuItemCopyNote = menu.findItem(R.id.menu_copy_text);
        menuItemHighlightVerse = menu.findItem(R.id.menu_highlight_text);
        MenuItem menuItemVerseBookmark = menu.findItem(R.id.menu_bookmark);

        customAmharicKeyboard = findViewById(R.id.keyboard);
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            AABUtility.tintMenuItem(this, MenuItemEnglishKJV, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemAmharic, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemShareVerses, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemAddNote, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemCopyNote, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemVerseBookmark, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(this, menuItemHighlightVerse, R.color.menu_item_dark_color);
            AABUtility.tintMenuItem(ChapterReadActivity.this, textToSpeechItem, R.color.menu_item_dark_color);

            MenuCompat.setGroupDividerEnabled(menu, true);
        } else {

            AABUtility.tintMenuItem(this, MenuItemEnglishKJV, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemAmharic, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemShareVerses, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemAddNote, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemCopyNote, R.color.colorPrimaryDark);
            AABUtility.tintMenuItem(this, menuItemVerseBookmark, R.color.colorPrimaryDark);

            AABUtility.tintMenuItem(ChapterReadActivity.this, textToSpeechItem, R.color.white);
            AABUtility.tintMenuItem(this, menuItemHighlightVerse, R.color.colorPrimaryDark);
        }
        SearchViewListener searchViewListener = new SearchViewListener();

        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
            // The close button is looked up by its platform id name. SearchViewListener.onClick
            // later compares views against closeButton by identity.
            int closeButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
            closeButton = (ImageView) searchView.findViewById(closeButtonId);

            textViewSearchView.setRawInputType(InputType.TYPE_CLASS_TEXT);
            textViewSearchView.setTextIsSelectable(true);
            textViewSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchItem = menu.findItem(R.id.search);
            closeButton.setOnClickListener(searchViewListener);
            searchItem.setOnActionExpandListener(searchViewListener);
            searchView.setOnCloseListener(searchViewListener);
            searchView.setOnSearchClickListener(searchViewListener);
            searchView.setOnQueryTextFocusChangeListener(searchViewListener);
            textViewSearchView.setOnClickListener(searchViewListener);
            InputConnection ic = textViewSearchView.onCreateInputConnection(new EditorInfo());

            customAmharicKeyboard.setInputConnection(ic);
            customAmharicKeyboard.setViewCurrentFocus(searchView);

            // From API 21 the field can refuse the system keyboard on focus. Older versions use
            // searchViewTouchListener instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                textViewSearchView.setShowSoftInputOnFocus(false);

            } else {
                textViewSearchView.setOnTouchListener(searchViewTouchListener);

            }
        }

        searchView.setOnQueryTextListener(searchViewListener);

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        return true;
    }

    /**
     * For Amharic with the in-app keyboard, the field gets the touch while its input type is
     * TYPE_NULL, so the cursor moves but no system keyboard opens; the old type is restored
     * afterwards. Returning true consumes every touch, so in other modes the field ignores
     * touches.
     */
    View.OnTouchListener searchViewTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (ChapterReadActivity.selected_bible_version == -1 && ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE))) {
                int inputType = textViewSearchView.getInputType();
                textViewSearchView.setInputType(InputType.TYPE_NULL);
                textViewSearchView.onTouchEvent(motionEvent);
                textViewSearchView.setInputType(inputType);
            }

            return true;
        }
    };

    /**
     * Strips leading and trailing spaces, only the space character and not tabs, so "  LOVE "
     * becomes "LOVE". It then filters chapterReserve, not the rows on screen, so each keystroke
     * starts from the full chapter. The new adapter carries the query for marking and discards the
     * verse selection.
     */
    private void filterQuery(String query) {
        StringBuilder stringBuilderQuery = new StringBuilder(query);
        String newQuery;
        while ((newQuery = stringBuilderQuery.toString()).endsWith(" ")) {
            stringBuilderQuery = new StringBuilder(newQuery);

            stringBuilderQuery.deleteCharAt(stringBuilderQuery.length() - 1);

        }
        newQuery = stringBuilderQuery.toString();
        stringBuilderQuery = new StringBuilder(newQuery);

        while ((newQuery = stringBuilderQuery.toString()).startsWith(" ")) {
            stringBuilderQuery = new StringBuilder(newQuery);
            stringBuilderQuery.deleteCharAt(0);
        }

        query = stringBuilderQuery.toString();

        Chapter chapterFiltered = searchQuery(query, chapterReserve);

        chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(this, chapterFiltered.getVerses(), query);
        recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
        chapterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * An empty query returns the given chapter itself. Otherwise it builds a copy with the same
     * book data and chapter number, holding only the matching verses. Verse text is upper-cased
     * with the English locale so it compares with the query, which the listener upper-cases the
     * same way.
     */
    private Chapter searchQuery(String query, Chapter chapter) {
        if (query.length() == 0) {
            return chapter;
        }

        Chapter chapterFiltered = new Chapter();
        chapterFiltered.setBookCategory(chapter.getBookCategory());
        chapterFiltered.setBookName(chapter.getBookName());
        chapterFiltered.setLanguage(chapter.getLanguage());
        List<Verse> verses = chapter.getVerses();
        List<Verse> filterVerses = new ArrayList<>();
        for (Verse verse : verses) {
            String text = verse.getVerse().toUpperCase(Locale.ENGLISH);
            // Empty verse text must be skipped: every query contains the empty string, so such a
            // verse would always match.
            if (text.equalsIgnoreCase("")) {
                continue;
            }

            // A verse matches when its text holds the whole query, when the query holds the whole
            // verse text, or when any single word matches through canBeMatched. For the query "GOD
            // LOVE", a verse containing only "LOVE" is kept.
            if (text.contains(query) || query.contains(text)) {
                filterVerses.add(verse);
            } else if (canBeMatched(text, query)) {
                filterVerses.add(verse);
            }
        }
        chapterFiltered.setChapterNumber(chapter.getChapterNumber());
        chapterFiltered.setVerses(filterVerses);
        return chapterFiltered;
    }

    /**
     * Splits the query on single spaces. It returns true at the first word that occurs in the text
     * or contains the text, and false if there is none.
     */
    private boolean canBeMatched(String text, String query) {
        String[] queryWords = query.split(" ");

        for (String queryWord :
                queryWords) {
            // A doubled space gives an empty word, which every verse contains.
            if (queryWord.isEmpty()) continue;
            if (queryWord.contains(text) || text.contains(queryWord)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Returns the formatted text of each selected verse in chapter order, not selection order.
     * Each selected number is wrapped in brackets and compared as a prefix; the closing bracket
     * keeps "[1]" from matching "[12]...". It reads the full chapter, so verses selected in a
     * filtered list still resolve.
     */
    private List<String> getSelectedVersesAsText() {
        List<String> versesMarkedAsText = new ArrayList<>();
        List<Verse> verses = chapter.getVerses();
        for (Verse verse : verses) {
            for (String verseNumber : verseNumbersID) {
                verseNumber = "[" + verseNumber + "]";
                String verseString = formatVerse(verse);
                if (verseString.startsWith(verseNumber)) {
                    versesMarkedAsText.add(verseString);
                }
            }
        }
        return versesMarkedAsText;
    }

    /**
     * Uses the same matching as getSelectedVersesAsText but returns indexes into
     * chapter.getVerses(). highlightSelectedText uses these indexes to reach the Verse objects.
     */
    private List<Integer> getSelectedVersePositions() {
        List<Integer> versesPositions = new ArrayList<>();
        List<Verse> verses = chapter.getVerses();
        for (Verse verse : verses) {
            for (String verseNumber : verseNumbersID) {
                verseNumber = "[" + verseNumber + "]";
                String verseString = formatVerse(verse);
                if (verseString.startsWith(verseNumber)) {
                    versesPositions.add(verses.indexOf(verse));
                }
            }
        }
        return versesPositions;
    }

    /**
     * Builds "[n]text" with no space between the parts. Both selection lookups and note texts rely
     * on this form, e.g. verse 3 gives "[3]" followed by its text.
     */
    private String formatVerse(Verse verse) {
        String verseFormatted = "";
        String verseNumber = "" + verse.getVerseNumber();
        verseFormatted = "[" + verseNumber + "]" + verse.getVerse();
        return verseFormatted;
    }

    /**
     * Turns "3-5" into [3, 5] and "7" into [7]; only the parts around the dashes are kept. A
     * non-numeric part throws NumberFormatException.
     */
    private List<Integer> extractVerseNumber(String verseNumber) {
        List<Integer> verseNumbers = new ArrayList<>();
        if (verseNumber.contains("-")) {
            String[] vNumbers = verseNumber.split("-");
            for (String number : vNumbers
            ) {
                verseNumbers.add(Integer.parseInt(number));
            }

        } else {
            verseNumbers.add(Integer.parseInt(verseNumber));
        }
        return verseNumbers;
    }

    /**
     * Takes the text between a leading "[" and the first "]", so "[3-5]text" gives "3-5". The
     * string must start with "[", because index 1 is assumed to be the first digit.
     */
    private String getVerseNumbers(String textFormatted) {
        int endIndexOfNumber = textFormatted.indexOf("]");
        String verseNumbers = textFormatted.substring(1, endIndexOfNumber);
        return verseNumbers;
    }

    /**
     * Creates one Note per selected verse text, all stamped with the same current time, the
     * current book and chapter, and the version.
     */
    private List<Note> builderSelectedNotes(List<String> selectedVerses) {
        List<Note> noteList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        for (String selectedVerse : selectedVerses) {
            noteList.add(new Note(bookCategory, AABUtility.getBookAmharicName(bookNumber), AABUtility.getBookEnglishName(bookNumber),
                    chapterNumber, extractVerseNumber(getVerseNumbers(selectedVerse)), selectedVerse, currentTime.toString(),
                    ChapterReadActivity.selected_bible_version));
        }
        return noteList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.voice) {
            setAudioPlayer();

        } else if (itemId == R.id.menu_add_to_note) {
            SQLiteHelperForAppNotes sqLiteHelperForAppNotes = new SQLiteHelperForAppNotes(ChapterReadActivity.this);
            for (Note note : builderSelectedNotes(getSelectedVersesAsText())) {
                long correct = sqLiteHelperForAppNotes.insertNewRecord(note);
                if (correct > 0) {
                    Log.i("Success message", "Note added ");
                } else {
                    Log.i("Error message", "Note added ");
                }
            }
            sqLiteHelperForAppNotes.close();
            clearSelectedItemsOfRecyclerView();
            showCustomToast();
            sqLiteHelperForAppNotes.close();
        } else if (itemId == R.id.menu_share_verses) {
            // Notes are built here only to check that something is selected. The shared text comes
            // from getSelectedText as "<book> <chapter>:<verse>" blocks.
            if ((builderSelectedNotes(getSelectedVersesAsText())).size() > 0) {

                final String stringNote = getSelectedText();
                if (!TextUtils.isEmpty(stringNote)) {
                    shareVerses(stringNote);
                }
                clearSelectedItemsOfRecyclerView();
            }
        } else if (itemId == R.id.menu_english_KJV) {

            displayEnglishBibleAlternatives();
        } else if (itemId == R.id.menu_amharic) {
            // Switches back to Amharic, resets the version to -1 and reloads the same book and
            // chapter from the Amharic database. Because the version is now -1, the keyboard
            // branch depends only on the in-app keyboard setting. When it is on, the system
            // keyboard is hidden, and a click on the focused field lets SearchViewListener show
            // the Amharic keyboard.
            language = AMHARIC_LANGUAGE;
            ChapterReadActivity.selected_bible_version = -1;
            chapterReserve = chapter = getChapter(bookCategory, chapterNumber);
            updateBookName();
            chapterRecyclerViewAdapter = new ChapterRecyclerViewAdapter(this, chapter.getVerses(), null);
            recyclerViewChapter.setLayoutAnimation(controller);
            recyclerViewChapter.setAdapter(chapterRecyclerViewAdapter);
            recyclerViewChapter.scheduleLayoutAnimation();
            setTitle(activityTitleBookName);
            if (ChapterReadActivity.selected_bible_version == -1 && (Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                hideSoftKeyboard(searchView);
                if (textViewSearchView.isFocused()) {
                    textViewSearchView.performClick();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textViewSearchView.setShowSoftInputOnFocus(true);

                    if (textViewSearchView.isFocused()) {
                        showSoftKeyboard(searchView);
                    }
                }
                if (customAmharicKeyboard != null) {
                    customAmharicKeyboard.setVisibility(View.GONE);
                }

            }
        } else if (itemId == R.id.menu_bookmark) {
            // Bookmarks the whole chapter, not the selected verses, with the current time and
            // version.
            Calendar calendar = Calendar.getInstance();
            Date currentTime = calendar.getTime();
            SQLiteHelperForAppBookmarks sqLiteHelperForAppBookmarks = new SQLiteHelperForAppBookmarks(ChapterReadActivity.this);
            sqLiteHelperForAppBookmarks.insertNewBookmarkRecord(
                    new Bookmark(bookCategory, AABUtility.getBookAmharicName(bookNumber),
                            AABUtility.getBookEnglishName(bookNumber), chapterNumber, currentTime.toString(),
                            ChapterReadActivity.selected_bible_version));
            sqLiteHelperForAppBookmarks.close();
            showCustomToast();
        } else if (itemId == R.id.menu_copy_text) {
            // Copies the same text that sharing produces. With nothing selected, getSelectedText
            // returns an empty string and nothing happens.
            final String copyNote = getSelectedText();
            if (!TextUtils.isEmpty(copyNote)) {
                setClipboard(getApplicationContext(), copyNote);
                clearSelectedItemsOfRecyclerView();
                showCustomToast();
            }

        } else if (itemId == R.id.menu_bible_questions) {
            QuestionAndAnswerDialogBox questionAndAnswerDialogBox = new QuestionAndAnswerDialogBox(this);
            questionAndAnswerDialogBox.show();
        } else if (itemId == R.id.menu_highlight_text) {
            // showNow adds the sheet synchronously, so its onCreateView has run and
            // buttonCommitAppSettings exists before a listener is set on it. That listener
            // replaces the sheet's own. It applies the color chosen in the sheet, shared through
            // selected_color_id, then clears the selection, shows the toast and resets the id to
            // -1. Opening the sheet sets the id to transparent.
            BottomSheetHighlightDialog bottomSheetHighlightDialog = new BottomSheetHighlightDialog();
            bottomSheetHighlightDialog.showNow(getSupportFragmentManager(), "Modal Bottom Sheet");


            bottomSheetHighlightDialog.buttonCommitAppSettings.setOnClickListener(e -> {
                bottomSheetHighlightDialog.dismiss();
                if (ChapterReadActivity.selected_color_id > -1) {
                    highlightSelectedText(selected_color_id);
                    clearSelectedItemsOfRecyclerView();
                    showCustomToast();
                    ChapterReadActivity.selected_color_id = -1;
                }

            });

        } else {
            System.out.println("Error");

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On each resume a click is simulated on the search field, so in Amharic in-app keyboard mode
     * SearchViewListener brings the custom keyboard back. The field is null until
     * onCreateOptionsMenu has run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Resumed ====");

        if (textViewSearchView != null) {
            textViewSearchView.performClick();
        }

        AABUtility.activateAppThemeBasedOnCurrentPhoneTheme(this,this);
    }

    /**
     * Resolves the platform's search text field id by name from the SearchView's own resources.
     * getIdentifier returns 0 if the name is unknown.
     */
    private int getSearchTextId() {
        Context context = searchView.getContext();
        Resources resources = context.getResources();
        int id = resources.getIdentifier("android:id/search_src_text", null, null);

        return id;
    }

    /**
     * For each selected verse: picking transparent on a highlighted verse deletes its record and
     * clears the verse. Any other case deletes an existing record, if there is one, and creates a
     * new highlight with this color. A verse without a highlight that gets transparent therefore
     * still receives a record with the transparent color. New records are inserted after the loop,
     * and each changed row is rebound.
     */
    private void highlightSelectedText(int colorId) {

        SQLiteHelperForHighlightVerse sqLiteHelperForHighlightVerse = new SQLiteHelperForHighlightVerse(this);
        List<Integer> selectedVersesIndex = getSelectedVersePositions();

        List<Highlight> highlightList = new ArrayList<>();

        for (int a = 0; a < selectedVersesIndex.size(); a++) {
            Highlight highlight = new Highlight();
            Verse verse = chapter.getVerses().get(selectedVersesIndex.get(a));
            if ((verse.getHighlight() != null) && (colorId == R.color.transparent)) {
                // Delete highlighted verse if transparent color is selected
                sqLiteHelperForHighlightVerse.removeHighlightRecord(verse.getHighlight().getHighlightId());
                verse.setHighlight(null);
                chapterRecyclerViewAdapter.notifyItemChanged(selectedVersesIndex.get(a));
            } else {
                if (verse.getHighlight() != null) {
                    // Delete already added highlighted verse
                    sqLiteHelperForHighlightVerse.removeHighlightRecord(verse.getHighlight().getHighlightId());
                }
                highlight.setVerseId(verse.getVerseId());
                highlight.setLanguage(selected_bible_version);
                highlight.setColorId(colorId);
                highlight.setHighlighted(true);
                // Offsets are character positions in the row text built by onBindViewHolder. For
                // verse "5" with 20 characters, begin is 1+2=3 and end is 20+1+3=24. Numbers "1"
                // or "1-..." get three more on each end, 6 and 27 for the same length. This
                // matches the three tab characters placed before the first verse row's text.
                if (verse.getVerseNumber().equalsIgnoreCase("1") || (verse.getVerseNumber().startsWith("1-"))) {

                    highlight.setBeginIndex(verse.getVerseNumber().length() + 5);
                    highlight.setEndIndex(verse.getVerseNumber().length() + verse.getVerse().length() + 6);
                } else {
                    highlight.setBeginIndex(verse.getVerseNumber().length() + 2);
                    highlight.setEndIndex(verse.getVerse().length() + String.valueOf(verse.getVerseNumber()).length() + 3);
                }
                highlightList.add(highlight);
                verse.setHighlight(highlight);
                chapterRecyclerViewAdapter.notifyItemChanged(selectedVersesIndex.get(a));
            }

        }
        for (Highlight highlight : highlightList
        ) {
            sqLiteHelperForHighlightVerse.insertNewHighlightRecord(highlight);
        }

        sqLiteHelperForHighlightVerse.close();
    }

    /**
     * Only attached rows exist as child views; getChildAt returns null past them, and those are
     * skipped. Off-screen rows get their state when rebound, because onBindViewHolder reads
     * selection from the now empty list. The menu items that need a selection are disabled.
     * Nothing happens when nothing is selected.
     */
    private void clearSelectedItemsOfRecyclerView() {
        if (verseNumbersID != null) {

            int length = chapterRecyclerViewAdapter.getItemCount();
            if (verseNumbersID.size() > 0) {
                for (int i = 0; i < length; i++) {
                    View childView = recyclerViewChapter.getChildAt(i);
                    if (childView != null) {
                        childView.setSelected(false);
                    }
                }
                menuItemAddNote.setEnabled(false);
                menuItemShareVerses.setEnabled(false);
                menuItemCopyNote.setEnabled(false);
                menuItemHighlightVerse.setEnabled(false);
                verseNumbersID.clear();
                chapterRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds one block per selected verse: a header line "<book> <chapter>:<verse number>", then
     * the verse text. The book name is Amharic when the first note's language is -1, otherwise
     * English. For a verse stored as "[4-5]Text." in chapter 3, the header ends in "3:4-5".
     * Returns an empty string when nothing is selected.
     */
    private String getSelectedText() {
        final String bookName;
        List<Note> noteList = builderSelectedNotes(getSelectedVersesAsText());
        if (noteList.size() == 0) {
            return "";
        }
        StringBuilder stringBuilderNote = new StringBuilder();
        if (noteList.get(0).getLanguage() == -1) {
            bookName = noteList.get(0).getAmharicBookName() + " " + noteList.get(0).getChapterNumber();
        } else {
            bookName = noteList.get(0).getBookName() + " " + noteList.get(0).getChapterNumber();
        }

        for (Note note : noteList) {
            System.out.println("NoteId=" + note.getNoteId());
            String verse = note.getVerseText();
            StringBuilder stringBuilder = new StringBuilder(verse);
            String verseNumber = verse.substring((verse.indexOf("[") + 1), verse.indexOf("]"));

            // Removes everything from "[" to "]", then the last character (the verse end mark).
            // "[12]Verse." becomes "Verse".
            stringBuilder.delete(verse.indexOf("["), (verse.indexOf("]") + 1));

            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            stringBuilderNote.append(bookName).append(":").append(verseNumber).append("\n").append(stringBuilder).append("\n");

        }
        return stringBuilderNote.toString();
    }

    /**
     * Shows a toast with the custom done layout, its icon tinted for the theme, centered
     * vertically and shifted 100 pixels down.
     */
    private void showCustomToast() {

        LayoutInflater inflater = getLayoutInflater();
        View layout;
        if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
            layout = inflater.inflate(R.layout.done_layout_for_toast_dark, findViewById(R.id.custom_toast_layout_dark));
            ImageView imageViewNoteDone = layout.findViewById(R.id.image_view_note_done);
            AABUtility.tintImageView(getApplicationContext(), imageViewNoteDone, R.color.black);
        } else {
            layout = inflater.inflate(R.layout.done_layout_for_toast, findViewById(R.id.custom_toast_layout));
            ImageView imageViewNoteDone = layout.findViewById(R.id.image_view_note_done);
            AABUtility.tintImageView(getApplicationContext(), imageViewNoteDone, R.color.colorPrimaryDark);
        }
        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Loads by the current bookNumber field and the given category and chapter number. Amharic
     * opens and closes the database around one query. English goes through getChapterEnglish with
     * the table of selected_bible_version.
     */
    private Chapter getChapter(String bookCategory, int chapterNumber) {
        Chapter chapter;

        if (language == AMHARIC_LANGUAGE) {
            AmharicBibleDatabaseAccess databaseAccess = AmharicBibleDatabaseAccess.getInstance(ChapterReadActivity.this);
            databaseAccess.open();
            chapter = databaseAccess.getAmharicChapter(bookNumber, chapterNumber, bookCategory, bookName, language, ChapterReadActivity.this);
            databaseAccess.close();
        } else {
            chapter = getChapterEnglish(getBookName(selected_bible_version), bookCategory, chapterNumber);
        }
        return chapter;


    }

    /**
     * Maps a version index from 0 to 6 to its table name. -1, or any other value outside that
     * range, throws ArrayIndexOutOfBoundsException.
     */
    String getBookName(int selected_bible_version) {
        return (new String[]{"t_asv", "t_bbe", "t_dby", "t_kjv", "t_wbt", "t_web", "t_ylt"})[selected_bible_version];
    }

    /**
     * Queries the given table with the current bookNumber, bookName and language fields, and
     * closes the database again before returning.
     */
    private Chapter getChapterEnglish(String tableName, String bookCategory, int chapterNumber) {
        EnglishBibleDatabaseAccess databaseAccess = EnglishBibleDatabaseAccess.getInstance(ChapterReadActivity.this);
        databaseAccess.open();
        Chapter chapter;
        chapter = databaseAccess.getEnglishChapter(tableName, bookNumber, chapterNumber, bookCategory, bookName, language, ChapterReadActivity.this);
        databaseAccess.close();
        return chapter;
    }

    /**
     * Tries chapterNumber + 1 and stores that number in the field only if the query returns
     * verses.
     */
    private Chapter getNextChapterEnglish(String tableName, String bookCategory, int chapterNumber) {

        int preservedChapterNumber = chapterNumber + 1;
        Chapter chapter = getChapterEnglish(tableName, bookCategory, preservedChapterNumber);
        if ((chapter != null) && (chapter.getVerses().size() > 0)) {
            this.chapterNumber = preservedChapterNumber;
            return chapter;
        }
        // A null or empty result marks the end of the book, so the move goes to chapter 1 of the
        // next book. Past 66 it wraps to book 1 (old_testament); from 40 on the category becomes
        // new_testament. For example, the last chapter of book 39 leads to book 40, chapter 1, new testament.
        int preservedBookNumber = bookNumber + 1;
        // The field is written before chapter 1 is fetched, because getChapterEnglish reads
        // this.bookNumber rather than a parameter.
        this.bookNumber = preservedBookNumber;
        if (preservedBookNumber > 66) {
            this.bookNumber = 1;
            bookCategory = "old_testament";
        } else if (preservedBookNumber > 39) {
            bookCategory = "new_testament";
        }
        this.bookCategory = bookCategory;
        // The parameter is reset as well, so the fetch below asks for chapter 1 of the new book.
        chapterNumber = 1;
        this.chapterNumber = 1;
        chapter = getChapterEnglish(tableName, bookCategory, chapterNumber);
        return chapter;
    }

    /**
     * Follows the same rule as getNextChapterEnglish, through getChapter. getChapter reads
     * this.bookNumber, so the field is updated before chapter 1 is fetched. After the last chapter
     * of book 66, the field becomes 1 and the category old_testament.
     */
    private Chapter getNextChapterAmharic(String bookCategory, int chapterNumber) {
        int preservedChapterNumber = chapterNumber + 1;
        Chapter chapter = getChapter(bookCategory, preservedChapterNumber);
        if ((chapter != null) && (chapter.getVerses().size() > 0)) {
            this.chapterNumber = preservedChapterNumber;
            return chapter;
        }
        int preservedBookNumber = bookNumber + 1;
        this.bookNumber = preservedBookNumber;
        if (preservedBookNumber > 66) {
            this.bookNumber = 1;
            bookCategory = "old_testament";
        } else if (preservedBookNumber > 39) {
            bookCategory = "new_testament";
        }
        this.bookCategory = bookCategory;
        chapterNumber = 1;
        this.chapterNumber = 1;
        chapter = getChapter(bookCategory, chapterNumber);
        return chapter;
    }

    /**
     * Tries chapterNumber - 1; from chapter 1 this asks for chapter 0. When that comes back empty,
     * the move goes to chapter 1 of the previous book, not its last chapter. Book 40 falls back to
     * 39 with old_testament. At book 1 the number stays 1, so chapter 1 loads again. From book 41
     * up the category is left unchanged.
     */
    private Chapter getPreviousChapterEnglish(String tableName, String bookCategory, int chapterNumber) {
        int preservedChapterNumber = chapterNumber - 1;
        Chapter chapter = getChapterEnglish(tableName, bookCategory, preservedChapterNumber);
        if ((chapter != null) && (chapter.getVerses().size() > 0)) {
            this.chapterNumber = preservedChapterNumber;
            return chapter;
        }
        int preservedBookNumber = bookNumber - 1;
        this.bookNumber = preservedBookNumber;
        if (preservedBookNumber < 1) {
            this.bookNumber = 1;
        } else if (preservedBookNumber < 40) {
            bookCategory = "old_testament";
        }
        this.bookCategory = bookCategory;
        chapterNumber = 1;
        this.chapterNumber = 1;
        chapter = getChapterEnglish(tableName, bookCategory, chapterNumber);
        return chapter;

    }

    /**
     * Follows the same rule as getPreviousChapterEnglish, through getChapter. The local bookNumber
     * shadows the field, which is written before the fetch because getChapter reads it.
     */
    private Chapter getPreviousChapterAmharic(String bookCategory, int chapterNumber) {


        int preservedChapterNumber = chapterNumber - 1;
        Chapter chapter = getChapter(bookCategory, preservedChapterNumber);
        if ((chapter != null) && (chapter.getVerses().size() > 0)) {
            this.chapterNumber = preservedChapterNumber;
            return chapter;
        }
        int bookNumber = this.bookNumber - 1;
        this.bookNumber = bookNumber;
        if (bookNumber < 1) {
            this.bookNumber = 1;
        } else if (bookNumber < 40) {
            bookCategory = "old_testament";
        }
        this.bookCategory = bookCategory;
        chapterNumber = 1;
        this.chapterNumber = 1;
        chapter = getChapter(bookCategory, chapterNumber);
        return chapter;

    }

    /**
     * Puts the text on the clipboard as plain text under the label "Copied Text". Nothing happens
     * if the clipboard service is unavailable.
     */
    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Bottom sheet with 17 color swatches, the last one transparent, and a sample verse previewed
     * in light and dark styles. The chosen color resource goes into
     * ChapterReadActivity.selected_color_id. The activity replaces the commit button's listener in
     * order to apply it. The golden-words switch only changes the preview.
     */
    public static class BottomSheetHighlightDialog extends BottomSheetDialogFragment implements View.OnClickListener {


        TextView textViewHighlightDaylightMode;
        TextView textViewHighlightDarkMode;
        TextView textViewHighlightDaylightModeVerse;
        TextView textViewHighlightDarkModeVerse;
        SpannableString spannableStringDay;
        SpannableString spannableStringDark;
        Switch switchColorizeGoldenWords;
        /**
         * Parallel arrays: imageViews[i] is the swatch for colors[i]. Index 16 holds the swatch
         * with id image_view_color_0, paired with the transparent color.
         */
        ImageView[] imageViews = new ImageView[17];
        int[] colors = new int[17];
        Button buttonCommitAppSettings;
        /**
         * selectedColor is the swatch index last chosen. previousSelected is the swatch showing
         * the check mark; it starts at 16, and onClick uses it to ignore a repeated tap.
         */
        private int selectedColor = -1;
        private int previousSelected = 16;
        private TextView textViewHighlightTitle;
        private TextView textViewHighlightColorGoldenNames;
        private TextView textViewHighlightColorGoldenNamesDescription;
        private TextView textViewDivider1;
        private TextView textViewDivider2;
        private TextView textViewDivider3;

        /**
         * Looks up the views, pairs each swatch with its color, and picks the sample text by
         * language: the Amharic sample when selected_bible_version is -1, otherwise the English
         * one. Dark mode restyles the sheet. At the end the transparent swatch is preselected,
         * which also sets the activity's selected_color_id.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.color_chooser_for_text_highlight, container, false);

            LinearLayout linearLayout = view.findViewById(R.id.linear_layout_color_chooser_parent);
            textViewHighlightTitle = view.findViewById(R.id.text_view_highlight_title);
            textViewHighlightDarkMode = view.findViewById(R.id.text_view_highlight_dark_mode);
            textViewHighlightDarkModeVerse = view.findViewById(R.id.text_view_highlight_dark_mode_verse);
            textViewHighlightDaylightMode = view.findViewById(R.id.text_view_highlight_daylight_mode);
            textViewHighlightDaylightModeVerse = view.findViewById(R.id.text_view_highlight_daylight_mode_verse);
            textViewHighlightColorGoldenNames = view.findViewById(R.id.text_view_highlight_color_golden_names);
            textViewHighlightColorGoldenNamesDescription = view.findViewById(R.id.text_view_highlight_color_golden_names_description);


            buttonCommitAppSettings = view.findViewById(R.id.button_commit_changes);

            textViewDivider1 = view.findViewById(R.id.text_view_divider_1);
            textViewDivider2 = view.findViewById(R.id.text_view_divider_2);
            textViewDivider3 = view.findViewById(R.id.text_view_divider_3);

            switchColorizeGoldenWords = view.findViewById(R.id.switch_colorize_golden_words);

            imageViews[0] = view.findViewById(R.id.image_view_color_1);
            imageViews[1] = view.findViewById(R.id.image_view_color_2);
            imageViews[2] = view.findViewById(R.id.image_view_color_3);
            imageViews[3] = view.findViewById(R.id.image_view_color_4);
            imageViews[4] = view.findViewById(R.id.image_view_color_5);
            imageViews[5] = view.findViewById(R.id.image_view_color_6);
            imageViews[6] = view.findViewById(R.id.image_view_color_7);
            imageViews[7] = view.findViewById(R.id.image_view_color_8);
            imageViews[8] = view.findViewById(R.id.image_view_color_9);
            imageViews[9] = view.findViewById(R.id.image_view_color_10);
            imageViews[10] = view.findViewById(R.id.image_view_color_11);
            imageViews[11] = view.findViewById(R.id.image_view_color_12);
            imageViews[12] = view.findViewById(R.id.image_view_color_13);
            imageViews[13] = view.findViewById(R.id.image_view_color_14);
            imageViews[14] = view.findViewById(R.id.image_view_color_15);
            imageViews[15] = view.findViewById(R.id.image_view_color_16);
            imageViews[16] = view.findViewById(R.id.image_view_color_0);
            colors[0] = R.color.highlight_color_1;
            colors[1] = R.color.highlight_color_2;
            colors[2] = R.color.highlight_color_3;
            colors[3] = R.color.highlight_color_4;
            colors[4] = R.color.highlight_color_5;
            colors[5] = R.color.highlight_color_6;
            colors[6] = R.color.highlight_color_7;
            colors[7] = R.color.highlight_color_8;
            colors[8] = R.color.highlight_color_9;
            colors[9] = R.color.highlight_color_10;
            colors[10] = R.color.highlight_color_11;
            colors[11] = R.color.highlight_color_12;
            colors[12] = R.color.highlight_color_13;
            colors[13] = R.color.highlight_color_14;
            colors[14] = R.color.highlight_color_15;
            colors[15] = R.color.highlight_color_16;
            colors[16] = R.color.transparent;

            // All 17 swatches route to onClick, which finds the tapped one by identity.
            for (int index = 0; index < 17; index++) {
                imageViews[index].setOnClickListener(this);
            }
            buttonCommitAppSettings.setOnClickListener(this);
            if (ChapterReadActivity.selected_bible_version == -1) {
                textViewHighlightDarkModeVerse.setText(R.string.text_color_verse);
                textViewHighlightDaylightModeVerse.setText(R.string.text_color_verse);
            } else {
                textViewHighlightDarkModeVerse.setText(R.string.text_color_verse_english);
                textViewHighlightDaylightModeVerse.setText(R.string.text_color_verse_english);
            }

            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                linearLayout.setBackgroundResource(R.drawable.bottom_sheet_border_dark);
                textViewDivider1.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
                textViewDivider2.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
                textViewDivider3.setBackgroundColor(getResources().getColor(R.color.linear_layout_setting_divider_two));
                textViewHighlightTitle.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                textViewHighlightDarkMode.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                textViewHighlightDarkModeVerse.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
                textViewHighlightDaylightMode.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                textViewHighlightColorGoldenNames.setTextColor(getResources().getColor(R.color.setting_text_colors_dark));
                textViewHighlightColorGoldenNamesDescription.setTextColor(getResources().getColor(R.color.setting_text_info_colors_dark));
                buttonCommitAppSettings.setBackgroundResource(R.color.blushed_black);
                buttonCommitAppSettings.setTextColor(Color.WHITE);

            } else {

                buttonCommitAppSettings.setBackgroundResource(R.drawable.button_background);
                buttonCommitAppSettings.setTextColor(Color.BLACK);

            }

            // When checked, the golden words for the current language, split on "_", are marked
            // red in both preview texts; the spannables are created on first use and marked again
            // afterwards. When unchecked, a chosen color redraws the sample used for Amharic with
            // that highlight; with no color chosen, the plain sample for the language is restored.
            switchColorizeGoldenWords.setOnClickListener(view1 -> {

                if (switchColorizeGoldenWords.isChecked()) {
                    String goldenWordsMode;
                    if (ChapterReadActivity.selected_bible_version == -1) {
                        goldenWordsMode = AABUtility.getGoldenWordsAmharic(AABUtility.GOLDEN_WORD_MODE_YES);
                    } else {
                        goldenWordsMode = AABUtility.getGoldenWordsEnglish(AABUtility.GOLDEN_WORD_MODE_YES);
                    }

                    if (spannableStringDark == null) {
                        String verse = textViewHighlightDarkModeVerse.getText().toString();
                        String verseDaylight = textViewHighlightDaylightModeVerse.getText().toString();
                        spannableStringDark = AABUtility.applyTextMarkingMultipleColorSample(new SpannableString(verse),
                                goldenWordsMode.split("_"),
                                getContext(), R.color.colorRed);
                        spannableStringDay = AABUtility.applyTextMarkingMultipleColorSample(new SpannableString(verseDaylight),
                                goldenWordsMode.split("_"),
                                getContext(), R.color.colorRed);


                    } else {
                        AABUtility.applyTextMarkingMultipleColorSample(spannableStringDark,
                                goldenWordsMode.split("_"),
                                getContext(), R.color.colorRed);
                        AABUtility.applyTextMarkingMultipleColorSample(spannableStringDay,
                                goldenWordsMode.split("_"),
                                getContext(), R.color.colorRed);
                    }
                    textViewHighlightDaylightModeVerse.setText(spannableStringDay);
                    textViewHighlightDarkModeVerse.setText(spannableStringDark);

                } else {
                    if (selectedColor > -1) {
                        String verse;
                        String verseDaylight;
                        verse = getString(R.string.text_color_verse);
                        verseDaylight = getString(R.string.text_color_verse);

                        spannableStringDay = AABUtility.applyTextHighlightSample(new SpannableString(verse), getContext(), colors[selectedColor]);
                        spannableStringDark = AABUtility.applyTextHighlightSample(new SpannableString(verseDaylight), getContext(), colors[selectedColor]);

                        textViewHighlightDarkModeVerse.setText(spannableStringDark);
                        textViewHighlightDaylightModeVerse.setText(spannableStringDay);

                    } else {

                        if (ChapterReadActivity.selected_bible_version == -1) {
                            textViewHighlightDarkModeVerse.setText(R.string.text_color_verse);
                            textViewHighlightDaylightModeVerse.setText(R.string.text_color_verse);
                        } else {
                            textViewHighlightDarkModeVerse.setText(R.string.text_color_verse_english);
                            textViewHighlightDaylightModeVerse.setText(R.string.text_color_verse_english);
                        }
                    }
                }
            });
            // The transparent swatch is the default. Committing without a tap therefore applies
            // transparent, which removes highlights from the selected verses that have one.
            selectedColor = 16;
            ChapterReadActivity.selected_color_id = colors[16];
            return view;
        }

        /**
         * Ignores a tap on the swatch already checked. Otherwise it records the index, publishes
         * its color to selected_color_id and applies the color to both previews, creating the
         * spannables on first use. It then moves the check mark and remembers the new index. The
         * commit button also reaches this method while it still has this listener, but it matches
         * no swatch.
         */
        @Override
        public void onClick(View view) {

            if (imageViews[previousSelected] == view) {
                return;
            }
            for (int index = 0; index < 17; index++) {
                if (view == imageViews[index]) {
                    selectedColor = index;
                    String verse;
                    String verseDaylight;
                    ChapterReadActivity.selected_color_id = colors[index];
                    if (spannableStringDark == null) {
                        verseDaylight = textViewHighlightDaylightModeVerse.getText().toString();
                        verse = textViewHighlightDarkModeVerse.getText().toString();
                        spannableStringDay = AABUtility.applyTextHighlightSample(new SpannableString(verseDaylight), getContext(), colors[index]);
                        spannableStringDark = AABUtility.applyTextHighlightSample(new SpannableString(verse), getContext(), colors[index]);
                    } else {
                        AABUtility.applyTextHighlightSample(spannableStringDay, getContext(), colors[index]);
                        AABUtility.applyTextHighlightSample(spannableStringDark, getContext(), colors[index]);
                    }
                    textViewHighlightDaylightModeVerse.setText(spannableStringDay);
                    textViewHighlightDarkModeVerse.setText(spannableStringDark);

                    imageViews[index].setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.done, null));
                    imageViews[previousSelected].setImageDrawable(null);
                    previousSelected = index;
                    break;
                }

            }


        }
    }

    /**
     * Verse quiz: each question shows a verse and four choices, and confirming marks the right
     * answer and updates a score. The score, the question history and the current question are
     * static, shared by all instances and reset in onCreate. Questions come from the Amharic
     * database when selected_bible_version is -1, otherwise from the chosen English table.
     */
    static class QuestionAndAnswerDialogBox extends Dialog implements View.OnClickListener {

        private RadioButton radioButtonA, radioButtonB, radioButtonC, radioButtonD;
        private TextView textViewQuestionStatus;
        private TextView textViewQuestionVerse;
        private TextView textViewTitle;
        private TextView textViewDivider1;
        private TextView textViewDivider2;
        private TextView textViewDivider3;
        private TextView textViewDivider4;
        private Button buttonConfirmAnswer;
        private CardView cardViewParent;
        private LinearLayout linearLayoutQuestionAnswerParent;
        private FloatingActionButton actionButtonNext,actionButtonPrevious;
        private static int totalCorrectAnswer;
        private static int totalAskedQuestions;
        private static Question question;
        private static List<Question> triedQuestions;


        /**
         * The dialog closes on a tap outside or on back.
         */
        QuestionAndAnswerDialogBox(@NonNull Context context) {
            super(context);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }

        /**
         * Resets the counters, then fetches and records the first random question before the
         * buttons are wired. Next walks forward through triedQuestions and draws a new question at
         * the end; Previous walks back. A question already confirmed keeps its confirm button
         * disabled when revisited.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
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
            actionButtonNext=findViewById(R.id.fab_next_question);
            actionButtonPrevious=findViewById(R.id.fab_previous_question);
            textViewDivider1 = findViewById(R.id.text_view_divider1);
            textViewDivider2 = findViewById(R.id.text_view_divider2);
            textViewDivider3 = findViewById(R.id.text_view_divider3);
            textViewDivider4 = findViewById(R.id.text_view_divider4);
            totalCorrectAnswer = 0;
            totalAskedQuestions = 0;
            initializeComponents();
            triedQuestions = new ArrayList<>();
            question = getRandomQuestion();
            triedQuestions.add(question);
            setQuestions();

            actionButtonNext.setOnClickListener(view -> {
                int currentQuestionIndex = triedQuestions.indexOf(question);
                // At the newest question a new one is drawn, and it is added and shown only if the
                // list does not already contain it; otherwise the tap changes nothing on screen.
                if(currentQuestionIndex==triedQuestions.size()-1)
                {
                    question=getRandomQuestion();
                    if(!triedQuestions.contains(question))
                    {
                        triedQuestions.add(question);
                        setQuestions();
                    }

                }
                else {
                    currentQuestionIndex++;
                    if(currentQuestionIndex<triedQuestions.size()) {
                        question = triedQuestions.get(currentQuestionIndex);
                        setQuestions();
                    }
                }

            });

            actionButtonPrevious.setOnClickListener(view -> {
                int currentQuestionIndex = triedQuestions.indexOf(question);
                if(currentQuestionIndex>0)
                {
                    currentQuestionIndex--;
                    question=triedQuestions.get(currentQuestionIndex);
                    setQuestions();
                }
                });

            // Disables confirm and marks the question asked, then compares the checked choice's
            // text with the answer, ignoring case. If they match, the choice turns bold and
            // primary-colored and the correct count rises. Otherwise the correct choice turns bold
            // and the picked one red; if no choice text equals the answer, only a short toast
            // appears. The score then reads e.g. "Correct answers : 3/5".
            buttonConfirmAnswer.setOnClickListener(view -> {

                RadioButton checkedRadioButton = getCheckedRadioButton();

                buttonConfirmAnswer.setEnabled(false);
                question.setAsked(true);
                totalAskedQuestions++;
                if (checkedRadioButton.getText().toString().equalsIgnoreCase(question.getAnswer())) {
                    checkedRadioButton.setText(getBoldText(question.getAnswer()));
                    checkedRadioButton.setChecked(true);
                    totalCorrectAnswer++;
                } else {
                    RadioButton  correctChoice = getAnswerRadioButton(question.getAnswer());
                    if (correctChoice != null) {
                        correctChoice.setText(getBoldText(question.getAnswer()));
                        checkedRadioButton.setTextColor(Color.RED);
                    } else {
                        Toast.makeText(getContext(), "Null", Toast.LENGTH_SHORT).show();

                    }
                }

                textViewQuestionStatus.setText(String.format(Locale.ENGLISH, "Correct answers : %d/%d", totalCorrectAnswer, totalAskedQuestions));

            });
            setTextViewSize();
        }

        /**
         * Sizes follow the text-size setting in sp plus fixed offsets: +12 for the choices, +14
         * for the verse and +16 for the title. A setting of 4 gives 16, 18 and 20 sp.
         */
        private void setTextViewSize() {

            radioButtonA.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 12);
            radioButtonB.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 12);
            radioButtonC.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 12);
            radioButtonD.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 12);
            textViewQuestionVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 14);
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 16);

        }

        /**
         * Makes the whole text bold and primary-colored, the style used to reveal the right
         * answer.
         */
        private CharSequence getBoldText(String text) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        }

        /**
         * Falls back to D when none of A to C is checked. restoreRadioButtonStates checks A for
         * every question shown, so one button is normally checked.
         */
        private RadioButton getCheckedRadioButton() {
            if (radioButtonA.isChecked()) {
                return radioButtonA;
            } else if (radioButtonB.isChecked()) {
                return radioButtonB;
            } else if (radioButtonC.isChecked()) {
                return radioButtonC;
            } else {
                return radioButtonD;
            }
        }

        /**
         * Returns the choice whose text equals the answer ignoring case, or null when none does.
         */
        private RadioButton getAnswerRadioButton(String answer) {
            if (radioButtonA.getText().toString().equalsIgnoreCase(answer)) {
                return radioButtonA;
            } else if (radioButtonB.getText().toString().equalsIgnoreCase(answer)) {
                return radioButtonB;
            } else if (radioButtonC.getText().toString().equalsIgnoreCase(answer)) {
                return radioButtonC;
            } else if (radioButtonD.getText().toString().equalsIgnoreCase(answer)) {
                return radioButtonD;
            } else {
                return null;
            }
        }


        @Override
        public void onClick(View view) {

        }
        /**
         * restoreRadioButtonStates runs first so bold or red styling from the previous question is
         * cleared. Then the four choices are filled, the verse is shown as "[n] text", and confirm
         * is enabled only for a question not yet confirmed.
         */
        void setQuestions() {
            restoreRadioButtonStates();

            radioButtonA.setText(question.getChoiceA());
            radioButtonB.setText(question.getChoiceB());
            radioButtonC.setText(question.getChoiceC());
            radioButtonD.setText(question.getChoiceD());
            Verse verseQuestion = question.getQuestionVerse();

            String verseInfoQuestion = "[" + verseQuestion.getVerseNumber() + "]";
            String verseText = verseInfoQuestion + " " + verseQuestion.getVerse();
            textViewQuestionVerse.setText(verseText);
            buttonConfirmAnswer.setEnabled(!question.isAsked());
        }

        private void initializeComponents() {
            if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                cardViewParent.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                linearLayoutQuestionAnswerParent.setBackgroundColor(getContext().getResources().getColor(R.color.blushed_black));
                textViewTitle.setTextColor(getContext().getResources().getColor(R.color.setting_text_colors_dark));
                textViewQuestionStatus.setTextColor(getContext().getResources().getColor(R.color.setting_text_info_colors_dark));
                textViewQuestionVerse.setTextColor(getContext().getResources().getColor(R.color.setting_text_info_colors_dark));
                buttonConfirmAnswer.setBackgroundResource(R.drawable.button_dark_background);
                buttonConfirmAnswer.setTextColor(Color.WHITE);
                textViewDivider1.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                textViewDivider2.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                textViewDivider3.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                textViewDivider4.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionButtonNext.getDrawable().mutate().setTint(Color.WHITE);
                }
                actionButtonNext.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionButtonPrevious.getDrawable().mutate().setTint(Color.WHITE);
                }
                actionButtonPrevious.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

            }
        }

        private void restoreRadioButtonStates() {
            // Choices are black, or light on the dark theme's black card.
            int choiceColor = (Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)
                    ? getContext().getResources().getColor(R.color.setting_text_info_colors_dark) : Color.BLACK;
            // Each choice is emptied before new text is set, which drops the spans added by
            // getBoldText. A is then checked.
            radioButtonA.setText("");
            radioButtonA.setTextColor(choiceColor);
            radioButtonB.setText("");
            radioButtonB.setTextColor(choiceColor);
            radioButtonC.setText("");
            radioButtonC.setTextColor(choiceColor);
            radioButtonD.setText("");
            radioButtonD.setTextColor(choiceColor);
            radioButtonA.setChecked(true);

        }

        /**
         * -1 maps to the marker "words", which getRandomQuestion uses to choose the Amharic
         * database. 0 to 6 map to the English tables in the same order as the activity's list.
         */
        String getBookName(int selected_bible_version) {
            if (selected_bible_version == -1) {
                return "words";
            }
            return (new String[]{"t_asv", "t_bbe", "t_dby", "t_kjv", "t_wbt", "t_web", "t_ylt"})[selected_bible_version];
        }

        /**
         * True if any tried question has this id.
         */
        boolean alreadyAsked(int questionId){
            for (Question question: triedQuestions
                 ) {
                if(question.getId()==questionId)
                {
                    return true;
                }

            }
            return false;
        }

        /**
         * Keeps drawing until the id is not among the tried questions, then builds the question
         * for that id from the matching database. The database is opened here and left open.
         */
        Question getRandomQuestion() {
            Question tempQuestion;
            String bookName = getBookName(ChapterReadActivity.selected_bible_version);
            if (bookName.equalsIgnoreCase("words")) {
                AmharicBibleDatabaseAccess databaseAccess = AmharicBibleDatabaseAccess.getInstance(QuestionAndAnswerDialogBox.this.getContext());
                databaseAccess.open();
                List<Integer> validIds = databaseAccess.getListOfIds();
                Random random = new Random();
                // The random value is an index into validIds; questions are matched by the verse id
                // it points to.
                int verseId = random.nextInt(validIds.size());
                while(alreadyAsked(validIds.get(verseId))){
                    verseId = random.nextInt(validIds.size());
                }
                int id = validIds.get(verseId);
                tempQuestion = databaseAccess.prepareAndGetQuestion(id);
            } else {
                EnglishBibleDatabaseAccess databaseAccess = EnglishBibleDatabaseAccess.getInstance(QuestionAndAnswerDialogBox.this.getContext());
                databaseAccess.open();
                List<Integer> validIds = databaseAccess.getListOfIds(bookName);
                Random random = new Random();
                int verseId = random.nextInt(validIds.size());
                while(alreadyAsked(validIds.get(verseId))){
                    verseId = random.nextInt(validIds.size());
                }
                int id = validIds.get(verseId);
                tempQuestion = databaseAccess.prepareGetQuestion(bookName, id);
            }
            return tempQuestion;

        }

        /**
         * Besides installing the listener, clears the static history and score and sets an empty
         * current question. This reset happens when the listener is set.
         */
        @Override
        public void setOnCancelListener(@Nullable OnCancelListener listener) {
            super.setOnCancelListener(listener);
            triedQuestions = new ArrayList<>();
            totalCorrectAnswer = 0;
            totalAskedQuestions = 0;
            question = new Question();
        }
    }

    /**
     * Lists a chapter as one title row followed by one row per verse: adapter position p shows
     * verses[p-1], and the count is verses.size() + 1. Rows are styled for the theme, carry
     * golden-word and highlight marking and the search query's marking, and keep their selection
     * through verseNumbersID.
     */
    private class ChapterRecyclerViewAdapter extends RecyclerView.Adapter<ChapterRecyclerViewAdapter.ViewHolder> {
        private final LayoutInflater mInflater;
        private final List<Verse> verses;
        private final String query;
        private final String currentBookNameAndTitle;

        /**
         * Type 0 is the title at position 0, type 1 the last verse at position verses.size(), and
         * type 2 every other verse; with 10 verses, position 10 uses the bottom layout. An empty
         * chapter has only the title row, which gets type 0 because position 0 is checked first.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return 0;
            } else if (position == verses.size()) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Captures the title text at creation, so a title change needs a new adapter to show.
         * Creating any adapter empties the activity's current selection list and installs a fresh
         * one.
         */
        ChapterRecyclerViewAdapter(Context context, List<Verse> verses, String query) {
            this.mInflater = LayoutInflater.from(context);
            this.currentBookNameAndTitle = activityTitleBookName;
            this.verses = verses;
            this.query = query;
            if (verseNumbersID != null) {
                verseNumbersID.clear();
            }
            verseNumbersID = new ArrayList<>();
        }

        /**
         * Picks the title, bottom or verse layout in its dark or light form. In light mode the
         * action bar color is also set each time a row is created. Verse and bottom rows start
         * unselected.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            if (viewType == 0) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                    itemView = mInflater.inflate(R.layout.ready_chapter_list_view_raw_layout_dark_title, parent, false);
                } else {
                    itemView = mInflater.inflate(R.layout.ready_chapter_list_view_raw_layout_title, parent, false);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
                    }

                }

            } else if (viewType == 1) {
                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                    itemView = mInflater.inflate(R.layout.ready_chapter_list_view_raw_layout_dark_bottom, parent, false);
                } else {
                    itemView = mInflater.inflate(R.layout.ready_chapter_list_view_raw_layout_bottom, parent, false);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
                    }
                }
                itemView.setSelected(false);
            } else {

                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                    itemView = mInflater.inflate(R.layout.ready_chapter_list_view_raw_layout_dark, parent, false);
                } else {
                    itemView = mInflater.inflate(R.layout.ready_chapter_list_view_raw_layout, parent, false);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
                    }
                }

                itemView.setSelected(false);
            }

            return new ViewHolder(itemView);
        }

        /**
         * Returns the golden-words string for the current language, in its YES or NO form
         * depending on the marking setting. onBindViewHolder passes it to the text styler.
         */
        private String getGoldenWords() {
            String goldenWordsMode;

            boolean colorizeGoldenWords = (Boolean) AABUtility.getAppSettingValue(AABUtility.MARK_GOLDEN_WORDS_MODE);
            if (ChapterReadActivity.selected_bible_version == -1) {
                goldenWordsMode = AABUtility.getGoldenWordsAmharic(colorizeGoldenWords ? AABUtility.GOLDEN_WORD_MODE_YES : AABUtility.GOLDEN_WORD_MODE_NO);
            } else {
                goldenWordsMode = AABUtility.getGoldenWordsEnglish(colorizeGoldenWords ? AABUtility.GOLDEN_WORD_MODE_YES : AABUtility.GOLDEN_WORD_MODE_NO);
            }
            return goldenWordsMode;
        }

        /**
         * For verse rows, finds the last visible character, builds the row text, styles and
         * optionally highlights it, marks the query, sizes it from the setting and restores its
         * selected state. Position 0 shows the title captured by the constructor, larger and
         * centered.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position != 0) {

                Verse verse = verses.get(position - 1);
                String text = verse.getVerse();
                int index = 1;
                String endChar = "\n";
                // Steps back from the end past newlines, spaces and tabs to the last other
                // character: "Word.\n " gives ".". That character is passed with the verse number
                // to the styler.
                while ((endChar.equals("\n")) || (endChar.equals(" ") || endChar.equals("\t"))) {
                    endChar = "" + text.charAt(text.length() - index);
                    index++;
                }
                // The concat calls bind to the "]" literal before the + operators run, so the
                // result is "[" + number + "] " + text; verse 5 with "Text" gives "[5] Text".
                String textNumbered = ("[") + verse.getVerseNumber()
                        + "]".concat(" ").concat(text);
                // The first verse row is indented with three tabs, the offset
                // highlightSelectedText adds for verse 1. Each row at a position divisible by 7
                // (7, 14, ...) starts with a newline.
                if (position == 1) {
                    textNumbered = "\t\t\t" + textNumbered;

                }
                if (position % 7 == 0) {
                    textNumbered = "\n" + textNumbered;
                }

                CharSequence verseChars;

                String goldenWordsMode = getGoldenWords();

                // Light and dark mode differ only in the first color given to the styler. A verse
                // whose highlight is set and active gets its stored highlight applied on top of
                // the styled text.
                if (!(Boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE)) {
                    if (verse.getHighlight() != null) {
                        if (verse.getHighlight().isHighlighted()) {
                            verseChars = AABUtility.getCustomizedTextMultiple(
                                    "" + textNumbered, verse.getVerseNumber() + " " + endChar,
                                    goldenWordsMode, ChapterReadActivity.this.getApplicationContext(), R.color.colorYellow2, R.color.colorRed);


                            verseChars = AABUtility.applyTextHighlight((SpannableString) verseChars, "" + textNumbered,
                                    ChapterReadActivity.this.getApplicationContext(), verse.getHighlight());
                        } else {
                            verseChars = AABUtility.getCustomizedTextMultiple(
                                    "" + textNumbered, verse.getVerseNumber() + " " + endChar,
                                    goldenWordsMode, ChapterReadActivity.this.getApplicationContext(), R.color.colorYellow2, R.color.colorRed);

                        }
                    } else {
                        verseChars = AABUtility.getCustomizedTextMultiple(
                                "" + textNumbered, verse.getVerseNumber() + " " + endChar,
                                goldenWordsMode, ChapterReadActivity.this.getApplicationContext(), R.color.colorYellow2, R.color.colorRed);


                    }
                } else {
                    if (verse.getHighlight() != null) {
                        if (verse.getHighlight().isHighlighted()) {
                            verseChars = AABUtility.getCustomizedTextMultiple(
                                    "" + textNumbered, verse.getVerseNumber() + " " + endChar,
                                    goldenWordsMode, ChapterReadActivity.this.getApplicationContext(), R.color.colorYellow, R.color.colorRed);

                            verseChars = AABUtility.applyTextHighlight((SpannableString) verseChars, "" + textNumbered,
                                    ChapterReadActivity.this.getApplicationContext(), verse.getHighlight());
                        } else {
                            verseChars = AABUtility.getCustomizedTextMultiple(
                                    "" + textNumbered, verse.getVerseNumber() + " " + endChar,
                                    goldenWordsMode, ChapterReadActivity.this.getApplicationContext(), R.color.colorYellow, R.color.colorRed);

                        }
                    } else {
                        verseChars = AABUtility.getCustomizedTextMultiple(
                                "" + textNumbered, verse.getVerseNumber() + " " + endChar,
                                goldenWordsMode, ChapterReadActivity.this.getApplicationContext(), R.color.colorYellow, R.color.colorRed);

                    }

                }
                // When a search is active, the query is marked last. The concatenation with ""
                // turns the styled text into a plain String first, so getCustomizedText receives
                // only the characters.
                if ((query != null) && (!query.equals(""))) {
                    verseChars = AABUtility.getCustomizedText("" + verseChars, query,
                            ChapterReadActivity.this.getApplicationContext(), R.color.colorPrimaryDarkGreen);
                }
                holder.textViewVerse.setText(verseChars);
                holder.textViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 11);
                // Restores selection from verseNumbersID, using the number parsed from the
                // displayed text, so a recycled view does not keep another verse's selected state.
                holder.itemView.setSelected(verseNumbersID.contains(getVerseNumbers(holder.textViewVerse.getText().toString())));
                holder.textViewVerse.setGravity(Gravity.START);
            } else {
                holder.textViewVerse.setText(currentBookNameAndTitle);
                holder.textViewVerse.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) AABUtility.getAppSettingValue(AABUtility.TEXT_SIZE_MODE) + 22);
                holder.textViewVerse.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

        /**
         * Takes the text between the first "[" and the first "]", so leading tabs or a newline do
         * not matter: "\n[14] Text" gives "14".
         */
        private String getVerseNumbers(String markedVerse) {
            int indexEnd = markedVerse.indexOf("]");
            int indexStart = markedVerse.indexOf("[");
            String verseIndex = markedVerse.substring(indexStart + 1, indexEnd);
            return verseIndex;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // One more than the verse count, for the title row at position 0.
            return verses.size() + 1;
        }

        /**
         * A click clears an active selection or, with none, toggles the chapter arrow buttons. A
         * long press adds the row to the selection.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            TextView textViewVerse;

            ViewHolder(View itemView) {
                super(itemView);
                textViewVerse = itemView.findViewById(R.id.text_view_verses);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            /**
             * With a selection present, every attached row is unselected, the selection menu items
             * are disabled, the list is cleared and all rows are rebound. Only when nothing is
             * selected does a tap show or hide the two arrow buttons.
             */
            @Override
            public void onClick(View view) {

                if ((verseNumbersID != null) && (verseNumbersID.size() > 0)) {
                    int length = chapterRecyclerViewAdapter.getItemCount();
                    for (int i = 0; i < length; i++) {
                        View childView = recyclerViewChapter.getChildAt(i);
                        if (childView != null) {
                            childView.setSelected(false);
                        }
                    }
                    menuItemAddNote.setEnabled(false);
                    menuItemShareVerses.setEnabled(false);
                    menuItemCopyNote.setEnabled(false);
                    menuItemHighlightVerse.setEnabled(false);
                    verseNumbersID.clear();
                    ChapterRecyclerViewAdapter.this.notifyDataSetChanged();

                } else {
                    if (actionButtonNext.isShown()) {
                        actionButtonNext.hide();
                        actionButtonPrev.hide();
                    } else {
                        actionButtonNext.show();
                        actionButtonPrev.show();
                    }
                }

            }

            /**
             * The title row and a row whose text is four newlines cannot be selected. Any other
             * row is marked selected, its bracketed number is added to the list, and the four
             * selection actions are enabled. Returning true keeps the long press from also firing
             * a click.
             */
            @Override
            public boolean onLongClick(View view) {
                if ((!textViewVerse.getText().toString().equalsIgnoreCase("\n\n\n\n"))
                        && (!textViewVerse.getText().toString().equalsIgnoreCase(currentBookNameAndTitle))) {
                    itemView.setSelected(true);
                    // A verse pressed again is not added twice.
                    if (!verseNumbersID.contains(getVerseNumbers(textViewVerse.getText().toString())))
                        verseNumbersID.add(getVerseNumbers(textViewVerse.getText().toString()));
                    menuItemAddNote.setEnabled(true);
                    menuItemShareVerses.setEnabled(true);
                    menuItemCopyNote.setEnabled(true);
                    menuItemHighlightVerse.setEnabled(true);
                }
                return true;
            }
        }
    }



    /**
     * Shared handler for the search field. Query changes and submits upper-case the text with the
     * English locale and refilter the chapter. The focus, click, close and expand callbacks swap
     * between the custom Amharic keyboard and the system keyboard. They act only while Amharic is
     * shown with the in-app keyboard setting on, except that the close button always collapses the
     * search.
     */
    class SearchViewListener implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, SearchView.OnCloseListener, View.OnClickListener, MenuItem.OnActionExpandListener {

        /**
         * When the field gains focus and the Amharic keyboard is not visible, it is shown and the
         * system keyboard hidden.
         */
        @Override
        public void onFocusChange(View view, boolean b) {

            if (ChapterReadActivity.selected_bible_version == -1) {

                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    if (b) {
                        if (customAmharicKeyboard != null) {
                            if (customAmharicKeyboard.getVisibility() != View.VISIBLE) {
                                customAmharicKeyboard.setVisibility(View.VISIBLE);
                                hideSoftKeyboard(searchView);
                            }
                        }
                    }
                }
            }
        }



        /**
         * Hides both keyboards. Returning false lets the SearchView clear and close as usual.
         */
        @Override
        public boolean onClose() {

            if (ChapterReadActivity.selected_bible_version == -1) {

                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    customAmharicKeyboard.setVisibility(View.GONE);
                    hideSoftKeyboard(searchView);

                }
            }
            return false;
        }

        /**
         * Refilters on submit. Returning false leaves the SearchView's default submit handling in
         * place.
         */
        @Override
        public boolean onQueryTextSubmit(String s) {
            String query = s;
            query = query.toUpperCase(Locale.ENGLISH);
            filterQuery(query);
            return false;
        }

        /**
         * Refilters on every keystroke, including when the text becomes empty, which restores the
         * full chapter through searchQuery. Returning true marks the change as handled.
         */
        @Override
        public boolean onQueryTextChange(String s) {
            String query = s;
            query = query.toUpperCase(Locale.ENGLISH);
            filterQuery(query);
            return true;
        }

        /**
         * In Amharic in-app keyboard mode, the close button collapses and empties the search. A
         * tap on the text field shows the Amharic keyboard and hides the system one. Any other
         * view, such as the search icon, shows the Amharic keyboard and reconnects it to a fresh
         * InputConnection of the text field. The early return keeps the close branch below from
         * running twice.
         */
        @Override
        public void onClick(View view) {

            if ((ChapterReadActivity.selected_bible_version == -1)) {

                if ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE)) {
                    if (view == closeButton) {
                        searchView.onActionViewCollapsed();
                        searchView.setQuery("", false);
                        searchItem.collapseActionView();
                    } else if (view == textViewSearchView) {
                        if (customAmharicKeyboard.getVisibility() != View.VISIBLE) {
                            hideSoftKeyboard(searchView);
                            customAmharicKeyboard.setVisibility(View.VISIBLE);
                        }
                        hideSoftKeyboard(searchView);

                    } else {
                        if (customAmharicKeyboard != null) {
                            customAmharicKeyboard.setVisibility(View.VISIBLE);
                            hideSoftKeyboard(searchView);

                            InputConnection ic = textViewSearchView.onCreateInputConnection(new EditorInfo());
                            customAmharicKeyboard.setInputConnection(ic);
                            customAmharicKeyboard.setViewCurrentFocus(searchView);
                        }
                    }
                    return;
                }
            }
            if (view == closeButton) {

                searchView.onActionViewCollapsed();
                searchView.setQuery("", false);
                searchItem.collapseActionView();
            }
        }

        /**
         * If the Amharic keyboard is still visible when the search item expands, it is hidden and
         * the search collapsed and emptied. Returning true lets the expansion proceed.
         */
        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {

            if ((ChapterReadActivity.selected_bible_version == -1) && ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE))) {
                if (customAmharicKeyboard != null) {
                    if (customAmharicKeyboard.getVisibility() != View.GONE) {
                        customAmharicKeyboard.setVisibility(View.GONE);
                        searchView.onActionViewCollapsed();
                        searchView.setQuery("", false);
                        searchItem.collapseActionView();
                    }
                }
            }
            return true;
        }

        /**
         * On collapse the view is iconified and the system keyboard hidden. If the Amharic
         * keyboard is still visible, it is hidden and the search emptied. Returning true lets the
         * collapse proceed.
         */
        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {

            if ((ChapterReadActivity.selected_bible_version == -1) && ((Boolean) AABUtility.getAppSettingValue(AABUtility.IN_APP_KEYBOARD_MODE))) {
                searchView.setIconified(true);
                hideSoftKeyboard(searchView);

                if (customAmharicKeyboard != null) {
                    if (customAmharicKeyboard.getVisibility() != View.GONE) {
                        customAmharicKeyboard.setVisibility(View.GONE);
                        searchView.onActionViewCollapsed();
                        searchView.setQuery("", false);
                        searchItem.collapseActionView();
                    }
                }
            }
            return true;
        }
    }

    /**
     * Downloads one chapter's mp3 into private storage under the name prepareMediaPlayer looks
     * for. It holds a partial wake lock and shows percent progress. A null result means success;
     * any returned string is an error, after which the audio bar is hidden.
     */
    private final class DownloadTask extends AsyncTask<String, Integer, String> {

        private PowerManager.WakeLock mWakeLock;

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The name is built from the current fields, e.g. book 40 chapter 3 gives
                // 40_3.mp3, the same pattern prepareMediaPlayer checks.
                output = openFileOutput(bookNumber + "_" + chapterNumber + ".mp3", Context.MODE_PRIVATE);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // Reads in 4096-byte blocks. Progress is total*100/length: 2048 of 4096 bytes
                // gives 50. total is a long, so the product does not overflow for large files.
                while ((count = input.read(data)) != -1) {
                    // stop when the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // A download cut off midway must not be taken later for the whole file.
                deleteFile(bookNumber + "_" + chapterNumber + ".mp3");
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // onPostExecute releases the lock. The timeout bounds how long it can be held if that
            // never happens.
            mWakeLock.acquire(600*1000L /*10 minutes*/);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Releases the lock and closes the dialog. On an error result the user is told no audio
         * exists, and the spinner and audio bar are hidden. On success prepareMediaPlayer runs
         * again and now finds the file.
         */
        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null) {
                Toast.makeText(ChapterReadActivity.this, "No audio file for this book. We're working on it on the next version!", Toast.LENGTH_LONG).show();
                progressBarAudioLoading.setVisibility(View.GONE);
                findViewById(R.id.linea_layout_audio_player).setVisibility(View.GONE);
            }
            else {
                Toast.makeText(ChapterReadActivity.this, "File downloaded", Toast.LENGTH_SHORT).show();
                prepareMediaPlayer();
            }

        }
    }

    /**
     * Posts the app's version name and the device information as form fields to a remote endpoint
     * through Volley. Empty device information is replaced by a placeholder, and a version that
     * cannot be read becomes "Unknown". The response is only logged and errors are ignored.
     */
    private void addDataToDatabase(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo)) {
            deviceInfo = "Unknown Device Info";
        }
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionV;
        if (info != null) {
            versionV = info.versionName;
        } else {
            versionV = "Unknown";
        }
        final String finalInfoStr = deviceInfo;
        final String finalVersion = versionV;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = requestQueue;
        StringRequest request = new StringRequest(Request.Method.POST, "https://bible-files.example/amharic_bible_save_log.php",
                response -> {

                    Log.e("TAG", "RESPONSE IS " + response);
                }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("VersionV", finalVersion);
                params.put("Info", finalInfoStr);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        queue.add(request);

    }

    /**
     * Remote path relative to the download base: the book number as the folder, then a file name
     * with the chapter number between fixed percent-encoded pieces. Book 40 chapter 3 gives
     * "40/1%20%283%29.mp3".
     */
    private String getCurrentAudioFileName() {

        String amharicBibleMP3FileName = "";
        int currentBookNumber = bookNumber;
        System.out.println("BookNumber=" + currentBookNumber);
        int currentChapterNumber = chapterNumber;
        System.out.println("BookNumber=" + currentChapterNumber);
        amharicBibleMP3FileName = currentBookNumber + "/" + "1%20%28" + currentChapterNumber + "%29" + ".mp3";
        return amharicBibleMP3FileName;
    }

    /**
     * Removes any pending seek bar refresh before dropping the player, stops it if playing,
     * releases it and nulls the field. It can be called whether or not a player exists. Exceptions
     * are printed and ignored.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (handler != null) {
                    if (updater != null) {
                        handler.removeCallbacks(updater);
                    }
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e_err) {
            e_err.printStackTrace();
        }
    }
}
