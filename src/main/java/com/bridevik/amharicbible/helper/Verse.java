/*
 * Holds one verse's number (kept as a string), its text, a numeric id and an optional attached
 * Highlight. The highlight stays null until setHighlight is called. toString prints only the
 * number and the text, leaving out the id and the highlight.
 */
package com.bridevik.amharicbible.helper;

public class Verse {
    private String verseNumber;
    private String verse;
    private int verseId;
    private Highlight highlight;

    public String getVerseNumber() {
        return verseNumber;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    @Override
    public String toString() {
        return "Verse{" +
                "verseNumber=" + verseNumber +
                ", verse='" + verse + '\'' +
                '}';
    }

    public void setVerseNumber(String verseNumber) {
        this.verseNumber = verseNumber;
    }

    public int getVerseId() {
        return verseId;
    }

    public void setVerseId(int verseId) {
        this.verseId = verseId;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }
}
