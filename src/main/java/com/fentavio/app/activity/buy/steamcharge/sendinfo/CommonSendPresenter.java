/*
 * Submits an order's account details (order id, account, password and ship value) to the API and
 * reports the outcome to CommonSendView. The request runs on the io scheduler, is observed on the
 * main thread and stops at the activity's DESTROY event. Each response first goes through
 * BaseObserver's own onNext. A per-subscription failed flag records whether onNetNext ran during
 * that call, and only when it did not does the view get showCommonResult.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressWarnings("unchecked")
public class CommonSendPresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private ApiManager api;
    private CommonSendView view;

    public CommonSendPresenter(CommonSendView view, LifecycleProvider<ActivityEvent> event) {
        super(event);
        this.view = view;
        api = ApiManager.getInstance();
    }


    public void sendCommonInfo(String orderId, String account, String password,String ship) {
        api.getCommon(orderId, account, password,ship).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object response) {
                handleCommonResult((BaseModel) response);
            }

            // The flag lives in the anonymous observer, so each call to sendCommonInfo gets its
            // own.
            private boolean failed = false;

            public void handleCommonResult(@NonNull BaseModel<CommonBean> model) {
                failed = false;
                // The flag is reset before super.onNext and read after it. A failure reported by
                // onNetNext in between suppresses the success callback, and the reset keeps one
                // failed response from hiding the next one.
                super.onNext(model);
                if (!failed) {
                    view.showCommonResult(model);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // Errors from the stream itself show the localized net_error string, not a server
                // message.
                view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel model) {
                failed = true;
                view.showError(model.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
