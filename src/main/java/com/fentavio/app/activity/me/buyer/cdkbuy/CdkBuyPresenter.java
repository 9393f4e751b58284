/*
 * Drives the buy-CDK screen's network calls and pushes each result to a CdkBuyView: a page of CDK
 * offers, an order check, a pay result, a want-order confirmation and the payment types. Every
 * method follows the same chain: run the request on the io scheduler, observe on the main thread
 * and stop at the activity's DESTROY event. Four requests go through ApiManager; payment types
 * come from a separate SteamApi client built for Config.PY_API_URL_TWO. The first three methods
 * use BaseObserver and send its onNetNext hook to showError, while the last two use a plain
 * DefaultObserver. Every transport failure shows the net_error string resource.
 */
package com.fentavio.app.activity.me.buyer.cdkbuy;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CdkBuyPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private CdkBuyView view;
    private ApiManager api;
    /**
     * Second client, used only by loadPayTypes.
     */
    private SteamApi payApi;

    /**
     * Both clients are obtained once per presenter and reused by every request.
     */
    public CdkBuyPresenter(CdkBuyView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
        payApi = SteamApi.getInstance(Config.PY_API_URL_TWO);
    }

    /**
     * Requests a fixed 10 items per page with the caller's sort, game id and game type, plus a
     * constant final argument; pageNumber is passed through unchanged, so paging state lives with
     * the caller.
     */
    public void loadCdkList(int pageNumber,String sort,String gameId,String gameType) {
        api.getCdkBuyList(pageNumber,10,sort,gameId,gameType,"0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The observer is raw, so emissions arrive as Object and are cast to
                        // BaseModel before the typed handler runs.
                        handleCdkList((BaseModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleCdkList(@NonNull BaseModel<CdkBuyListBean> model) {
                        // BaseObserver's own onNext runs first, then the list is shown without
                        // checking the success flag, which is left to the view.
                        super.onNext(model);
                        view.showCdkList(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Override of BaseObserver's hook; only the model's message is forwarded,
                        // not the model itself.
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Checks an order for the given token, game and amount; the amount travels as a string and is
     * not parsed here.
     */
    public void checkCdkOrder(String token,String gameId,String amount) {
        api.getCdkOrderCheck(token,gameId,amount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleOrderCheck((BaseModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleOrderCheck(@NonNull BaseModel<CDKOrderCheckBean> model) {
                        // Unlike handleCdkList, BaseObserver.onNext is not called first, so the
                        // raw model, successful or not, goes straight to the view.
                        view.showOrderCheck(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Fetches the result of an order by id; the whole model is passed on for the view to judge.
     */
    public void payCdkOrder(String token,String orderId) {
        api.getPyOrderResult(token,orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePayResult((BaseModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handlePayResult(@NonNull BaseModel<PyOrderResultBean> model) {
                        // The model is passed on as-is; reading the pay result's fields is left to
                        // the view.
                        view.showPayResult(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showError(model.getMessage());
                    }
                });
    }

    /**
     * Uses DefaultObserver, so there is no onNetNext path; every emitted model, successful or not,
     * goes to showWantOrder.
     */
    public void confirmWantOrder(String token,String orderId) {
        api.getBuyWantOrder(token,orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleWantOrder((BaseModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleWantOrder(@NonNull BaseModel<BuyWantOrder> model) {
                        view.showWantOrder(model);
                    }
                });
    }

    /**
     * The only call made on payApi. As in confirmWantOrder, the emission is cast to BaseModel and
     * passed on without checking success.
     */
    public void loadPayTypes(String token) {
        payApi.getPayTypeAll(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handlePayTypes((BaseModel)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handlePayTypes(@NonNull BaseModel<PayTypeAllBean> model) {
                        view.showPayTypes(model);
                    }
                });
    }

}
