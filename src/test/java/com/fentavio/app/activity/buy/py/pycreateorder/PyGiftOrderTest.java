package com.fentavio.app.activity.buy.py.pycreateorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.HotGameDetailTest;
import com.fentavio.app.activity.buy.py.loginlink.LoginLinkActivity;
import com.fentavio.app.activity.buy.py.loginlink.ru.LoginLinkRUActivity;
import com.fentavio.app.activity.buy.py.pylist.PyListActivity;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerArsFragment;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerRuFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Engine;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gift order from the seller's profile: the seller's discount on the asked game's price, confirmed into an unpaid order (also
 * by WeChat from the pay type popup), or
 * paid from the balance less a coupon, then the Steam link sent and the order's progress shown; in 阿根廷区, 俄罗斯区 and 土耳其区 from the
 * game page's row to the order in Me -> 代购订单.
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
        confirm(open("g1", "pu1", "0.82"), "夜城行者", "¥122.18");   // the seeded seller KeyShop is ordered from too
        Waits.until("KeyShop's order is stored", () -> giftOrdersOf("g1").size() == 1 && "1002".equals(giftOrdersOf("g1").get(0).get("sellerId").getAsString()));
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

    /** The link form's and the progress page's info buttons show their notices (URLFILL; STDELIVECN), the progress its delivery note (GIFTBUYLINE). */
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
        Intent toForm = shadowOf(hand).getNextStartedActivity();
        LoginLinkRUActivity asking = Robolectric.buildActivity(LoginLinkRUActivity.class, toForm).create().get();
        assertTrue("before steamBuyer/getSelf answers, neither 提交 nor 绑定Steam shows", asking.findViewById(R.id.bindLayout).getVisibility() == View.GONE && asking.findViewById(R.id.noBind).getVisibility() == View.GONE);
        LoginLinkRUActivity form = Robolectric.buildActivity(LoginLinkRUActivity.class, toForm).setup().get();
        assertEquals("the bound account's 提交 sits in the group shown for a bound account", form.findViewById(R.id.bindLayout), form.findViewById(R.id.login).getParent());
        Waits.until("no 国区 account: 绑定Steam, not the bound account's 提交", () -> form.findViewById(R.id.noBind).getVisibility() == View.VISIBLE && form.findViewById(R.id.bindLayout).getVisibility() == View.GONE);
        showsNotice(form, R.id.info, "链接随订单提交");
        Rows.tap(form.findViewById(R.id.twoLayout));
        assertTrue("教程 shows the picture, not the link field", form.findViewById(R.id.pic).isShown() && !form.findViewById(R.id.steamUrlEd).isShown());
        Rows.tap(form.findViewById(R.id.oneLayout));
        assertTrue("好友链接 shows the link field, not the picture", form.findViewById(R.id.steamUrlEd).isShown() && !form.findViewById(R.id.pic).isShown());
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
        Waits.until("the delivery note", () -> ((TextView) progress.findViewById(R.id.tipContents)).getText().toString().contains("按步骤显示发货进度"));
    }

    @Test
    public void weChatChosenInThePayTypePopupAddsItsFeeAndLeavesTheOrderForTheMiniProgram() throws Exception {
        com.fentavio.app.util.Config.setLoginToken("seed-token-2002");   // a buyer with 40.00 of balance
        PyCreateOrderActivity checkout = open("g2", "pu2", "0.78");
        Waits.until("the game is shown", () -> "灰烬之环".equals(text(checkout, R.id.tvGameName)));
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        Waits.popupAfter("the pay types offered", () -> Rows.tap(checkout.findViewById(R.id.payTypeLayout))).getContentView().findViewById(R.id.wxPayLayout).performClick();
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

    /** An order paid by WeChat in the mini program goes on to its link on the return; the next checkout, for another game, does not take it up. */
    @Test
    public void anOrderPaidInTheMiniProgramIsNotTakenUpByTheNextCheckout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PyCreateOrderActivity.class).putExtra("gameId", "g2")
                .putExtra("steamID", "76561198000000003").putExtra("discount", "0.78").putExtra("sellerSteamId", "pu2").putExtra("daiBot", "1");
        ActivityController<PyCreateOrderActivity> paying = Robolectric.buildActivity(PyCreateOrderActivity.class, intent).setup();
        PyCreateOrderActivity checkout = paying.get();
        Waits.until("the game is shown", () -> "灰烬之环".equals(text(checkout, R.id.tvGameName)));
        Waits.popupAfter("the pay types offered", () -> Rows.tap(checkout.findViewById(R.id.payTypeLayout))).getContentView().findViewById(R.id.wxPayLayout).performClick();
        confirm(checkout, "灰烬之环", "¥155.98");
        Waits.until("the order kept for the return from the mini program",
                () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "PyCreateOrderActivity"));
        JsonObject order = giftOrdersOf("g2").get(0);
        assertTrue(Engine.markPaid(order.get("id").getAsString()));
        paying.pause().resume();   // back from the mini program
        Waits.until("the order is paid", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent link = shadowOf(checkout).getNextStartedActivity();
        assertEquals(LoginLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), link.getStringExtra("orderId"));

        PyCreateOrderActivity next = open("g1", "pu2", "0.78");
        Waits.until("the coupons are counted", () -> "1张可用券".equals(text(next, R.id.tvCoupon)));
        Waits.aMoment();
        assertNull("the next checkout does not go on with the paid order", shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void anArgentinaGiftIsOrderedFromTheGamePagesRowAndListedInItsTab() throws Exception {
        giftFromTheGamePage(R.id.arsDaiFlagLayout, "阿根廷区", "¥71.52", PyBuyerArsFragment.class, R.id.recycler_view);   // 149 at 48%
    }

    @Test
    public void aRussianGiftChosenOnTheGamePageIsPaidLinkedAndListedInTheAreasTab() throws Exception {
        giftFromTheGamePage(R.id.ruDaiFlagLayout, "俄罗斯区", "¥86.42", PyBuyerRuFragment.class, R.id.recyclerView);   // 149 at 58%
    }

    @Test
    public void aTurkeyGiftRunsFromTheGamePagesRowToTheAreasOrders() throws Exception {
        giftFromTheGamePage(R.id.tlDaiFlagLayout, "土耳其区", "¥86.42", PyBuyerTlFragment.class, R.id.list_task);   // 149 at 58%
    }

    /**
     * 俄罗斯区's KeyShop delivers by hand (daiBot H): its order refuses a profile link; once sent a friend link, its 代购处理中 row's 查看进度
     * asks the refund, which gives the balance back (ruSteamOrder's bill w-RUs).
     */
    @Test
    public void aHandDeliveredRussianGiftTakesAFriendLinkAndIsRefundedFromItsProgressButton() throws Exception {
        View orders = giftFromTheGamePage(R.id.ruDaiFlagLayout, "俄罗斯区", "KeyShop", "¥92.38", PyBuyerRuFragment.class, R.id.recyclerView);   // 149 at 62%
        Waits.aMoment();
        MeTab.tapRow(orders, "代购处理中", R.id.item_btn_view_progress);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // 申请退款: 卖家待发货中,确认是否申请退款？
        Waits.until("the refund is granted", () -> Waits.toasts().contains("申请退款成功"));
        assertEquals("51", Engine.records("ruSteamOrder").stream().filter(o -> "1001".equals(o.get("userId").getAsString())).findFirst().get().get("txStatus").getAsString());
        assertEquals("200.00", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        assertTrue(Engine.records("walletBills").stream().anyMatch(b -> "w-RUs".equals(b.get("txType").getAsString()) && "D".equals(b.get("cdFlag").getAsString())));
    }

    /**
     * The area's 代购 row (row) on Night City Runner's page: the area's gift sellers, the seller's (折扣小店, or KeyShop, delivering by hand) page,
     * the checkout at the game's price in CNY times its discount (amount), paid from the balance; the profile link (refused by a seller
     * delivering by hand, who takes a friend link), the progress of an order outside China (STDELIVEOS; by hand, its tip Manualbuyer) and the order in Me -> 代购订单's
     * tab of the area, which is answered.
     */
    private static void giftFromTheGamePage(int row, String area, String amount, Class<? extends Fragment> tab, int rows) throws Exception {
        giftFromTheGamePage(row, area, "折扣小店", amount, tab, rows);
    }

    public static View giftFromTheGamePage(int row, String area, String name, String amount, Class<? extends Fragment> tab, int rows) throws Exception {
        boolean byHand = "KeyShop".equals(name);
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500")).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the page has its header", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        PyListActivity sellers = Robolectric.buildActivity(PyListActivity.class, HotGameDetailTest.versionOf(game, Rows.item(page, 0), row)).setup().get();
        assertEquals("选择代购卖家-" + area, text(sellers, R.id.title));
        RecyclerView list = ((VeilRecyclerFrameView) sellers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerFrame)).getRecyclerView();
        Waits.until("the area's sellers", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, byHand ? 1 : 0));
        PyUserinfoActivity seller = Robolectric.buildActivity(PyUserinfoActivity.class, shadowOf(sellers).getNextStartedActivity()).setup().get();
        Waits.until("the seller is shown", () -> name.equals(text(seller, R.id.userName)));
        Rows.tap(seller.findViewById(R.id.pyBtn));
        if (byHand) {
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // KeyShop's 3 orders in hand: a slow seller, confirmed
        }
        PyCreateOrderActivity checkout = Robolectric.buildActivity(PyCreateOrderActivity.class, shadowOf(seller).getNextStartedActivity()).setup().get();
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        Waits.until("the amount is shown", () -> amount.equals(text(checkout, R.id.tvPayPrice).replace(" ", "")));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        confirm(checkout, "夜城行者", "¥0");   // all from the balance
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        LoginLinkActivity hand = Robolectric.buildActivity(LoginLinkActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        LoginLinkRUActivity form = Robolectric.buildActivity(LoginLinkRUActivity.class, shadowOf(hand).getNextStartedActivity()).setup().get();
        if (byHand) {
            ((EditText) form.findViewById(R.id.steamUrlEd)).setText("https://steamcommunity.com/profiles/76561198000000001");
            Rows.tap(form.findViewById(R.id.linkOk));
            Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.urlBtn));
            assertTrue(Waits.toasts().contains("卖家手动发货,必须填写好友链接."));
        }
        ((EditText) form.findViewById(R.id.steamUrlEd)).setText("https://s.team/p/abcd-efgh");
        Rows.tap(form.findViewById(R.id.linkOk));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.urlBtn));
        Waits.until("the progress page opens", () -> shadowOf(form).peekNextStartedActivity() != null);
        PyResultActivity progress = Robolectric.buildActivity(PyResultActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        Waits.until("the order's steps are shown", () -> byHand || ((RecyclerView) progress.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 5);
        showsNotice(progress, R.id.info, "外区或人工发货");
        Waits.until("the hand delivery's tip (Manualbuyer)", () -> !byHand || text(progress, R.id.tipContent).contains("通过您提交的 Steam 好友链接添加好友"));

        PyBuyerOrderActivity me = MeTab.tap("seed-token-1001", R.id.pyOrderLayout);
        Rows.tap(Rows.withText(me.findViewById(R.id.magicIndicator), area));
        View orders = MeTab.page(me, tab, rows);
        Waits.until("the order in the area's tab", () -> MeTab.rows(orders).contains("Night City Runner"));
        return orders;
    }
}
