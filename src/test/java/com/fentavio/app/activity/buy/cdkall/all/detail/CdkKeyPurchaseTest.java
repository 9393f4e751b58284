package com.fentavio.app.activity.buy.cdkall.all.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.all.createorder.CDKAllCreateOrderActivity;
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity;
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity;
import com.fentavio.app.activity.me.test.cdk.history.CnOneHistoryOrderActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A CD-key from the CDK tab's game page: region row, version, seller, then the order screen's sums and a balance payment; the Steam login that redeems a key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CdkKeyPurchaseTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void gamePageRegionVersionAndSellerLeadToAnOrderPricedByTheSellerAndPaid() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CdkAllGameDetailActivity.class).putExtra("appId", "1091500");
        CdkAllGameDetailActivity game = Robolectric.buildActivity(CdkAllGameDetailActivity.class, open).setup().get();
        Waits.until("the game is shown", () -> "Night City Runner".equals(text(game, R.id.tvGameNameCN)));
        assertEquals("¥98", text(game, R.id.cnKeyPrice).replace(".0", ""));

        Rows.tap(game.findViewById(R.id.cnKeyFlagLayout));
        Waits.until("the versions are listed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null);
        RecyclerView versions = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        assertNull("the version sheet has no other screen's empty line", ShadowDialog.getLatestDialog().findViewById(R.id.tv_empty_tip));
        assertEquals(1, versions.getAdapter().getItemCount());
        Rows.tap(Rows.item(versions, 0).findViewById(R.id.item));
        Intent sellers = shadowOf(game).getNextStartedActivity();
        assertEquals(CDKSellerListActivity.class.getName(), sellers.getComponent().getClassName());
        assertEquals("g1", sellers.getStringExtra("gameId"));

        CDKSellerListActivity sellerList = Robolectric.buildActivity(CDKSellerListActivity.class, sellers).setup().get();
        assertNull("the CD-key seller list shows no 代购 list's 返回", sellerList.findViewById(R.id.layout_title_back));
        RecyclerView offers = ((VeilRecyclerFrameView) sellerList.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
        Waits.until("the sellers of the game are listed", () -> offers.getAdapter().getItemCount() == 2);
        View cheapest = Rows.item(offers, 0);
        assertEquals("KeyShop", ((TextView) cheapest.findViewById(R.id.item_name)).getText().toString());
        Rows.tap(cheapest.findViewById(R.id.tab));
        Intent order = shadowOf(sellerList).getNextStartedActivity();
        assertEquals(CDKAllCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("s1", order.getStringExtra("saleId"));

        CDKAllCreateOrderActivity checkout = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, order).setup().get();
        assertSame("the notice sits in the bar the code hides", checkout.findViewById(R.id.marqueeLayout), checkout.findViewById(R.id.marquee).getParent());
        Waits.until("the order's game is shown", () -> "夜城行者".equals(text(checkout, R.id.tvGameName)));
        Waits.until("the technical fee is shown", () -> "¥1.0".equals(text(checkout, R.id.tvTechFee)));
        assertEquals("￥ 98", text(checkout, R.id.tvPayPrice));
        Waits.until("the coupons are counted", () -> !text(checkout, R.id.tvCoupon).isEmpty());
        assertEquals("1张可用券", text(checkout, R.id.tvCoupon));
        Waits.until("the balance is shown", () -> text(checkout, R.id.pyBalance).contains("200"));
        Rows.tap(checkout.findViewById(R.id.payNow));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("￥ 98", ((TextView) confirm.findViewById(R.id.payAmount)).getText().toString());
        assertNull("no 到账时间 of the PY checkout", confirm.findViewById(R.id.inThree));
        confirm.dismiss();

        // By WeChat: the order is left unpaid and the mini program opened with the order's pay data.
        Waits.popupAfter("the pay types are offered", () -> Rows.tap(checkout.findViewById(R.id.payTypeLayout))).getContentView().findViewById(R.id.wxPayLayout).performClick();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order kept for the return from the mini program",
                () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKAllCreateOrderActivity"));
        JsonObject byWeChat = Engine.records("keyOrders").stream().filter(o -> "HMwa".equals(o.has("payType") ? o.get("payType").getAsString() : null)).findFirst().get();
        assertEquals("01", byWeChat.get("txStatus").getAsString());

        // Paid from the balance less the user's 满20减5 coupon (¥5): the order is stored paid ("02", as the order lists read it), ¥93 debited.
        MeTab.pickCoupon(checkout, checkout.findViewById(R.id.couponKeyLayout), "¥5");
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        assertEquals("¥0", text(checkout, R.id.tvPayPrice));
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject stored = Engine.records("keyOrders").stream().filter(o -> o.has("saleId") && "s1".equals(o.get("saleId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).reduce((a, b) -> b).get();
        assertEquals("02", stored.get("txStatus").getAsString());
        assertEquals("107.00", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        Intent redeem = shadowOf(checkout).getNextStartedActivity();
        assertEquals(stored.get("id").getAsString(), redeem.getStringExtra("orderId"));
        // The Steam login screen gets the listing's first key, then asks for the login.
        CDKLoginActivity login = Robolectric.buildActivity(CDKLoginActivity.class, redeem).setup().get();
        assertNull("no 确认登录 of the box and bundle logins", login.findViewById(R.id.loginOk));
        Waits.until("the key is handed out", () -> "登录账号".equals(text(login, R.id.loginTitle)));
        assertEquals("NC1KA-11111-22222", Engine.records("keyOrders").stream().filter(o -> o.get("id").equals(stored.get("id"))).findFirst().get().get("cdKey").getAsString());
        // The CD-key order list (the test panel's) shows the coupon's part of the payment.
        CnOneHistoryOrderActivity list = Robolectric.buildActivity(CnOneHistoryOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), CnOneHistoryOrderActivity.class)).setup().get();
        Waits.until("the order's coupon is listed", () -> Rows.withText(list.getWindow().getDecorView(), "优惠券支付：¥5.0") != null);
    }

    @Test
    public void aKeyIsBoughtFromTheBalanceInTheGlobalRussianAndTurkishAreasAndItsSteamSignInRefused() throws Exception {
        // area, its row on the game page, its listings and orders, the seller, the game's original price in the area's currency,
        // the listing's price, first key and stock left; 1001 has ¥200
        Object[][] areas = {{"全球区", R.id.allKeyFlagLayout, "usKey", "KeyShop", "$ 14.99", "40", "VF3KB-33333-44444", "1"},
                {"俄罗斯区", R.id.ruKeyFlagLayout, "ruKey", "折扣小店", "₽ 349", "19", "VF3RA-11111-22222", "1"},
                {"土耳其区", R.id.tlKeyFlagLayout, "tlKey", "折扣小店", "₺ 130", "17", "VF3TA-11111-22222", "1"}};
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CdkAllGameDetailActivity.class).putExtra("appId", "892970");
        CdkAllGameDetailActivity game = Robolectric.buildActivity(CdkAllGameDetailActivity.class, page).setup().get();
        Waits.until("the game is shown", () -> "Valley Farm".equals(text(game, R.id.tvGameNameCN)));
        BigDecimal balance = new BigDecimal(200);
        for (Object[] area : areas) {
            String before = balance.toPlainString();
            Dialog shown = ShadowDialog.getLatestDialog();
            Rows.tap(game.findViewById((Integer) area[1]));
            Waits.until("the area's versions are listed", () -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null
                    && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView)).getAdapter().getItemCount() > 0);
            RecyclerView versions = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
            assertEquals(1, versions.getAdapter().getItemCount());
            Rows.tap(Rows.item(versions, 0).findViewById(R.id.item));
            Intent open = shadowOf(game).getNextStartedActivity();
            assertEquals(CDKSellerListActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(area[0], open.getStringExtra("steamArea"));
            CDKSellerListActivity sellerList = Robolectric.buildActivity(CDKSellerListActivity.class, open).setup().get();
            RecyclerView offers = ((VeilRecyclerFrameView) sellerList.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
            Waits.until("the area's seller is listed", () -> offers.getAdapter().getItemCount() == 1);
            assertEquals(area[3], ((TextView) Rows.item(offers, 0).findViewById(R.id.item_name)).getText().toString());
            Rows.tap(Rows.item(offers, 0).findViewById(R.id.tab));
            CDKAllCreateOrderActivity checkout = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, shadowOf(sellerList).getNextStartedActivity()).setup().get();
            Waits.until("the order's game is shown", () -> "山谷农场".equals(text(checkout, R.id.tvGameName)));
            assertEquals(area[4], text(checkout, R.id.tvGameAmount));
            Waits.until("the balance is shown", () -> text(checkout, R.id.pyBalance).contains(before));
            ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
            Rows.tap(checkout.findViewById(R.id.payNow));
            Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
            Waits.until("the order is paid", () -> shadowOf(checkout).peekNextStartedActivity() != null);
            JsonObject stored = Engine.records(area[2] + "Order").stream().filter(o -> "1001".equals(o.get("userId").getAsString())).reduce((a, b) -> b).get();
            assertEquals("02", stored.get("txStatus").getAsString());
            balance = balance.subtract(new BigDecimal((String) area[5]));
            assertEquals(0, balance.compareTo(Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsBigDecimal()));
            assertEquals(area[7], Engine.records(area[2] + "Sales").get(0).get("stock").getAsString());
            // The Steam login screen the app goes to waits for the order's key, then asks for the login.
            Intent redeem = shadowOf(checkout).getNextStartedActivity();
            assertEquals(stored.get("id").getAsString(), redeem.getStringExtra("orderId"));
            CDKLoginActivity login = Robolectric.buildActivity(CDKLoginActivity.class, redeem).setup().get();
            Waits.until("the key is handed out", () -> "登录账号".equals(text(login, R.id.loginTitle)));
            assertEquals(area[6], Engine.records(area[2] + "Order").stream().filter(o -> o.get("id").equals(stored.get("id"))).findFirst().get().get("cdKey").getAsString());
            // the area's Steam sign-in refuses, as 国区's does
            ((EditText) login.findViewById(R.id.accountEdit)).setText("buyer_one");
            ((EditText) login.findViewById(R.id.pwdEdit)).setText("secret-pass");
            int refusals = Waits.toasts().split("Steam账号登录失败", -1).length;
            Rows.tap(login.findViewById(R.id.loginBnt));
            Waits.until(area[0] + ": the sign-in is refused", () -> Waits.toasts().split("Steam账号登录失败", -1).length > refusals);
        }
    }

    @Test
    public void aFreeGamesPageIsSharedWithTheDiscountLabel() throws Exception {
        com.fentavio.app.base.BaseApplication.getInstance().initSdks();   // as the splash does
        JsonObject free = Engine.records("games").stream().filter(g -> "1091500".equals(g.get("appId").getAsString())).findFirst().get().deepCopy();
        free.addProperty("id", "gfree");
        free.addProperty("appId", "9901");
        free.addProperty("gameName", "Free Harbor");
        free.addProperty("oriPrice", 0);
        free.addProperty("miniPrice", 0);
        Engine.store("games", free);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CdkAllGameDetailActivity.class).putExtra("appId", "9901");
        CdkAllGameDetailActivity game = Robolectric.buildActivity(CdkAllGameDetailActivity.class, open).setup().get();
        Waits.until("the game is shown", () -> "Free Harbor".equals(text(game, R.id.tvGameNameCN)));
        Rows.tap(game.findViewById(R.id.tab_share));
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        String title = ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(title, title.endsWith("《Free Harbor》 立省优惠折扣"));
    }

    @Test
    public void aKeyPaidFromTheBalanceCountsOneMoreDealOnTheSellerList() throws Exception {
        // The global area's listing of Valley Farm: 3 keys put on, 2 left, so 1 deal (成交); 1001 pays a key from the balance.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKSellerListActivity.class).putExtra("gameId", "g3").putExtra("steamArea", "全球区");
        CDKSellerListActivity sellerList = Robolectric.buildActivity(CDKSellerListActivity.class, open).setup().get();
        RecyclerView offers = ((VeilRecyclerFrameView) sellerList.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
        Waits.until("the seller is listed", () -> offers.getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) Rows.item(offers, 0).findViewById(R.id.item_trade_num)).getText().toString());
        Rows.tap(Rows.item(offers, 0).findViewById(R.id.tab));
        CDKAllCreateOrderActivity checkout = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, shadowOf(sellerList).getNextStartedActivity()).setup().get();
        Waits.until("the balance is shown", () -> text(checkout, R.id.pyBalance).contains("200"));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> shadowOf(checkout).peekNextStartedActivity() != null);

        CDKSellerListActivity again = Robolectric.buildActivity(CDKSellerListActivity.class, open).setup().get();
        RecyclerView after = ((VeilRecyclerFrameView) again.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
        Waits.until("the seller is listed again", () -> after.getAdapter().getItemCount() == 1);
        assertEquals("1", ((TextView) Rows.item(after, 0).findViewById(R.id.item_sell_num)).getText().toString());
        assertEquals("2", ((TextView) Rows.item(after, 0).findViewById(R.id.item_trade_num)).getText().toString());
    }

    @Test
    public void anOrderPaidByWeChatShowsItsResultOnTheReturnToTheApp() throws Exception {
        // area and a game listed there: the app asks cnOrder for China, the global and Turkey areas, ruOrder for Russia
        String[][] areas = {{"国区", "g1"}, {"全球区", "g3"}, {"俄罗斯区", "g3"}, {"土耳其区", "g3"}};
        for (String[] area : areas) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKSellerListActivity.class).putExtra("gameId", area[1]).putExtra("steamArea", area[0]);
            CDKSellerListActivity sellerList = Robolectric.buildActivity(CDKSellerListActivity.class, open).setup().get();
            RecyclerView offers = ((VeilRecyclerFrameView) sellerList.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
            Waits.until("the area's seller is listed", () -> offers.getAdapter().getItemCount() > 0);
            Rows.tap(Rows.item(offers, 0).findViewById(R.id.tab));
            ActivityController<CDKAllCreateOrderActivity> screen = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, shadowOf(sellerList).getNextStartedActivity()).setup();
            CDKAllCreateOrderActivity checkout = screen.get();
            Waits.popupAfter("the pay types are offered", () -> checkout.findViewById(R.id.payTypeLayout).performClick()).getContentView().findViewById(R.id.wxPayLayout).performClick();
            Rows.tap(checkout.findViewById(R.id.payNow));
            Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
            Waits.until("the order kept for the return from the mini program",
                    () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKAllCreateOrderActivity"));
            // paid in the mini program, then back in the app
            assertTrue(Engine.markPaid((String) com.fentavio.app.util.Util.readObject(RuntimeEnvironment.getApplication(), "CDKAllCreateOrderActivity")));
            screen.pause().resume();
            Waits.until(area[0] + ": the payment's result", () -> checkout.isFinishing());
            assertTrue(Waits.toasts().contains("支付成功"));
        }
    }

    @Test
    public void aPaidOrderWithItsKeyAsksForTheSteamLoginWhichTheSignInRefuses() throws Exception {
        // Opened as the order screen opens it after a payment; the key of this order is out ("03"), so the login form shows.
        com.fentavio.app.util.Config.setLoginToken("seed-token-2001");
        for (String id : new String[]{"ab-2001", "ab-2002", "ab-2003"}) {
            Engine.store("accountBooks", com.google.gson.JsonParser.parseString("{id:" + id + ",userId:'2001',steamAccount:" + id + ",area:CNY,type:cdk}").getAsJsonObject());
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKLoginActivity.class).putExtra("orderId", "ko-b1").putExtra("area", "国区");
        CDKLoginActivity login = Robolectric.buildActivity(CDKLoginActivity.class, open).setup().get();
        // The saved accounts are offered first; each one deleted takes its row with it (选择 on the last row left still
        // works), and with the last gone the login form shows.
        Waits.until("the saved accounts", () -> "选择登录账号".equals(text(login, R.id.loginTitle)));
        RecyclerView saved = login.findViewById(R.id.steam_recycler);
        for (int left = 2; left >= 0; left--) {
            Rows.tap(Rows.item(saved, 0).findViewById(R.id.item_del));
            Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
            int deleted = 3 - left;
            Waits.until("the account deleted", () -> Waits.toasts().split("删除成功!", -1).length - 1 == deleted);
            if (left > 0) {
                assertEquals(left, saved.getAdapter().getItemCount());
                Rows.tap(Rows.item(saved, left - 1).findViewById(R.id.chooseSteam));
            }
        }
        Waits.until("the login form", () -> "登录账号".equals(text(login, R.id.loginTitle)));
        assertTrue(Engine.records("accountBooks").stream().noneMatch(b -> "2001".equals(b.get("userId").getAsString())));
        Rows.tap(login.findViewById(R.id.loginBnt));
        assertTrue(Waits.toasts().contains("Steam账号密码输入不能为空"));
        ((EditText) login.findViewById(R.id.accountEdit)).setText("buyer_one");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("secret-pass");
        Rows.tap(login.findViewById(R.id.loginBnt));
        Waits.until("the sign-in is refused", () -> Waits.toasts().contains("Steam账号登录失败"));
    }

    @Test
    public void aSellerOnTheListsSecondPageOpensItsOwnOrder() throws Exception {
        // 27 sellers of the game: by price 25 a page, by stock 10; the last seller of each list's second page opens its own order.
        for (int i = 0; i < 25; i++) {
            JsonObject sale = Engine.records("keySales").get(0).deepCopy();
            sale.addProperty("saleId", "sx" + i);
            sale.addProperty("id", "sx" + i);
            sale.addProperty("keyPrice", 110 + i);
            Engine.store("keySales", sale);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKSellerListActivity.class).putExtra("gameId", "g1").putExtra("steamArea", "国区");
        for (int[] tab : new int[][]{{0, 26}, {1, 19}}) {
            CDKSellerListActivity sellerList = Robolectric.buildActivity(CDKSellerListActivity.class, open).setup().get();
            ((androidx.viewpager.widget.ViewPager) sellerList.findViewById(R.id.view_pager)).setCurrentItem(tab[0]);
            View page = sellerList.getSupportFragmentManager().getFragments().get(tab[0]).getView();
            RecyclerView offers = ((VeilRecyclerFrameView) page.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
            Waits.until("the first page", () -> offers.getAdapter().getItemCount() > 2);
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.findViewById(R.id.refreshLayoutPyDai)).autoLoadMore();
            Waits.until("the second page", () -> offers.getAdapter().getItemCount() == tab[1] + 1);
            String saleId = ((com.fentavio.app.entity.KeySaleListBean.ContentBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) offers.getAdapter()).getData().get(tab[1])).getSaleId();
            Rows.tap(Rows.item(offers, tab[1]).findViewById(R.id.tab));
            assertEquals(saleId, shadowOf(sellerList).getNextStartedActivity().getStringExtra("saleId"));
        }
    }
}
