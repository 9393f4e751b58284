package com.fentavio.app.activity.buy.cdkpack.order;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkpack.orderresult.WaitDealPackFragment;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;

/** Me -> bundle orders: the waiting tab lists the user's bundle orders still waiting to be handled. */
@RunWith(RobolectricTestRunner.class)
public class CdkPackOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theWaitingTabListsTheUsersWaitingBundleOrders() throws Exception {
        CdkPackOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPackOrder);
        Waits.until("the waiting tab", () -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WaitDealPackFragment && f.getView() != null));
        View list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WaitDealPackFragment) {
                list = f.getView().findViewById(R.id.recyclerView);
            }
        }
        View waiting = list;
        Waits.until("the waiting orders", () -> MeTab.rows(waiting).contains("独立游戏礼包"));
        assertFalse("a finished order is among the waiting", MeTab.rows(waiting).contains("经典合集"));
    }
}
