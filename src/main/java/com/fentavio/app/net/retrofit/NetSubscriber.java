package com.fentavio.app.net.retrofit;

import android.content.Context;

/**
 * Observer of the chat and discussion requests: as {@link BaseObserver}, a failed answer with
 * code 401 or 500 reaches onNetNext, which does nothing unless overridden.
 */
public class NetSubscriber<T> extends BaseObserver<T> {

    public NetSubscriber(Context context) {
        super(context);
    }
}
