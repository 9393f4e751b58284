/*
 * Groups independent order-related requests, each fired by its own public method, and hands every
 * answer to a PayOrderView. Each request runs on an io thread, is observed on the main thread and
 * is bound to the activity's DESTROY event, so no callback reaches the view after destruction.
 * onNext casts the raw Object to the model that request expects and forwards it to one matching
 * view method. The presenter keeps no state between calls, so requests can overlap, and the view
 * has to relate each answer to the call that caused it.
 */
package com.fentavio.app.activity.buy.sevenday.pyorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PayOrderPresenter extends RxLifecycleBase {

    private ApiManager apiClient;

    /**
     * Receives all results and error texts from every request, and is held for the presenter's
     * whole life.
     */
    private PayOrderView view;

    private LogUtil log = LogUtil.getInstance();

    public PayOrderPresenter(PayOrderView imp, LifecycleProvider<ActivityEvent> event) {
        super(event);
        this.view = imp;

        apiClient = ApiManager.getInstance();
    }

    /**
     * Asks the server to create an order, with the area name read from Config at call time rather
     * than supplied by the caller. The answer is forwarded unchanged, so success checks on the
     * PayOrderBean model are left to the view.
     */
    public void createOrder(String apploadId, String platAppload, String platId, String username, String userIp){
        apiClient.getPayOrderRu(apploadId, "", platId, Config.getAreaName(), username, userIp)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast is unchecked. A response of another shape fails here, inside
                        // the observer, before the view sees it.
                        handleResult((BaseModel<PayOrderBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PayOrderBean> baseModel){
                        view.showPayOrder(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure that reaches onError shows the localized net_error string
                        // instead of the exception's own message.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        // Overrides the BaseObserver hook that carries a BaseModel, and shows that
                        // model's server message as the error text.
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Loads game detail for one id and area. The callbacks match createOrder's, except that the
     * result goes to showGameDetail.
     */
    public void loadGameDetail(String appLoadId){
        apiClient.getGameDetail(appLoadId, Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<GameDetailBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<GameDetailBean> baseModel){
                        view.showGameDetail(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Checks an existing order for the given id and username in the current area. Its answer goes
     * to showOrderCheck, and failures use the same two error paths as the other requests.
     */
    public void checkOrder(String appLoadId, String username) {
        apiClient.getPyOrderCheckBean(appLoadId,username,Config.getAreaName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<PyOrderCheckBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PyOrderCheckBean> baseModel){
                        view.showOrderCheck(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Requests one page of coupons, with 10 per page and "createTime" and "desc" as the last two
     * arguments. page is passed through unchanged, so the caller starts and advances it, and price
     * travels as a string.
     */
    public void loadCoupons(String apploadId, String username, String platId, String price, int page) {
        apiClient.getPyOrderCoupon(apploadId, username, platId, price, page, 10,"createTime","desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<PyOrderCouponUseBean>) o);
                    }

                    public void handleResult(@NonNull BaseModel<PyOrderCouponUseBean> baseModel){
                        // Every page is delivered the same way, so the view decides whether to
                        // replace its list or append to it, based on the page it asked for.
                        view.showCoupons(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Takes no arguments; the answer arrives as a BaseModel wrapping a single String and goes to
     * showOrderNo.
     */
    public void loadOrderNo(){
        apiClient.getStringList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<String>) o);
                    }

                    public void handleResult(@NonNull BaseModel<String> baseModel){
                        view.showOrderNo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        view.showError(baseEntity.getMessage());
                    }
                });
    }

    /**
     * Uses a plain DefaultObserver instead of BaseObserver, so there is no onNetNext path. The
     * BanlanceModel arrives unwrapped, and every failure ends in the net_error text.
     */
    public void loadBalance(){
        apiClient.getBalanceModel()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BanlanceModel) o);
                    }

                    public void handleResult(@NonNull BanlanceModel baseModel){
                        view.showBalance(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
