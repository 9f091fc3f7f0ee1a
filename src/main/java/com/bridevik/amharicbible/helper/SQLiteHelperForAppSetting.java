/*
 * Keeps app settings in their own SQLite database as rows keyed by a caller-chosen text ID.
 * updateRecord replaces a setting by deleting the row with that ID through removeSettingRecord and
 * then writing it again through insertNewRecord. getAllSettingRecords reads every row through
 * getAllSetting into Setting objects. removeAllSettingRecords clears the table. Each method
 * refetches the shared sqLiteDatabase field before using it.
 */
package com.bridevik.amharicbible.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLiteHelperForAppSetting extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "amharic_bible_setting.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "SettingsTable";

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_SETTING_TYPE = "SettingType";
    private static final String COLUMN_SETTING_STATE = "SettingState";
    private static final String COLUMN_SETTING_VALUE = "SettingValue";
    private static final String COLUMN_SETTING_DATE = "SettingDate";

    /**
     * ID is a TEXT primary key, so the caller must supply it and it must be unique; SQLite does
     * not generate it.
     */
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE SettingsTable(ID TEXT PRIMARY KEY,SettingType TEXT,SettingState TEXT,SettingValue TEXT,SettingDate TEXT);";

    private SQLiteDatabase sqLiteDatabase = null;

    public SQLiteHelperForAppSetting(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_COMMAND);
        Log.e("Table Created","Table successfully created!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE If EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    //Insert one setting record
    long insertNewRecord(String id,String type,String state,String value,String date){
        long status = 0;

        try {
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            e.printStackTrace();
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID,id);
        contentValues.put(COLUMN_SETTING_TYPE,type);
        contentValues.put(COLUMN_SETTING_STATE,state);
        contentValues.put(COLUMN_SETTING_VALUE,value);
        contentValues.put(COLUMN_SETTING_DATE,date);

        status = sqLiteDatabase.insert(TABLE_NAME,null,contentValues);

        return status;
    }

    //Update a setting record
    public boolean updateRecord(String id,String type,String state,String value,String date){
        if(removeSettingRecord(id)){
            if(insertNewRecord(id,type,state,value,date) > 0){
                return true;
            }
        }

        return false;
    }

    //Remove one setting record
    private boolean removeSettingRecord(String id){
        boolean status = false;

        try{
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The id is passed as a bound argument rather than joined into the SQL text, so any
        // characters in it are matched literally.
        status = sqLiteDatabase.delete(TABLE_NAME,COLUMN_ID+"=?",new String[]{id}) > 0;

        return status;

    }

    //Get all settings
    private Cursor getAllSetting(){
        Cursor cursor = null;
        // This closes any database the helper currently holds open, so the getReadableDatabase
        // call below opens a fresh connection.
        close();
        try{
            sqLiteDatabase = this.getReadableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        cursor = sqLiteDatabase.query(TABLE_NAME,
                new String[]{COLUMN_ID,COLUMN_SETTING_TYPE,COLUMN_SETTING_STATE,COLUMN_SETTING_VALUE,COLUMN_SETTING_DATE}
                ,null,null,null,null,null);


        return cursor;
    }

    //Get all setting records
    List<Setting> getAllSettingRecords(){
        Cursor cursor = getAllSetting();
        List<Setting> setting = new ArrayList<>();

        Setting tmpSetting;
        // getAllSetting returns null when the database cannot be opened, which leaves the returned
        // list empty.
        if(cursor != null) {
            while (cursor.moveToNext()) {
                tmpSetting = new Setting();
                tmpSetting.setSettingId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                tmpSetting.setSettingType(cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_TYPE)));
                tmpSetting.setSettingState(cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_STATE)));
                tmpSetting.setSettingValue(cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_VALUE)));
                tmpSetting.setSettingDate(cursor.getString(cursor.getColumnIndex(COLUMN_SETTING_DATE)));

                setting.add(tmpSetting);
            }
            cursor.close();
        }

        return setting;
    }


    //Delete operation

    //Remove all setting records
    public boolean removeAllSettingRecords(){
        int deletedrows = -1;
        try{
            sqLiteDatabase = this.getWritableDatabase();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        // The where clause "1" is true for every row, so all rows are deleted and the count of
        // removed rows is returned. The method reports true whenever the database opened, even
        // when the table was already empty.
        deletedrows = sqLiteDatabase.delete(TABLE_NAME,"1",null);
        Log.e("Rows deleted",""+deletedrows);
        return true;

    }


}
