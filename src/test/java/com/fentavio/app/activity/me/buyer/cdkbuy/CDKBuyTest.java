package com.fentavio.app.activity.me.buyer.cdkbuy;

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

/** Me -> want-buy (求购) orders: the user's want-buy orders of the China region, unpaid and waiting. */
@RunWith(RobolectricTestRunner.class)
public class CDKBuyTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersWantBuyOrders() throws Exception {
        CDKBuyActivity screen = MeTab.tap("seed-token-1601", R.id.sevenDayOrder);
        View list = screen.findViewById(R.id.veilRecyclerViewCdkBuy);
        Waits.until("the want-buy orders listed", () -> MeTab.rows(list).contains("沙漠车队"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("冰川奔跑") && shown.contains("状态：求购中"));
        assertFalse("a today-deal order is listed", shown.contains("港湾灯火"));
    }
}
