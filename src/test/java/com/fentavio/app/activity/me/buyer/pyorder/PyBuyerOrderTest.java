package com.fentavio.app.activity.me.buyer.pyorder;

import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerArsFragment;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerCnFragment;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerRuFragment;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerTlFragment;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Util;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> gift-purchase orders: the screen opens with its region tabs and the China tab lists the user's orders; a failed one is paid again, in 国区 and the other areas' tabs; a seller-handled one's receipt confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PyBuyerOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theChinaTabListsTheUsersGiftOrders() throws Exception {
        JsonObject failed = Engine.records("steamOrder").get(0);   // the user's order, as one whose payment failed ("01")
        failed.addProperty("id", "py-me3");
        failed.addProperty("txStatus", "01");
        Engine.store("steamOrder", failed);
        PyBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.pyOrderLayout);
        assertTrue(MeTab.texts(screen.findViewById(R.id.magicIndicator)).contains("阿根廷区"));
        View list = MeTab.page(screen, PyBuyerCnFragment.class, R.id.recycler_view);
        Waits.until("the gift orders listed", () -> MeTab.rows(list).contains("Moonlit Sails"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("交易完成") && shown.contains("折扣: 85%"));
        assertFalse("another buyer's order is listed", shown.contains("Other Gift Game"));

        View types = Waits.popupAfter("the pay types offered", () -> {   // the popup is built once the pay types are in
            Waits.aMoment();
            MeTab.tapRow(list, "py-me3", R.id.item_btn_repay);
        }).getContentView();
        String offered = MeTab.texts(types);
        assertEquals(offered, 1, offered.split("支付宝支付", -1).length - 1);
        types.findViewById(R.id.alipay).performClick();
        Waits.until("the repayment goes to Alipay, which leaves it unpaid", () -> Waits.toasts().contains("支付失败"));
    }

    /** 国区: a mini-program payment found paid on return is not reported again when the orders are opened later. */
    @Test
    public void aMiniProgramPaymentFoundPaidIsReportedOnce() throws Exception {
        JsonObject paid = Engine.records("steamOrder").get(0);
        paid.addProperty("id", "py-me4");
        paid.addProperty("txStatus", "02");
        Engine.store("steamOrder", paid);
        // as the China tab leaves them when it opens the mini program
        Util.saveObject(BaseApplication.get(), "PyBuyerCnFragment", "HF_WX_PAY_FROM_TYPE");
        Util.saveObject(BaseApplication.get(), "py-me4", "PyBuyerCnFragment");
        MeTab.tap("seed-token-1601", R.id.pyOrderLayout);
        Waits.until("the payment found paid", () -> Waits.toasts().contains("支付成功"));
        ShadowToast.reset();
        PyBuyerOrderActivity again = MeTab.tap("seed-token-1601", R.id.pyOrderLayout);
        View list = MeTab.page(again, PyBuyerCnFragment.class, R.id.recycler_view);
        Waits.until("the gift orders listed", () -> MeTab.rows(list).contains("Moonlit Sails"));
        Waits.aMoment();
        assertFalse("the old payment reported again", Waits.toasts().contains("支付成功") || again.isFinishing());
    }

    /** 阿根廷区, 俄罗斯区, 土耳其区: a failed order's 重新支付 offers the pay types, and Alipay leaves it unpaid as in 国区. */
    @Test
    @SuppressWarnings("unchecked")
    public void anAreasFailedOrderIsPaidAgainFromItsTab() throws Exception {
        Object[][] areas = {{"arsSteamOrder", "阿根廷区", PyBuyerArsFragment.class, R.id.recycler_view},
                {"ruSteamOrder", "俄罗斯区", PyBuyerRuFragment.class, R.id.recyclerView}, {"tlSteamOrder", "土耳其区", PyBuyerTlFragment.class, R.id.list_task}};
        for (Object[] area : areas) {
            JsonObject failed = Engine.records("steamOrder").get(0);
            failed.addProperty("id", "py-" + area[0]);
            failed.addProperty("txStatus", "01");
            Engine.store((String) area[0], failed);
            PyBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.pyOrderLayout);
            Rows.tap(Rows.withText(screen.findViewById(R.id.magicIndicator), (String) area[1]));
            View list = MeTab.page(screen, (Class<? extends Fragment>) area[2], (Integer) area[3]);
            Waits.until("the area's orders listed", () -> MeTab.rows(list).contains("py-" + area[0]));
            Waits.aMoment();
            ShadowToast.reset();
            // tapped again until the tab's pay types have loaded (the popup is built when they arrive)
            PopupWindow types = Waits.popupAfter(area[1] + ": the pay types offered", () -> MeTab.tapRow(list, "py-" + area[0], R.id.item_btn_repay));
            types.getContentView().findViewById(R.id.alipay).performClick();
            Waits.until(area[1] + ": Alipay leaves it unpaid", () -> Waits.toasts().contains("支付失败"));
        }
    }

    /** Every area's tab: a seller-handled order's (daiBot H) receipt confirmed completes it; 国区, 俄罗斯区, 土耳其区 ask it on 申请退款 ("13"), 阿根廷区 on 查看进度 ("03"). */
    @Test
    @SuppressWarnings("unchecked")
    public void aSellerHandledOrdersReceiptIsConfirmedFromItsTab() throws Exception {
        Object[][] areas = {{"steamOrder", "国区", PyBuyerCnFragment.class, R.id.recycler_view, "13", R.id.item_btn_refund},
                {"arsSteamOrder", "阿根廷区", PyBuyerArsFragment.class, R.id.recycler_view, "03", R.id.item_btn_view_progress},
                {"ruSteamOrder", "俄罗斯区", PyBuyerRuFragment.class, R.id.recyclerView, "13", R.id.item_btn_refund},
                {"tlSteamOrder", "土耳其区", PyBuyerTlFragment.class, R.id.list_task, "13", R.id.item_btn_refund}};
        for (Object[] area : areas) {
            JsonObject handled = Engine.records("steamOrder").get(0);
            handled.addProperty("id", "py-" + area[0]);
            handled.addProperty("txStatus", (String) area[4]);
            handled.addProperty("canRefund", 1);
            handled.addProperty("daiBot", "H");
            Engine.store((String) area[0], handled);
            PyBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.pyOrderLayout);
            Rows.tap(Rows.withText(screen.findViewById(R.id.magicIndicator), (String) area[1]));
            View list = MeTab.page(screen, (Class<? extends Fragment>) area[2], (Integer) area[3]);
            Waits.until("the area's orders listed", () -> MeTab.rows(list).contains("py-" + area[0]));
            Waits.aMoment();
            ShadowToast.reset();
            MeTab.tapRow(list, "py-" + area[0], (Integer) area[5]);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            Waits.until(area[1] + ": the receipt confirmed", () -> Waits.toasts().contains("确认收货成功"));
            assertEquals("20", Engine.records((String) area[0]).stream().filter(o -> o.get("id").getAsString().equals("py-" + area[0]))
                    .findFirst().get().get("txStatus").getAsString());
        }
    }
}
