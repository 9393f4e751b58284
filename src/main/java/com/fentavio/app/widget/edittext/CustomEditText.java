/*
 * Keeps a collapsed cursor at the end of the text: whenever the caret lands mid-text, it is moved
 * back after the last character.
 */
package com.fentavio.app.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a bare cursor is moved; a range selection, where start and end differ, is left
        // alone so text can still be highlighted.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }

    }

}
