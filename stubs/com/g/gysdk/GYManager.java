// Stand-in for the Getui one-tap login SDK (com.g.gysdk, not served): the entry point; every call answers through onFailed.
package com.g.gysdk;

import android.os.Handler;
import android.os.Looper;

/**
 * No carrier service is reachable here, so init, pre-login and login all answer through onFailed,
 * posted to the main thread.
 */
public class GYManager {
    /** Code of every answer: the one-tap service is not available in this build. */
    public static final int CODE_UNAVAILABLE = -1;
    private static final String MSG_UNAVAILABLE = "one-tap login is not available in this build";

    private static final GYManager INSTANCE = new GYManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GYManager getInstance() {
        return INSTANCE;
    }

    private void fail(final GyCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(() -> callBack.onFailed(new GYResponse(CODE_UNAVAILABLE, null, MSG_UNAVAILABLE)));
    }

    public void init(GyConfig config) {
        fail(config == null ? null : config.callBack);
    }

    public void ePreLogin(int timeoutMillis, GyCallBack callBack) {
        fail(callBack);
    }

    /** The login page never gets a number: its error listener and the callback hear so. */
    public void eAccountLogin(final EloginActivityParam param, int timeoutMillis, GyCallBack callBack) {
        if (param != null && param.getUiErrorListener() != null) {
            mainHandler.post(() -> param.getUiErrorListener().onError(String.valueOf(CODE_UNAVAILABLE)));
        }
        fail(callBack);
    }

    /** No pre-login ever succeeds, so the carrier agreement has no name or address. */
    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult("", "");
    }
}
