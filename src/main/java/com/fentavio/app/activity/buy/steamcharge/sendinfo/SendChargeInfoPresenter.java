/*
 * Submits the four card-edit values through DataManager on an io thread and reports the outcome to
 * SendChargeInfoView on the main thread. An emitted model goes to sendSuccess, and failures go to
 * getError with a message string. The subscription is tied to the activity's DESTROY event, after
 * which no callback reaches the view.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SendChargeInfoPresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private SendChargeInfoView view;

    public SendChargeInfoPresenter(SendChargeInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Arguments are forwarded unchanged to DataManager.cardEdit, and no validation happens here.
     */
    public void cardEdit(String steamPrice, String steamRate, String cardPrice, String cardType) {
        dataManager.cardEdit(steamPrice, steamRate, cardPrice, cardType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CommonBean>>(BaseApplication.get() ) {
                    @Override
                    public void onNext(@NonNull BaseModel<CommonBean> model) {
                        // The base observer's onNext runs first, then the view receives the same
                        // model.
                        super.onNext(model);
                        view.sendSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error is shown as the localized net_error text, and the
                        // throwable itself is not passed on.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Hands the message carried in the model to the view's error path.
                        view.getError(model.getMessage());
                    }
                });
    }
}
