/*
 * Sends the seller's discount settings and fetches platform fee data through the API client,
 * delivering each response to the view. Each of the three calls runs its request on the IO
 * scheduler, observes on the Android main thread, and is bound to the activity's DESTROY event, so
 * no callback reaches the view after the screen is gone. Responses are cast to BaseModel and
 * handed on unchanged. Throwables become the shared network-error string, and models routed to
 * onNetNext have their message shown as an error.
 */
package com.fentavio.app.activity.sell.balance.discount;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.seller.AccBindBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class SellerBalanceDiscountPresenter extends RxLifecycleBase {
    private LogUtil logUtil = LogUtil.getInstance(); // 日志
    private SellerBalanceDiscountView view;
    private       SteamApi     api;

    /**
     * The provider must be the hosting activity's lifecycle. It is handed to the base class and
     * read back through getProvider for every request.
     */
    public SellerBalanceDiscountPresenter(SellerBalanceDiscountView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = SteamApi.getInstance (Config.PY_API_URL_TWO);
    }

    //提交出售金额与折扣比率
    public void bindAccount(String acc_balance, String type_price) {
        // Both arguments are strings: the amount as the user typed it and the rate already
        // converted by the caller to a two-decimal fraction such as 0.80.
        api.accBind (acc_balance,type_price)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance ()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The response is forwarded unchanged, and the view decides success from
                        // isSuccess and the payload.
                        handleBindResult((BaseModel) o);
                    }

                    public void handleBindResult(@NonNull BaseModel<AccBindBean> result) {
                        view.onBindResult (result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure is collapsed into the same localized network-error text,
                        // so the throwable's own message is never shown.
                        view.showError (BaseApplication.getInstance ().getResources ().getString (R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        // The message carried by the model that BaseObserver routes here is shown
                        // as an error.
                        view.showError (result.getMessage());
                    }
                });
    }

    //审核通过时提交出售金额与折扣比率
    public void bindAccountWithHand(String acc_balance, String type_price) {
        // This is the same pipeline as bindAccount, differing only in the API call used when the
        // review flag is "20".
        api.accBindWithHand (acc_balance,type_price)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance ()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleBindResult((BaseModel) o);
                    }

                    public void handleBindResult(@NonNull BaseModel<AccBindBean> result) {
                        view.onBindResult (result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError (BaseApplication.getInstance ().getResources ().getString (R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError (result.getMessage());
                    }
                });
    }
    //获取平台费比率
    public void loadCurrency(String lang) {
        // The activity passes "cn". The result supplies the fee ratio and minimum amount used for
        // estimates.
        api.getCurrency(lang)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance ()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleCurrencyResult((BaseModel) o);
                    }

                    public void handleCurrencyResult(@NonNull BaseModel<CurrencyBean> result) {
                        view.onCurrencyResult (result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure here leaves the activity's default ratio and minimum in place.
                        view.showError (BaseApplication.getInstance ().getResources ().getString (R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        view.showError (result.getMessage());
                    }
                });
    }
}
