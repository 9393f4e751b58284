// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x classic header, the served 2.x classic header under the 1.x name.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour of the header's text and arrow (the callers' name for the accent colour). */
    public ClassicsHeader a(int accentColor) {
        super.setAccentColor(accentColor);
        return this;
    }
}
