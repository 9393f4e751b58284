package com.fentavio.app.activity.buy.balancebuy.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.balancebuy.createorder.PurchaseOrderActivity;
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.util.Config;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game bought with Steam balance (the game page's balance-buy: the stored Steam account renewed and checked, then
 * the order screen asked for); Me -> balance-purchase orders: the user's orders with region and state; a refund asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceBuyOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void aBalanceBuyChecksTheStoredSteamAccountThenOpensTheOrder() throws Exception {
        Config.setLoginToken("seed-token-2001");
        StoredSteamSession.store("2001");
        BalanceBuyActivity check = Robolectric.buildActivity(BalanceBuyActivity.class, new Intent().putExtra("gameId", "g1")
                .putExtra("funType", "BalanceBuy").putExtra("steamAreaChinese", Config.CHINA_AREA)).setup().get();
        Waits.until("the price shown", () -> ((TextView) check.findViewById(R.id.steamPrice)).getText().toString().contains("."));
        assertEquals("STANDIN_PLAYER", ((TextView) check.findViewById(R.id.tvSteamName)).getText().toString());
        Waits.aMoment();
        check.findViewById(R.id.buy).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the account checked", () -> shadowOf(check).peekNextStartedActivity() != null);
        Intent order = shadowOf(check).getNextStartedActivity();
        assertEquals(PurchaseOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("g1", order.getStringExtra("gameId"));
        assertEquals("STANDIN_PLAYER", order.getStringExtra("steamName"));
    }

    @Test
    public void listsTheUsersBalancePurchaseOrders() throws Exception {
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        View list = screen.findViewById(R.id.recycle_view);
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Frostline"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("阿根廷区") && shown.contains("状态: 未支付"));
        assertFalse("another buyer's order is listed", shown.contains("Other Market Game"));
    }

    @Test
    public void aRefundAskedForAnOrderIsShownOnIt() throws Exception {
        BalanceBuyOrderActivity screen = MeTab.tap("seed-token-1601", R.id.marketOrderLayout);
        RecyclerView list = ((VeilRecyclerFrameView) screen.findViewById(R.id.recycle_view)).getRecyclerView();
        Waits.until("the orders listed", () -> MeTab.rows(list).contains("Ashen Road"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        Waits.aMoment();
        View row = null;
        for (int i = 0; row == null; i++) {
            View shown = list.findViewHolderForAdapterPosition(i).itemView;
            row = MeTab.texts(shown).contains("Ashen Road") ? shown : null;
        }
        row.findViewById(R.id.item_btn_refund).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("the refund asked for", () -> Waits.toasts().contains("申请退款成功"));
        Waits.until("shown on the order", () -> MeTab.rows(list).contains("状态: 申请退款成功,3天后到账"));
        assertEquals("38", Engine.records("marketOrders").stream().filter(o -> o.get("id").getAsString().equals("mk-h4"))
                .findFirst().get().get("txStatus").getAsString());
    }
}
