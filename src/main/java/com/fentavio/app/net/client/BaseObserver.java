/*
 * A base RxJava observer for network calls that hands a result to onNetNext only when it is a
 * BaseModel reporting failure with code 401 or 500. Any other value, including a successful one,
 * is ignored here. Errors are only logged, and completion does nothing.
 */
package com.fentavio.app.net.client;

import android.content.Context;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.LogUtil;

public abstract class BaseObserver<T> extends io.reactivex.observers.DefaultObserver<T> {
    private Context context;
    private LogUtil log = LogUtil.getInstance();

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseModel) {
            if (!((BaseModel) t).isSuccess()) {
                if (((BaseModel) t).getCode() == 401){
                    onNetNext((BaseModel) t);
                }else if (((BaseModel) t).getCode() == 500){
                    onNetNext((BaseModel) t);
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        log.e(e.toString());
    }

    @Override
    public void onComplete() {

    }

    public abstract void onNetNext(BaseModel t);

}
