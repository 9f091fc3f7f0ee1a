/*
 * Holds one fixed text in LiveData, set once in the constructor and exposed as read-only LiveData
 * through getText.
 */
package com.bridevik.amharicbible.ui.newtestament;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NewTestamentViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public NewTestamentViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is new testament fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }


}
