/*
 * Loads one page of CDKSuccessBean data from the shared DataManager and passes either the response
 * or an error message to a CDKSuccessView. The request runs on an IO thread, and its callbacks run
 * on the Android main thread. The subscription is tied to the activity lifecycle supplied through
 * the constructor.
 */
package com.fentavio.app.activity.me.sell.cdk;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKSuccessBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKSuccessPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private CDKSuccessView view;
    private DataManager dataManager;

    public CDKSuccessPresenter(CDKSuccessView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadCDKSuccess(int page){
        // The page number is passed through unchanged, along with the fixed values 10,
        // "createTime", "desc" and an empty string. bindUntilEvent(DESTROY) disposes the
        // subscription when the activity is destroyed, so no view callback runs afterwards.
        dataManager.loadCDKSuccess(page, 10, "createTime", "desc", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<CDKSuccessBean>>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<CDKSuccessBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKSuccessBean> cdkSuccessBean) {
                        super.onNext(cdkSuccessBean);
                        view.getListSuccess(cdkSuccessBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure, whatever its cause, is shown as the net_error string
                        // resource rather than the exception's text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // This path shows the message carried by the BaseModel instead of the
                        // generic network error.
                        view.getError(baseModel.getMessage());
                    }
                });
    }

}
