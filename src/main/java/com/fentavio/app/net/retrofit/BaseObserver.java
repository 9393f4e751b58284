package com.fentavio.app.net.retrofit;

import android.content.Context;

import com.fentavio.app.entity.base.BaseModel;

/**
 * The observer of {@link com.fentavio.app.net.client.BaseObserver} for screens that only read
 * onNext/onError: a failed answer with code 401 or 500 reaches {@link #onNetNext(BaseModel)},
 * which does nothing unless overridden.
 */
public class BaseObserver<T> extends com.fentavio.app.net.client.BaseObserver<T> {

    public BaseObserver(Context context) {
        super(context);
    }

    @Override
    public void onNetNext(BaseModel t) {
    }
}
