// Stand-in for SmartRefreshLayout 1.x (not served): the 1.x classic footer, the served 2.x classic footer under the 1.x name.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    /**
     * Id of the footer's title text. The chat screens flip the whole layout and flip this view
     * back, so the footer text reads upright.
     */
    public static final int C = ID_TEXT_TITLE;

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
