package com.fentavio.app.activity.buy.steamcharge.custbalanceorder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.steamcharge.balanceresult.BalanceOkActivity;
import com.fentavio.app.activity.buy.steamcharge.sendinfo.SendChargeInfoActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.activity.buy.mall.order.C2COrderFragment;
import com.fentavio.app.fragment.me.steambalance.tabone.BalanceOrderFragment;
import com.fentavio.app.fragment.me.steambalance.tabtwo.CardOrderFragment;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fentavio.app.util.Config;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static com.fentavio.app.activity.common.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Me -> Steam balance orders: the balance, card and C2C tabs list the user's orders; an unpaid card order is cancelled, a paid one takes the account details. */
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
        assertFalse(shown, shown.contains("\n登录\n") || shown.contains("\n退款\n")); // a finished order offers no buttons
        assertFalse(shown.contains("go-me2"));

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        View c2c = MeTab.page(screen, C2COrderFragment.class, R.id.recycler_view);
        Waits.until("the C2C orders listed", () -> MeTab.rows(c2c).contains("sa-me1"));
        assertFalse(MeTab.rows(c2c).contains("sa-me2"));
    }

    /** The card tab of the top-up orders, once it lists the given order. */
    private static View cardOrders(BuyChargeOrderActivity screen, String order) throws Exception {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        View list = MeTab.page(screen, CardOrderFragment.class, R.id.recycler_me_infomation);
        Waits.until("the card orders listed", () -> MeTab.rows(list).contains(order));
        return list;
    }

    @Test
    public void theCardTabListsTheOrdersAndAnUnpaidOneIsCancelled() throws Exception {
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        View list = cardOrders(screen, "cd-me1");
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("面值：50 USD") && shown.contains("QQ群：812345678") && shown.contains("充值完成"));
        assertFalse(shown, shown.contains("立即支付") || shown.contains("人工处理")); // buttons the card rows never set
        assertNull(list.findViewById(R.id.order_no)); // nor the balance rows' views

        MeTab.tapRow(list, "cd-me1", R.id.item_btn_cancel_card);
        Waits.until("cancelled", () -> Waits.toasts().contains("取消订单成功"));
        Waits.until("the order shown cancelled", () -> MeTab.rows(list).contains("交易取消或超时"));
    }

    /** A QQ notice with no "*" note still loads the card orders' first page. */
    @Test
    public void aQqNoticeWithoutItsNoteStillListsTheCardOrders() throws Exception {
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        View list = cardOrders(screen, "cd-me1");
        JsonObject added = Engine.records("cardOrders").stream().filter(o -> o.get("id").getAsString().equals("cd-me1")).findFirst().get();
        added.addProperty("id", "cd-me9");
        Engine.store("cardOrders", added);
        CardOrderFragment page = (CardOrderFragment) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CardOrderFragment).findFirst().get();
        page.showNotice(new Gson().fromJson("{success:true,result:{context:'812345678'}}", new TypeToken<BaseModel<NoticeType>>() {}.getType()));
        Waits.until("the first page asked again", () -> MeTab.rows(list).contains("cd-me9"));
    }

    /** A failed QQ notice still loads the card orders' first page. */
    @Test
    public void aFailedQqNoticeStillListsTheCardOrders() throws Exception {
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        View list = cardOrders(screen, "cd-me1");
        JsonObject added = Engine.records("cardOrders").stream().filter(o -> o.get("id").getAsString().equals("cd-me1")).findFirst().get();
        added.addProperty("id", "cd-me9");
        Engine.store("cardOrders", added);
        CardOrderFragment page = (CardOrderFragment) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CardOrderFragment).findFirst().get();
        page.showNotice(new Gson().fromJson("{success:false,code:500,message:'系统繁忙'}", new TypeToken<BaseModel<NoticeType>>() {}.getType()));
        Waits.until("the first page asked again", () -> MeTab.rows(list).contains("cd-me9"));
    }

    /** A card orders' load-more refused (the login lapsed) is asked for again by the next one. */
    @Test
    public void aRefusedLoadMoreOfCardOrdersIsAskedAgain() throws Exception {
        for (int i = 0; i < 8; i++) {   // 11 orders, 10 a page: cd-me2, the oldest, comes alone on the second page
            JsonObject order = Engine.records("cardOrders").stream().filter(o -> o.get("id").getAsString().equals("cd-me1")).findFirst().get();
            order.addProperty("id", "cd-x" + i);
            Engine.store("cardOrders", order);
        }
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        View list = cardOrders(screen, "cd-me1");
        SmartRefreshLayout refresh = (SmartRefreshLayout) MeTab.page(screen, CardOrderFragment.class, R.id.smart_refresh_layout);
        String token = Config.getLoginToken();
        Config.setLoginToken("expired-token");
        refresh.autoLoadMore();
        Waits.until("the load-more refused", () -> Waits.toasts().contains("登录已失效，请重新登录"));
        Config.setLoginToken(token);
        Waits.until("the load-more ended", () -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        Waits.until("the second page", () -> MeTab.rows(list).contains("cd-me2"));
    }

    /** The form's 查看流程 shows its notice (SteamCardSET). */
    @Test
    public void aPaidCardOrderTakesTheSteamAccountAndQq() throws Exception {
        BuyChargeOrderActivity screen = MeTab.tap("seed-token-1601", R.id.steamCardOrder);
        View list = cardOrders(screen, "cd-tu1");
        MeTab.tapRow(list, "cd-tu1", R.id.item_btn_login);
        SendChargeInfoActivity form = Screens.next(screen);
        showsNotice(form, R.id.info, "订单状态变为资料已提交");

        ((EditText) form.findViewById(R.id.account)).setText("steam_card_1601");
        ((EditText) form.findViewById(R.id.password)).setText("secret");
        tap(form, R.id.send);
        assertTrue(Waits.toasts().contains("Steam账号、密码、QQ必输项"));
        ((EditText) form.findViewById(R.id.qq)).setText("123456");
        ((EditText) form.findViewById(R.id.token1)).setText("R12345");
        Thread.sleep(1100); // the form drops a tap within a second (wall clock) of the last
        tap(form, R.id.send);
        BalanceOkActivity ok = Screens.next(form);
        assertEquals("cd-tu1", ok.getIntent().getStringExtra("orderId"));
        Waits.until("the card orders' operator shown", () -> ((TextView) ok.findViewById(R.id.qq)).getText().toString().endsWith("QQ：823456789"));
        JsonObject order = Engine.records("cardOrders").stream().filter(o -> o.get("id").getAsString().equals("cd-tu1")).findFirst().get();
        assertEquals("03", order.get("txStatus").getAsString());
        assertEquals("steam_card_1601", order.get("steamAccount").getAsString());
        assertEquals("123456###R12345###", order.get("buyerInfo").getAsString());
    }
}
