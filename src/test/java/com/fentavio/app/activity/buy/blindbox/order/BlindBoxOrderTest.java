package com.fentavio.app.activity.buy.blindbox.order;

import android.view.View;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.blindbox.orderresult.WaitDealFragment;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;

/** Me -> blind-box orders: the waiting tab lists the user's opened boxes still to be handled. */
@RunWith(RobolectricTestRunner.class)
public class BlindBoxOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theWaitingTabListsTheUsersWaitingBoxes() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1601", R.id.blindboxLayout);
        View list = MeTab.page(screen, WaitDealFragment.class, R.id.common_recyclerview);
        Waits.until("the waiting boxes listed", () -> MeTab.rows(list).contains("周末惊喜盒"));
        assertFalse("a recycled box is among the waiting", MeTab.rows(list).contains("已回收的盒子"));
    }
}
