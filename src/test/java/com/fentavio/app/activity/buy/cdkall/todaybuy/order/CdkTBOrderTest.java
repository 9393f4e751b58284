package com.fentavio.app.activity.buy.cdkall.todaybuy.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkey.purchase.login.CDKBuyLoginActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> today-deal orders: the user's today-deal key orders only, with their state; an order with its key opens the Steam login that redeems it. */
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

    @Test
    public void anOrderWithItsKeyOpensTheSteamLoginThatRedeemsItWhichTheSignInRefuses() throws Exception {
        Rows.forgetLastTap();
        CdkTBOrderActivity screen = MeTab.tap("seed-token-1001", R.id.cdkTodayLayout);
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("边境骑手2"));
        Waits.aMoment();
        Rows.tap(Rows.item(((VeilRecyclerFrameView) list).getRecyclerView(), 0).findViewById(R.id.item_status_btn));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CDKBuyLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tb-b1", open.getStringExtra("orderId"));
        CDKBuyLoginActivity login = Robolectric.buildActivity(CDKBuyLoginActivity.class, open).setup().get();
        Rows.tap(login.findViewById(R.id.login));
        assertTrue(Waits.toasts().contains("输入不能为空"));
        ((EditText) login.findViewById(R.id.account)).setText("buyer_one");
        ((EditText) login.findViewById(R.id.password)).setText("secret-pass");
        Rows.tap(login.findViewById(R.id.login));
        Waits.until("the sign-in is refused", () -> Waits.toasts().contains("Steam账号登录失败"));
    }

    @Test
    public void anOrderOnTheSecondPageOpensItsOwnLogin() throws Exception {
        // 11 or more today-deal orders of the user (10 a page): the last of the second page opens the login of that order.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject order = Engine.records("wantKeyOrders").stream().filter(o -> "tb-b1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            order.addProperty("id", "tb-x" + i);
            Engine.store("wantKeyOrders", order);
        }
        Rows.forgetLastTap();
        CdkTBOrderActivity screen = MeTab.tap("seed-token-1001", R.id.cdkTodayLayout);
        androidx.recyclerview.widget.RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.sr_refresh)).autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() > 10);
        int last = list.getAdapter().getItemCount() - 1;
        String id = ((com.fentavio.app.entity.py.CdkBuyListBean.ContentBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(last)).getId();
        Rows.tap(Rows.item(list, last).findViewById(R.id.item_status_btn));
        assertEquals(id, shadowOf(screen).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void aFailedRefreshLeavesLoadMoreOnTheNextPage() throws Exception {
        // 11 orders (10 a page), both pages shown; a refresh refused for an expired login keeps them, and a load-more adds none again.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject order = Engine.records("wantKeyOrders").stream().filter(o -> "tb-b1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            order.addProperty("id", "tb-x" + i);
            Engine.store("wantKeyOrders", order);
        }
        Rows.forgetLastTap();
        CdkTBOrderActivity screen = MeTab.tap("seed-token-1001", R.id.cdkTodayLayout);
        androidx.recyclerview.widget.RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recyclerView)).getRecyclerView();
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = screen.findViewById(R.id.sr_refresh);
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        refresh.autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() > 10);
        int shown = list.getAdapter().getItemCount();
        com.fentavio.app.util.Config.setLoginToken("expired-token");
        refresh.autoRefresh();
        Waits.until("the refresh is refused", () -> Waits.toasts().contains("登录已失效"));
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
        refresh.autoLoadMore();
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() == shown; i++) {
            Waits.aMoment();
            Thread.sleep(100);
        }
        assertEquals("orders listed twice", shown, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefundedOrderWithoutARefundReasonIsListed() throws Exception {
        com.google.gson.JsonObject order = Engine.records("wantKeyOrders").stream().filter(o -> "tb-me2".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
        order.addProperty("id", "tb-me9");
        order.addProperty("txStatus", "51");
        order.remove("exStatus");
        Engine.store("wantKeyOrders", order);
        CdkTBOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkTodayLayout);
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("港湾灯火") && MeTab.rows(list).contains("tb-me9"));
    }
}
