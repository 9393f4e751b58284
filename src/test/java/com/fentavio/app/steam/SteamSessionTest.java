package com.fentavio.app.steam;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultNewPresenter;
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultNewView;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.BalancePresenter;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.BalanceResultCallback;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseFlowPresenter;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseView;
import com.fentavio.app.activity.sell.balance.info.AccountStatusPresenter;
import com.fentavio.app.activity.sell.balance.info.BalanceInfoView;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.base.callback.SteamLoginPresenter;
import com.fentavio.app.base.login.SteamLoginView;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.steam.database.SteamSessionHelper;
import com.fentavio.app.steam.entity.SteamUserDetail;
import com.fentavio.app.steam.entity.SteamAccount;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import standin.SteamStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Steam jobs behind a Steam session stored the way the seller balance screen stores one after a
 * sign-in (its login row, LoginPrefs' cookies and session id): Steam's sign-in itself always
 * refuses in the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SteamSessionTest {
    private final Map<String, List<Object>> calls = new ConcurrentHashMap<>();
    private JsonObject account;

    @Before
    public void storeSession() throws Exception {
        account = StoredSteamSession.store("u1");
    }

    @Test
    public void theWalletBalanceAndTheInventoryAreReadBehindTheStoredSession() throws Exception {
        // the seller balance screen's region check reads the store account page
        assertEquals(Arrays.asList(account.get("country").getAsString(), "¥ " + yuan(account.get("wallet").getAsLong())), walletShown());
        List<SteamLoginBean> logins = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.SteamId.eq(account.get("steamid").getAsString()));
        assertEquals("cn", logins.get(0).getArea());

        // the balance result screen's inventory step, with the stored account
        new BalancePresenter(view(BalanceResultCallback.class), provider(ActivityEvent.RESUME))
                .loadInventory("2000010", "1000", AesKeys.getAccount(Config.getLastSteamName()), null);
        JSONObject inventory = JSONObject.parseObject((String) awaitCall("onInventoryResult").get("result"));
        StringBuilder expected = new StringBuilder();
        for (JsonElement item : SteamStandIn.record().getAsJsonArray("inventory")) {
            if (item.getAsJsonObject().get("appid").getAsLong() == 2000010 && item.getAsJsonObject().get("contextid").getAsString().equals("2")) {
                expected.append(item.getAsJsonObject().get("assetid").getAsString()).append(' ');
            }
        }
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < inventory.getJSONArray("assets").size(); i++) {
            read.append(inventory.getJSONArray("assets").getJSONObject(i).getString("assetid")).append(' ');
        }
        assertTrue(expected.length() > 0);
        assertEquals(expected.toString(), read.toString());
        assertEquals(inventory.getJSONArray("assets").size(), inventory.getJSONArray("descriptions").size());
    }

    @Test
    public void aWalletPurchaseLowersTheWalletAndOneDearerThanTheWalletIsRefused() throws Exception {
        long wallet = account.get("wallet").getAsLong();
        // the balance purchase screen's game purchase: cart, checkout, price, payment, handed on as the screen does
        PurchaseFlowPresenter purchase = new PurchaseFlowPresenter(view(PurchaseView.class), provider(ActivityEvent.RESUME));
        SteamAccount steam = AesKeys.getAccount(Config.getLastSteamName());
        Map<?, ?> paid = buy(purchase, steam, "3000030");
        assertFalse(paid.toString(), paid.containsKey("error"));
        long price = 0;
        for (JsonElement app : SteamStandIn.record().getAsJsonArray("apps")) {
            price += app.getAsJsonObject().get("packageid").getAsString().equals("3000030") ? app.getAsJsonObject().get("price").getAsLong() : 0;
        }
        assertEquals("¥ " + yuan(wallet - price), walletShown().get(1));

        assertTrue(buy(purchase, steam, "3000050").containsKey("error"));
        assertEquals("¥ " + yuan(wallet - price), walletShown().get(1));
    }

    @Test
    public void acceptingTheRobotsTradeOfferBringsItsItemIntoTheInventoryOnce() throws Exception {
        JsonObject offer = SteamStandIn.record().getAsJsonArray("tradeOffers").get(0).getAsJsonObject();
        JsonObject item = offer.getAsJsonArray("items").get(0).getAsJsonObject();
        // the balance result screen's steps: accept the robot's offer, then find its item in the inventory
        BalancePresenter result = new BalancePresenter(view(BalanceResultCallback.class), provider(ActivityEvent.RESUME));
        SteamAccount steam = AesKeys.getAccount(Config.getLastSteamName());
        result.acceptTradeOffer(steam, offer.get("tradeofferid").getAsString());
        assertEquals(true, awaitCall("onAcceptOfferResult").get("success"));
        result.loadInventory(item.get("appid").getAsString(), "1000", steam, null);
        assertTrue(awaitCall("onInventoryResult").get("result").toString().contains("\"assetid\":\"" + item.get("assetid").getAsString() + "\""));

        result.acceptTradeOffer(steam, offer.get("tradeofferid").getAsString());
        Map<?, ?> again = awaitCall("onAcceptOfferResult");
        assertEquals(false, again.get("success"));
        assertTrue(again.toString(), again.get("msg").toString().contains("接受交易报价时发生了一个错误。请稍后再试"));
    }

    @Test
    public void aKeyIsRedeemedOnceBehindTheSessionTheSteamClientLoginStores() throws Exception {
        StoredSteamSession.storeClientLogin(account);
        String name = account.get("accountName").getAsString();
        JsonObject key = SteamStandIn.record().getAsJsonArray("keys").get(1).getAsJsonObject();

        // the CD-key result screen's redeem step, with the session it looks up for the account
        CDKResultNewPresenter redeem = new CDKResultNewPresenter(view(CDKResultNewView.class), provider(ActivityEvent.RESUME));
        SteamUserDetail detail = SteamSessionHelper.querySessionInfo(name);
        redeem.exchangeKey(detail, key.get("key").getAsString());
        JSONObject first = JSONObject.parseObject(awaitCall("exchangeKeyResult").get("result").toString());
        assertEquals(1, first.getIntValue("success"));
        assertEquals(key.get("appid").getAsLong(), first.getJSONObject("purchase_receipt_info").getJSONArray("line_items").getJSONObject(0).getLongValue("appid"));
        redeem.exchangeKey(detail, key.get("key").getAsString());
        assertEquals(15, JSONObject.parseObject(awaitCall("exchangeKeyResult").get("result").toString()).getIntValue("purchase_result_details"));
        redeem.exchangeKey(detail, "AAAAA-BBBBB-CCCCC");
        assertEquals(14, JSONObject.parseObject(awaitCall("exchangeKeyResult").get("result").toString()).getIntValue("purchase_result_details"));
    }

    @Test
    public void theStoredRefreshTokenRenewsTheSessionAndAnotherTokenIsRefused() throws Exception {
        // the stored login's refresh token, read as the screens read it, renewed as they renew it
        SteamLoginPresenter renewal = new SteamLoginPresenter(view(SteamLoginView.class), provider(Lifecycle.Event.ON_RESUME));
        String steamId = account.get("steamid").getAsString();
        renewal.finalizeLogin(SteamLoginPresenter.storedRefreshToken(SteamLoginPresenter.storedLogin(steamId), SteamSessionHelper.aesKey));
        Waits.until("the renewed session", () -> calls.containsKey("remove"));
        String store = (String) calls.remove("onFinish").get(0);
        LoginPrefs.setLoginSecureStore("steamLoginSecure=" + store + ";sessionid=" + calls.remove("remove").get(0) + ";");
        assertEquals("¥ " + yuan(account.get("wallet").getAsLong()), walletShown().get(1));

        renewal.finalizeLogin("not-the-stored-token");
        Waits.until("the refusal", () -> calls.containsKey("clear"));
        assertFalse(calls.containsKey("onFinish"));
    }

    /** The game purchase of the balance purchase screen for a package; the last step's answer. */
    private Map<?, ?> buy(PurchaseFlowPresenter purchase, SteamAccount steam, String packageId) throws Exception {
        purchase.startGamePurchase(steam, "1_5_9__403", packageId, "s");
        String cart = awaitCall("onSessionKeyReceived").get("result").toString();
        cart = cart.substring(cart.indexOf("=") + 1);
        purchase.submitPurchase(steam, cart);
        Map<?, ?> checkout = awaitCall("onTradeSubmitted");
        if (checkout.containsKey("error")) {
            return checkout;
        }
        purchase.confirmPurchase(steam, checkout.get("result").toString(), cart);
        Map<?, ?> price = awaitCall("onGameBuyResult");
        if (price.containsKey("error")) {
            return price;
        }
        purchase.completePurchase(steam, checkout.get("result").toString());
        return awaitCall("onGameOrderResult");
    }

    /** The area and balance the seller balance screen's region check reads from the store account page. */
    private List<Object> walletShown() throws Exception {
        calls.remove("showConfirm");
        new AccountStatusPresenter(view(BalanceInfoView.class), view(ResultCallback.class), provider(Lifecycle.Event.ON_RESUME))
                .checkSteamRegion("cn");
        Waits.until("the account page is read", () -> calls.containsKey("showConfirm"));
        return calls.get("showConfirm");
    }

    private Map<?, ?> awaitCall(String callback) throws Exception {
        Waits.until(callback, () -> calls.containsKey(callback));
        return (Map<?, ?>) calls.remove(callback).get(0);
    }

    private static String yuan(long cents) {
        return new java.math.BigDecimal(java.math.BigInteger.valueOf(cents), 2).toPlainString();
    }

    /** A screen that records the last arguments of each callback. */
    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "view";
            }
            calls.put(method.getName(), args == null ? Arrays.asList() : Arrays.asList(args));
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    private static <E> LifecycleProvider<E> provider(E alive) {
        BehaviorSubject<E> lifecycle = BehaviorSubject.createDefault(alive);
        return new LifecycleProvider<E>() {
            public Observable<E> lifecycle() { return lifecycle; }
            public <T> LifecycleTransformer<T> bindUntilEvent(E event) { return RxLifecycle.bindUntilEvent(lifecycle, event); }
            public <T> LifecycleTransformer<T> bindToLifecycle() { return RxLifecycle.bindUntilEvent(lifecycle, alive); }
        };
    }
}
