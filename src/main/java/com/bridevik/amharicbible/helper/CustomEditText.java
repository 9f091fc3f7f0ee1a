/*
 * Reports itself as not being a text editor, so the system soft keyboard does not open
 * automatically on focus.
 */
package com.bridevik.amharicbible.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return false;
    }

}
