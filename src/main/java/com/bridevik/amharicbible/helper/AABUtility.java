/*
 * Keeps a process-wide cache of app settings read from a SQLite table through
 * SQLiteHelperForAppSetting, seeding seven default rows when the table is empty, and returns those
 * settings as Boolean or Integer values looked up by integer keys. It also builds Spannable text
 * with bold, coloured, enlarged or background-highlighted ranges. It keeps the stored dark-mode
 * row in step with the phone's night mode, maps 1-based book ids to English and Amharic names, and
 * assembles a random daily verse. initializeSettings must run first, because getAppSettingValue,
 * the theme sync and the book-name lookups all read the static lists it fills.
 */
package com.bridevik.amharicbible.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.SettingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AABUtility {

    public static int GOLDEN_WORD_MODE_YES = 1;
    public static int GOLDEN_WORD_MODE_NO = -1;
    /**
     * These keys are only compared in getAppSettingValue and getSetting. Those methods translate
     * each key to a type name from SettingActivity, so the numbers themselves are never written to
     * the database and only need to stay distinct from one another.
     */
    public static final int DARK_MODE = 16499807;
    public static final int TEXT_SIZE_MODE = 26778575;
    public static final int AUTO_DARK_MODE = 16632415;
    public static final int ANIMATION_MODE = 28067391;
    public static final int SAVE_HISTORY_MODE = 18324431;
    public static final int MARK_GOLDEN_WORDS_MODE = 394763183;
    public static final int IN_APP_KEYBOARD_MODE = 394763263;
    public static final String BOOK_CATEGORY_OLD_TESTAMENT = "old_testament";
    public static final String BOOK_CATEGORY_NEW_TESTAMENT = "new_testament";

    private static final String GOLDEN_WORDS_AMHARIC = "\u130c\u1273_\u12a5\u130d\u12da\u12a0\u1265\u1214\u122d_\u12a2\u12e8\u1231\u1235_\u12ad\u122d\u1235\u1276\u1235_\u121b\u122d\u12eb\u121d_\u1218\u1295\u1348\u1235 \u1245\u12f1\u1235";
    /**
     * Entries are separated by underscores because getCustomizedTextMultiple splits this list on
     * "_", which keeps a multi-word entry such as "Holy Ghost" together as one match.
     */
    private static final String GOLDEN_WORDS_ENGLISH = "God_Jesus_Emanuel_Holy Ghost_Holy Spirit_Spirit_Mary_Lord";

    /**
     * Cache of every setting row, replaced wholesale by initializeSettings. It starts empty, so
     * any lookup made before initialization finds no record.
     */
    private static List<Setting> settings = new ArrayList<>();
    /**
     * Filled by initializeBooksNaming and null until initializeSettings has run, so the
     * getBook…Name methods depend on that call having happened.
     */
    private static List<String> booksEnglishName, booksAmharicName;

    /**
     * Flag set and read by callers through the two accessors below; nothing in this class resets
     * it on its own.
     */
    private static boolean settingChangesOccurred = false;

    /**
     * Any order other than GOLDEN_WORD_MODE_YES, including GOLDEN_WORD_MODE_NO, yields an empty
     * string. Split on "_", that becomes a single empty word, which the multi-colour marking code
     * turns into a zero-length span at offset 0.
     */
    public static String getGoldenWordsAmharic(int order) {
        if (order == GOLDEN_WORD_MODE_YES) {
            return GOLDEN_WORDS_AMHARIC;
        } else if (order == GOLDEN_WORD_MODE_NO) {
            return "";
        }
        return "";
    }

    /**
     * Same selection as getGoldenWordsAmharic, returning the English list instead.
     */
    public static String getGoldenWordsEnglish(int order) {

        if (order == GOLDEN_WORD_MODE_YES) {
            return GOLDEN_WORDS_ENGLISH;
        } else if (order == GOLDEN_WORD_MODE_NO) {
            return "";
        }
        return "";
    }

    /**
     * Reloads the cache from the table. If the read comes back null or empty, the defaults are
     * inserted and the table is read again, so a first install ends with the seeded rows in the
     * cache. Book names are rebuilt on every call, not only on first install.
     */
    public static void initializeSettings(Context context) {
        SQLiteHelperForAppSetting sqLiteHelperForAppSetting = new SQLiteHelperForAppSetting(context);
        settings = sqLiteHelperForAppSetting.getAllSettingRecords();
        if (settings == null || settings.size() == 0) {
            Log.i("First app install", "First time");
            saveDefaultSettingValues(sqLiteHelperForAppSetting);
            settings = sqLiteHelperForAppSetting.getAllSettingRecords();
            sqLiteHelperForAppSetting.close();
        }
        initializeBooksNaming(context);

    }

    public static boolean isSettingChangesOccurred() {
        return settingChangesOccurred;
    }

    public static void setSettingChangesOccurred(boolean result) {
        settingChangesOccurred = result;
    }

    /**
     * Acts only when the cached AUTO_DARK_MODE value is true. It writes the system's night state
     * into the dark-mode row, then compares it with the cached DARK_MODE value read before any
     * reload; the cache is refreshed and the activity recreated only when the two differ. Example:
     * system night YES with a cached false writes "true", reloads and recreates; after recreation
     * the cache says true, so no second recreate follows.
     */
    public static void activateAppThemeBasedOnCurrentPhoneTheme(Context context, Activity activity) {

        // Masking uiMode keeps only the night bits, yielding UI_MODE_NIGHT_NO, YES or UNDEFINED
        // for the switch below.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        SQLiteHelperForAppSetting sqLiteHelperForAppSetting = new SQLiteHelperForAppSetting(context);
        String currentTime = Calendar.getInstance().getTime().toString();

        // Read from the in-memory cache, so initializeSettings must have run before this method is
        // called.
        boolean autoDarkMode = (boolean) AABUtility.getAppSettingValue(AABUtility.AUTO_DARK_MODE);

        if (!autoDarkMode) {
            return;
        }

        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                System.out.println("Night mode no");
                // Id "0" is the dark-mode row seeded by saveDefaultSettingValues; this call
                // overwrites its value with "false".
                boolean isDayModeSaved = sqLiteHelperForAppSetting.updateRecord("0", SettingActivity.getSettingTypeDarkMode(), "true", "false", currentTime);
                if (isDayModeSaved) {
                    Log.i("Row Update", "Row updated successfully " + "dar mode=[false]");
                } else
                    Log.i("Row Update", "Row update unsuccessfully dar mode");

                // Checked against the cache, not the row just written, so recreate runs only when
                // the cached value still disagrees with the system.
                boolean darkMode = (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
                if (darkMode) {
                    AABUtility.initializeSettings(context);
                    activity.recreate();
                }

                break;
            case Configuration.UI_MODE_NIGHT_YES:

                // Mirror of the day branch: it stores "true" and recreates only if the cache held
                // false.
                boolean isDarkModeSaved = sqLiteHelperForAppSetting.updateRecord("0", SettingActivity.getSettingTypeDarkMode(), "true", "true", currentTime);
                if (isDarkModeSaved) {
                    Log.i("Row Update", "Row updated successfully " + "dar mode=[true]");
                } else
                    Log.i("Row Update", "Row update unsuccessfully dar mode");

                System.out.println("Night mode yes");

                boolean cachedDarkMode = (boolean) AABUtility.getAppSettingValue(AABUtility.DARK_MODE);
                if (!cachedDarkMode) {
                    AABUtility.initializeSettings(context);
                    activity.recreate();
                }

                break;

            // An undefined night state leaves the stored row and the activity untouched.
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
        sqLiteHelperForAppSetting.close();
    }

    /**
     * Wrapping through DrawableCompat lets setTint work on API levels without native drawable
     * tinting. The tinted wrapper is set back on the item so that the change is shown.
     */
    public static void tintMenuItem(Context context, MenuItem item, int resourceColor) {
        Drawable drawable = item.getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, context.getResources().getColor(resourceColor));
        item.setIcon(drawable);
    }

    /**
     * Tints the view's background, not its image content. setBackground exists only from API level
     * 16, hence the version guard before it.
     */
    public static void tintImageView(Context context, final ImageView imageView, int resourceColor) {
        Drawable background = imageView.getBackground();
        background = DrawableCompat.wrap(background);

        DrawableCompat.setTint(background, context.getResources().getColor(resourceColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(background);
        }
    }

    /**
     * Inserts one row per setting, with ids "0" to "6" and values stored as text. Dark mode, auto
     * dark mode, animation and in-app keyboard start as "false", save history and golden-word
     * marking start as "true", and text size starts as "0". getAppSettingValue later parses these
     * values, so the text-size value must stay an integer string. Insert results are only logged,
     * and a failed insert does not stop the rest.
     */
    private static void saveDefaultSettingValues(SQLiteHelperForAppSetting sqLiteHelperForAppSetting) {

        String currentDateTime = Calendar.getInstance().getTime().toString();

        long res;
        res = sqLiteHelperForAppSetting.insertNewRecord("0", SettingActivity.getSettingTypeDarkMode(), "true", "false", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "dar mode");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully dar mode");

        res = sqLiteHelperForAppSetting.insertNewRecord("1", SettingActivity.getSettingTypeAutoDarkMode(), "true", "false", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "auto dark mode");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully auto dark mode");

        res = sqLiteHelperForAppSetting.insertNewRecord("2", SettingActivity.getSettingTypeAnimationMode(), "true", "false", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "animation mode");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully animation mode");

        res = sqLiteHelperForAppSetting.insertNewRecord("3", SettingActivity.getSettingTypeSaveHistory(), "true", "true", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "save history mode");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully save history mode");

        res = sqLiteHelperForAppSetting.insertNewRecord("4", SettingActivity.getSettingTypeTextSize(), "true", "0", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "text size mode");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully text size mode");

        res = sqLiteHelperForAppSetting.insertNewRecord("5", SettingActivity.getSettingTypeMarkGoldenWords(), "true", "true", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "text size mode");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully text size mode");

        res = sqLiteHelperForAppSetting.insertNewRecord("6", SettingActivity.getSettingTypeInAppKeyboard(), "true", "false", currentDateTime);
        if (res > 0)
            Log.i("Row insertion", "Row inserted successfully " + "in app keyboard");
        else
            Log.i("Row insertion", "Row insertion unsuccessfully in app keyboard");

        sqLiteHelperForAppSetting.close();
    }

    static void startNotificationServices(Context context) {
    }

    /**
     * Returns a boxed Boolean or, for TEXT_SIZE_MODE, an Integer, which callers cast.
     * Boolean.parseBoolean treats anything but "true" (in any case) as false and never throws, so
     * only the text-size branch can raise NumberFormatException; it is rethrown with the key in
     * the message. An unknown key throws IllegalStateException.
     */
    public static Object getAppSettingValue(int modeType) {
        Object response = null;
        try {
            switch (modeType) {

                case DARK_MODE:
                    // A missing dark-mode record leaves the result null instead of reaching the
                    // parse.
                    Setting setting = getSetting(DARK_MODE);
                    if (setting != null) {
                        response = Boolean.parseBoolean(setting.getSettingValue());
                    }

                    break;
                case TEXT_SIZE_MODE:
                    // Text size is stored as text and parsed here; the seeded default is "0".
                    response = Integer.parseInt(getSetting(TEXT_SIZE_MODE).getSettingValue());
                    break;
                case AUTO_DARK_MODE:
                    response = Boolean.parseBoolean(getSetting(AUTO_DARK_MODE).getSettingValue());
                    break;
                case ANIMATION_MODE:
                    response = Boolean.parseBoolean(getSetting(ANIMATION_MODE).getSettingValue());
                    break;
                case SAVE_HISTORY_MODE:
                    response = Boolean.parseBoolean(getSetting(SAVE_HISTORY_MODE).getSettingValue());
                    break;
                case MARK_GOLDEN_WORDS_MODE:
                    response = Boolean.parseBoolean(getSetting(MARK_GOLDEN_WORDS_MODE).getSettingValue());
                    break;
                case IN_APP_KEYBOARD_MODE:
                    response = Boolean.parseBoolean(getSetting(IN_APP_KEYBOARD_MODE).getSettingValue());
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + modeType);
            }
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Number format exception: " + modeType);
        }
        return response;
    }

    /**
     * Scans the cache in order and returns the first record whose type equals, ignoring case, the
     * SettingActivity type name paired with the key. It returns null if no record matches or if
     * the key is not one of the seven handled here.
     */
    private static Setting getSetting(int settingModeType) {
        for (Setting s : settings) {
            if (settingModeType == DARK_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeDarkMode())) {
                return s;
            } else if (settingModeType == AUTO_DARK_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeAutoDarkMode())) {
                return s;
            } else if (settingModeType == ANIMATION_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeAnimationMode())) {
                return s;
            } else if (settingModeType == TEXT_SIZE_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeTextSize())) {
                return s;
            } else if (settingModeType == SAVE_HISTORY_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeSaveHistory())) {
                return s;
            } else if (settingModeType == MARK_GOLDEN_WORDS_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeMarkGoldenWords())) {
                return s;
            } else if (settingModeType == IN_APP_KEYBOARD_MODE && s.getSettingType().equalsIgnoreCase(SettingActivity.getSettingTypeInAppKeyboard())) {
                return s;
            }
        }
        return null;
    }

    public static CharSequence getCustomizedText(String text, String markedString, Context context, int resources) {

        // Splits the marked string on single spaces, so each space-separated word is looked up on
        // its own.
        return applyTextMarking(text, markedString.split(" "), context, resources);

    }

    /**
     * The argument order is crossed. markedStringTwo, split on spaces, becomes markedWordsOne and
     * is drawn with resourceOne; markedStringOne, split on "_", becomes markedWordsTwo and is
     * drawn with resourceTwo.
     */
    public static SpannableString getCustomizedTextMultiple(String text, String markedStringTwo, String markedStringOne, Context context, int resourceOne, int resourceTwo) {

        return applyTextMarkingMultipleColor(text, markedStringTwo.split(" "), markedStringOne.split("_"), context, resourceOne, resourceTwo);

    }

    /**
     * Matches on a lower-cased copy and places spans on the original text at the same offsets.
     * indexOf is called once per word, so only the first occurrence gets bold and the colour
     * resource. Example: the word "god" in "God is God" marks only [0,3).
     */
    private static CharSequence applyTextMarking(String text, String[] markedWords, Context context, int resource) {

        SpannableString result = new SpannableString(text);
        String textNew = text.toLowerCase(Locale.ENGLISH);
        for (String markedWord : markedWords) {

            markedWord = markedWord.toLowerCase(Locale.ENGLISH);
            if (textNew.contains(markedWord)) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                int startIndex = textNew.indexOf(markedWord);
                int endIndex = startIndex + markedWord.length();
                result.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                result.setSpan(new ForegroundColorSpan(context.getResources().getColor(resource)),
                        startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

        }
        return result;
    }

    /**
     * The search word only decides whether to apply the span; the range comes from the Highlight
     * itself. When the text starts with a newline, both offsets shift by one, so a stored [4,9) is
     * applied as [5,10).
     */
    public static CharSequence applyTextHighlight(SpannableString text, String searchedWord, Context context, Highlight highlight) {
        String textNew = text.toString().toLowerCase(Locale.ENGLISH);
        searchedWord = searchedWord.toLowerCase(Locale.ENGLISH);
        if (textNew.contains(searchedWord)) {
            int beginIndex = highlight.getBeginIndex();
            int endIndex = highlight.getEndIndex();
            if (textNew.startsWith("\n")) {
                beginIndex = beginIndex + 1;
                endIndex = endIndex + 1;
            }
            text.setSpan(new BackgroundColorSpan(context.getResources().getColor(highlight.getColorId())),
                    beginIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return text;

    }

    /**
     * A resource id of -1 selects the transparent colour, so the span still covers the whole text
     * but shows no background.
     */
    public static SpannableString applyTextHighlightSample(SpannableString text, Context context, int resourceId) {

        int resId = resourceId;
        if (resourceId == -1) {
            resId = R.color.transparent;
        }

        text.setSpan(new BackgroundColorSpan(context.getResources().getColor(resId)),
                0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    /**
     * Makes two passes over a lower-cased copy. The first pass styles every occurrence of
     * markedWordsTwo, as found by getRepeatedIndexes, with resourceIdTwo. The second pass styles
     * only the last occurrence of each markedWordsOne entry with resourceIdOne; for the entry "1"
     * and for entries starting with "1-", it also doubles the size over a range wider than the
     * match.
     */
    private static SpannableString applyTextMarkingMultipleColor(String text, String[] markedWordsOne, String[] markedWordsTwo, Context context, int resourceIdOne, int resourceIdTwo) {

        SpannableString result = new SpannableString(text);
        String textNew = text.toLowerCase(Locale.ENGLISH);

        for (String markedWord : markedWordsTwo) {

            markedWord = markedWord.toLowerCase(Locale.ENGLISH);
            if (textNew.contains(markedWord)) {

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                int startIndex = textNew.indexOf(markedWord);
                int endIndex = startIndex + markedWord.length();


                List<Indexes> duplicatedIndexes = getRepeatedIndexes(textNew, markedWord);

                // The list is empty only when the word is empty: contains accepts an empty word,
                // but getRepeatedIndexes rejects it. startIndex and endIndex are then both 0, so
                // the spans set here have zero length.
                if (duplicatedIndexes == null || duplicatedIndexes.size() == 0) {

                    result.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    result.setSpan(new ForegroundColorSpan(context.getResources().getColor(resourceIdTwo)),
                            startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                } else {
                    for (Indexes index : duplicatedIndexes) {

                        int startIdx = index.getFirst();
                        int endIdx = index.getSecond();

                        result.setSpan(new StyleSpan(Typeface.BOLD), startIdx, endIdx, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        result.setSpan(new ForegroundColorSpan(context.getResources().getColor(resourceIdTwo)),
                                startIdx, endIdx, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }

            }
        }

        for (String markedWord : markedWordsOne) {

            markedWord = markedWord.toLowerCase(Locale.ENGLISH);

            if (textNew.contains(markedWord)) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // lastIndexOf picks the final occurrence, so earlier repeats of this word stay
                // unstyled in this pass.
                int startIndex = textNew.lastIndexOf(markedWord);
                int endIndex = startIndex + markedWord.length();

                // The size span extends beyond the match. For "1" found at [2,3) in "a 1 b", the
                // doubled span covers [1,4); a "1-" entry reaches three characters past its end
                // instead of one.
                if (markedWord.equalsIgnoreCase("1")) {
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
                    result.setSpan(sizeSpan, startIndex - 1, endIndex + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (markedWord.startsWith("1-")) {
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
                    result.setSpan(sizeSpan, startIndex - 1, endIndex + 3,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                result.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                result.setSpan(new ForegroundColorSpan(context.getResources().getColor(resourceIdOne)),
                        startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

        }
        return result;
    }

    /**
     * Works on a caller-supplied SpannableString and returns that same object after modifying it.
     * Each word's last occurrence gets bold and resourceIdOne, with no size change and no
     * splitting of the words.
     */
    public static SpannableString applyTextMarkingMultipleColorSample(SpannableString text, String[] markedWordsOne, Context context, int resourceIdOne) {

        String textNew = text.toString().toLowerCase(Locale.ENGLISH);
        for (String markedWord : markedWordsOne) {
            markedWord = markedWord.toLowerCase(Locale.ENGLISH);
            if (textNew.contains(markedWord)) {

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                int startIndex = textNew.lastIndexOf(markedWord);
                int endIndex = startIndex + markedWord.length();
                text.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                text.setSpan(new ForegroundColorSpan(context.getResources().getColor(resourceIdOne)),
                        startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

        }
        return text;
    }

    /**
     * Returns [start, end) pairs for non-overlapping matches of mk in text. Empty or null input
     * gives an empty list. A match that ends exactly at the end of text is added too.
     */
    private static List<Indexes> getRepeatedIndexes(String text, String mk) {
        List<Indexes> indexes = new ArrayList<>();
        if (text != null && mk != null && mk.length() != 0 && text.length() != 0) {
            int begin = 0;
            while (begin <= text.length()) {
                if (begin >= text.length()) {
                    break;
                }
                // indexOf from begin returns -1 once no further match exists, which ends the loop
                // below.
                int firstIndex = text.indexOf(mk, begin);
                int secondIndex = firstIndex + mk.length();
                if (firstIndex == -1) {
                    break;
                }
                if (secondIndex <= text.length()) {
                    indexes.add(new Indexes(firstIndex, secondIndex));
                }
                // The search resumes one character past the end of the previous match. For
                // example, "aa" in "aaaaa" yields [0,2) and [3,5): the next search starts at 3.
                begin = secondIndex + 1;
            }
        }

        return indexes;
    }

    /**
     * Places the old-testament arrays before the new-testament ones, so list positions follow that
     * order. Each joined array then passes through BookNameManipulation with the matching language
     * constant.
     */
    private static void initializeBooksNaming(Context context) {
        String[] bookEnglishNameNewTestament = context.getResources().getStringArray(R.array.list_items_books_english_new_testament);
        String[] bookAmharicNameNewTestament = context.getResources().getStringArray(R.array.list_items_books_amharic_new_testament);

        String[] bookEnglishNameOldTestament = context.getResources().getStringArray(R.array.list_items_books_english_old_testament);
        String[] bookAmharicNameOldTestament = context.getResources().getStringArray(R.array.list_items_books_amharic_old_testament);


        String[] bookAmharicNameBoth = new String[bookAmharicNameOldTestament.length + bookAmharicNameNewTestament.length];
        String[] bookEnglishNameBoth = new String[bookEnglishNameOldTestament.length + bookEnglishNameNewTestament.length];

        System.arraycopy(bookAmharicNameOldTestament, 0, bookAmharicNameBoth, 0, bookAmharicNameOldTestament.length);
        System.arraycopy(bookAmharicNameNewTestament, 0, bookAmharicNameBoth, bookAmharicNameOldTestament.length, bookAmharicNameNewTestament.length);

        System.arraycopy(bookEnglishNameOldTestament, 0, bookEnglishNameBoth, 0, bookEnglishNameOldTestament.length);
        System.arraycopy(bookEnglishNameNewTestament, 0, bookEnglishNameBoth, bookEnglishNameOldTestament.length, bookEnglishNameNewTestament.length);

        BookNameManipulation englishBookNames = new BookNameManipulation(bookEnglishNameBoth);
        BookNameManipulation amharicBookNames = new BookNameManipulation(bookAmharicNameBoth);
        booksEnglishName = englishBookNames.getBookNames(BookNameManipulation.ENGLISH_NAMES);
        booksAmharicName = amharicBookNames.getBookNames(BookNameManipulation.AMHARIC_NAMES);
    }

    /**
     * Book ids are 1-based: id 1 reads index 0, the first old-testament entry, and the first
     * new-testament book sits at the old-testament count plus one.
     */
    public static String getBookAmharicName(int bookId) {
        return booksAmharicName.get(bookId - 1);
    }

    public static String getBookEnglishName(int bookId) {
        return booksEnglishName.get(bookId - 1);
    }
    /**
     * Draws random ids from the full id list until isValidVerse accepts one, so the loop repeats
     * for as long as only rejected ids come up. An empty list makes Random.nextInt(0) throw
     * IllegalArgumentException.
     */
    public static String getDailyVerse(Context context){
        AmharicBibleDatabaseAccess amharicBibleDatabaseAccess = AmharicBibleDatabaseAccess.getInstance(context);
        amharicBibleDatabaseAccess.open();
        List<Integer> list = amharicBibleDatabaseAccess.getListOfIds();
        Random random = new Random();
        int verseId= list.get(random.nextInt(list.size()));
        while (!amharicBibleDatabaseAccess.isValidVerse(verseId)) {
           verseId= list.get(random.nextInt(list.size()));
        }
        Question question=amharicBibleDatabaseAccess.prepareAndGetQuestion(verseId);
        String verseAndRef= question.getQuestionVerse().getVerse();
        // The verse string is expected as text followed by bracketed parts. "word [A][B]" gives
        // the reference "A", the separator character, then "B", and gives the verse "word ".
        // Without a "[", indexOf returns -1 and substring throws.
        String ref=verseAndRef.substring(verseAndRef.indexOf("["));
        ref=ref.replace("][","\u1364");
        ref=ref.replace("[","");
        ref=ref.replace("]","");
        String verse=verseAndRef.substring(0,verseAndRef.indexOf("["));
        // Result layout: the question's answer, a space, the reference, a newline, then the verse.
        String dailyVerse=question.getAnswer()+" "+ref +"\n"+verse;
        System.out.println("Random Verse=="+dailyVerse);
        return dailyVerse;
    }

    /**
     * Start and exclusive end of one match from getRepeatedIndexes, used directly as span bounds.
     */
    private static class Indexes {
        private final int first;
        private final int second;

        Indexes(int first, int second) {
            this.first = first;
            this.second = second;
        }

        int getFirst() {
            return first;
        }

        int getSecond() {
            return second;
        }

        @Override
        public String toString() {
            return "Indexes{" +
                    "first=" + first +
                    ", second=" + second +
                    '}';
        }
    }

}
