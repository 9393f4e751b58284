/*
 * Drives an order-and-pay screen for one game. It loads the game detail, the balance and a
 * pay-info string, lists usable coupons, checks the order for the current area and pays it,
 * passing each answer to the PyCreateOrderView given at construction. Most requests share one
 * path: a DataManager or SteamApi call runs on the IO scheduler, is observed on the main thread
 * and is disposed on the activity's DESTROY event. The game id is state set by setGameId and read
 * by loadGameDetail and loadCouponCount, so it must be set first. The pay-type popup is separate
 * state: attachTo builds the dialog and starts loading pay channels, and choosePayType does
 * nothing until attachTo has run.
 */
package com.fentavio.app.activity.buy.py.pyorder;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.pay.PayTypeCallback;
import com.fentavio.app.base.pay.PayTypeDialog;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCheckBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.net.api2.SteamApi;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class PyOrderPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    private PyCreateOrderView view;
    /**
     * Set only by setGameId. It is null until then and is sent as-is by loadGameDetail and
     * loadCouponCount.
     */
    private String gameId;
    /**
     * Set by attachTo together with rootLayout; choosePayType checks both for null before showing
     * the dialog.
     */
    private Activity activity;
    private LinearLayout rootLayout;
    /**
     * Built in attachTo; each attachTo call replaces it with a new dialog and starts a fresh
     * pay-type load.
     */
    private PayTypeDialog payTypeDialog;
    /**
     * wxFlag and aliFlag come from the last successful pay-type load. They stay null, or keep
     * older values, while a load has not answered or has failed, and are passed straight to the
     * dialog's show.
     */
    private String wxFlag;
    private String aliFlag;

    public PyOrderPresenter(PyCreateOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * passWord is accepted but not sent; the second argument is always the empty string. The
     * request is made from gameId, payWay, the current area name and orderType.
     */
    public void payOrder(String gameId, String passWord, String payWay, String orderType) {
        dataManager.payPyOrder(gameId, "", payWay, Config.getAreaName(), orderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PayOrderBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> model) {
                        // The raw model goes to getPaySuccess; this class does not look inside it.
                        view.getPaySuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the game with the current area name; the answer goes to getDetailSuccess.
     */
    public void getGameDetail(String gameId) {
        dataManager.getGameDetail(gameId, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> model) {
                        view.getDetailSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Default-area order check. The two strings go positionally to DataManager.checkGameOrder, and
     * confirmPay fills them with sellerSteamId and gameId.
     */
    public void checkGameOrder(String gameId, String remark) {
        dataManager.checkGameOrder(gameId, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderCheckBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCheckBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCheckBean> model) {
                        view.getGameOrderSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the same getGameDetail request, area name included, and reports to the same view
     * method, so it behaves like getGameDetail.
     */
    public void getGameDetailArs(String gameId) {
        dataManager.getGameDetail(gameId, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> model) {
                        view.getDetailSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Ars order check; it uses the same callbacks as checkGameOrder and differs only in the
     * DataManager endpoint.
     */
    public void checkGameOrderArs(String gameId, String remark) {
        dataManager.checkGameOrderArs(gameId, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderCheckBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCheckBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCheckBean> model) {
                        view.getGameOrderSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Used by confirmPay for both the RU and TL areas; it calls DataManager.checkGameOrderRu.
     */
    public void checkGameOrderRU(String gameId, String remark) {
        dataManager.checkGameOrderRu(gameId, remark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderCheckBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCheckBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCheckBean> model) {
                        view.getGameOrderSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Page size is fixed at 10 and sorted newest first by createTime; only the page number comes
     * from the caller. Both loadCouponCount and checkOrder end up here, so getCouponCanUseSuccess
     * cannot tell which one asked.
     */
    public void getCouponCanUse(String id, String couponChannel, String boughtMoney, int page) {
        dataManager.getCouponCanUse(id, couponChannel, boughtMoney, page, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<PyOrderCouponUseBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        view.getCouponCanUseSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Takes no arguments and sends no area; the String payload goes untouched to
     * getPayInfoSuccess.
     */
    public void getAliPayInfo() {
        dataManager.getAliPayInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.getPayInfoSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.getError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Call before loadGameDetail and loadCouponCount, because they read this field instead of
     * taking a parameter.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The game of the order, the user's balance and the payment notice.
     */
    public void loadGameDetail() {
        // The three requests are started one after another without waiting, so their answers
        // arrive in any order. Each failure calls getError on its own, so one network drop can
        // show up to three error messages.
        getGameDetail(gameId);
        loadBalance();
        getAliPayInfo();
    }

    /**
     * The first page of the user's coupons usable on this game (trade type "dai", the current area).
     */
    public void loadCouponCount() {
        // Positional: "dai" fills getCouponCanUse's id, the area code fills couponChannel and
        // gameId fills boughtMoney. With the area set to ARS, for example, couponChannel is "ars".
        getCouponCanUse("dai", areaCode(), gameId, 1);
    }

    /**
     * Once the total is known: the coupons usable on the order (tradeType, area, gameId, page). The
     * coupon request takes no amount, so totalPrice is not sent.
     */
    public void checkOrder(String totalPrice, String tradeType, String area, String gameId, int page) {
        // tradeType, area and gameId fill id, couponChannel and boughtMoney in that order; area is
        // sent as given and is not passed through areaCode.
        getCouponCanUse(tradeType, area, gameId, page);
    }

    /**
     * The order check of the area (sellerSteamId, gameId); the answer goes to getGameOrderSuccess.
     */
    public void confirmPay(String sellerSteamId, String gameId) {
        // The area is read on each call, so the route follows Config at the moment of paying. Any
        // value other than ARS, RU or TL, including null, falls through to checkGameOrder, because
        // each equals is called on the constant.
        String area = Config.getAreaName();
        if (Config.ARS_AREA.equals(area)) {
            checkGameOrderArs(sellerSteamId, gameId);
        } else if (Config.RU_AREA.equals(area) || Config.TL_AREA.equals(area)) {
            checkGameOrderRU(sellerSteamId, gameId);
        } else {
            checkGameOrder(sellerSteamId, gameId);
        }
    }

    /**
     * Pays the checked order with the pay type and coupon. The pay request has no balance field, so
     * useBalance is not sent.
     */
    public void submitOrder(String orderId, String passWord, String payWay, String codeId, String useBalance) {
        // orderId fills payOrder's gameId slot and codeId fills its orderType slot. passWord is
        // passed along, but payOrder does not send it.
        payOrder(orderId, passWord, payWay, codeId);
    }

    /**
     * Uses a plain DefaultObserver, so there is no onNetNext path. Every BanlanceModel that
     * arrives goes to showBalance whatever it contains, and only a thrown error reaches getError.
     */
    public void loadBalance() {
        dataManager.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BanlanceModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel model) {
                        view.showBalance(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Whether the user may pay with the balance: success when the identity is verified (KYC).
     */
    public void checkBalance() {
        // Goes through SteamApi at Config.PY_API_URL_TWO instead of DataManager, and that API
        // answers with the BaseModel type from entity.base.
        SteamApi.getInstance(Config.PY_API_URL_TWO).getUserCertify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<com.fentavio.app.entity.base.BaseModel<UserCertifyBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<com.fentavio.app.entity.base.BaseModel<UserCertifyBean>>() {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<UserCertifyBean> certify) {
                        // The answer is copied into the entity BaseModel, so onBalanceChecked gets
                        // the same model type as the other view callbacks.
                        BaseModel<UserCertifyBean> model = new BaseModel<>();
                        model.setCode(certify.getCode());
                        model.setMessage(certify.getMessage());
                        model.setResult(certify.getResult());
                        // success is narrowed: a reply with success true but a null result, or
                        // with isKycDun false, is passed on as false. The null check comes before
                        // isKycDun, so a missing result cannot throw here.
                        model.setSuccess(certify.isSuccess() && certify.getResult() != null && certify.getResult().isKycDun());
                        view.onBalanceChecked(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The pay type popup is shown over rootLayout; the pay channels of PY orders are loaded for it.
     */
    public void attachTo(Activity activity, LinearLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        // activity must also be a LifecycleOwner, since it is cast to get the dialog's lifecycle
        // provider; any other Activity throws ClassCastException. The dialog is bound to that
        // lifecycle, not to this presenter's provider.
        payTypeDialog = new PayTypeDialog(new PayTypeCallback() {
            @Override
            public void onPayTypesLoaded(com.fentavio.app.entity.base.BaseModel<PayTypeAllBean> payTypes) {
                // Flags are kept only from a successful load that has a result; otherwise the
                // previous values stay.
                if (payTypes.isSuccess() && payTypes.getResult() != null) {
                    wxFlag = payTypes.getResult().getHmwa();
                    aliFlag = payTypes.getResult().getAa();
                }
            }

            // Any key other than "AA", including null, is reported as "wa".
            @Override
            public void onPaySelected(String paymentKey) {
                // The popup reports WeChat as "HMwa"; this screen knows it as "wa".
                view.setPayType("AA".equals(paymentKey) ? "AA" : "wa");
            }
        }, AndroidLifecycle.createLifecycleProvider((LifecycleOwner) activity));
        // The load starts at once; its flags arrive later through onPayTypesLoaded.
        payTypeDialog.loadPayTypes();
    }

    public void choosePayType() {
        // Before attachTo both are null, so the call returns without effect; passing this check
        // also means payTypeDialog exists, since attachTo sets it together with the other two.
        if (activity == null || rootLayout == null) {
            return;
        }
        // wxFlag and aliFlag may still be null if the pay-type load has not answered or has
        // failed; the dialog gets them as they are.
        payTypeDialog.show(activity, rootLayout, wxFlag, aliFlag);
        payTypeDialog.dimBackground();
    }

    /**
     * Maps the Config area to the code used for coupon requests: CHINA to "cn", ARS to "ars", RU
     * to "ru", and anything else, TL and null included, to "tl".
     */
    private String areaCode() {
        String area = Config.getAreaName();
        if (Config.CHINA_AREA.equals(area)) {
            return "cn";
        } else if (Config.ARS_AREA.equals(area)) {
            return "ars";
        } else if (Config.RU_AREA.equals(area)) {
            return "ru";
        }
        return "tl";
    }

}
