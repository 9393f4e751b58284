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

    /**
     * The screens on this observer read the older {@link com.fentavio.app.entity.BaseModel}: a
     * failed one with code 401 or 500 reaches {@link #onNetNext(com.fentavio.app.entity.BaseModel)}.
     */
    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (t instanceof com.fentavio.app.entity.BaseModel) {
            com.fentavio.app.entity.BaseModel model = (com.fentavio.app.entity.BaseModel) t;
            if (model.reachesNetNext()) {
                onNetNext(model);
            }
        }
    }

    public void onNetNext(com.fentavio.app.entity.BaseModel t) {
    }
}
