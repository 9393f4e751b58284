package com.fentavio.app.activity.buy.blindbox.order;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.activity.buy.blindbox.cdklogin.BlindBoxCDKLoginActivity;
import com.fentavio.app.activity.buy.blindbox.cdkresult.BlindBoxCDKResultActivity;
import com.fentavio.app.activity.buy.blindbox.detail.BlindBoxDetailActivity;
import com.fentavio.app.activity.buy.blindbox.expinfo.ExpressDetailActivity;
import com.fentavio.app.activity.buy.blindbox.orderresult.AllOrderFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.ExchangeDealFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.ExpressFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.MarketDealFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.OrderStatusPresenter;
import com.fentavio.app.activity.buy.blindbox.orderresult.OrderStatusView;
import com.fentavio.app.activity.buy.blindbox.orderresult.PickUpFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.RecycleDealFragment;
import com.fentavio.app.activity.buy.blindbox.orderresult.WaitDealFragment;
import com.fentavio.app.activity.buy.blindbox.pickup.PickUpDetailActivity;
import com.fentavio.app.activity.buy.blindbox.pickupaddress.PickUpAddressActivity;
import com.fentavio.app.activity.buy.blindbox.pickupaddress.PickUpChooseActivity;
import com.fentavio.app.activity.buy.blindbox.sellmarket.BlindBoxSellMarketActivity;
import com.fentavio.app.activity.common.slidecode.SlideCodeActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.google.gson.JsonObject;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> blind-box orders: the waiting and all tabs list the user's boxes, a key held for redeeming is shown and copied; one is recycled, a won key is put on the market, its price changed, and taken off again to be redeemed, a physical prize taken for pick-up, its address changed and its postage paid (one postage order, listed for delivery with its number of items), a delivery tracked. */
@RunWith(RobolectricTestRunner.class)
public class BlindBoxOrderTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theWaitingAndAllTabsListTheUsersBoxesAndAKeyBeingRedeemedIsShown() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1601", R.id.blindboxLayout);
        assertNull("no pager of the key-bundle orders", screen.findViewById(R.id.boxOrderPager));
        View list = MeTab.page(screen, WaitDealFragment.class, R.id.common_recyclerview);
        Waits.until("the waiting boxes listed", () -> MeTab.rows(list).contains("独立游戏盲盒"));
        assertFalse("a recycled box is among the waiting", MeTab.rows(list).contains("已回收的盒子"));

        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(6);
        View all = MeTab.page(screen, AllOrderFragment.class, R.id.recycler);
        Waits.until("every box of the user listed", () -> MeTab.rows(all).contains("已回收的盒子"));
        assertTrue(MeTab.rows(all).contains("独立游戏盲盒"));
        assertFalse("another user's box is listed", MeTab.rows(all).contains("3A 大作盲盒"));
        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(1);
        View recycled = MeTab.page(screen, RecycleDealFragment.class, R.id.common_recyclerview);
        Waits.until("the recycled box in its tab", () -> MeTab.rows(recycled).contains("已回收的盒子"));
        assertTrue("its time of recycling", MeTab.rows(recycled).contains("回收时间：2026-12-11 09:30:00"));
        Screens.tapRow(recycled, "已回收的盒子");
        BlindBoxDetailActivity box = Screens.next(screen);
        Waits.until("its box's name", () -> "独立游戏盲盒".equals(((TextView) box.findViewById(R.id.title)).getText().toString()));

        // A key held for redeeming over two days is shown (after the warning) and copied; its row opens its box.
        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(3);
        RecyclerView redeeming = (RecyclerView) MeTab.page(screen, ExchangeDealFragment.class, R.id.recyclerView);
        Waits.until("the key being redeemed", () -> MeTab.rows(redeeming).contains("兑换时间：2026-12-10 20:05:00"));
        firstRow(redeeming).findViewById(R.id.item_showkey).performClick();
        Waits.aMoment();
        TextView showKey = ShadowDialog.getLatestDialog().findViewById(R.id.ok);
        assertEquals("显示Key", showKey.getText().toString());
        showKey.performClick();
        Waits.until("the key shown", () -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("游戏CDK\n3F7KQ-9XH2M-T4PLW"));
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("3F7KQ-9XH2M-T4PLW", ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        Screens.tapRow(redeeming, "空洞深渊"); // the exchanged prize opens its box
        BlindBoxDetailActivity prizeBox = Screens.next(screen);
        Waits.until("the exchanged prize's box", () -> "独立游戏盲盒".equals(((TextView) prizeBox.findViewById(R.id.title)).getText().toString()));
    }

    @Test
    public void aBoxOnTheAllTabsSecondPageOpensItsOwnBox() throws Exception {
        // 9 boxes newer than the recycled one (10 a page): the recycled box, of bb2, comes alone on the second page.
        for (int i = 0; i < 9; i++) {
            JsonObject box = Engine.records("blindBoxOrders").stream().filter(o -> "bb-me1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            box.addProperty("id", "bb-x" + i);
            box.addProperty("chestId", "bb1"); // of another box than the recycled one
            Engine.store("blindBoxOrders", box);
        }
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1601", R.id.blindboxLayout);
        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(6);
        RecyclerView all = (RecyclerView) MeTab.page(screen, AllOrderFragment.class, R.id.recycler);
        Waits.until("the first page", () -> all.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) MeTab.page(screen, AllOrderFragment.class, R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> all.getAdapter().getItemCount() == 11);
        com.fentavio.app.fragment.buy.Rows.tap(com.fentavio.app.fragment.buy.Rows.item(all, 10));
        assertEquals("bb2", shadowOf(screen).getNextStartedActivity().getStringExtra("chestId"));
    }

    @Test
    public void aRefusedRefreshOfTheWaitingTabLoadsTheSecondPageWithNoBoxTwice() throws Exception {
        // 5 boxes waiting besides bb-me1 (5 a page): one comes alone on the second page.
        for (int i = 0; i < 5; i++) {
            JsonObject box = Engine.records("blindBoxOrders").stream().filter(o -> "bb-me1".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
            box.addProperty("id", "bb-x" + i);
            Engine.store("blindBoxOrders", box);
            JsonObject prize = Engine.records("chestPrizes").stream().filter(p -> "bbd-me1".equals(p.get("id").getAsString())).findFirst().get().deepCopy();
            prize.addProperty("id", "bbd-x" + i);
            prize.addProperty("orderId", "bb-x" + i);
            Engine.store("chestPrizes", prize);
        }
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1601", R.id.blindboxLayout);
        RecyclerView list = (RecyclerView) MeTab.page(screen, WaitDealFragment.class, R.id.common_recyclerview);
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 5);
        SmartRefreshLayout refresh = (SmartRefreshLayout) MeTab.page(screen, WaitDealFragment.class, R.id.refreshLayout);
        String token = Config.getLoginToken();
        Config.setLoginToken("expired-token"); // the pull-to-refresh is refused
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WaitDealFragment) {
                ((WaitDealFragment) f).onRefresh(refresh);
            }
        }
        Waits.until("the refresh refused", () -> Waits.toasts().contains("网络错误，请稍后重试"));
        Config.setLoginToken(token);
        refresh.autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == 6);
    }

    /** The first row of the list as laid out on the screen (a row's buttons answer only there). */
    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        Waits.aMoment();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static RecyclerView waiting(BlindBoxOrderActivity screen) throws Exception {
        RecyclerView list = (RecyclerView) MeTab.page(screen, WaitDealFragment.class, R.id.common_recyclerview);
        Waits.until("the waiting boxes listed", () -> MeTab.rows(list).contains("3A 大作盲盒"));
        return list;
    }

    @Test
    public void aRecycledBoxShowsItsRefundAndMovesToTheRecycledTab() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-2001", R.id.blindboxLayout);
        RecyclerView list = waiting(screen);
        firstRow(list).findViewById(R.id.item_recycle).performClick();
        Waits.until("the refund shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null); // the refund's own dialog, not another shown meanwhile
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.content)).getText().toString().contains("20"));
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("recycled", () -> Waits.toasts().contains("回收成功"));
        assertEquals("the refund reaches the wallet", "520.00", Engine.records("users").stream()
                .filter(u -> u.get("id").getAsString().equals("2001")).findFirst().get().get("balance").getAsString());
        Waits.until("gone from the waiting", () -> list.getVisibility() != View.VISIBLE || !MeTab.rows(list).contains("3A 大作盲盒"));

        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(1);
        View recycled = MeTab.page(screen, RecycleDealFragment.class, R.id.common_recyclerview);
        Waits.until("listed as recycled", () -> MeTab.rows(recycled).contains("3A 大作盲盒"));
        assertTrue(MeTab.rows(recycled), MeTab.rows(recycled).contains("回收金额"));
        assertFalse("the time of the recycling is unknown", MeTab.rows(recycled).contains("回收时间：数据更新中"));
    }

    @Test
    public void aPhysicalPrizeTakenForPickUpIsListedAndItsPostagePaidFromTheBalance() throws Exception {
        JsonObject second = Engine.records("chestPrizes").stream().filter(p -> p.get("id").getAsString().equals("bbd-h2")).findFirst().get();
        second.addProperty("id", "bbd-h3");
        second.addProperty("name", "典藏画册");
        Engine.store("chestPrizes", second); // the order's second physical prize
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-2001", R.id.blindboxLayout);
        assertNull(firstRow(waiting(screen)).findViewById(R.id.item_orderNumber)); // the recycled rows' own line
        RecyclerView prizes = firstRow(waiting(screen)).findViewById(R.id.detialList);
        Waits.aMoment();
        prizes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_pickup).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("taken for pick-up", () -> Waits.toasts().contains("提货成功"));

        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(4);
        View pickUp = MeTab.page(screen, PickUpFragment.class, R.id.recyclerView);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PickUpFragment) {
                ((PickUpFragment) f).onRefresh((SmartRefreshLayout) f.getView().findViewById(R.id.refreshLayout)); // the person pulls to refresh
            }
        }
        Waits.until("listed for pick-up", () -> MeTab.rows(pickUp).contains("限定手办"));
        assertTrue("every physical prize of the order is taken", MeTab.rows(pickUp).contains("典藏画册"));
        assertFalse("a key is listed for pick-up", MeTab.rows(pickUp).contains("灰烬之环"));
        assertFalse("the 全选 box before 我要提货 is tapped", MeTab.page(screen, PickUpFragment.class, R.id.checkBox).isShown());

        ActivityController<PickUpDetailActivity> shown = allPickedUp(screen);
        PickUpDetailActivity shipping = shown.get();
        Waits.until("the address and the postage", () -> ((TextView) shipping.findViewById(R.id.payFee)).getText().toString().equals("¥16"));
        assertEquals("广东省深圳市南山区科技园一路1号", ((TextView) shipping.findViewById(R.id.pAddress)).getText().toString());

        Waits.aMoment();
        shipping.findViewById(R.id.pUpdate).performClick();
        shown.pause();
        PickUpAddressActivity address = Screens.next(shipping);
        Waits.until("the address filled in", () -> "李雷".equals(((EditText) address.findViewById(R.id.pName)).getText().toString()));
        ((EditText) address.findViewById(R.id.pAddress)).setText("天河路 88 号");
        Waits.aMoment();
        address.findViewById(R.id.okButton).performClick();
        assertTrue(Waits.toasts().contains("请选择提货人城市/地址"));
        Waits.aMoment();
        address.findViewById(R.id.pChoose).performClick();
        Intent pick = shadowOf(address).getNextStartedActivityForResult().intent;
        PickUpChooseActivity areas = Robolectric.buildActivity(PickUpChooseActivity.class, pick).setup().get();
        View areaList = areas.findViewById(R.id.recyclerView);
        for (String level : new String[]{"广东省", "广州市", "天河区"}) {
            Waits.until(level + " listed", () -> Screens.rows(areaList).contains(level));
            Screens.tapRow(areaList, level);
        }
        shadowOf(address).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("广东省广州市天河区", ((TextView) address.findViewById(R.id.pCity)).getText().toString());
        Waits.aMoment();
        address.findViewById(R.id.okButton).performClick();
        Waits.until("the address saved", () -> Waits.toasts().contains("保存地址成功"));
        ((TextView) shipping.findViewById(R.id.payFee)).setText("");   // so the wait below sees the postage the reload asks for
        shown.resume(); // back on the pick-up screen
        Waits.until("the new address shown", () -> ((TextView) shipping.findViewById(R.id.pAddress)).getText().toString()
                .equals("广东省广州市天河区天河路 88 号"));
        Waits.until("the postage again", () -> ((TextView) shipping.findViewById(R.id.payFee)).getText().toString().equals("¥16"));
        Waits.aMoment();
        shipping.findViewById(R.id.payButton).performClick();
        assertTrue(Waits.toasts().contains("请先阅读并同意青橙云用户服务条款"));
        ((CheckBox) shipping.findViewById(R.id.tipCheckBox)).setChecked(true);
        ((CheckBox) shipping.findViewById(R.id.pyCheckBox)).setChecked(true);
        Waits.aMoment();
        shipping.findViewById(R.id.payButton).performClick();
        Waits.until("the postage paid", () -> Waits.toasts().contains("支付成功"));
        List<JsonObject> stored = Engine.records("blExpOrders");
        JsonObject mine = stored.get(stored.size() - 1);
        assertEquals("2001", mine.get("userId").getAsString());
        assertEquals("the postage shown is the one paid", "02", mine.get("txStatus").getAsString());
        assertEquals("the figures taken for pick-up", "bbd-h2,bbd-h3", mine.get("ids").getAsString());
        Waits.until("the prize sent leaves 提货 as the tab reloads", () -> !MeTab.rows(pickUp).contains("限定手办"));
        assertEquals("484.00", Engine.records("users").stream().filter(u -> u.get("id").getAsString().equals("2001"))
                .findFirst().get().get("balance").getAsString());
        assertEquals("one postage order however often the address loads", 1, stored.stream().filter(o -> mine.get("ids").equals(o.get("ids"))).count());

        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(5);
        View deliveries = MeTab.page(screen, ExpressFragment.class, R.id.recyclerView);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExpressFragment) {
                ((ExpressFragment) f).onRefresh((SmartRefreshLayout) f.getView().findViewById(R.id.smartRefreshLayout)); // the person pulls to refresh
            }
        }
        Waits.until("the pick-up in the logistics tab", () -> MeTab.rows(deliveries).contains("提货单号：" + mine.get("id").getAsString()));
        assertTrue(MeTab.rows(deliveries), MeTab.rows(deliveries).contains("提货数量: 2\n提货单号：" + mine.get("id").getAsString()));
        assertEquals("on a new visit the prize taken offers pick-up again", View.GONE, prizeOnANewVisit(1).findViewById(R.id.item_pickup).getVisibility());
    }

    /** The prize row at this position in the first waiting box on a new visit of user 2001's blind-box orders, which offers no recycling. */
    private static View prizeOnANewVisit(int position) throws Exception {
        RecyclerView list = waiting(MeTab.tap("seed-token-2001", R.id.blindboxLayout));
        assertFalse("a box with a prize handled offers recycling", MeTab.rows(list).contains("回收"));
        RecyclerView prizes = firstRow(list).findViewById(R.id.detialList);
        Waits.aMoment();
        return prizes.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aBalanceShortOfThePostagePaysItsPartAndWeChatIsLeftTheRest() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1002", R.id.blindboxLayout);   // 3.00 of balance, a figure taken for pick-up
        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(4);
        Waits.until("listed for pick-up", () -> MeTab.rows(MeTab.page(screen, PickUpFragment.class, R.id.recyclerView)).contains("限定手办"));
        PickUpDetailActivity shipping = allPickedUp(screen).get();
        java.lang.reflect.Field rate = PickUpDetailActivity.class.getDeclaredField("hfRate"); // the fee rate comes with the pay types
        rate.setAccessible(true);
        Waits.until("the postage, the balance and the fee rate", () -> ((TextView) shipping.findViewById(R.id.payFee)).getText().toString().equals("¥8")
                && ((TextView) shipping.findViewById(R.id.balanceText)).getText().toString().contains("3") && rate.get(shipping) != null);
        ((CheckBox) shipping.findViewById(R.id.tipCheckBox)).setChecked(true);
        ((CheckBox) shipping.findViewById(R.id.weixinCheckBox)).setChecked(true);
        ((CheckBox) shipping.findViewById(R.id.pyCheckBox)).setChecked(true);
        assertEquals("¥5.05", ((TextView) shipping.findViewById(R.id.payFee)).getText().toString());   // 8 less 3.00, and WeChat's fee (1%)
        Waits.aMoment();
        shipping.findViewById(R.id.payButton).performClick();
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "PickUpDetailActivity"));
        List<JsonObject> stored = Engine.records("blExpOrders");
        assertEquals("01", stored.get(stored.size() - 1).get("txStatus").getAsString());
        assertEquals("5.00", stored.get(stored.size() - 1).get("payPrice").getAsString());
    }

    /** All the prizes listed for pick-up chosen and taken on to the pick-up screen. */
    private static ActivityController<PickUpDetailActivity> allPickedUp(BlindBoxOrderActivity screen) throws Exception {
        View pickUpButton = MeTab.page(screen, PickUpFragment.class, R.id.pickUpBtn);
        Waits.aMoment();
        pickUpButton.performClick();
        ((CheckBox) MeTab.page(screen, PickUpFragment.class, R.id.checkBox)).setChecked(true);
        Waits.aMoment();
        pickUpButton.performClick();
        Dialog chosen = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        chosen.findViewById(R.id.ok).performClick();
        return Robolectric.buildActivity(PickUpDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }

    @Test
    public void aWonKeyPutOnTheMarketIsListedRepricedAndTakenOffToBeRedeemed() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-2001", R.id.blindboxLayout);
        RecyclerView list = waiting(screen);
        RecyclerView prizes = firstRow(list).findViewById(R.id.detialList);
        Waits.aMoment();
        prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_tomarket).performClick();
        BlindBoxSellMarketActivity sell = Screens.next(screen);
        assertNull("no 返回 of the key-bundle market screen", sell.findViewById(R.id.backImg));
        Waits.aMoment();
        sell.findViewById(R.id.btnSell).performClick();
        assertTrue(Waits.toasts().contains("输入价格不能为空"));
        ((EditText) sell.findViewById(R.id.edPrice)).setText("150");
        assertEquals("平台服务费 3%，预计到账 145.50", ((TextView) sell.findViewById(R.id.tvService2)).getText().toString());
        Waits.aMoment();
        sell.findViewById(R.id.btnSell).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Waits.aMoment();
        confirm.findViewById(R.id.ok).performClick();
        Waits.until("listed on the market", () -> Waits.toasts().contains("挂单成功"));
        assertTrue(sell.isFinishing());

        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(2);
        RecyclerView market = (RecyclerView) MeTab.page(screen, MarketDealFragment.class, R.id.recyclerView);
        Waits.until("the key in the market tab", () -> MeTab.rows(market).contains("灰烬之环"));
        String shown = MeTab.rows(market);
        JsonObject prize = Engine.records("chestPrizes").stream().filter(p -> p.get("id").getAsString().equals("bbd-h1")).findFirst().get();
        assertTrue(shown, shown.contains("挂单金额：¥150") && shown.contains("已挂单") && shown.contains("挂单时间：" + prize.get("actTime").getAsString()));
        assertEquals("150", prize.get("sellPrice").getAsString());

        // Its price changed after the slider check.
        firstRow(market).findViewById(R.id.item_update).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        SlideCodeActivity captcha = Robolectric.buildActivity(SlideCodeActivity.class, asked).setup().get();
        captcha.onSlideResult("tk-7", "rs-7");
        shadowOf(screen).receiveResult(asked, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.price)).setText("120");
        Waits.aMoment();
        price.findViewById(R.id.submit).performClick();
        Waits.until("the price changed", () -> Waits.toasts().contains("更改成功"));
        assertTrue(MeTab.rows(market), MeTab.rows(market).contains("挂单金额：¥120"));
        assertEquals("120", Engine.records("chestPrizes").stream().filter(p -> p.get("id").getAsString().equals("bbd-h1"))
                .findFirst().get().get("sellPrice").getAsString());

        // Taken off the market, the key is held to be redeemed and the Steam login opens for it.
        firstRow(market).findViewById(R.id.item_exchange).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("taken off the market", () -> Waits.toasts().contains("市场挂单下架成功"));
        assertEquals("keyLog", Engine.records("chestPrizes").stream().filter(p -> p.get("id").getAsString().equals("bbd-h1"))
                .findFirst().get().get("act").getAsString());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(BlindBoxCDKLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("bbd-h1", login.getStringExtra("detailId"));
        assertEquals("on a new visit the key taken out offers the market again", View.GONE, prizeOnANewVisit(0).findViewById(R.id.item_tomarket).getVisibility());
    }

    @Test
    public void aDeliveryShowsItsParcelAndItsTrackingNumberIsCopied() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-2001", R.id.blindboxLayout);
        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(5);
        View deliveries = MeTab.page(screen, ExpressFragment.class, R.id.recyclerView);
        Waits.until("the deliveries listed", () -> MeTab.rows(deliveries).contains("exp-h1"));
        assertTrue(MeTab.rows(deliveries).contains("提货状态：发货中"));
        assertFalse("another user's delivery is listed", MeTab.rows(deliveries).contains("exp-o1"));

        Screens.tapRow(deliveries, "exp-h1");
        ExpressDetailActivity detail = Screens.next(screen);
        RecyclerView parcels = detail.findViewById(R.id.recylerview_express_detail);
        Waits.until("the parcel shown", () -> Screens.rows(parcels).contains("物流单号：SF1029384756"));
        assertTrue(Screens.rows(detail.findViewById(R.id.recylerview_express_goods)).contains("物品: 限定手办"));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) parcels.getAdapter();
        View copy = new View(detail);
        copy.setId(R.id.item_btn_copy);
        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, copy, 0);
        assertEquals("SF1029384756", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWonKeyIsRedeemedWithTheSavedSteamAccountAndItsProgressShown() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1002", R.id.blindboxLayout);
        RecyclerView prizes = firstRow(waiting(screen)).findViewById(R.id.detialList);
        Waits.aMoment();
        prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exchange).performClick();
        // The key is taken out for redeeming; once the server holds it ("03") the Steam login opens for it.
        BlindBoxCDKLoginActivity login = Screens.next(screen);
        assertNull("no 登录 of the CD-key login", login.findViewById(R.id.loginBnt));
        Waits.until("the saved account offered", () -> MeTab.rows(login.findViewById(R.id.recyclerView)).contains("STANDIN_PLAYER"));
        assertFalse("the login form's note hidden with the form, so the notice shows once", login.findViewById(R.id.loginTipContent).isShown());
        Waits.aMoment();
        login.findViewById(R.id.loginOk).performClick();
        Waits.until("the progress opened", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent progress = shadowOf(login).getNextStartedActivity();
        assertEquals(BlindBoxCDKResultActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("bbd-b1", progress.getStringExtra("orderId"));
        ActivityController<BlindBoxCDKResultActivity> result = Robolectric.buildActivity(BlindBoxCDKResultActivity.class, progress).setup();
        Waits.until("the buyer's account logging in", () -> "买家账号登录中".equals(
                ((TextView) result.get().findViewById(R.id.textTitle)).getText().toString()));
        assertEquals("04", Engine.records("chestPrizes").stream().filter(p -> p.get("id").getAsString().equals("bbd-b1"))
                .findFirst().get().get("txStatus").getAsString());
        View none = MeTab.page(MeTab.tap("seed-token-1002", R.id.blindboxLayout), WaitDealFragment.class, R.id.common_recyclerview);
        Waits.until("the waiting tab loaded", () -> none.getVisibility() == View.GONE || !MeTab.rows(none).isEmpty());
        assertEquals("a box whose only key was taken out is waiting", View.GONE, none.getVisibility());
        result.pause().stop().destroy();

        // Another account signs in to Steam with its password: empty fields are caught, the sign-in is refused.
        BlindBoxCDKLoginActivity again = Robolectric.buildActivity(BlindBoxCDKLoginActivity.class, login.getIntent()).setup().get();
        Waits.aMoment();
        again.findViewById(R.id.chooseOther).performClick();
        again.findViewById(R.id.login).performClick();
        assertTrue(Waits.toasts().contains("输入不能为空"));
        ((EditText) again.findViewById(R.id.account)).setText("other_player");
        ((EditText) again.findViewById(R.id.password)).setText("secret-pass");
        Waits.aMoment();
        again.findViewById(R.id.login).performClick();
        Waits.until("the sign-in refused", () -> Waits.toasts().contains("Steam账号登录失败"));
    }

    @Test
    public void theLoadingClosesWhenAWonKeyIsTakenOutToBeRedeemed() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1002", R.id.blindboxLayout);
        RecyclerView prizes = firstRow(waiting(screen)).findViewById(R.id.detialList);
        Waits.aMoment();
        prizes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_exchange).performClick();
        Waits.until("the Steam login opened", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Waits.aMoment();
        java.lang.reflect.Field loading = com.fentavio.app.base.BaseFragment.class.getDeclaredField("loadingDialog");
        loading.setAccessible(true);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WaitDealFragment) {
                assertFalse("the loading still shown", ((Dialog) loading.get(f)).isShowing());
            }
        }
    }

    @Test
    public void aKeyTakenOutIsShownOnTheMainThread() throws Exception {
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1601", R.id.blindboxLayout);
        Boolean[] onMain = new Boolean[1];
        OrderStatusView view = (OrderStatusView) java.lang.reflect.Proxy.newProxyInstance(OrderStatusView.class.getClassLoader(),
                new Class<?>[]{OrderStatusView.class}, (proxy, method, args) -> {
                    if ("showMarketOrder".equals(method.getName())) {
                        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                    }
                    return null;
                });
        new OrderStatusPresenter(view, AndroidLifecycle.createLifecycleProvider(screen)).pollOrderStatus("bbd-me2"); // already "03"
        Waits.until("the key's status shown", () -> onMain[0] != null);
        assertTrue("shown off the main thread", onMain[0]);
    }

    @Test
    public void aBoxWithNoPriceOnTheAllTabShowsItsStatusAndNoPayButton() throws Exception {
        JsonObject box = Engine.records("blindBoxOrders").stream().filter(o -> "bb-me2".equals(o.get("id").getAsString())).findFirst().get().deepCopy();
        box.addProperty("id", "bb-np");
        box.addProperty("chestName", "无价格的盒子");
        box.addProperty("txStatus", "20");
        box.remove("txPrice");
        Engine.store("blindBoxOrders", box);
        BlindBoxOrderActivity screen = MeTab.tap("seed-token-1601", R.id.blindboxLayout);
        ((ViewPager) screen.findViewById(R.id.contentFragment)).setCurrentItem(6);
        View all = MeTab.page(screen, AllOrderFragment.class, R.id.recycler);
        Waits.until("the box with no price listed", () -> MeTab.rows(all).contains("无价格的盒子"));
        String row = java.util.Arrays.stream(MeTab.rows(all).split("--\n")).filter(r -> r.contains("无价格的盒子")).findFirst().get();
        assertTrue(row, row.contains("状态: 完成") && !row.contains("去支付"));
    }
}
