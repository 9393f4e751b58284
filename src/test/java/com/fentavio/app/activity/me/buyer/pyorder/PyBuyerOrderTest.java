package com.fentavio.app.activity.me.buyer.pyorder;

import android.view.View;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerCnFragment;
import com.fentavio.app.fragment.me.main.MeTab;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> gift-purchase orders: the screen opens with its region tabs and the China tab lists the user's orders; a failed one is paid again. */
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

        Waits.aMoment();
        MeTab.tapRow(list, "py-me3", R.id.item_btn_repay);
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String offered = MeTab.texts(types);
        assertEquals(offered, 1, offered.split("支付宝支付", -1).length - 1);
        types.findViewById(R.id.alipay).performClick();
        Waits.until("the repayment goes to Alipay, which leaves it unpaid", () -> Waits.toasts().contains("支付失败"));
    }
}
