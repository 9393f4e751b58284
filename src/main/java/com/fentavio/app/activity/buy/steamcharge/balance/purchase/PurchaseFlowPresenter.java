package com.fentavio.app.activity.buy.steamcharge.balance.purchase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.activity.buy.balancebuy.result.BalanceBuyPresenter;
import com.fentavio.app.activity.buy.balancebuy.result.BalanceBuyResultView;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.CustBalanceResultPresenter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.py.MarketOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.util.Config;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Balance-purchase result flow: the order poll, the trade offer URL, the robot's offer, inventory,
 * market listing and the store purchase of the game. The Steam and server steps are those of the
 * balance-buy result presenter (balancebuy.result.BalanceBuyPresenter), for the screen's stored
 * SteamAccount, reported to a PurchaseView.
 */
public class PurchaseFlowPresenter extends BasePresenter {

    private final PurchaseView view;
    private final BalanceBuyPresenter requests;
    private final LifecycleProvider<ActivityEvent> provider;

    /** The last polled state of the order. */
    private MarketOrderBean.ContentBean order;
    /** The account the screen last handed over. */
    private SteamAccount account;
    /** The robot's offer waiting for the account (status "31" before any account was known). */
    private String pendingOfferId;
    private boolean gameDetailRequested = false;

    public PurchaseFlowPresenter(final PurchaseView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.provider = provider;
        requests = new BalanceBuyPresenter(new BalanceBuyResultView() {
            @Override
            public void onMarketOrderLoaded(com.fentavio.app.entity.base.BaseModel<MarketOrderBean.ContentBean> model) {
                onOrderState(model);
            }

            @Override
            public void onRetry() {
                // "02": paid, the robot starts; the trade offer URL of the account is needed.
                view.onSteamAccountReady();
            }

            @Override
            public void onBalanceSummary(String tradeOfferId, String appId, String contextId, String classId, BigDecimal realTarget, String itemName, String holdTime) {
                // "31": the robot sent its offer.
                acceptOffer(tradeOfferId);
            }

            @Override
            public void onTransactionResult(String appId, String contextId, String classId, String assetId, String storeListNo, String itemName, BigDecimal realTarget, String invUrl, String holdTime) {
            }

            @Override
            public void onCancelMessage(String status) {
                view.onGoErrorStatus(status);
            }

            @Override
            public void onTipText(String tipText) {
                view.onGoError(tipText);
            }

            @Override
            public void onStatusQueryFailed(String message) {
                view.onGoOrderError(message);
            }

            @Override
            public void onErrorMessage(String message) {
                view.onErrorMessage(message);
            }

            @Override
            public void onProxyMissing() {
                view.onGoError("连接Steam失败,请开启加速器后重试");
            }

            @Override
            public void onTradeOfferUrl(Map<String, Object> map) {
                view.onUrlResult(map);
            }

            @Override
            public void onTradeUrlNotified(com.fentavio.app.entity.base.BaseModel<Object> model) {
                view.onSendUrlResult(toModel(model));
            }

            @Override
            public void onTradeAccepted(Map<String, Object> map) {
                view.onBuyRetryResult(map);
            }

            @Override
            public void onInventoryLoaded(JSONObject inventory) {
                JSONArray assets = inventory == null ? null : inventory.getJSONArray("assets");
                view.onInventoryLoaded(assets == null ? new JSONArray() : assets);
            }

            @Override
            public void onItemListed(Map<String, Object> map) {
                view.onListingResult(map);
            }

            @Override
            public void onListingNotified(com.fentavio.app.entity.base.BaseModel<Object> model) {
                view.onSellResult(toModel(model));
            }

            @Override
            public void onMyListingsLoaded(Map<String, Object> map) {
                view.onConfirmationsLoaded(map);
            }

            @Override
            public void onCartAdded(Map<String, Object> map) {
                view.onSessionKeyReceived(map);
            }

            @Override
            public void onCheckoutInitialized(Map<String, Object> map) {
                view.onTradeSubmitted(map);
            }

            @Override
            public void onOrderCreated(Map<String, Object> map) {
                view.onGameBuyResult(map);
            }

            @Override
            public void onPaymentSubmitted(Map<String, Object> map) {
                view.onGameOrderResult(map);
            }

            @Override
            public void onQueryResult(Map<String, Object> payResult) {
            }

            @Override
            public void onOrderDetail(JSONObject gameBean) {
            }

            @Override
            public void onFinish2() {
            }

            @Override
            public void onTipInfoLoaded(com.fentavio.app.entity.base.BaseModel<TipInfoNetModel> tipInfoNetModel) {
            }

            @Override
            public void onProxyInfo(String ip, String port, String user, String password, String source) {
                requests.setProxy(ip, port);
            }

            @Override
            public void onCloseRequested() {
            }

            @Override
            public void onExtraResult(Map<String, Object> payParams) {
            }

            @Override
            public void onRefreshResult(Map<String, Object> payParams) {
            }

            @Override
            public void onCancelResult(Map<String, Object> certData) {
            }

            @Override
            public void onCancelResponse(com.fentavio.app.entity.base.BaseModel<Object> params) {
            }

            @Override
            public void onConfirmResult(Map<String, Object> result) {
            }

            @Override
            public void onConfirmResponse(com.fentavio.app.entity.base.BaseModel<Object> messageEvent) {
            }

            @Override
            public void onConfirmMessage(String message) {
            }

            @Override
            public void onSubmitResult(Map<String, Object> paramMap) {
            }

            @Override
            public void onOrderUpdate(Map<String, Object> paramMap) {
            }

            @Override
            public void onStatusUpdate(Map<String, Object> paramMap) {
            }

            @Override
            public void onResultUpdate(Map<String, Object> paramMap) {
            }

            @Override
            public void onBaseResponse(com.fentavio.app.entity.base.BaseModel<Object> baseModel) {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onItemDelisted(Map<String, Object> map) {
            }

            @Override
            public void onPaymentNotified(com.fentavio.app.entity.base.BaseModel<Object> model) {
            }
        }, provider);
    }

    private static <T> BaseModel<T> toModel(com.fentavio.app.entity.base.BaseModel<T> model) {
        BaseModel<T> copy = new BaseModel<>();
        if (model != null) {
            copy.setSuccess(model.isSuccess());
            copy.setCode(model.getCode());
            copy.setMessage(model.getMessage());
            copy.setResult(model.getResult());
        }
        return copy;
    }

    private void onOrderState(com.fentavio.app.entity.base.BaseModel<MarketOrderBean.ContentBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            order = model.getResult();
            String gameStatus = order.getGameStatus();
            // Balance bought, game not yet: its store data starts the purchase.
            if ("20".equals(order.getTxStatus()) && ("00".equals(gameStatus) || "01".equals(gameStatus))
                    && !gameDetailRequested && !TextUtils.isEmpty(order.getGameId())) {
                gameDetailRequested = true;
                loadGameDetail(order.getGameId());
            }
        }
        view.onOrderResult(toModel(model));
    }

