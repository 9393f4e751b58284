package com.fentavio.app.activity.buy.cdkey.cdkresult;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerCnFragment;
import com.fentavio.app.activity.me.buyer.cdkorder.CDKBuyerOrderActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.util.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.SteamStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A key order's key taken out and activated through the buyer's own Steam session (the session stored after a login); a paid order's key from the seller, activated from the order list. */
@RunWith(RobolectricTestRunner.class)
public class CDKResultNewTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1602");
        StoredSteamSession.storeClientLogin(StoredSteamSession.store("1602"));
    }

    /** Opened as the buyer's order list opens it once the Steam login is there. */
    private static ActivityController<CDKResultNewActivity> open(String orderId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKResultNewActivity.class)
                .putExtra("orderId", orderId).putExtra("area", Constant.AREA_CHINA);
        return Robolectric.buildActivity(CDKResultNewActivity.class, open).setup();
    }

    /** The steps shown, each with its mark: + done, - failed, . still to come. */
    private static String steps(CDKResultNewActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.order_rv);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = Rows.item(rows, i);
            int icon = shadowOf(((ImageView) row.findViewById(R.id.item_status)).getDrawable()).getCreatedFromResId();
            shown.append(icon == R.mipmap.icon_py_ok ? '+' : icon == R.mipmap.icon_py_error ? '-' : '.')
                    .append(((TextView) row.findViewById(R.id.item_name)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    private static String status(String orderId) {
        return Engine.records("keyOrders").stream().filter(o -> orderId.equals(o.get("id").getAsString()))
                .findFirst().get().get("txStatus").getAsString();
    }

    @Test
    public void theOrdersKeyIsActivatedOnTheBuyersSteamAccountAndAUsedKeyIsShownFailed() throws Exception {
        ActivityController<CDKResultNewActivity> first = open("ko-c8a");
        CDKResultNewActivity screen = first.get();
        Waits.until("the key activated on Steam", () -> SteamStandIn.record().getAsJsonObject("account").getAsJsonArray("owned").toString().contains("2000040"));
        Waits.until("the steps up to the key's activation done", () -> steps(screen).startsWith("+登录买家账号 +检查账号语言 +检查账号国区 +卖家CDKey出库 ."));
        Waits.until("the trade shown complete", () -> steps(screen).endsWith("+交易完成"));
        assertEquals("20", status("ko-c8a"));

        // the same key again: Steam refuses it as used, the activation step is shown failed
        ActivityController<CDKResultNewActivity> again = open("ko-c8b");
        Waits.until("the activation shown failed", () -> steps(again.get()).endsWith("-自动兑换CDKey .交易完成"));
        assertEquals("07", status("ko-c8b"));
        // left: the order awaiting review, the screen would go on asking for it
        first.destroy();
        again.destroy();
    }

    @Test
    public void withoutAStoredSteamSessionTheScreenAsksForASteamLogin() throws Exception {
        com.fentavio.app.util.Config.setLastSteamName("NOT_SIGNED_IN");
        ActivityController<CDKResultNewActivity> screen = open("ko-c8a");
        TextView error = screen.get().findViewById(R.id.errorInfo);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("获取Steam登录信息失败，请重新登录Steam后，点击查看订单重新尝试", error.getText().toString());
        screen.destroy();
    }

    @Test
    public void anOrderPaidInTheOrderListGetsOneOfTheSellersKeysWhichItsRowActivates() throws Exception {
        CDKBuyerOrderActivity orders = MeTab.tap("seed-token-1602", R.id.cdkOrderLayout);
        View list = MeTab.page(orders, CDKBuyerCnFragment.class, R.id.recyclerview);
        Waits.until("the China orders", () -> MeTab.rows(list).contains("Copper Valley Rally"));

        // a key out for the buyer: the Steam login's dialog offers the region's default account
        Waits.aMoment();
        MeTab.tapRow(list, "Paper Lighthouse", R.id.item_btn_relogin);
        Waits.until("the default account offered", () -> ShadowDialog.getLatestDialog() != null
                && "STANDIN_PLAYER".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.defaultName)).getText().toString()));
        ShadowDialog.getLatestDialog().dismiss();

        // the unpaid order paid again (by WeChat, then paid): it gets the seller's listed key, and its row opens the activation
        Waits.popupAfter("the pay choice shown", () -> {   // built once the pay types are in; taps closer than half a second are dropped
            Waits.aMoment();
            MeTab.tapRow(list, "Copper Valley Rally", R.id.item_btn_repay);
        }).getContentView().findViewById(R.id.wxPayLayout).performClick();
        Waits.until("the order kept for the return from the mini program",
                () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKBuyerCnFragment"));
        Engine.markPaid("ko-c9");
        ((SmartRefreshLayout) MeTab.page(orders, CDKBuyerCnFragment.class, R.id.refreshLayout)).autoRefresh();
        Waits.until("the order shown paid", () -> MeTab.rows(list).contains("已支付"));
        Waits.aMoment();
        MeTab.tapRow(list, "Copper Valley Rally", 0);
        Waits.until("the activation opened", () -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent activate = shadowOf(orders).getNextStartedActivity();
        assertEquals(CDKResultNewActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals("ko-c9", activate.getStringExtra("orderId"));
        ActivityController<CDKResultNewActivity> screen = Robolectric.buildActivity(CDKResultNewActivity.class, activate).setup();
        Waits.until("the key activated on Steam", () -> SteamStandIn.record().getAsJsonObject("account").getAsJsonArray("owned").toString().contains("2000030"));
        Waits.until("the order done", () -> "20".equals(status("ko-c9")));
        screen.destroy();
    }
}
