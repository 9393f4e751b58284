/*
 * Sends the order screen's requests: paying the order, listing coupons that can be applied and
 * fetching payment info through getAliPayInfo. Each method issues one DataManager request on the
 * io scheduler, switches to the main thread and is bound to the activity's DESTROY event. Results
 * go to one ChargeOrderView method per request, and any failure reaches getError as text.
 */
package com.fentavio.app.activity.buy.steamcharge.order;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChargeOrderPresenter extends BasePresenter {
    private DataManager dataManager;
    private ChargeOrderView view;
    private LogUtil log = LogUtil.getInstance();

    public ChargeOrderPresenter(ChargeOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Sends the payment for the current order and hands the response unchanged to getPaySuccess,
     * without checking its content.
     */
    public void payOrder(String userId, int type, String token, String onceToken) {
        dataManager.payOrder(userId, type, token, onceToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PayOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> listBaseModel) {
                        view.getPaySuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport failure is reported as the generic net_error string, not the
                        // throwable's message.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Responses that BaseObserver routes to onNetNext reach the view only as
                        // their message.
                        view.getError(baseModel.getMessage());
                    }
                });
    }

    /**
     * Asks for coupons usable with this price, app id, game name and type; the result goes to
     * getCouponCanUseSuccess.
     */
    public void getCouponCanUse(String price, String appId, String gameName, int type) {
        // Besides the caller's values, every call passes the fixed arguments 10, "createTime" and
        // "desc".
        dataManager.getCouponCanUse(price, appId, gameName, type, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderCouponUseBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> listBaseModel) {
                        // The whole model, not just its result, is passed on.
                        view.getCouponCanUseSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Same generic net_error message as the other requests.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }
                });
    }

    /**
     * Takes no arguments; the response body is a plain string and goes unchanged to
     * getPayInfoSuccess.
     */
    public void getAliPayInfo() {
        dataManager.getAliPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> listBaseModel) {
                        view.getPayInfoSuccess(listBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // As with the other two requests, a model routed here shows only its
                        // message.
                        view.getError(baseModel.getMessage());
                    }
                });
    }
}
