package com.fentavio.app.activity.buy.balancebuy.order;

import android.view.View;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> balance-purchase orders: the user's orders with region and state. */
@RunWith(RobolectricTestRunner.class)
public class BalanceBuyOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersBalancePurchaseOrders() throws Exception {
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        View list = screen.findViewById(R.id.recycle_view);
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Frostline"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("阿根廷区") && shown.contains("状态: 未支付"));
        assertFalse("another buyer's order is listed", shown.contains("Other Market Game"));
    }
}
