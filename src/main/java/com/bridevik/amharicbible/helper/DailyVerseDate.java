package com.bridevik.amharicbible.helper;

/**
 * A row of the daily-verse table: the date ("MM/dd/yyyy") on which the daily verse was last shown.
 */
public class DailyVerseDate {
    private int id;
    private String date;

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
