package com.fentavio.app.activity.buy.cdkpre.order;

import android.view.View;
import android.widget.TextView;


import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> pre-sale orders: the user's pre-orders with their state. */
@RunWith(RobolectricTestRunner.class)
public class CDKPreOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersPreOrders() throws Exception {
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        View list = screen.findViewById(R.id.rlvOrder);
        Waits.until("the pre-orders listed", () -> MeTab.rows(list).contains("Starfall Odyssey"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("状态: 已支付") && shown.contains("128"));
        assertFalse("another buyer's pre-order is listed", shown.contains("Someone Else"));
    }

    @Test
    public void aPaidPreOrderIsCancelledAndItsPriceRefunded() throws Exception {
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        View list = screen.findViewById(R.id.rlvOrder);
        Waits.until("the pre-orders listed", () -> MeTab.rows(list).contains("Starfall Odyssey"));
        Waits.aMoment();
        View row = Rows.item(((VeilRecyclerFrameView) list).getRecyclerView(), 0);
        assertTrue(MeTab.rows(list), ((TextView) row.findViewById(R.id.item_game_name)).getText().toString().contains("Starfall Odyssey"));
        Rows.tap(row.findViewById(R.id.cancel));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the order shown refunded", () -> MeTab.rows(list).contains("状态: 已退款"));
        assertEquals("1628.00", Engine.records("users").stream().filter(u -> "1601".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
    }
}
