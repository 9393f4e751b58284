package com.fentavio.app.activity.buy.mall.order;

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

/** Me -> mall orders: the mall tab lists the user's mall orders with their state. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersMallOrders() throws Exception {
        MallOrderActivity screen = MeTab.tap("seed-token-1601", R.id.mallOrder);
        View list = MeTab.page(screen, MallOrderFragment.class, R.id.recycler_view);
        Waits.until("the mall orders listed", () -> MeTab.rows(list).contains("Steam 成品号-标准版"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("状态: 等待卖家处理"));
        assertFalse("another buyer's order is listed", shown.contains("别人的商品"));
    }
}
