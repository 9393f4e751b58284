package com.fentavio.app.activity.buy.balancebuy.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.balancebuy.createorder.PurchaseOrderActivity;
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity;
import com.fentavio.app.activity.buy.steamcharge.balance.purchase.PurchaseResultActivity;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.steam.utils.LoginPrefs;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static com.fentavio.app.activity.buy.Screens.lit;
import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game bought with Steam balance (the game page's balance-buy: the stored Steam account renewed and checked, then
 * the order screen: a coupon taken, paid from the balance or left unpaid by Alipay); Me -> balance-purchase orders: the
 * user's orders with region and state; a refund asked for, an unpaid order paid, a paid one continued behind the session.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceBuyOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void aBalanceBuyChecksTheStoredSteamAccountThenTheOrderIsPaidFromTheBalance() throws Exception {
        Config.setLoginToken("seed-token-2001");
        StoredSteamSession.store("2001");
        BalanceBuyActivity check = Robolectric.buildActivity(BalanceBuyActivity.class, new Intent().putExtra("gameId", "g1")
                .putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", Config.CHINA_AREA)).setup().get();
        Waits.until("the price shown", () -> ((TextView) check.findViewById(R.id.steamPrice)).getText().toString().contains("."));
        assertEquals("STANDIN_PLAYER", ((TextView) check.findViewById(R.id.tvSteamName)).getText().toString());
        assertSame("the notice and its close sit in the bar the close hides", check.findViewById(R.id.noticeLayout), check.findViewById(R.id.notice).getParent());
        Intent order = checked(check);
        assertEquals("STANDIN_PLAYER", order.getStringExtra("steamName"));

        // the order screen: g1 (149.00) at the area's discount 0.9, the user's coupon (10) taken, the rest from the balance (500)
        PurchaseOrderActivity screen = open(order);
        Waits.until("a coupon offered", () -> ((TextView) screen.findViewById(R.id.tvCoupon)).getText().toString().equals("查看可用券"));
        MeTab.pickCoupon(screen, screen.findViewById(R.id.couponCardLayout), "余额购券");
        pay(screen, true);
        Waits.until("paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject stored = last("marketOrders");
        assertEquals("02", stored.get("txStatus").getAsString());
        assertEquals("134.10", stored.get("txPrice").getAsString());
        assertEquals("375.90", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(stored.get("id").getAsString(), result.getStringExtra("orderId"));
    }

    @Test
    public void anArgentineBalanceBuyIsCheckedOnAnArgentineAccountAndPaidAtThatAreasPrice() throws Exception {
        Config.setLoginToken("seed-token-2001");
        StoredSteamSession.store("2001");
        JsonObject steam = standin.SteamStandIn.record().getAsJsonObject("account");
        steam.addProperty("country", "阿根廷");
        steam.addProperty("currencyFormat", "$%s USD");
        try {
            BalanceBuyActivity check = Robolectric.buildActivity(BalanceBuyActivity.class, new Intent().putExtra("gameId", "g1")
                    .putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", Config.ARS_AREA)).setup().get();
            // g1's price in CNY (149) at Argentina's discount (0.8)
            Waits.until("the price shown", () -> ((TextView) check.findViewById(R.id.steamPrice)).getText().toString().equals("¥119.20"));
            Intent order = checked(check);
            assertEquals(Config.ARS_AREA, order.getStringExtra("steamAreaChinese"));

            Config.setBaiBaoVersion(Engine.records("appControllers").get(0).get("appFunctionOne").getAsString());
            PurchaseOrderActivity screen = Robolectric.buildActivity(PurchaseOrderActivity.class, order).setup().get();
            Waits.until("the area's price", () -> ((TextView) screen.findViewById(R.id.steamPay)).getText().toString().equals("¥ 119.20"));
            pay(screen, true);
            Waits.until("paid", () -> Waits.toasts().contains("支付成功"));
            JsonObject stored = last("marketOrders");
            assertEquals("02", stored.get("txStatus").getAsString());
            assertEquals("119.20", stored.get("txPrice").getAsString());

            // Russia's (0.85) and Turkey's (0.75) balance-buy of g1 alike
            for (String[] area : new String[][]{{Config.RU_AREA, "126.65"}, {Config.TL_AREA, "111.75"}}) {
                BalanceBuyActivity there = Robolectric.buildActivity(BalanceBuyActivity.class, new Intent().putExtra("gameId", "g1")
                        .putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", area[0])).setup().get();
                Waits.until(area[0] + "'s price", () -> ((TextView) there.findViewById(R.id.steamPrice)).getText().toString().equals("¥" + area[1]));
            }
        } finally {
            steam.addProperty("country", "中国");
            steam.addProperty("currencyFormat", "¥ %s");
        }
    }

    @Test
    public void withoutKycTheBalanceIsNotUsedAndAlipayLeavesTheOrderUnpaid() throws Exception {
        Config.setLoginToken("seed-token-1601");
        JsonObject account = StoredSteamSession.store("1601");
        PurchaseOrderActivity screen = open(new Intent().putExtra("gameId", "g1")
                .putExtra("steamName", account.get("accountName").getAsString()).putExtra("steamAreaChinese", Config.CHINA_AREA));
        pay(screen, true);
        Waits.until("the KYC asked for", () -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel) instanceof TextView);
        assertEquals("请完成实名认证后再继续.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("01", last("marketOrders").get("txStatus").getAsString());

        pay(screen, true);
        Waits.until("Alipay answered", () -> Waits.toasts().contains("支付失败"));
        JsonObject stored = last("marketOrders");
        assertEquals("01", stored.get("txStatus").getAsString());
        assertEquals("134.10", stored.get("payPrice").getAsString());
        assertEquals("1500.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("1601"))
                .findFirst().get().get("balance").getAsString());
    }

    @Test
    public void theBalanceAndWeChatForTheRestLeaveTheOrderUnpaidTillItIsPaidThenTheReturnShowsItPaid() throws Exception {
        Config.setLoginToken("seed-token-2002");
        JsonObject account = StoredSteamSession.store("2002");
        ActivityController<PurchaseOrderActivity> controller = Robolectric.buildActivity(PurchaseOrderActivity.class, new Intent()
                .putExtra("gameId", "g1").putExtra("steamName", account.get("accountName").getAsString())
                .putExtra("steamAreaChinese", Config.CHINA_AREA));
        PurchaseOrderActivity screen = open(controller);
        Waits.aMoment();
        screen.findViewById(R.id.payTypeLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wxPayLayout).performClick();
        assertEquals("¥135.44", ((TextView) screen.findViewById(R.id.steamPay)).getText().toString());
        // the balance (40.00) ticked: WeChat pays the rest
        screen.findViewById(R.id.checkbox).performClick();
        assertEquals("¥95.04", ((TextView) screen.findViewById(R.id.steamPay)).getText().toString());
        pay(screen, false);
        Waits.until("the order kept for the return from the mini program",
                () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "PurchaseOrderActivity"));
        JsonObject stored = last("marketOrders");
        assertEquals("01", stored.get("txStatus").getAsString());
        assertEquals("HMwa", stored.get("payType").getAsString());
        assertEquals("94.10", stored.get("payPrice").getAsString());
        assertEquals("0.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2002"))
                .findFirst().get().get("balance").getAsString());

        assertTrue(Engine.markPaid(stored.get("id").getAsString()));
        controller.pause().resume();
        Waits.until("the return looked the order up", () -> Waits.toasts().contains("支付成功"));
        assertEquals(PurchaseResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The check's buy confirmed: the order screen it starts once the account is checked. */
    private static Intent checked(BalanceBuyActivity check) throws Exception {
        Waits.aMoment();
        check.findViewById(R.id.buy).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the account checked", () -> shadowOf(check).peekNextStartedActivity() != null);
        Intent order = shadowOf(check).getNextStartedActivity();
        assertEquals(PurchaseOrderActivity.class.getName(), order.getComponent().getClassName());
        return order;
    }

    /** The balance-buy check's scrolling bar and 说明 (MKLOGINbar, YEGSYSHUOMING), its 开通说明 and its order screen's info button show their notices (marketopen, MARKETTRADAUTO). */
    @Test
    public void theCheckAndTheOrderScreenShowTheirNotices() throws Exception {
        Config.setLoginToken("seed-token-2001");
        StoredSteamSession.store("2001");
        BalanceBuyActivity check = Robolectric.buildActivity(BalanceBuyActivity.class, new Intent().putExtra("gameId", "g1")
                .putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", Config.CHINA_AREA)).setup().get();
        Waits.until("the bar and the 说明", () -> ((TextView) check.findViewById(R.id.notice)).getText().toString().contains("检测所选 Steam 账号")
                && ((TextView) check.findViewById(R.id.info)).getText().toString().contains("也可登录 Steam 或切换账号"));
        showsNotice(check, R.id.open, "交易限制与暂挂");
        Waits.until("the price shown", () -> ((TextView) check.findViewById(R.id.steamPrice)).getText().toString().contains("."));
        showsNotice(open(checked(check)), R.id.info, "沿用已保存的 Steam 登录");
    }

    /** The result screen's info button shows its notice (MARKETTRADAUTO) and leaves the result screen open. */
    @Test
    public void theResultScreensInfoButtonKeepsTheScreenOpen() throws Exception {
        Config.setLoginToken("seed-token-1601");
        StoredSteamSession.store("1601");
        ActivityController<PurchaseResultActivity> controller = Robolectric.buildActivity(PurchaseResultActivity.class,
                new Intent().putExtra("orderId", "mk-h5").putExtra("steamName", "STANDIN_PLAYER"));
        PurchaseResultActivity steps = controller.setup().get();
        showsNotice(steps, R.id.info, "沿用已保存的 Steam 登录");
        assertFalse(steps.isFinishing());
        controller.destroy();
    }

    /** Opens the order screen with the check's intent (the start-up's feature flags stored) and waits for the price. */
    private static PurchaseOrderActivity open(Intent order) throws Exception {
        return open(Robolectric.buildActivity(PurchaseOrderActivity.class, order));
    }

    private static PurchaseOrderActivity open(ActivityController<PurchaseOrderActivity> controller) throws Exception {
        Config.setBaiBaoVersion(Engine.records("appControllers").get(0).get("appFunctionOne").getAsString());
        PurchaseOrderActivity screen = controller.setup().get();
        Waits.until("the discounted price", () -> ((TextView) screen.findViewById(R.id.steamPay)).getText().toString().equals("¥ 134.10"));
        return screen;
    }

    /** Ticks (or unticks) the balance, taps pay and confirms. */
    private static void pay(PurchaseOrderActivity screen, boolean toggleBalance) throws Exception {
        Waits.aMoment();
        if (toggleBalance) {
            screen.findViewById(R.id.checkbox).performClick();
        }
        Waits.aMoment();
        screen.findViewById(R.id.payNow).performClick();
        // The confirmation opens once the market status check has answered.
        Waits.until("the pay confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.payBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
    }

    private static JsonObject last(String collection) {
        java.util.List<JsonObject> all = Engine.records(collection);
        return all.get(all.size() - 1);
    }

    @Test
    public void listsTheUsersBalancePurchaseOrders() throws Exception {
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        View list = screen.findViewById(R.id.recycle_view);
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Frostline"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("阿根廷区") && shown.contains("状态: 未支付"));
        assertFalse("another buyer's order is listed", shown.contains("Other Market Game"));
        assertNull("a 返回 no code of the screen reads", screen.findViewById(R.id.p_7f0a028a));
        assertNull("no other order list", screen.findViewById(R.id.orderList));
        assertNull("no list only a screen nothing starts reads", screen.findViewById(R.id.p_recyclerView));
    }

    @Test
    public void aRefundAskedForAnOrderIsShownOnIt() throws Exception {
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recycle_view)).getRecyclerView();
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Ashen Road"));
        row(list, "Ashen Road").findViewById(R.id.item_btn_refund).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the refund asked for", () -> Waits.toasts().contains("申请退款成功"));
        Waits.until("shown on the order", () -> MeTab.rows(list).contains("状态: 申请退款成功,3天后到账"));
        assertEquals("38", order("mk-h4").get("txStatus").getAsString());
    }

    @Test
    public void anUnpaidOrderPaidFromTheListGoesToAlipayNotToWeChat() throws Exception {
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recycle_view)).getRecyclerView();
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Frostline"));
        payChoice(list).findViewById(R.id.wxPayLayout).performClick();
        assertTrue(Waits.toasts().contains("余额购订单,微信支付功能暂未开发"));
        payChoice(list).findViewById(R.id.alipay).performClick();
        Waits.until("Alipay answered", () -> Waits.toasts().contains("支付失败"));
        JsonObject order = order("mk-me1");
        assertEquals("AA", order.get("payType").getAsString());
        assertEquals("01", order.get("txStatus").getAsString());
    }

    @Test
    public void aPaidOrderContinuesBehindTheStoredSteamSession() throws Exception {
        StoredSteamSession.store("1601");
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recycle_view)).getRecyclerView();
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Night City Runner"));
        TextView proceed = row(list, "Night City Runner").findViewById(R.id.item_btn_to);
        assertEquals("继续处理", proceed.getText().toString()); // it goes on with the paid purchase
        proceed.performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the session renewed", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("mk-h5", result.getStringExtra("orderId"));
        assertEquals("STANDIN_PLAYER", result.getStringExtra("steamName"));

        // The screen looks the order up every 20 s (the Rx clock is moved on instead of waited for): the robot's offer
        // taken, the item listed and bought by the robot, the game bought from the Steam wallet.
        JsonObject steam = standin.SteamStandIn.record().getAsJsonObject("account");
        long wallet = steam.get("wallet").getAsLong();
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        try {
            PurchaseResultActivity steps = Robolectric.buildActivity(PurchaseResultActivity.class, result).setup().get();
            java.util.List<Integer> lit = new java.util.ArrayList<>();
            Waits.until("the game bought", () -> {
                rxClock.advanceTimeBy(10, TimeUnit.SECONDS);
                if (lit.isEmpty() || lit.get(lit.size() - 1) != lit(steps)) {
                    lit.add(lit(steps));
                }
                return order("mk-h5").has("gameStatus") && "20".equals(order("mk-h5").get("gameStatus").getAsString());
            });
            assertEquals(java.util.Arrays.asList(0, 1, 4, 5), lit);
            assertEquals("20", order("mk-h5").get("txStatus").getAsString());
            assertTrue(steam.getAsJsonArray("owned").contains(new JsonPrimitive(1091500)));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            steam.getAsJsonArray("owned").remove(new JsonPrimitive(1091500));
            steam.addProperty("wallet", wallet);
        }
    }

    @Test
    public void aPaidOrderWithoutASteamIdContinuesBehindTheStoredSteamSession() throws Exception {
        StoredSteamSession.store("1601");
        JsonObject unbound = order("mk-h5");
        unbound.addProperty("id", "mk-u");
        unbound.addProperty("gameName", "Unbound Road");
        unbound.remove("accetSteamId");
        Engine.store("marketOrders", unbound);
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recycle_view)).getRecyclerView();
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Unbound Road"));
        row(list, "Unbound Road").findViewById(R.id.item_btn_to).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the session renewed", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("mk-u", result.getStringExtra("orderId"));
        assertEquals("STANDIN_PLAYER", result.getStringExtra("steamName"));
    }

    @Test
    public void aGameTheSteamWalletFallsShortOfShowsTheResultScreensErrorPanel() throws Exception {
        Config.setLoginToken("seed-token-1601");
        StoredSteamSession.store("1601");
        // the robot has bought the item, the game (298.00) is left to buy from the wallet (123.45)
        JsonObject bought = order("mk-h5");
        bought.addProperty("id", "mk-t");
        bought.addProperty("txStatus", "20");
        bought.addProperty("gameStatus", "00");
        Engine.store("marketOrders", bought);
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        try {
            PurchaseResultActivity screen = Robolectric.buildActivity(PurchaseResultActivity.class,
                    new Intent().putExtra("orderId", "mk-t").putExtra("steamName", "STANDIN_PLAYER")).setup().get();
            Waits.until("the error panel", () -> {
                rxClock.advanceTimeBy(10, TimeUnit.SECONDS);
                return screen.findViewById(R.id.errorLayout).isShown();
            });
            assertEquals("购买未完成。支付处理方报告了与您账户相关的资金源问题。", ((TextView) screen.findViewById(R.id.errorInfo)).getText().toString());
            String panel = MeTab.texts(screen.findViewById(R.id.errorLayout));
            assertTrue(panel, panel.contains("解决方法") && panel.contains("重新尝试") && panel.contains("复制QQ群") && panel.contains("前往订单"));
            Waits.until("the failure reported", () -> "30".equals(order("mk-t").get("gameStatus").getAsString()) && order("mk-t").has("log"));
            assertEquals("20", order("mk-t").get("txStatus").getAsString());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void anOrderLeftAtTheRobotsOfferAndCarriedOnAgainEndsBought() throws Exception {
        carriedOnAt31(false);
    }

    /** The offer taken in Steam before the app's accept: its accept error sends it to the listings, then the inventory. */
    @Test
    public void anOrderWhoseOfferWasTakenInSteamEndsBoughtWithoutTheProxyPanel() throws Exception {
        carriedOnAt31(true);
    }

    private static void carriedOnAt31(boolean takenInSteam) throws Exception {
        Config.setLoginToken("seed-token-1601");
        StoredSteamSession.store("1601");
        // mk-h5's screen left at 31: the trade URL sent, the robot's offer of its item (the look-up gives the item) waiting
        JsonObject steam = standin.SteamStandIn.record().getAsJsonObject("account");
        long wallet = steam.get("wallet").getAsLong();
        // the earlier tests' result screens, still open, buy their game again at every Steam login: the wallet holds plenty
        steam.addProperty("wallet", wallet + 1000000);
        JsonObject left = order("mk-h5");
        left.addProperty("id", "mk-31");
        left.addProperty("txStatus", "31");
        left.addProperty("invUrl", "https://steamcommunity.com/tradeoffer/new/?partner=1&token=ab");
        left.addProperty("tradeOfferId", standin.SteamStandIn.robotOffer(standin.SteamStandIn.record().getAsJsonArray("robotItems")
                .get(0).getAsJsonObject().get("classid").getAsString()));
        Engine.store("marketOrders", left);
        if (takenInSteam) {
            assertTrue(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(Config.STEAM + "/steamcommunity.com/tradeoffer/"
                    + left.get("tradeOfferId").getAsString() + "/accept").header("Cookie", LoginPrefs.getLoginSecureCommunity())
                    .post(okhttp3.RequestBody.create(null, new byte[0])).build()).execute().body().string().contains("tradeid"));
        }
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        ActivityController<PurchaseResultActivity> steps = Robolectric.buildActivity(PurchaseResultActivity.class,
                new Intent().putExtra("orderId", "mk-31").putExtra("steamName", "STANDIN_PLAYER"));
        try {
            steps.setup();
            Waits.until("the game bought", () -> {
                rxClock.advanceTimeBy(10, TimeUnit.SECONDS);
                return order("mk-31").has("gameStatus") && "20".equals(order("mk-31").get("gameStatus").getAsString());
            });
            assertEquals("20", order("mk-31").get("txStatus").getAsString());
            assertFalse(((TextView) steps.get().findViewById(R.id.errorInfo)).getText().toString().contains("连接Steam失败"));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
            steps.destroy();
            steam.getAsJsonArray("owned").remove(new JsonPrimitive(1091500));
            steam.addProperty("wallet", wallet);
        }
    }

    private static JsonObject order(String id) {
        return Engine.records("marketOrders").stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst().get();
    }

    /** Taps Frostline's 支付 until the pay choice shows (it is built once the pay types are in; taps closer than half a second are dropped). */
    private static View payChoice(RecyclerView list) throws Exception {
        return Waits.popupAfter("the pay choice shown", () -> {
            Waits.aMoment();
            row(list, "Frostline").findViewById(R.id.item_btn_pay).performClick();
        }).getContentView();
    }

    /** The row of the list that shows this text, bound in place (the list laid out). */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        Waits.aMoment();
        for (int i = 0; ; i++) {
            View shown = list.findViewHolderForAdapterPosition(i).itemView;
            if (MeTab.texts(shown).contains(text)) {
                return shown;
            }
        }
    }
}
