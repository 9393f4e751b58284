package com.fentavio.app.activity.buy.steamcharge.custbalanceorder;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.fragment.me.steambalance.tabtwo.CardOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** Me -> Steam card orders: the card tab lists the user's card orders with the service group; an unpaid one is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BuyChargeOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theCardTabListsTheOrdersAndAnUnpaidOneIsCancelled() throws Exception {
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        View list = MeTab.page(screen, CardOrderFragment.class, R.id.recycler_me_infomation);
        Waits.until("the card orders listed", () -> MeTab.rows(list).contains("cd-me1"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("面值：50 USD") && shown.contains("QQ群：812345678") && shown.contains("充值完成"));

        MeTab.tapRow(list, "cd-me1", R.id.item_btn_cancel_card);
        Waits.until("cancelled", () -> Waits.toasts().contains("取消订单成功"));
        Waits.until("the order shown cancelled", () -> MeTab.rows(list).contains("交易取消或超时"));
    }
}
