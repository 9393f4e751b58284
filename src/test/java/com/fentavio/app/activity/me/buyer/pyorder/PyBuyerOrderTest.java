package com.fentavio.app.activity.me.buyer.pyorder;

import android.view.View;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerCnFragment;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> gift-purchase orders: the screen opens with its region tabs and the China tab lists the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class PyBuyerOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theChinaTabListsTheUsersGiftOrders() throws Exception {
        PyBuyerOrderActivity screen = MeTab.tap("seed-token-1601", R.id.pyOrderLayout);
        assertTrue(MeTab.texts(screen.findViewById(R.id.magicIndicator)).contains("阿根廷区"));
        View list = MeTab.page(screen, PyBuyerCnFragment.class, R.id.recycler_view);
        Waits.until("the gift orders listed", () -> MeTab.rows(list).contains("Moonlit Sails"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("交易完成") && shown.contains("折扣: 85%"));
        assertFalse("another buyer's order is listed", shown.contains("Other Gift Game"));
    }
}
