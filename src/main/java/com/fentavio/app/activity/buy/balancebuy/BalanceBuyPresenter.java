package com.fentavio.app.activity.buy.balancebuy;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.fentavio.app.R;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalancePresenter;
import com.fentavio.app.activity.buy.steamcharge.otherbalance.OtherBalanceView;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.common.VersionControllerBean;
import com.fentavio.app.entity.py.FunSettingBean;
import com.fentavio.app.entity.py.GameDiscountBean;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.steam.database.DatabaseKeys;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Balance purchase of a game (BalanceBuyActivity): the bound buyer account, market status, game
 * discount, notice and balance-purchase switch requests of the balance purchase presenters
 * (balancebuy.main.BalanceBuyPresenter, steambind), and the Steam account checks of the signed-in
 * account (region, inventory privacy, market eligibility) run by the other balance order presenter
 * (otherbalance.OtherBalancePresenter), reported to the BalanceBuyView.
 */
public class BalanceBuyPresenter extends BasePresenter {

    private final BalanceBuyView view;
    private final ApiManager api;
    private final SteamSteps steps;
    /** Whether the market check answers checkMarket (purchase) rather than the third check. */
    private boolean purchaseCheck;

    public BalanceBuyPresenter(BalanceBuyView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.api = ApiManager.getInstance();
        LifecycleProvider<Lifecycle.Event> lifecycle = provider instanceof LifecycleOwner
                ? AndroidLifecycle.createLifecycleProvider((LifecycleOwner) provider) : null;
        this.steps = new SteamSteps(new StepsView(), new LoginCallback(), lifecycle);
    }

    /** Area code of the user's area, as the server and the Steam region use it. */
    private static String areaCode() {
        String area = Config.getAreaName();
        if (Config.ARS_AREA.equals(area)) {
            return "ars";
        } else if (Config.RU_AREA.equals(area)) {
            return "ru";
        } else if (Config.TL_AREA.equals(area)) {
            return "tl";
        }
        return "cn";
    }

    /** The server's answer in the model the screen reads. */
    private static <T> BaseModel<T> toModel(com.fentavio.app.entity.base.BaseModel<T> source) {
        BaseModel<T> model = new BaseModel<>();
        model.setCode(source.getCode());
        model.setMessage(source.getMessage());
        model.setResult(source.getResult());
        model.setSuccess(source.isSuccess());
        return model;
    }

    private static String netError() {
        return BaseApplication.getInstance().getResources().getString(R.string.net_error);
    }

    // ===================== app server requests =====================

