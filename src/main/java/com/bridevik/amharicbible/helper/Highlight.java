/*
 * Holds a verse highlight: whether it is on, a color id, a begin and end index, the verse id it
 * belongs to and a language number. Every field has a getter and a setter. The no-argument
 * constructor leaves every field at zero or false, so the caller must set each field it needs.
 * toString lists all seven fields.
 */
package com.bridevik.amharicbible.helper;

public class Highlight {
    private int highlightId;
    private boolean highlighted;
    private int colorId;
    private int beginIndex;
    private int endIndex;
    private int verseId;
    private int language;

    public Highlight() {
    }

    /**
     * Takes all seven fields in declaration order, including the id, so a highlight can be built
     * complete in one call.
     */
    public Highlight(int highlightId, boolean highlighted, int colorId, int beginIndex, int endIndex, int verseId,
                     int language) {
        this.highlightId = highlightId;
        this.highlighted = highlighted;
        this.colorId = colorId;
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.verseId = verseId;
        this.language = language;
    }

    public int getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(int highlightId) {
        this.highlightId = highlightId;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getVerseId() {
        return verseId;
    }

    public void setVerseId(int verseId) {
        this.verseId = verseId;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "Highlight{" +
                "highlightId=" + highlightId +
                ", highlighted=" + highlighted +
                ", colorId=" + colorId +
                ", beginIndex=" + beginIndex +
                ", endIndex=" + endIndex +
                ", verseId=" + verseId +
                ", language=" + language +
                '}';
    }
}
