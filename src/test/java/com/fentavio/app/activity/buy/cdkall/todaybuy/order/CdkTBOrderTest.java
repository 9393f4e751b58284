package com.fentavio.app.activity.buy.cdkall.todaybuy.order;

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

/** Me -> today-deal orders: the user's today-deal key orders only, with their state. */
@RunWith(RobolectricTestRunner.class)
public class CdkTBOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersTodayDealOrders() throws Exception {
        CdkTBOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkTodayLayout);
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("港湾灯火"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("等待分配CDK") && shown.contains("像素花园") && shown.contains("交易完成"));
        assertFalse("a want-buy order is listed", shown.contains("沙漠车队"));
    }
}
