package com.fentavio.app.plugin.richedit;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Helpers of the post editor and the post detail screens. */
public class RichEditHelper {

    /**
     * Hands the input back to the screen before a style button acts: the soft keyboard of the
     * field is closed and the field loses its focus.
     */
    public static void attach(EditText editText, Activity activity) {
        if (editText == null || activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    /** A post message as HTML for display (see RichEditUtil.parseMessage). */
    public static String toHtml(String msg) {
        return RichEditUtil.parseMessage(msg);
    }
}
