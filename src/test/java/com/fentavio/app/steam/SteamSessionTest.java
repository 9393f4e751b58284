package com.fentavio.app.steam;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.BalancePresenter;
import com.fentavio.app.activity.buy.steamcharge.balance.custbalanceresult.BalanceResultCallback;
import com.fentavio.app.activity.sell.balance.info.AccountStatusPresenter;
import com.fentavio.app.activity.sell.balance.info.BalanceInfoView;
import com.fentavio.app.base.callback.ResultCallback;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.AesKeys;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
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
import standin.StandInServer;
import standin.SteamStandIn;

import static org.junit.Assert.assertEquals;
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
        StandInServer.start();
        account = SteamStandIn.record().getAsJsonObject("account");
        String steamId = account.get("steamid").getAsString();
        Config.setUserId("u1");
        SteamLoginBean login = new SteamLoginBean();
        login.setPyId("u1");
        login.setAccountName(account.get("accountName").getAsString());
        login.setSteamId(steamId);
        login.setDefaultAccount("1");
        DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().insert(login);
        LoginPrefs.setSteamId(steamId);
        LoginPrefs.setSessionId("5e55101d");
        LoginPrefs.setLoginSecureStore("steamLoginSecure=" + steamId + "%7C%7Cey.store;sessionid=5e55101d;");
        LoginPrefs.setLoginSecureCommunity("steamLoginSecure=" + steamId + "%7C%7Cey.community;sessionid=5e55101d;");
        Config.setLastSteamName(login.getAccountName());
    }

    @Test
    public void theWalletBalanceAndTheInventoryAreReadBehindTheStoredSession() throws Exception {
        // the seller balance screen's region check reads the store account page
        new AccountStatusPresenter(view(BalanceInfoView.class), view(ResultCallback.class), provider(Lifecycle.Event.ON_RESUME))
                .checkSteamRegion("cn");
        Waits.until("the account page is read", () -> calls.containsKey("showConfirm"));
        String wallet = new java.math.BigDecimal(account.get("wallet").getAsBigInteger(), 2).toPlainString();
        assertEquals(Arrays.asList(account.get("country").getAsString(), "¥ " + wallet), calls.get("showConfirm"));
        List<SteamLoginBean> logins = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .query(SteamLoginBeanDao.Properties.SteamId.eq(account.get("steamid").getAsString()));
        assertEquals("cn", logins.get(0).getArea());

        // the balance result screen's inventory step, with the stored account
        new BalancePresenter(view(BalanceResultCallback.class), provider(ActivityEvent.RESUME))
                .loadInventory("2000010", "1000", AesKeys.getAccount(Config.getLastSteamName()), null);
        Waits.until("the inventory is read", () -> calls.containsKey("onInventoryResult"));
        JSONObject inventory = JSONObject.parseObject((String) ((Map<?, ?>) calls.get("onInventoryResult").get(0)).get("result"));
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
