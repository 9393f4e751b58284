// Stand-in for the Chuanglan (ShanYan) one-tap login SDK (com.chuanglan.shanyan_sdk, not served): a click on a custom view of its login page, under the name the callers use.
package com.chuanglan.shanyan_sdk.e;

import android.content.Context;
import android.view.View;

public interface i {
    void onClick(Context context, View view);
}
