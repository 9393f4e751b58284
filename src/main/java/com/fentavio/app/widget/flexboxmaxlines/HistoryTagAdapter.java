package com.fentavio.app.widget.flexboxmaxlines;

import android.content.Context;

/** The search history as tags (see TagFlowAdapter). */
public class HistoryTagAdapter extends TagFlowAdapter {
    public HistoryTagAdapter(Context context) {
        super(context);
    }
}
