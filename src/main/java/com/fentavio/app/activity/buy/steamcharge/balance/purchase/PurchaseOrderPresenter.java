package com.fentavio.app.activity.buy.steamcharge.balance.purchase;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.entity.py.GameMarketCheckBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * Balance-purchase order of a game: its discount, the market check that creates the order, the
 * balance, coupons, the payment notice and the payment. The requests are those the balance-buy
 * order presenter (balancebuy.createorder.BalanceBuyPresenter) makes. Requests end on DESTROY.
 */
public class PurchaseOrderPresenter extends BasePresenter {

    private final PurchaseOrderView view;
    private final ApiManager api;

    public PurchaseOrderPresenter(PurchaseOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    private String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    private static <T> BaseModel<T> toModel(com.fentavio.app.entity.base.BaseModel<T> model) {
        BaseModel<T> copy = new BaseModel<>();
        copy.setSuccess(model.isSuccess());
        copy.setCode(model.getCode());
        copy.setMessage(model.getMessage());
        copy.setResult(model.getResult());
        return copy;
    }

    /** The game's detail of the current area and the area's discount, together. */
    public void getGameDiscount(String gameId) {
        String area = Config.getAreaName();
        Observable<com.fentavio.app.entity.base.BaseModel<GameDetailBean>> detail =
                api.getGameDetail(gameId, area).subscribeOn(Schedulers.io());
        Observable<com.fentavio.app.entity.base.BaseModel<GameDiscountBean>> discount =
                api.getGameDiscount(Util.getSteamAreaSimple(area)).subscribeOn(Schedulers.io());
        Observable.zip(detail, discount, new BiFunction<com.fentavio.app.entity.base.BaseModel<GameDetailBean>,
                com.fentavio.app.entity.base.BaseModel<GameDiscountBean>, GameDiscountBean>() {
            @Override
            public GameDiscountBean apply(com.fentavio.app.entity.base.BaseModel<GameDetailBean> detailModel,
                                          com.fentavio.app.entity.base.BaseModel<GameDiscountBean> discountModel) {
                GameDetailBean detailBean = new GameDetailBean();
                GameDiscountBean discountBean = new GameDiscountBean();
                if (detailModel.isSuccess() && detailModel.getResult() != null) {
                    detailBean = detailModel.getResult();
                }
                if (discountModel.isSuccess() && discountModel.getResult() != null) {
                    discountBean = discountModel.getResult();
                }
                discountBean.setGameDetailBean(detailBean);
                return discountBean;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<GameDiscountBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<GameDiscountBean>() {
                    @Override
                    public void onNext(@NonNull GameDiscountBean bean) {
                        view.showGameDiscount(bean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast("网络请求异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** Checks the game can be bought on the market of the area; a success carries the order. */
    public void checkMarketGame(String gameId) {
        api.checkGameMarket(gameId, Util.getSteamAreaSimple(Config.getAreaName()), "AA", "v3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<GameMarketCheckBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<GameMarketCheckBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<GameMarketCheckBean> model) {
                        view.showMarketCheck(toModel(model));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    public void getBalance() {
        api.getBalance().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BanlanceModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** The payment notice text. */
    public void getPayInfo() {
        api.getStringList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<String>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<String> model) {
                        view.showPayInfo(toModel(model));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    /** Usable coupons for the price, trade type and area (first page of 10, newest first). */
    public void getCouponList(String price, String tradeType, String area, String gameId, int page) {
        api.getCouponList(price, tradeType, area, gameId, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean> model) {
                        view.showCouponInfo(toModel(model));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }

    /** Pays the order; useBalance is "useBalance" to draw on the balance. */
    public void createPayOrder(String orderId, String payType, String couponId, String useBalance) {
        api.payMarketOrder(orderId, payType, couponId == null ? Config.EMPTY : couponId, useBalance,
                        Util.getVersionName(BaseApplication.getInstance()), Config.EMPTY,
                        String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<PayOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<PayOrderBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<PayOrderBean> model) {
                        view.showPayOrder(toModel(model));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showToast(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel model) {
                        view.showToast(model.getMessage());
                    }
                });
    }
}
