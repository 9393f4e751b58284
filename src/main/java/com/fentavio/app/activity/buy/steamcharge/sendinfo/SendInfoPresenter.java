/*
 * Sends an order's account and password to the balance-send API and reports the outcome to
 * SendInfoView. The request runs on the io scheduler, is observed on the main thread and is bound
 * to the activity's DESTROY event. Each response goes first through BaseObserver's onNext. If
 * onNetNext runs during that call, it marks the response failed and shows the server's message;
 * otherwise handleSendResult passes the model to showSendResult.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.SendBalanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressWarnings("unchecked")
public class SendInfoPresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private ApiManager api;
    private SendInfoView view;
    private boolean isSubmit = false;
    private boolean isFinish = false;

    public SendInfoPresenter(SendInfoView view, LifecycleProvider<ActivityEvent> event) {
        super(event);
        this.view = view;
        api = ApiManager.getInstance();
    }


    public void sendBalanceInfo(String orderId, String account, String password) {
        api.getSendBalance(orderId, account, password).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver(BaseApplication.getInstance()) {
            @Override
            public void onNext(@NonNull Object response) {
                handleSendResult((BaseModel) response);
            }

            // One flag per subscription, since it belongs to the anonymous observer.
            private boolean failed = false;

            public void handleSendResult(@NonNull BaseModel<SendBalanceModel> model) {
                failed = false;
                // The flag is cleared before super.onNext and read after it, so only a failure
                // reported within this call suppresses showSendResult.
                super.onNext(model);
                if (!failed) {
                    view.showSendResult(model);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // Errors from the stream itself show the localized net_error string rather than a
                // server message.
                view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                failed = true;
                view.showError(baseModel.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
