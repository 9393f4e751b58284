/*
 * Requests one page of PYSuccessBean data from the shared DataManager on an IO thread and observes
 * it on the main thread, bound to the activity lifecycle. The response goes only to BaseObserver's
 * own onNext. The PySuccessView is stored but never called.
 */
package com.fentavio.app.activity.me.sell.py;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PySuccessPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private PySuccessView view;
    private DataManager dataManager;

    /**
     * Sets only the view. loadPYSuccess uses dataManager and getProvider(), which the two-argument
     * constructor prepares.
     */
    public PySuccessPresenter(PySuccessView view){
        this.view = view;
    }

    public PySuccessPresenter(PySuccessView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadPYSuccess(int page){
        // The page number is passed through with the fixed values 10, "createTime" and "desc". The
        // subscription is disposed when the activity reaches DESTROY.
        dataManager.loadPYSuccess(page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PYSuccessBean>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<PYSuccessBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PYSuccessBean> pySuccessBean) {
                        super.onNext(pySuccessBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                    }
                });
    }

}
