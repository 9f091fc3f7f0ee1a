/*
 * Opens the prebuilt amharic.db through SQLiteAssetHelper, which copies it from the app's assets
 * on first use and receives the version number unchanged.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class AmharicBibleDatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "amharic.db";
    private static final int DATABASE_VERSION = 300900;
    public AmharicBibleDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