    private void loadGameDetail(String gameId) {
        DataManager.getInstance().getGameDetail(gameId, Config.getAreaName()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> model) {
                        view.onGameDetailLoaded(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onGoOrderError("查询游戏信息,网络失败");
                    }
                });
    }

    private void acceptOffer(String tradeOfferId) {
        if (account == null) {
            pendingOfferId = tradeOfferId;
            view.onSteamAccountReady();
            return;
        }
        requests.acceptTrade(CustBalanceResultPresenter.toUserDetail(account), tradeOfferId);
    }

    /** Polls the order until it is finished ("20") or failed ("30"). */
    public void loadOrderStatus(String orderId) {
        requests.pollOrderStatus(orderId);
    }

    /**
     * The account is ready: accepts the robot's waiting offer, or reports the item to receive (the
     * account's access token, the item of the order and its price).
     */
    public void requestTradeParams(SteamAccount steamAccount) {
        this.account = steamAccount;
        if (!TextUtils.isEmpty(pendingOfferId)) {
            String offerId = pendingOfferId;
            pendingOfferId = null;
            requests.acceptTrade(CustBalanceResultPresenter.toUserDetail(steamAccount), offerId);
            return;
        }
        if (order == null || steamAccount == null) {
            view.onGoOrderError("订单信息获取失败,请稍后重试");
            return;
        }
        BigDecimal price = order.getRealTarget() == null ? BigDecimal.ZERO : order.getRealTarget();
        view.onTradeParamsReceived(steamAccount.getAccessToken(), order.getAppId(), order.getContextId(), order.getClassId(), price.doubleValue());
    }

    /** The account's trade offer URL (from its trade offer privacy page). */
    public void loadTradeUrl(SteamAccount steamAccount, String token) {
        this.account = steamAccount;
        requests.fetchTradeOfferUrl(CustBalanceResultPresenter.toUserDetail(steamAccount));
    }

    /** Sends the trade offer URL of the order to the server. */
    public void sendTradeUrl(String orderId, String tradeUrl, String steamId, String accessToken) {
        requests.notifyPyTradeUrl(orderId, tradeUrl, steamId, accessToken);
    }

    /** The item has not arrived: asks the server to have it sent again. */
    public void resendTradeUrl(String orderId, String tradeUrl, String steamId, String accessToken) {
        requests.resendItemToPy(orderId, tradeUrl, steamId, accessToken);
    }

    /** One page of the inventory of the game appId, from the asset startAssetId on. */
    public void loadInventory(String appId, String count, SteamAccount steamAccount, String contextId, String classId, String startAssetId) {
        this.account = steamAccount;
        requests.loadInventory(appId, count, CustBalanceResultPresenter.toUserDetail(steamAccount), contextId, classId, startAssetId);
    }

    /** The account's market listings. */
    public void loadMyListings(SteamAccount steamAccount) {
        this.account = steamAccount;
        requests.getMyListings(CustBalanceResultPresenter.toUserDetail(steamAccount), 0, 100);
    }

    /** Lists the item on the Steam market at price (in cents). */
    public void sellItem(String steamId, String appId, String contextId, String assetId, String amount, BigDecimal price, String cookie, String sessionId) {
        requests.listInventoryItem(steamId, appId, contextId, assetId, amount, price, sessionId, cookie);
    }

    /** Reports the listed item's asset id for the robot to buy. */
    public void updateOrderAsset(String orderId, String assetId) {
        requests.notifyPyListing(orderId, assetId);
    }

    /** Reports the game purchase state of the order ("20" done, "30" failed). */
    public void updateOrderStatus(String orderId, String status) {
        requests.notifyCancel(orderId, status);
    }

    /** Sends the error of a failed step of the order to the server's log. */
    public void reportOrderError(String orderId, String error) {
        requests.cancelItem(orderId, error);
    }

    /** Adds the game (package "s" or bundle "b") to the account's store cart. */
    public void startGamePurchase(SteamAccount steamAccount, String snr, String gamePath, String gamePathType) {
        this.account = steamAccount;
        requests.addToCart(CustBalanceResultPresenter.toUserDetail(steamAccount), snr, gamePath, gamePathType);
    }

    /** Starts the checkout of the cart. */
    public void submitPurchase(SteamAccount steamAccount, String cartId) {
        this.account = steamAccount;
        requests.initCheckout(CustBalanceResultPresenter.toUserDetail(steamAccount), cartId);
    }

    /** Buys the transaction with the Steam wallet. */
    public void confirmPurchase(SteamAccount steamAccount, String transactionId, String cartId) {
        this.account = steamAccount;
        requests.createOrder(CustBalanceResultPresenter.toUserDetail(steamAccount), transactionId, cartId);
    }

    /** Finishes the payment of the transaction. */
    public void completePurchase(SteamAccount steamAccount, String transactionId) {
        this.account = steamAccount;
        requests.submitPayment(CustBalanceResultPresenter.toUserDetail(steamAccount), transactionId);
    }
}
