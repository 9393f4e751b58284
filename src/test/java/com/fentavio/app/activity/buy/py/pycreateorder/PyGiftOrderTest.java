package com.fentavio.app.activity.buy.py.pycreateorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity;
import com.fentavio.app.activity.buy.py.loginlink.ru.LoginLinkRUActivity;
import com.fentavio.app.activity.buy.py.pylist.PyListActivity;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerTlFragment;
import com.fentavio.app.activity.buy.py.pyresult.PyResultActivity;
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity;
import com.fentavio.app.activity.me.buyer.pyorder.PyBuyerOrderActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gift order from the seller's profile: the seller's discount on the asked game's price, confirmed into an unpaid order (also
 * by WeChat from the pay type popup), or
 * paid from the balance less a coupon, then the Steam link sent and the order's progress shown; in 土耳其区 from the game page's row to Me's orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PyGiftOrderTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    private static PyCreateOrderActivity open(String game, String seller, String discount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PyCreateOrderActivity.class).putExtra("gameId", game)
                .putExtra("steamID", "76561198000000003").putExtra("discount", discount).putExtra("sellerSteamId", seller).putExtra("daiBot", "1");
        return Robolectric.buildActivity(PyCreateOrderActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<JsonObject> giftOrdersOf(String game) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : Engine.records("steamOrder")) {
            if ("1001".equals(o.get("userId").getAsString()) && o.has("gameId") && game.equals(o.get("gameId").getAsString())) {
                mine.add(o);
            }
        }
        return mine;
    }

    private static void confirm(PyCreateOrderActivity checkout, String name, String amount) throws Exception {
        Waits.until("the game is shown", () -> name.equals(text(checkout, R.id.tvGameName)));
        Waits.aMoment();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(amount, ((TextView) dialog.findViewById(R.id.payAmount)).getText().toString());
        Rows.tap(dialog.findViewById(R.id.payBtn));
    }

    @Test
    public void theSellersDiscountPricesTheOrderStoredUnpaid() throws Exception {
        PyCreateOrderActivity checkout = open("g2", "pu2", "0.78");
        confirm(checkout, "灰烬之环", "¥154.44");
        assertEquals("78%", text(checkout, R.id.tvDis));
        Waits.until("the coupons are counted", () -> "1张可用券".equals(text(checkout, R.id.tvCoupon)));
        Waits.until("the order is stored", () -> giftOrdersOf("g2").size() == 1);
        JsonObject order = giftOrdersOf("g2").get(0);
        assertEquals("154.44", order.get("payPrice").getAsString());
        assertEquals("g2", order.getAsJsonObject("steamGame").get("id").getAsString());
        assertEquals("00", order.get("txStatus").getAsString());
        assertEquals("1003", order.get("sellerId").getAsString());
        Waits.until("Alipay answered", () -> Waits.toasts().contains("支付失败"));
    }

    /** The checkout's info button shows the notice of the area's gifts (CNGIFTBUY, OSGIFTBUY). */
    @Test
    public void theCheckoutsInfoButtonShowsTheAreasGiftNotice() throws Exception {
        String[][] areas = {{"国区", "国区礼物的价格"}, {com.fentavio.app.util.Config.RU_AREA, "外区礼物的价格"}};
        for (String[] area : areas) {
            com.fentavio.app.util.Config.setAreaName(area[0]);
            showsNotice(open("g2", "pu2", "0.78"), R.id.info, area[1]);
        }
    }

    @Test
    public void aSellerWhoStoppedSellingIsToldAndNothingIsStored() throws Exception {
        PyCreateOrderActivity checkout = open("g1", "pu1", "0.78");
        confirm(checkout, "夜城行者", "¥116.22");
        Waits.until("the refusal is told", () -> Waits.toasts().contains("这个卖家已停售"));
        assertTrue(giftOrdersOf("g1").isEmpty());
    }

    /** The link form's and the progress page's info buttons show their notices (URLFILL; STDELIVECN, STDELIVEOS in another area). */
    @Test
    public void anOrderPaidFromTheBalanceTakesTheProfileLinkAndShowsItsProgress() throws Exception {
        PyCreateOrderActivity checkout = open("g1", "pu2", "0.78");
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        Waits.until("the coupons are counted", () -> "1张可用券".equals(text(checkout, R.id.tvCoupon)));
        MeTab.pickCoupon(checkout, checkout.findViewById(R.id.couponLayout), "¥5");
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Waits.until("the game is shown", () -> "夜城行者".equals(text(checkout, R.id.tvGameName)));
        Waits.aMoment();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject order = giftOrdersOf("g1").get(0);
        assertEquals("02", order.get("txStatus").getAsString());
        assertEquals("88.78", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        Intent link = shadowOf(checkout).getNextStartedActivity();
        assertEquals(LoginLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), link.getStringExtra("orderId"));

        LoginLinkActivity hand = Robolectric.buildActivity(LoginLinkActivity.class, link).setup().get();
        LoginLinkRUActivity form = Robolectric.buildActivity(LoginLinkRUActivity.class, shadowOf(hand).getNextStartedActivity()).setup().get();
        showsNotice(form, R.id.info, "链接随订单提交");
        ((EditText) form.findViewById(R.id.steamUrlEd)).setText("https://s.team/p/abcd-efgh");
        Rows.tap(form.findViewById(R.id.linkOk));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.urlBtn));
        Waits.until("the progress page opens", () -> shadowOf(form).peekNextStartedActivity() != null);
        JsonObject sent = giftOrdersOf("g1").get(0);
        assertEquals("https://s.team/p/abcd-efgh", sent.get("buyerSteamUrl").getAsString());
        assertEquals("03", sent.get("txStatus").getAsString());
        Intent shown = shadowOf(form).getNextStartedActivity();
        PyResultActivity progress = Robolectric.buildActivity(PyResultActivity.class, shown).setup().get();
        RecyclerView steps = progress.findViewById(R.id.recyclerView);
        Waits.until("the order's steps are shown", () -> steps.getAdapter().getItemCount() == 5);
        showsNotice(progress, R.id.info, "国区礼物订单的进度");
        com.fentavio.app.util.Config.setAreaName(com.fentavio.app.util.Config.RU_AREA);
        showsNotice(Robolectric.buildActivity(PyResultActivity.class, shown).setup().get(), R.id.info, "外区或人工发货");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Night City Runner's 土区代购 row: its version opens the area's gift sellers; the cheapest (58%) is ordered at the game's CNY price, paid from the balance, the link handed in, listed in Me -> 代购订单's 土耳其区 tab. */
    @Test
    public void aTurkeyGiftRunsFromTheGamePagesRowToTheAreasOrders() throws Exception {
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500")).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the page has its header", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        View header = Rows.item(page, 0);
        Waits.until("the prices are shown", () -> ((TextView) header.findViewById(R.id.cnKeyPrice)).getText().toString().contains("98"));
        Rows.tap(header.findViewById(R.id.tlDaiFlagLayout));
        Waits.until("the versions are listed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView)).getAdapter().getItemCount() > 0);
        Rows.tap(Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0).findViewById(R.id.item));
        PyListActivity sellers = next(game, PyListActivity.class);
        RecyclerView list = ((VeilRecyclerFrameView) sellers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerFrame)).getRecyclerView();
        Waits.until("the area's sellers are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 0));
        PyUserinfoActivity seller = next(sellers, PyUserinfoActivity.class);
        Waits.until("the seller is shown", () -> "折扣小店".contentEquals(((TextView) seller.findViewById(R.id.userName)).getText()));
        Rows.tap(seller.findViewById(R.id.pyBtn));
        PyCreateOrderActivity checkout = next(seller, PyCreateOrderActivity.class);
        Waits.until("the game is shown", () -> "夜城行者".equals(text(checkout, R.id.tvGameName)));
        assertEquals("¥ 86.42", text(checkout, R.id.tvPayPrice));   // 149 (its CNY price) at 58%
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        assertEquals("86.42", Engine.records("tlSteamOrder").get(0).get("txPrice").getAsString());
        assertEquals("113.58", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());

        LoginLinkActivity hand = next(checkout, LoginLinkActivity.class);
        LoginLinkRUActivity form = next(hand, LoginLinkRUActivity.class);
        ((EditText) form.findViewById(R.id.steamUrlEd)).setText("https://s.team/p/abcd-efgh");
        Rows.tap(form.findViewById(R.id.linkOk));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.urlBtn));
        Waits.until("the progress page opens", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("03", Engine.records("tlSteamOrder").get(0).get("txStatus").getAsString());
        RecyclerView steps = next(form, PyResultActivity.class).findViewById(R.id.recyclerView);
        Waits.until("the order's steps are shown", () -> steps.getAdapter().getItemCount() == 5);

        PyBuyerOrderActivity orders = MeTab.tap("seed-token-1001", R.id.pyOrderLayout);
        Rows.tap(Rows.withText(orders.findViewById(R.id.magicIndicator), "土耳其区"));
        View tl = MeTab.page(orders, PyBuyerTlFragment.class, R.id.list_task);
        Waits.until("the order is listed", () -> MeTab.rows(tl).contains("Night City Runner"));
    }

    @Test
    public void weChatChosenInThePayTypePopupAddsItsFeeAndLeavesTheOrderForTheMiniProgram() throws Exception {
        com.fentavio.app.util.Config.setLoginToken("seed-token-2002");   // a buyer with 40.00 of balance
        PyCreateOrderActivity checkout = open("g2", "pu2", "0.78");
        Waits.until("the game is shown", () -> "灰烬之环".equals(text(checkout, R.id.tvGameName)));
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        Rows.tap(checkout.findViewById(R.id.payTypeLayout));
        Waits.until("the pay types offered", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wxPayLayout).performClick();
        assertEquals("¥155.98", text(checkout, R.id.tvPayPrice));   // 154.44 and WeChat's fee (1%)
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);   // the balance pays 40.00, WeChat the rest and its fee
        confirm(checkout, "灰烬之环", "¥115.58");
        Waits.until("the order kept for the return from the mini program",
                () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "PyCreateOrderActivity"));
        JsonObject order = Engine.records("steamOrder").stream().filter(o -> "2002".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("HMwa", order.get("payType").getAsString());
        assertEquals("00", order.get("txStatus").getAsString());
        assertEquals("114.44", order.get("payPrice").getAsString());
    }
}
