/*
 * Opens the bundled bible.db, version 1, through SQLiteAssetHelper, which supplies it from the
 * app's assets; the English Bible access class reads all its verses through this helper.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class EnglishBibleDatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "bible.db";
    private static final int DATABASE_VERSION = 1;

    public EnglishBibleDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
