/*
 * Dialog with the given theme whose content comes from the layout resource passed to the
 * constructor; that layout is set in onCreate, when the dialog is first created.
 */
package com.fentavio.app.widget.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class LayoutDialog extends Dialog {
    private Context context;
    private int layoutRes;

    public LayoutDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
    }
}
