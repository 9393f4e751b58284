// Stand-in for the Getui one-tap login SDK (com.g.gysdk, not served): the answer to init, pre-login and login.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
