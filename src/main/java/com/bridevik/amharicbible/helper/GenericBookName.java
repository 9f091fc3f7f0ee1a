/*
 * Pairs a list of Amharic book names with a list of English book names; the final fields keep the
 * lists passed in and cannot be pointed elsewhere afterward.
 */
package com.bridevik.amharicbible.helper;

import java.util.List;

public class GenericBookName {
    private final List<String> amharicName;
    private final List<String> englishName;

    public GenericBookName(List<String> amharicName, List<String> englishName) {
        this.amharicName = amharicName;
        this.englishName = englishName;
    }

    public List<String> getAmharicName() {
        return amharicName;
    }

    public List<String> getEnglishName() {
        return englishName;
    }
}
