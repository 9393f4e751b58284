package com.fentavio.app.activity.me.buyer.cdkorder;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultActivity;
import com.fentavio.app.activity.buy.cdkey.loginlocal.CDKLoginLocalActivity;
import com.fentavio.app.activity.me.buyer.cdkbuy.CDKBuyTest;
import com.fentavio.app.fragment.me.main.MeTab;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> CDK orders: the user's key orders per region tab; a refund application on a delivered order (and in the other areas' tabs); the help behind the info button. */
@RunWith(RobolectricTestRunner.class)
public class CDKBuyerOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    static View list(CDKBuyerOrderActivity screen, Class<? extends Fragment> tab, int id) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void regionTabsListTheUsersOrdersAndARefundIsApplied() throws Exception {
        CDKBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkOrderLayout);
        Waits.aMoment();
        View cn = list(screen, CDKBuyerCnFragment.class, R.id.recyclerview);
        Waits.until("the China orders", () -> MeTab.rows(cn).contains("Sky Harbor"));
        String shown = MeTab.rows(cn);
        assertTrue(shown, shown.contains("Night City Runner") && shown.contains("交易完成"));
        assertFalse("another buyer's order is listed", shown.contains("Other Buyer Game"));
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        View ru = list(screen, CDKBuyerRuFragment.class, R.id.recycler_view);
        Waits.until("the Russia orders", () -> MeTab.rows(ru).contains("Tundra Rally"));

        assertTrue(CDKBuyTest.rowOf(cn, "Sky Harbor"), CDKBuyTest.rowOf(cn, "Sky Harbor").contains("申请退款"));
        MeTab.tapRow(cn, "Sky Harbor", R.id.item_btn_ok);
        Dialog apply = ShadowDialog.getLatestDialog();
        assertTrue("the refund dialog is not shown", apply != null && apply.isShowing());
        assertEquals("申请退款", text(apply, R.id.title));
        Waits.aMoment();
        apply.findViewById(R.id.okBtn).performClick();
        Waits.until("the refund applied", () -> Waits.toasts().contains("申请成功"));
        Waits.until("the order shown refunded", () -> MeTab.rows(cn).contains("已退款"));
        // refunded: its price (45) back on the balance (1500)
        assertEquals("1545.00", Engine.records("users").stream().filter(u -> "1601".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        // and among the wallet bills (Me -> balance), received
        View bills = MeTab.<com.fentavio.app.activity.me.balance.list.BalanceListActivity>tap("seed-token-1601", R.id.balanceLayout).findViewById(R.id.recycler_view);
        Waits.until("the refund's bill", () -> MeTab.rows(bills).contains("ko-me1") && MeTab.rows(bills).contains("+45"));
    }

    static String status(String orderId) {
        return Engine.records("keyOrders").stream().filter(o -> orderId.equals(o.get("id").getAsString()))
                .findFirst().get().get("txStatus").getAsString();
    }

    @Test
    public void ordersArePaidConfirmedAndRedeemed() throws Exception {
        CDKBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkOrderLayout);
        Waits.aMoment();
        View cn = list(screen, CDKBuyerCnFragment.class, R.id.recyclerview);
        Waits.until("the China orders", () -> MeTab.rows(cn).contains("Frost Harbor"));
        String shown = MeTab.rows(cn); // the buttons their states set are shown
        assertTrue(shown, shown.contains("申请退款") && shown.contains("确认") && shown.contains("重新登录") && shown.contains("重新支付"));

        Waits.aMoment();
        assertTrue(CDKBuyTest.rowOf(cn, "Frost Harbor"), CDKBuyTest.rowOf(cn, "Frost Harbor").contains("确认收货"));
        MeTab.tapRow(cn, "Frost Harbor", R.id.item_btn_cancel);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认收货", text(confirm, R.id.okBtn));
        Waits.aMoment();
        confirm.findViewById(R.id.okBtn).performClick();
        Waits.until("the receipt confirmed", () -> Waits.toasts().contains("确认收货成功"));
        assertEquals("20", status("ko-me5"));

        // The pay types offered for the unpaid order; Alipay answers unpaid here, so the order stays unpaid until paid.
        PopupWindow pay = Waits.popupAfter("the pay types offered", () -> {   // the popup is built once the pay types are in
            Waits.aMoment();
            MeTab.tapRow(cn, "Ember Coast", R.id.item_btn_repay);
        });
        assertTrue("the pay types are not offered", pay != null && pay.isShowing());
        pay.getContentView().findViewById(R.id.alipay).performClick();
        Waits.until("the payment answered", () -> Waits.toasts().contains("支付失败"));
        assertEquals("01", status("ko-me4"));
        // By WeChat: the mini program is opened with the order's pay data, the order still unpaid.
        Waits.aMoment();
        MeTab.tapRow(cn, "Ember Coast", R.id.item_btn_repay);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wxPayLayout).performClick();
        Waits.until("the order kept for the return from the mini program",
                () -> "ko-me4".equals(com.fentavio.app.util.Util.readObject(RuntimeEnvironment.getApplication(), "CDKBuyerCnFragment")));
        assertEquals("01", status("ko-me4"));
        Engine.markPaid("ko-me4");
        ((SmartRefreshLayout) list(screen, CDKBuyerCnFragment.class, R.id.refreshLayout)).autoRefresh();
        Waits.until("the order shown paid", () -> MeTab.rows(cn).contains("已支付,请等待一分钟刷新查看状态"));

        // A delivered key is redeemed by logging in to Steam: the login screen for that order.
        Waits.aMoment();
        MeTab.tapRow(cn, "Sky Harbor", R.id.item_btn_relogin);
        Intent redeem = shadowOf(screen).getNextStartedActivity();
        assertEquals(CDKLoginLocalActivity.class.getName(), redeem.getComponent().getClassName());
        assertEquals("ko-me1", redeem.getStringExtra("orderId"));
    }

    /** Taps the order's row and opens the progress screen it asks for. */
    static ActivityController<CDKResultActivity> progress(CDKBuyerOrderActivity screen, View list, String game, String orderId) {
        Waits.aMoment();
        MeTab.tapRow(list, game, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CDKResultActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(orderId, open.getStringExtra("orderId"));
        return Robolectric.buildActivity(CDKResultActivity.class, open).setup();
    }

    static String text(ActivityController<CDKResultActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderBeingRedeemedShowsTheProgressOfTheStoredOrder() throws Exception {
        CDKBuyerOrderActivity screen = MeTab.tap("seed-token-2001", R.id.cdkOrderLayout);
        Waits.aMoment();
        View cn = list(screen, CDKBuyerCnFragment.class, R.id.recyclerview);
        Waits.until("the China orders", () -> MeTab.rows(cn).contains("Valley Farm"));
        assertTrue(MeTab.rows(cn), MeTab.rows(cn).contains("游戏: Ring of Ash"));
        ActivityController<CDKResultActivity> redeeming = progress(screen, cn, "Valley Farm", "ko-b7");
        Waits.until("the key being redeemed", () -> "正在自动兑换CDKey".equals(text(redeeming, R.id.text_title)));
        assertEquals("卖家CDKey已出库", text(redeeming, R.id.text_over));

        // The buyer's Steam account still has its family guard on: the order waits for it to be turned off.
        ActivityController<CDKResultActivity> guarded = progress(screen, cn, "Frontier Riders 2", "ko-b8");
        Waits.until("the guard reported", () -> "兑换失败,请先禁用Steam家长监护".equals(text(guarded, R.id.errorInfo)));
        assertEquals(View.GONE, guarded.get().findViewById(R.id.circleLayout).getVisibility());
        redeeming.pause().stop().destroy();
        guarded.pause().stop().destroy();
    }

    /** 俄罗斯区, 土耳其区, 全球区: as in 国区, a delivered order's receipt is confirmed and a refundable one's refund applied, its price back on the balance. */
    @Test
    @SuppressWarnings("unchecked")
    public void anotherAreasOrderIsConfirmedAndRefundedFromItsTab() throws Exception {
        Object[][] areas = {{"ruKeyOrder", 1, CDKBuyerRuFragment.class, R.id.recycler_view}, {"tlKeyOrder", 2, CDKBuyerTlFragment.class, R.id.recycler_view},
                {"usKeyOrder", 3, CDKBuyerAllWorldFragment.class, R.id.order_lv}};
        for (Object[] area : areas) {
            for (JsonObject order : Engine.records("keyOrders")) { // 国区's Sky Harbor (refundable, 45) and Frost Harbor (delivered), the area's
                if (order.get("id").getAsString().matches("ko-me[15]")) {
                    order.addProperty("id", area[0] + "-" + order.get("id").getAsString());
                    Engine.store((String) area[0], order);
                }
            }
            CDKBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkOrderLayout);
            ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem((Integer) area[1]);
            View orders = list(screen, (Class<? extends Fragment>) area[2], (Integer) area[3]);
            Waits.until(area[0] + ": the orders", () -> MeTab.rows(orders).contains("Frost Harbor"));
            ShadowToast.reset();
            Waits.aMoment();
            assertTrue(CDKBuyTest.rowOf(orders, "Frost Harbor"), CDKBuyTest.rowOf(orders, "Frost Harbor").contains("确认收货"));
            MeTab.tapRow(orders, "Frost Harbor", R.id.item_btn_cancel);
            Waits.aMoment();
            assertEquals("确认收货", text(ShadowDialog.getLatestDialog(), R.id.okBtn));
            ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
            Waits.until(area[0] + ": the receipt confirmed", () -> Waits.toasts().contains("确认收货成功"));
            Waits.aMoment();
            assertTrue(CDKBuyTest.rowOf(orders, "Sky Harbor"), CDKBuyTest.rowOf(orders, "Sky Harbor").contains("申请退款"));
            MeTab.tapRow(orders, "Sky Harbor", R.id.item_btn_ok);
            Waits.aMoment();
            assertEquals("申请退款", text(ShadowDialog.getLatestDialog(), R.id.title));
            ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
            Waits.until(area[0] + ": the refund applied", () -> Waits.toasts().contains("申请成功"));
        }
        assertEquals("1635.00", Engine.records("users").stream().filter(u -> "1601".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
    }
}
