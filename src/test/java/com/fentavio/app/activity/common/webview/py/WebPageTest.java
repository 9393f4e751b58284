package com.fentavio.app.activity.common.webview.py;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.webview.WalletWebView;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity;
import com.fentavio.app.activity.me.setting.SettingActivity;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.steam.client.FentaVioActivity;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings -> help: the site's page in the web screen; the page's own calls invite a friend and open the coupons;
 * a prize page's calls claim a CDK prize on the stored Steam account. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
    }

    @Test
    public void theHelpPageLoadsAndItsCallsShareTheInviteLinkAndOpenTheCoupons() throws Exception {
        com.fentavio.app.activity.common.MainActivity main = Screens.fromTheStart();
        Screens.tap(main, R.id.pySetting);
        SettingActivity settings = Screens.next(main, SettingActivity.class);
        Screens.tap(settings, R.id.helpLayout);
        SteamWebActivity page = Screens.next(settings, SteamWebActivity.class);
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.title)).getText().toString());
        CustomWebView web = (CustomWebView) ((FrameLayout) page.findViewById(R.id.frame)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Config.PY_NET_URL + "/helpApp", url);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.isSuccessful() && served.body().string().contains("<html"));
        }

        web.getNativeJsBridge().inviteFriend("邀请好友");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/appInviteFriend?inviter=I1001"));

        web.getNativeJsBridge().useCard("coupon", "c1");
        assertEquals(CouponMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** A box order's prize page (a page the Buy tab's notice opens): its calls sign in to Steam, copy and claim the CDK prize. */
    @Test
    public void thePrizePageRedeemsTheOrdersCdkOnTheStoredSteamAccount() throws Exception {
        SteamWebActivity page = Robolectric.buildActivity(SteamWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SteamWebActivity.class).putExtra("url", Config.PY_NET_URL + "/appLottery").putExtra("title", "")).setup().get();
        CustomWebView web = (CustomWebView) ((FrameLayout) page.findViewById(R.id.frame)).getChildAt(0);

        // no Steam session stored: the page's Steam login opens the app's Steam sign-in
        web.getNativeJsBridge().goSteamLogin();
        Waits.until("the Steam sign-in", () -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(FentaVioActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        JsonObject account = StoredSteamSession.store("1001");
        StoredSteamSession.storeClientLogin(account);
        web.getNativeJsBridge().goSteamLogin();
        Waits.until("the page told of the China-region Steam login", () -> "javascript:steamLoginSuccess('1')".equals(shadowOf(web).getLastLoadedUrl()));

        web.getNativeJsBridge().copyCdk("box-w1", "roll-w1", "copy");
        Waits.until("the prize's key copied", () -> "javascript:copyCdkSuccess('STAND-INKEY-00040')".equals(shadowOf(web).getLastLoadedUrl()));

        web.getNativeJsBridge().goAliPay("balance", "box-w1", "", 0);
        Waits.until("the prize redeemed", () -> "javascript:changeSuccess('1')".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(account.getAsJsonArray("owned").contains(new JsonPrimitive(2000040)));
        Waits.until("the claim reported", () -> "1".equals(Engine.records("boxRolls").get(0).get("status").getAsString()));
    }

    /** The stored Steam account's region and a key tried on it: Steam's answers reach the page on the main thread. */
    @Test
    public void steamsRegionAndRedeemAnswersReachThePageOnTheMainThread() throws Exception {
        SteamWebActivity page = Robolectric.buildActivity(SteamWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SteamWebActivity.class).putExtra("url", Config.PY_NET_URL + "/appLottery").putExtra("title", "")).setup().get();
        StoredSteamSession.storeClientLogin(StoredSteamSession.store("1002")); // another user's than the prize page test's, which starts with none
        boolean[] told = new boolean[4];
        CdkRedeemPresenter presenter = new CdkRedeemPresenter(new CdkRedeemView() {
            public void showRolls(com.fentavio.app.entity.base.BaseModel<java.util.List<com.fentavio.app.entity.py.MhRollBean>> rolls) {
            }
            public void showRollInfo(com.fentavio.app.entity.base.BaseModel<Object> roll, String isSA, String productKey) {
            }
            public void showCdk(String cdk, String rollId, String isSA) {
            }
            public void showCdkUnavailable(String rollId, String isSA) {
            }
            public void showExchangeResult(java.util.Map<String, Object> map, String cdk) {
                told[2] = true;
                told[3] = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            }
            public void showError(String string) {
            }
            public void showRegionUnsupported(String loadResultHtml) {
            }
            public void showRegionSupported() {
                told[0] = true;
                told[1] = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            }
        }, page);
        presenter.queryAccountRegion(com.fentavio.app.steam.database.SteamSessionHelper.querySessionInfo(Config.getLastSteamName()));
        Waits.until("the account's region", () -> told[0]);
        presenter.exchangeCdk(com.fentavio.app.steam.database.SteamSessionHelper.querySessionInfo(Config.getLastSteamName()), "AAAAA-BBBBB-CCCCC", "roll-w1"); // a key Steam does not know: answered all the same
        Waits.until("Steam's answer to the key", () -> told[2]);
        assertTrue("the region is told off the main thread", told[1]);
        assertTrue("the redeem answer is told off the main thread", told[3]);
    }

    /** A bridge set on the page's web view after it is built is the one the page's script calls. */
    @Test
    public void aBridgeSetLaterIsTheOneThePageCalls() {
        SteamWebActivity page = Robolectric.buildActivity(SteamWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SteamWebActivity.class).putExtra("url", Config.PY_NET_URL + "/appLottery").putExtra("title", "")).setup().get();
        CustomWebView web = (CustomWebView) ((FrameLayout) page.findViewById(R.id.frame)).getChildAt(0);
        WebJsBridge bridge = new WebJsBridge(web);
        web.setNativeJsBridge(bridge);
        assertSame(bridge, shadowOf(web).getJavascriptInterface("fentavio"));
    }

    /** A link on the lottery page's wallet web view to another site opens in the browser, not next to the view's bridge. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideTheWalletWebView() {
        WalletWebView web = new WalletWebView(RuntimeEnvironment.getApplication());
        web.loadUrl(Config.PY_NET_URL + "/appLottery");

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/");
        assertEquals(Config.PY_NET_URL + "/appLottery", shadowOf(web).getLastLoadedUrl());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/", opened.getDataString());
    }
}
