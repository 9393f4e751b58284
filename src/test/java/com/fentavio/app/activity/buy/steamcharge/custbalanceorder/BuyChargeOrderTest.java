package com.fentavio.app.activity.buy.steamcharge.custbalanceorder;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.activity.buy.mall.order.C2COrderFragment;
import com.fentavio.app.fragment.me.steambalance.tabone.BalanceOrderFragment;
import com.fentavio.app.fragment.me.steambalance.tabtwo.CardOrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Me -> Steam balance orders: the balance, card and C2C tabs list the user's orders; an unpaid card order is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BuyChargeOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theBalanceAndC2CTabsListTheUsersOrders() throws Exception {
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        View balance = MeTab.page(screen, BalanceOrderFragment.class, R.id.balanceOrderList);
        Waits.until("the balance orders listed", () -> MeTab.rows(balance).contains("go-me1"));
        String shown = MeTab.rows(balance);
        assertTrue(shown, shown.contains("充值金额: ¥50") && shown.contains("Steam账号: steam_1601"));
        assertFalse(shown.contains("go-me2"));

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        View c2c = MeTab.page(screen, C2COrderFragment.class, R.id.recycler_view);
        Waits.until("the C2C orders listed", () -> MeTab.rows(c2c).contains("sa-me1"));
        assertFalse(MeTab.rows(c2c).contains("sa-me2"));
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
