// Stand-in for MobSDK (com.mob, not served): keeps the context the share dialog starts from.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
