// Stand-in for the Getui push SDK (com.igexin.sdk, not served): the entry point; no push server is reachable, so no client id is ever issued and no receipt is sent.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "push is not available in this build; no client id will arrive");
    }

    /** Always false: nothing is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
