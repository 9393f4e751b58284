package com.fentavio.app.activity.buy.cdkpre.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkpre.login.CDKPreLoginActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> pre-sale orders: the user's pre-orders with their state, a completed one's key, a cancel, and the claim's Steam login. */
@RunWith(RobolectricTestRunner.class)
public class CDKPreOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersPreOrders() throws Exception {
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        View list = screen.findViewById(R.id.rlvOrder);
        Waits.until("the pre-orders listed", () -> MeTab.rows(list).contains("Starfall Odyssey"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("状态: 已支付") && shown.contains("128"));
        assertFalse("another buyer's pre-order is listed", shown.contains("Someone Else"));
        android.view.ViewGroup page = (android.view.ViewGroup) screen.findViewById(R.id.refreshLayout).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            assertFalse("领取/取消/查看/复制 are the rows' only", java.util.Arrays.asList(R.id.send, R.id.cancel, R.id.detail, R.id.copy).contains(page.getChildAt(i).getId()));
        }
        // a completed pre-order's key, shown to copy
        Waits.aMoment();
        Rows.tap(Rows.item(((VeilRecyclerFrameView) list).getRecyclerView(), 1).findViewById(R.id.detail));
        Waits.until("the key shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null && "PRE7K-2M9QX-VT4LD".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()));
    }

    @Test
    public void aPaidPreOrderIsCancelledAndItsPriceRefunded() throws Exception {
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        View list = screen.findViewById(R.id.rlvOrder);
        Waits.until("the pre-orders listed", () -> MeTab.rows(list).contains("Starfall Odyssey"));
        Waits.aMoment();
        View row = Rows.item(((VeilRecyclerFrameView) list).getRecyclerView(), 0);
        assertTrue(MeTab.rows(list), ((TextView) row.findViewById(R.id.item_game_name)).getText().toString().contains("Starfall Odyssey"));
        Rows.tap(row.findViewById(R.id.cancel));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the order shown refunded", () -> MeTab.rows(list).contains("状态: 已退款"));
        assertEquals("1628.00", Engine.records("users").stream().filter(u -> "1601".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
    }

    @Test
    public void aPaidPreOrderIsClaimedThroughTheSteamLoginWhichTheSignInRefuses() throws Exception {
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        View list = screen.findViewById(R.id.rlvOrder);
        Waits.until("the pre-orders listed", () -> MeTab.rows(list).contains("Starfall Odyssey"));
        Waits.aMoment();
        TextView claim = Rows.item(((VeilRecyclerFrameView) list).getRecyclerView(), 0).findViewById(R.id.send);
        assertEquals("领取", claim.getText().toString());
        Rows.tap(claim);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CDKPreLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("po-me1", open.getStringExtra("orderId"));
        CDKPreLoginActivity login = Robolectric.buildActivity(CDKPreLoginActivity.class, open).setup().get();
        assertNull("one account field", login.findViewById(R.id.etAccount));
        assertFalse("the token step waits for Steam's answer", login.findViewById(R.id.btn_sub_get).isShown());
        Rows.tap(login.findViewById(R.id.btn_sub_login));
        assertTrue(Waits.toasts().contains("账号或者密码输入不能为空"));
        ((EditText) login.findViewById(R.id.edit_account)).setText("buyer_one");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret-pass");
        Rows.tap(login.findViewById(R.id.btn_sub_login));
        Waits.until("the sign-in is refused", () -> Waits.toasts().contains("Steam账号登录失败"));
        assertFalse("the order's state was not found", Waits.toasts().contains("服务器开小差了"));
    }

    @Test
    public void anOrderOnTheSecondPageCopiesItsOwnId() throws Exception {
        // 12 pre-orders of the user (10 a page): the last of the second page copies its own id.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject order = Engine.records("preOrders").stream().filter(o -> "po-me1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            order.addProperty("id", "po-x" + i);
            Engine.store("preOrders", order);
        }
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        androidx.recyclerview.widget.RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.rlvOrder)).getRecyclerView();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == 12);
        String id = ((com.fentavio.app.entity.cdk.CdkPreOrderBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(11)).getId();
        Waits.aMoment();
        Rows.tap(Rows.item(list, 11).findViewById(R.id.copy));
        assertEquals(id, ((android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aRefusedRefreshLeavesTheNextLoadOnPageTwo() throws Exception {
        // 12 pre-orders (10 a page): a refresh refused (the login ran out) and then a load-more brings page 2, not page 1 again.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject order = Engine.records("preOrders").stream().filter(o -> "po-me1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            order.addProperty("id", "po-x" + i);
            Engine.store("preOrders", order);
        }
        CDKPreOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPreOrder);
        androidx.recyclerview.widget.RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.rlvOrder)).getRecyclerView();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        com.fentavio.app.util.Config.setLoginToken("run-out-token");
        refresh.autoRefresh();
        Waits.until("the refresh is refused", () -> Waits.toasts().contains("登录已失效"));
        com.fentavio.app.util.Config.setLoginToken("seed-token-1601");
        Waits.aMoment();
        refresh.autoLoadMore();
        Waits.until("the next page", () -> list.getAdapter().getItemCount() >= 12);
        Waits.aMoment();
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