    /** The Steam account bound for balance purchase in the user's area. */
    public void loadBoundAccount() {
        api.getBuyerUser(areaCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<SteanBuyerUserBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<SteanBuyerUserBean> result) {
                        view.onSteamAccountLoaded(toModel(result));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel result) {
                        view.onSteamAccountLoaded(toModel(result));
                    }
                });
    }

    /** Market status of the bound account. */
    public void loadMarketStatus() {
        api.getBuyerUser(areaCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<SteanBuyerUserBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<SteanBuyerUserBean> result) {
                        view.updateMarketStatus(toModel(result));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel result) {
                        view.onRequestFailed(result.getMessage());
                    }
                });
    }

    /** Binds the checked Steam account (name, steam id) to the user for balance purchase. */
    public void bindAccount(final String steamName, String steamId) {
        api.getSteanBuyerUser(areaCode(), steamName, steamId, "unknown")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<SteanBuyerUserBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<SteanBuyerUserBean> result) {
                        view.showBoundAccount(toModel(result));
                        if (result.isSuccess()) {
                            view.showGameDetail(DatabaseKeys.getAccount(steamName));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel result) {
                        view.onRequestFailed(result.getMessage());
                    }
                });
    }

    public void loadGameDiscount(String gameId) {
        api.getGameDiscount(gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<GameDiscountBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<GameDiscountBean> result) {
                        if (result.isSuccess() && result.getResult() != null) {
                            view.showPrice(result.getResult());
                        } else {
                            view.onRequestFailed(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed("网络请求异常");
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel result) {
                        view.onRequestFailed(result.getMessage());
                    }
                });
    }

    public void loadTipInfo(String type) {
        api.getTipInfo(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<TipInfoNetModel>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<TipInfoNetModel> result) {
                        view.showMarquee(toModel(result));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel result) {
                        view.showMarquee(toModel(result));
                    }
                });
    }

    /**
     * Buy: balance purchase must be open, both in all areas and in the user's area; then the Steam
     * account is signed in.
     */
    public void checkBuy() {
        api.getFunSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<com.fentavio.app.entity.base.BaseModel<FunSettingBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull com.fentavio.app.entity.base.BaseModel<FunSettingBean> result) {
                        if (!result.isSuccess() || result.getResult() == null) {
                            view.onRequestFailed(netError());
                            return;
                        }
                        FunSettingBean setting = result.getResult();
                        String code = areaCode();
                        String areaFlag = "ars".equals(code) ? setting.getArsMk()
                                : "ru".equals(code) ? setting.getRuMk()
                                : "tl".equals(code) ? setting.getTlMk() : setting.getCnMk();
                        if ("1".equals(setting.getAllMk()) && "1".equals(areaFlag)) {
                            view.startLoginWorker(toModel(result));
                        } else {
                            view.onRequestFailed("当前区余额购暂时关闭，待开放");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestFailed(netError());
                    }

                    @Override
                    public void onNetNext(com.fentavio.app.entity.base.BaseModel result) {
                        view.onRequestFailed(result.getMessage());
                    }
                });
    }

    /** "bind" or "buy" pressed. */
    public void checkAction(Activity activity, String action) {
        view.handleAction(action);
    }

    // ===================== Steam account =====================

    /** The Steam requests use the session of this account. */
    public void handleSteamAccount(SteamAccount account) {
        if (account == null) {
            return;
        }
        if (!TextUtils.isEmpty(account.getSteamId())) {
            LoginPrefs.setSteamId(account.getSteamId());
        }
        if (!TextUtils.isEmpty(account.getLoginCookie())) {
            LoginPrefs.setLoginSecureStore(account.getLoginCookie());
        }
        if (!TextUtils.isEmpty(account.getCookies())) {
            LoginPrefs.setLoginSecureCommunity(account.getCookies());
        }
    }

    /** First check: the account's region must be the user's area. */
    public void checkFirstStep(SteamAccount account) {
        handleSteamAccount(account);
        steps.checkAccountRegion();
    }

    /** Second check: opens the inventory privacy of the account. */
    public void checkSecondStep(SteamAccount account) {
        handleSteamAccount(account);
        steps.openInventoryPrivacy();
    }

    /** Third check: the account may use the Steam market. */
    public void checkThirdStep(SteamAccount account) {
        handleSteamAccount(account);
        purchaseCheck = false;
        steps.checkMarketEligibility();
    }

    /** Before the purchase order: the account may use the Steam market. */
    public void checkMarket(SteamAccount account) {
        handleSteamAccount(account);
        purchaseCheck = true;
        steps.checkMarketEligibility();
    }

    /** The other balance order presenter's Steam requests. */
    private static class SteamSteps extends OtherBalancePresenter {
        SteamSteps(OtherBalanceView view, ResultCallback callback, LifecycleProvider<Lifecycle.Event> lifecycle) {
            super(view, callback, lifecycle);
        }
    }

    /** No Steam sign-in runs here (the screen signs in through the login worker). */
    private class LoginCallback implements ResultCallback {
        @Override
        public void showMessage(String title, String msg, String posTxt) {
        }

        @Override
        public void showMessageWithTitle(String title, String subTitle, String msg, String posTxt) {
        }

        @Override
        public void onWarning(String msg) {
        }

        @Override
        public void showToast(String message) {
            view.onRequestFailed(message);
        }

        @Override
        public void onFinish(String message) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void remove(String key) {
        }
    }

    /** Results of the Steam account checks turned into the screen's steps. */
    private class StepsView implements OtherBalanceView {
        @Override
        public void showNotice(String region) {
            if (!TextUtils.isEmpty(region) && region.equalsIgnoreCase(areaCode())) {
                view.onDiscountReady();
            } else {
                view.showMessageWithCode("\n当前steam账号地区与余额购地区不相符", "102");
            }
        }

        @Override
        public void showPaymentInfo(String message, String code) {
            view.showMessageWithCode(message, "106".equals(code) ? "102" : code);
        }

        @Override
        public void dismissDialog() {
            view.onTipReady();
        }

        /** Market not allowed. */
        @Override
        public void showEmptyState() {
            if (purchaseCheck) {
                view.onMarketClosed();
            } else {
                view.showMessageWithCode("\nSteam市场未开通", "104");
            }
        }

        /** Market allowed. */
        @Override
        public void showBalanceEmpty() {
            if (purchaseCheck) {
                view.openPurchaseOrder();
            } else {
                view.onLoginReady();
            }
        }

        /** A check failed to reach Steam. */
        @Override
        public void onWarning(String step) {
            String code = "5".equals(step) ? "102" : "6".equals(step) ? "103" : "104";
            view.showMessageWithCode("\nSteam访问失败，请检查网络后重试", code);
        }

        @Override
        public void showToast(String message) {
            view.onRequestFailed(TextUtils.isEmpty(message) ? netError() : message);
        }

        @Override
        public void hideProgress() {
            view.dismissDialog();
        }

        @Override
        public void showFailure(String message) {
            view.showMessageWithCode(message, "104");
        }

        @Override
        public void showError(String message) {
            view.onRequestFailed(message);
        }

        @Override
        public void showProgress() {
        }

        @Override
        public void showPayTypes(com.fentavio.app.entity.base.BaseModel<PayTypeAllBean> model) {
        }

        @Override
        public void showVersionControl(com.fentavio.app.entity.base.BaseModel<VersionControllerBean> model, String type) {
        }

        @Override
        public void showOrderInfo(String steamName, String areaName, String areaCode) {
        }

        @Override
        public void showCurrencies(com.fentavio.app.entity.base.BaseModel<List<CurrencyBean>> model) {
        }

        @Override
        public void showPayUrl(String account, String refreshToken) {
        }

        @Override
        public void showCouponUse(com.fentavio.app.entity.base.BaseModel<PyOrderCouponUseBean> model) {
        }

        @Override
        public void showPayOrder(com.fentavio.app.entity.base.BaseModel<PayOrderBean> model) {
        }

        @Override
        public void showBalanceResult(com.fentavio.app.entity.base.BaseModel<BalanceResultBean> model) {
        }

        @Override
        public void showOrderResult(com.fentavio.app.entity.base.BaseModel<Object> model, String type) {
        }

        @Override
        public void showOrderNo(com.fentavio.app.entity.base.BaseModel<String> model) {
        }

        @Override
        public void showSubmitResult(com.fentavio.app.entity.base.BaseModel<Object> model) {
        }

        @Override
        public void showTipText(String areaCode) {
        }

        @Override
        public void resetState() {
        }

        @Override
        public void finishPage() {
        }
    }
}
