package com.fentavio.app.widget.flexboxmaxlines;

import android.content.Context;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

/**
 * A FlexboxLayoutManager that shows at most setMaxLine(n) lines: the lines past the limit are
 * dropped from the layout.
 */
public class FlexBoxLayoutMaxLines extends FlexboxLayoutManager {

    public FlexBoxLayoutMaxLines(Context context) {
        super(context);
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> lines = super.getFlexLinesInternal();
        int max = getMaxLine();
        if (max > 0 && lines.size() > max) {
            lines.subList(max, lines.size()).clear();
        }
        return lines;
    }
}
