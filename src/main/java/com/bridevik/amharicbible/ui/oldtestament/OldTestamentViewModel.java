/*
 * Holds one LiveData string, set once in the constructor, that OldTestamentFragment observes but
 * does nothing with; no other value is ever posted.
 */
package com.bridevik.amharicbible.ui.oldtestament;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OldTestamentViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public OldTestamentViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is old testament fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
