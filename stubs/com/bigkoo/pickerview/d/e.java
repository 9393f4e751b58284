// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): told the picked date, under the names the callers use.
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface e {
    /** The date confirmed; v is the confirm button. */
    void a(Date date, View v);
}
