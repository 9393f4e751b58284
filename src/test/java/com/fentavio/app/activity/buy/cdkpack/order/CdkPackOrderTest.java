package com.fentavio.app.activity.buy.cdkpack.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkpack.cdklogin.CdkPackLoginActivity;
import com.fentavio.app.activity.buy.cdkpack.cdkresult.CdkPackResultActivity;
import com.fentavio.app.activity.buy.cdkpack.orderresult.AllCdkPackOrderFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.CdkPackExchangeFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.CdkPackMarketFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.WaitDealPackFragment;
import com.fentavio.app.activity.buy.cdkpack.sellmarket.CdkPackSellMarketActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;
import com.fentavio.app.activity.buy.Screens;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> bundle orders: the waiting tab lists the user's bundle orders still waiting to be handled; a key of one is redeemed; a key put on the market and taken down, a taken-out key shown, an unpaid order cancelled in the other tabs. */
@RunWith(RobolectricTestRunner.class)
public class CdkPackOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theWaitingTabListsTheUsersWaitingBundleOrders() throws Exception {
        CdkPackOrderActivity screen = MeTab.tap("seed-token-1601", R.id.cdkPackOrder);
        assertNull("no pager of the box orders", screen.findViewById(R.id.contentFragment));
        Waits.until("the waiting tab", () -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WaitDealPackFragment && f.getView() != null));
        View list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WaitDealPackFragment) {
                list = f.getView().findViewById(R.id.recyclerView);
            }
        }
        View waiting = list;
        Waits.until("the waiting orders", () -> MeTab.rows(waiting).contains("独立游戏礼包"));
        assertFalse("a finished order is among the waiting", MeTab.rows(waiting).contains("经典合集"));
        Waits.aMoment();
        String keys = Screens.texts(Rows.item((RecyclerView) waiting, 0)); // its key at "01", not "02": no 兑换 / 上架市场
        assertFalse(keys, keys.contains("\n兑换\n") || keys.contains("\n上架市场\n"));
    }

    /** The login's note (BCDLZHSHUOMING) and info button and the progress page's info button show their notices (LOGINACC, CDKSTDELIV). */
    @Test
    public void aWaitingKeyIsRedeemedWithTheSavedSteamAccountAndItsProgressShown() throws Exception {
        CdkPackOrderActivity screen = tapWaitingKey(R.id.item_exchange);
        // The key is taken out for redeeming; once the server holds it ("03") the Steam login opens for it.
        Waits.until("the login opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CdkPackLoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bd-b1", open.getStringExtra("detailId"));
        // 已兑换, on the next visit: the key taken out, at the time it was taken out
        CdkPackOrderActivity visit = MeTab.tap("seed-token-1002", R.id.cdkPackOrder);
        ((ViewPager) visit.findViewById(R.id.boxOrderPager)).setCurrentItem(2);
        View exchanged = MeTab.page(visit, CdkPackExchangeFragment.class, R.id.recyclerView_custom_main);
        Waits.until("the key taken out", () -> MeTab.rows(exchanged).contains("Ring of Ash"));
        assertFalse(MeTab.rows(exchanged), MeTab.rows(exchanged).contains("兑换时间：null"));

        CdkPackLoginActivity login = Robolectric.buildActivity(CdkPackLoginActivity.class, open).setup().get();
        Waits.until("the saved account offered", () -> MeTab.rows(login.findViewById(R.id.recyclerView)).contains("STANDIN_PLAYER"));
        Waits.until("the login's note", () -> ((TextView) login.findViewById(R.id.tipContent)).getText().toString().contains("激活码在所选账号上兑换"));
        showsNotice(login, R.id.info, "订单的激活码在该账号上兑换");
        Rows.tap(login.findViewById(R.id.loginOk));
        Waits.until("the progress opened", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent progress = shadowOf(login).getNextStartedActivity();
        assertEquals(CdkPackResultActivity.class.getName(), progress.getComponent().getClassName());
        ActivityController<CdkPackResultActivity> result = Robolectric.buildActivity(CdkPackResultActivity.class, progress).setup();
        Waits.until("the buyer's account logging in", () -> "买家账号登录中".equals(
                ((TextView) result.get().findViewById(R.id.textTitle)).getText().toString()));
        showsNotice(result.get(), R.id.info, "兑换成功或失败后显示结果");
        assertEquals("04", Engine.records("bundleDetails").stream().filter(d -> "bd-b1".equals(d.get("id").getAsString()))
                .findFirst().get().get("txStatus").getAsString());

        // Another account signs in to Steam with its password: empty fields are caught, the sign-in is refused.
        CdkPackLoginActivity again = Robolectric.buildActivity(CdkPackLoginActivity.class, open).setup().get();
        Waits.aMoment();
        Rows.tap(again.findViewById(R.id.chooseOther));
        Rows.tap(again.findViewById(R.id.login));
        assertTrue(Waits.toasts().contains("输入不能为空"));
        ((EditText) again.findViewById(R.id.account)).setText("other_player");
        ((EditText) again.findViewById(R.id.password)).setText("secret-pass");
        Rows.tap(again.findViewById(R.id.login));
        Waits.until("the sign-in refused", () -> Waits.toasts().contains("Steam账号登录失败"));
        result.pause().stop().destroy();
    }

    @Test
    public void anUnpaidOrderOnTheAllTabsSecondPageIsCancelled() throws Exception {
        // 10 orders newer than both of user 1002 (10 a page): the unpaid 独立精选包 comes first on the second page.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject order = Engine.records("bundleOrders").stream().filter(o -> "bo-b1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            order.addProperty("id", "bo-x" + i);
            order.addProperty("createTime", "2026-12-15 12:00:00");
            Engine.store("bundleOrders", order);
        }
        CdkPackOrderActivity screen = MeTab.tap("seed-token-1002", R.id.cdkPackOrder);
        ((ViewPager) screen.findViewById(R.id.boxOrderPager)).setCurrentItem(3);
        RecyclerView all = (RecyclerView) MeTab.page(screen, AllCdkPackOrderFragment.class, R.id.recyclerView_custom_main);
        Waits.until("the first page", () -> all.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) MeTab.page(screen, AllCdkPackOrderFragment.class, R.id.refreshlayout_custom_main)).autoLoadMore();
        Waits.until("the second page", () -> all.getAdapter().getItemCount() == 12);
        Rows.tap(Rows.item(all, 10).findViewById(R.id.item_cancel));
        Waits.until("the order cancelled", () -> Waits.toasts().contains("取消订单成功"));
        assertEquals("40", stored("bundleOrders", "bo-b2", "txStatus"));
        Rows.item(all, 0); // back at the top, its rows bound on rows scrolled off
        for (int i = 0; i < all.getChildCount(); i++) {
            assertFalse(Screens.texts(all.getChildAt(i)), Screens.texts(all.getChildAt(i)).contains("待人工审核"));
        }
    }

    @Test
    public void aPolledKeyAtItsFinalStatusReachesTheViewOnTheMainThread() throws Exception {
        CdkPackOrderActivity screen = MeTab.tap("seed-token-1002", R.id.cdkPackOrder);
        boolean[] told = new boolean[2];
        new com.fentavio.app.activity.buy.cdkpack.orderresult.OrderStatusPresenter(new com.fentavio.app.activity.buy.cdkpack.orderresult.OrderStatusView() {
            public void showOrders(com.fentavio.app.entity.base.BaseModelList<com.fentavio.app.entity.cdk.CdkPackOrderBean> result) {
            }
            public void showOrderStatus(com.fentavio.app.entity.base.BaseModel<Object> result, String orderNo) {
            }
            public void showPollResult(com.fentavio.app.entity.base.BaseModel<com.fentavio.app.entity.py.BlindBoxMarketOrderBean> result) {
                told[0] = true;
                told[1] = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
            }
            public void showMessage(String message) {
            }
        }, com.trello.lifecycle2.android.lifecycle.AndroidLifecycle.createLifecycleProvider(screen)).pollOrderStatus("bd-b2"); // a key taken out ("03")
        Waits.until("the key's status polled", () -> told[0]);
        assertTrue("the view is told off the main thread", told[1]);
    }

    /** The bundle orders of user 1002, the button of this id tapped on the first key of the first waiting order. */
    private static CdkPackOrderActivity tapWaitingKey(int button) throws Exception {
        CdkPackOrderActivity screen = MeTab.tap("seed-token-1002", R.id.cdkPackOrder);
        RecyclerView waiting = (RecyclerView) MeTab.page(screen, WaitDealPackFragment.class, R.id.recyclerView);
        Waits.until("the waiting orders", () -> MeTab.rows(waiting).contains("独立游戏礼包"));
        RecyclerView keys = Rows.item(waiting, 0).findViewById(R.id.rv_list);
        Waits.aMoment();
        // the order row shows only its key's pair of buttons
        assertEquals("[兑换, 上架市场]", java.util.Arrays.stream(Screens.texts(Rows.item(waiting, 0)).split("\n"))
                .filter(t -> t.equals("兑换") || t.equals("上架市场")).collect(java.util.stream.Collectors.toList()).toString());
        keys.findViewHolderForAdapterPosition(0).itemView.findViewById(button).performClick();
        return screen;
    }

    /** The rows of the waiting tab on a new visit of user 1002's bundle orders, once loaded (an empty tab hides its list). */
    private static String waitingOnANewVisit() throws Exception {
        View waiting = MeTab.page(MeTab.tap("seed-token-1002", R.id.cdkPackOrder), WaitDealPackFragment.class, R.id.recyclerView);
        Waits.until("the waiting tab loaded", () -> waiting.getVisibility() == View.GONE || !MeTab.rows(waiting).isEmpty());
        return waiting.getVisibility() == View.GONE ? "" : MeTab.rows(waiting);
    }

    /** The stored field of the bundle record of this id. */
    private static String stored(String collection, String id, String field) {
        return Engine.records(collection).stream().filter(r -> id.equals(r.get("id").getAsString())).findFirst().get().get(field).getAsString();
    }

    @Test
    public void aKeyGoesOnTheMarketAndOffItAKeyTakenOutIsShownAndAnUnpaidOrderCancelled() throws Exception {
        CdkPackOrderActivity screen = tapWaitingKey(R.id.item_tomarket);
        CdkPackSellMarketActivity sell = Screens.next(screen);
        assertNull("no 立即挂单 of the box market screen", sell.findViewById(R.id.btnSell));
        Waits.until("the key's game", () -> "灰烬之环".equals(((TextView) sell.findViewById(R.id.gameName)).getText().toString()));
        ((EditText) sell.findViewById(R.id.edPrice)).setText("120");
        Rows.tap(sell.findViewById(R.id.title));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the key listed", () -> Waits.toasts().contains("挂单成功"));
        assertFalse("an order with no key left waiting is waiting", waitingOnANewVisit().contains("独立游戏礼包"));

        // 已转挂单: the listed key at its price, taken down
        ViewPager pager = screen.findViewById(R.id.boxOrderPager);
        pager.setCurrentItem(1);
        RecyclerView market = (RecyclerView) MeTab.page(screen, CdkPackMarketFragment.class, R.id.recyclerView);
        Waits.until("the key on the market", () -> MeTab.rows(market).contains("挂单金额：¥120"));
        assertFalse(MeTab.rows(market), MeTab.rows(market).contains("挂单时间：null"));
        assertNull(market.findViewById(R.id.item_orderstatus)); // the blind boxes' market rows' own status line
        TextView takeDown = Rows.item(market, 0).findViewById(R.id.item_exchange);
        assertEquals("下架", takeDown.getText().toString());
        takeDown.performClick();
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the key taken down", () -> Waits.toasts().contains("市场挂单下架成功"));
        assertEquals("02", stored("bundleDetails", "bd-b1", "txStatus"));
        assertTrue("the order of a key taken down waits again", waitingOnANewVisit().contains("独立游戏礼包"));

        // 已兑换: a key taken out two days ago, shown after the warning
        pager.setCurrentItem(2);
        RecyclerView exchanged = (RecyclerView) MeTab.page(screen, CdkPackExchangeFragment.class, R.id.recyclerView_custom_main);
        Waits.until("the key taken out", () -> MeTab.rows(exchanged).contains("Frontier Riders 2"));
        Rows.item(exchanged, 0).findViewById(R.id.item_showkey).performClick();
        TextView showKey = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
        assertEquals("显示Key", showKey.getText().toString());
        Rows.tap(showKey);
        Waits.until("the key shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null && "FR2KY-7Q4MZ-P9X2D".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString()));

        // 全部订单: the unpaid order cancelled
        pager.setCurrentItem(3);
        RecyclerView all = (RecyclerView) MeTab.page(screen, AllCdkPackOrderFragment.class, R.id.recyclerView_custom_main);
        Waits.until("every order", () -> MeTab.rows(all).contains("独立精选包"));
        for (String row : MeTab.rows(all).split("--\n")) {
            assertTrue(row, !row.contains("待人工审核") || row.contains("状态: 未支付")); // the caption only an unpaid order sets shown
        }
        Rows.item(all, 0).findViewById(R.id.item_cancel).performClick();
        Waits.until("the order cancelled", () -> Waits.toasts().contains("取消订单成功"));
        assertEquals("40", stored("bundleOrders", "bo-b2", "txStatus"));
    }
}
