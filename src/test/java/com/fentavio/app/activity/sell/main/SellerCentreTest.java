package com.fentavio.app.activity.sell.main;

import com.fentavio.app.fragment.buy.Rows;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity;
import com.fentavio.app.activity.buy.cdkall.all.createorder.CDKAllCreateOrderActivity;
import com.fentavio.app.activity.buy.cdkey.login.CDKLoginActivity;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity;
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.C2CCreateOrderActivity;
import com.fentavio.app.activity.buy.py.pycreateorder.PyCreateOrderActivity;
import com.fentavio.app.activity.buy.py.pylist.PyListActivity;
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.sell.cdk.main.CDKSuccessActivity;
import com.fentavio.app.activity.me.balance.list.BalanceListActivity;
import com.fentavio.app.activity.me.sell.py.PySuccessActivity;
import com.fentavio.app.activity.me.sell.py.SalePyOrderSuccessFragment;
import com.androidkun.xtablayout.XTabLayout;
import com.fentavio.app.activity.sell.balance.discount.SellerBalanceDiscountActivity;
import com.fentavio.app.activity.sell.balance.info.SellerBalanceInfoActivity;
import com.fentavio.app.activity.sell.balance.main.SellerBalanceMainFragment;
import com.fentavio.app.activity.sell.balance.order.SellerBalanceOrderActivity;
import com.fentavio.app.activity.sell.balance.token.SellerBalanceTokenActivity;
import com.fentavio.app.activity.common.slidecode.SlideCodeActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.seller.C2CDiscountFragment;
import com.fentavio.app.activity.buy.mall.c2cmarket.seller.MallC2CSellerActivity;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.activity.buy.py.pycreateorder.PyGiftOrderTest;
import com.fentavio.app.activity.buy.py.pyorder.PyBuyerArsFragment;
import com.fentavio.app.activity.me.sell.cdk.buy.CDKOrderBuyFragment;
import com.fentavio.app.activity.sell.cdk.detail.CDKSellDetailActivity;
import com.fentavio.app.activity.sell.cdk.main.SellerCDKMainFragment;
import com.fentavio.app.activity.sell.cdk.menu.SellerCDKMenuActivity;
import com.fentavio.app.activity.sell.cdk.puton.CDKShelfActivity;
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CDKSaleListActivity;
import com.fentavio.app.activity.sell.py.info.SellerPyInfoActivity;
import com.fentavio.app.activity.sell.py.main.SellerPyMainFragment;
import com.fentavio.app.activity.sell.py.pysell.PySellActivity;
import com.fentavio.app.activity.sell.py.pytoken.PyTokenActivity;
import com.fentavio.app.fragment.sell.cdk.sellcdklist.SellCDKTimeFragment;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.steam.client.locallogin.FentaVioLocalActivity;
import com.fentavio.app.steam.client.login.FentaVioKeepAliveActivity;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.database.SteamLoginBeanDao;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.Engine;
import standin.StandInServer;
import standin.SteamStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seller centre (Me -> seller centre): the CDK tab (global and China areas: the seller's sold orders; keys put on sale in each
 * area), and the PY tab, China area (the bound Steam account, its listing, its orders, its temporary tokens) and the other areas'
 * (a listing ordered from, its sale and its end).
 */
@RunWith(RobolectricTestRunner.class)
public class SellerCentreTest {
    private SellerMainActivity centre;

    @Before
    public void standIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        Rows.forgetLastTap();
        // the app's database stays open across the tests of a class: no seller slots or Steam logins stored yet
        DaoQueryFactory.getInstance().getSteamAccountBeanQueryBuilder().deleteAll();
        DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().deleteAll();
    }

    /** Me tab -> seller centre, as the user of this token (1002 sells; 1001 has no Steam account bound). */
    private void openTheSellerCentre(String token) {
        Config.setLoginToken(token);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Waits.aMoment();
        ((RadioButton) main.findViewById(R.id.me)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Waits.aMoment();
        main.findViewById(R.id.saleCenter).performClick();
        centre = open(main, SellerMainActivity.class);
    }

    /** The CDK tab's tile of an area (R.id.allLayout: global, R.id.cnLayout: China) opens its CDK menu. */
    private SellerCDKMenuActivity cdkMenu(int area) {
        openTheSellerCentre("seed-token-1002");
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellerCDKMainFragment) {
                f.getView().findViewById(area).performClick();
            }
        }
        return open(centre, SellerCDKMenuActivity.class);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RecyclerView.Adapter<?> shown(Activity screen, int list, int atLeast) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        Waits.until("rows in " + screen.getClass().getSimpleName(), () -> rows.getAdapter().getItemCount() >= atLeast);
        return rows.getAdapter();
    }

    @Test
    public void theSellersOrdersAreListed() throws Exception {
        SellerCDKMenuActivity menu = cdkMenu(R.id.allLayout);
        menu.findViewById(R.id.cdkOrderLayout).performClick();
        CDKSuccessActivity orders = open(menu, CDKSuccessActivity.class);
        Waits.aMoment();
        assertEquals(2, shown(orders, R.id.recycle_view, 2).getItemCount());
        wantBuyOrders(orders, 1);
        // The China area's CDK orders: the key the seller sold there, and the one sold to a want-buy request.
        SellerCDKMenuActivity china = cdkMenu(R.id.cnLayout);
        china.findViewById(R.id.cdkOrderLayout).performClick();
        CDKSuccessActivity cnOrders = open(china, CDKSuccessActivity.class);
        assertEquals(1, shown(cnOrders, R.id.recycle_view, 1).getItemCount());
        wantBuyOrders(cnOrders, 1);
        CDKSellDetailActivity sold = listing(china, 0, 5); // s1's five keys in its 库存 tab
        Screens.tap(sold, R.id.relTwo);
        assertEquals(1, shown(sold, R.id.recyclerViewTwo, 1).getItemCount()); // and in its listing's detail
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(sold.findViewById(R.id.recyclerViewTwo)).contains("使用CDK:NC1K0-10101-20202"));
        Screens.tap(sold, R.id.relFour);
        assertEquals(1, shown(sold, R.id.recyclerViewFour, 1).getItemCount());
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(sold.findViewById(R.id.recyclerViewFour)).contains("交易完成"));
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(sold.findViewById(R.id.recyclerViewFour)).contains("使用CDKey:WK1CA-10101-20202"));
    }

    /** The orders screen's second tab (求购订单) lists these many want-buy orders (one seeded). */
    private static void wantBuyOrders(CDKSuccessActivity orders, int count) throws Exception {
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(1);
        Waits.aMoment();
        RecyclerView wanted = wantBuyList(orders);
        Waits.until("the want-buy orders", () -> wanted.getAdapter().getItemCount() == count);
    }

    private static RecyclerView wantBuyList(CDKSuccessActivity orders) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof CDKOrderBuyFragment) {
                return f.getView().findViewById(R.id.recycle_view);
            }
        }
        throw new AssertionError("no 求购订单 tab");
    }

    /** 国区 picked on the global orders screen before its 求购订单 tab was opened: the tab lists 国区's want-buy order. */
    @Test
    public void theWantBuyTabListsTheAreaPickedBeforeItWasOpened() throws Exception {
        SellerCDKMenuActivity menu = cdkMenu(R.id.allLayout);
        menu.findViewById(R.id.cdkOrderLayout).performClick();
        CDKSuccessActivity orders = open(menu, CDKSuccessActivity.class);
        Rows.tap(orders.findViewById(R.id.switchArea));
        Rows.tap(Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom), 0)); // 国区
        wantBuyOrders(orders, 1);
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(wantBuyList(orders)).startsWith("订单号：cnw1\n"));
    }

    /** A key of the China listing s1 bought from the balance and a want-buy the buyer posted, filled by the seller in the app, show on its screens (its 余额: each sale's share). */
    @Test
    public void salesMadeInTheAppShowOnTheSellersScreens() throws Exception {
        CDKSellerListActivity sellers = sellers("g1", "国区");
        Rows.tap(Rows.item(offers(sellers), 0).findViewById(R.id.tab));
        CDKAllCreateOrderActivity checkout = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, shadowOf(sellers).getNextStartedActivity()).setup().get();
        Waits.until("the balance is shown", () -> ((TextView) checkout.findViewById(R.id.pyBalance)).getText().toString().contains("200"));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Robolectric.buildActivity(CDKLoginActivity.class, shadowOf(checkout).getNextStartedActivity()).setup(); // it asks for the order's key
        Waits.until("the listing's first key is handed out", () -> Engine.records("keyOrders").stream().anyMatch(o -> o.has("cdKey") && "NC1KA-11111-22222".equals(o.get("cdKey").getAsString())));
        CdkWantedSubmitActivity want = Robolectric.buildActivity(CdkWantedSubmitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CdkWantedSubmitActivity.class).putExtra("gameId", "g3").putExtra("type", "NO_ROOM").putExtra("area", "国区")).setup().get();
        ((EditText) want.findViewById(R.id.cdk_num)).setText("24.5");
        Rows.tap(want.findViewById(R.id.btn_buy));
        Waits.until("the payment sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay)).getText().toString().contains("102"));
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        Waits.until("the request is paid", () -> Engine.records("wantKeyOrders").stream().anyMatch(o -> "24.50".equals(o.get("txPrice").getAsString()) && "02".equals(o.get("txStatus").getAsString())));
        String wanted = Engine.records("wantKeyOrders").stream().filter(o -> "24.50".equals(o.get("txPrice").getAsString())).findFirst().get().get("id").getAsString();
        Config.setLoginToken("seed-token-1002");
        CDKSellInfoActivity form = Robolectric.buildActivity(CDKSellInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), CDKSellInfoActivity.class)
                .putExtra("orderId", wanted).putExtra("txPrice", "24.50").putExtra("area", "国区").putExtra("gameId", "g3")).setup().get();
        assertTrue(((TextView) form.findViewById(R.id.fee)).getText().toString().contains("预计到账 23.77")); // what it pays, below
        ((EditText) form.findViewById(R.id.edContent)).setText("WK32A-BBBBB-CCCCC");
        Rows.tap(form.findViewById(R.id.submit));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the key is taken", () -> Waits.toasts().contains("挂单成功"));

        SellerCDKMenuActivity china = cdkMenu(R.id.cnLayout);
        china.findViewById(R.id.cdkOrderLayout).performClick();
        CDKSuccessActivity orders = open(china, CDKSuccessActivity.class);
        assertEquals(2, shown(orders, R.id.recycle_view, 2).getItemCount()); // the seeded sale and this one
        wantBuyOrders(orders, 2);
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(wantBuyList(orders)).startsWith("订单号：" + wanted + "\n游戏:Valley Farm\n")); // the request's game
        CDKSellDetailActivity s1 = listing(china, 0, 5);
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(s1.findViewById(R.id.recyclerView)).contains("NC1KA-11111-22222\n更新时间:  2026-11-30 10:00:00\n已出库")); // the key sold, in its 库存
        Screens.tap(s1, R.id.relTwo);
        assertEquals(2, shown(s1, R.id.recyclerViewTwo, 2).getItemCount()); // s1's 市场订单
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(s1.findViewById(R.id.recyclerViewTwo)).contains("使用CDK:NC1KA-11111-22222")); // the key handed out
        Screens.tap(s1, R.id.relFour);
        shown(s1, R.id.recyclerViewFour, 2);
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(s1.findViewById(R.id.recyclerViewFour)).contains("使用CDKey:WK32A-BBBBB-CCCCC")); // the key given to the request
        // each sale pays the seller its price less the 3% fee the put-on forms state: ¥98 gives 95.06, ¥24.50 gives 23.77
        sellersBalanceShows("118.83", "订单类型： CDKey", "+95.06", "订单类型： CDK求购", "+23.77");
    }

    /** A want-buy posted in the Russian, the global and the Turkish area, filled by seller 1002 in the app: listed in that area's 求购订单, its share paid. */
    @Test
    public void aWantBuyFilledInTheRussianGlobalOrTurkishAreaIsTheSellersSale() throws Exception {
        String[][] areas = {{"俄罗斯区", "ruWantKeyOrder", "200", "1", "订单类型： 俄区Key求购"}, {"全球区", "usWantKeyOrder", "179.5", "2", "订单类型： 全球Key求购"},
                {"土耳其区", "tlWantKeyOrder", "159", "1", "订单类型： CDK求购"}};
        for (String[] area : areas) {
            String wanted = wantBuyFilled(area[0], area[1], area[2], "WK32A-BBBBB-CCCC" + area[3]);
            SellerCDKMenuActivity menu = cdkMenu("俄罗斯区".equals(area[0]) ? R.id.ruLayout : "土耳其区".equals(area[0]) ? R.id.tlLayout : R.id.allLayout);
            menu.findViewById(R.id.cdkOrderLayout).performClick();
            CDKSuccessActivity orders = open(menu, CDKSuccessActivity.class);
            wantBuyOrders(orders, Integer.parseInt(area[3])); // global: the seeded one and this one
            assertTrue(com.fentavio.app.activity.buy.Screens.rows(wantBuyList(orders)).contains("订单号：" + wanted + "\n游戏:Valley Farm\n"));
        }
        // each fill pays the seller ¥20 less the 3% the form states: 19.40
        sellersBalanceShows("58.20", areas[0][4], areas[1][4], areas[2][4], "+19.4\n");
    }

    /** A want-buy seller 1002 fills in 俄罗斯区, 全球区 or 土耳其区 is listed in the 求购订单 tab of its listing's detail in that area, as 国区's fills are. */
    @Test
    public void aWantBuyFilledInTheRussianGlobalOrTurkishAreaIsListedInThatAreasListingsDetail() throws Exception {
        Object[][] areas = {{"俄罗斯区", "ruWantKeyOrder", "200", R.id.ruLayout, "WK32A-BBBBB-CCCC1"}, {"全球区", "usWantKeyOrder", "179.5", R.id.allLayout, "WK32A-BBBBB-CCCC2"},
                {"土耳其区", "tlWantKeyOrder", "159", R.id.tlLayout, "WK32A-BBBBB-CCCC3"}};
        for (Object[] area : areas) {
            wantBuyFilled((String) area[0], (String) area[1], (String) area[2], (String) area[4]);
            CDKSellDetailActivity detail = nightCityListed(cdkMenu((Integer) area[3]));
            Screens.tap(detail, R.id.relFour);
            shown(detail, R.id.recyclerViewFour, 1);
            assertTrue(com.fentavio.app.activity.buy.Screens.rows(detail.findViewById(R.id.recyclerViewFour)).contains("使用CDKey:" + area[4]));
        }
    }

    /** Buyer 1001 posts a want-buy of Valley Farm (g3) at ¥20 in the area (collection: its records; its payment sheet shows this balance), paid from the balance; seller 1002 fills it with this key: its id. */
    public static String wantBuyFilled(String area, String collection, String balance, String key) throws Exception {
        Config.setLoginToken("seed-token-1001");
        CdkWantedSubmitActivity want = Robolectric.buildActivity(CdkWantedSubmitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CdkWantedSubmitActivity.class).putExtra("gameId", "g3").putExtra("type", "NO_ROOM").putExtra("area", area)).setup().get();
        ((EditText) want.findViewById(R.id.cdk_num)).setText("20");
        Rows.tap(want.findViewById(R.id.btn_buy));
        Waits.until("the payment sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay)).getText().toString().contains(balance));
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        Waits.until("the request is paid", () -> Engine.records(collection).stream().anyMatch(o -> "02".equals(o.get("txStatus").getAsString())));
        String wanted = Engine.records(collection).get(0).get("id").getAsString();
        Config.setLoginToken("seed-token-1002");
        CDKSellInfoActivity form = Robolectric.buildActivity(CDKSellInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), CDKSellInfoActivity.class)
                .putExtra("orderId", wanted).putExtra("txPrice", "20").putExtra("area", area).putExtra("gameId", "g3")).setup().get();
        ((EditText) form.findViewById(R.id.edContent)).setText(key);
        Rows.tap(form.findViewById(R.id.submit));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the key is taken", () -> "03".equals(Engine.records(collection).get(0).get("txStatus").getAsString()));
        return wanted;
    }

    /** Seller 1002's 余额 (Me -> balance; seeded 待入账 0.00) shows this pending balance and its bills these texts. */
    private static void sellersBalanceShows(String pending, String... bills) throws Exception {
        BalanceListActivity balance = MeTab.tap("seed-token-1002", R.id.balanceLayout);
        Waits.until("the pending balance", () -> ((TextView) balance.findViewById(R.id.pendingBalance)).getText().toString().contains(pending));
        View rows = balance.findViewById(R.id.recycler_view);
        Waits.until("the seller's bills", () -> Arrays.stream(bills).allMatch(MeTab.rows(rows)::contains));
    }

    /** A buyer (1001) opens the sellers of a game in an area, once its listings show. */
    private static CDKSellerListActivity sellers(String gameId, String area) throws Exception {
        Config.setLoginToken("seed-token-1001");
        CDKSellerListActivity sellers = Robolectric.buildActivity(CDKSellerListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CDKSellerListActivity.class).putExtra("gameId", gameId).putExtra("steamArea", area)).setup().get();
        Waits.until("the game's listings", () -> offers(sellers).getAdapter().getItemCount() > 0);
        return sellers;
    }

    private static RecyclerView offers(CDKSellerListActivity sellers) {
        return ((VeilRecyclerFrameView) sellers.findViewById(R.id.veilRecyclerViewPyDai)).getRecyclerView();
    }

    /** The detail of the listing in this row of the CDK listings with its keys: price change and closing pass the slide captcha first. */
    private CDKSellDetailActivity listing(SellerCDKMenuActivity menu, int row, int keys) throws Exception {
        Screens.tap(menu, R.id.cdkList);
        CDKSaleListActivity listings = open(menu, CDKSaleListActivity.class);
        shown(listings, R.id.recyclerView, row + 1);
        for (Fragment f : listings.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellCDKTimeFragment) {
                ((SellCDKTimeFragment) f).onItemClick(row);
            }
        }
        CDKSellDetailActivity detail = open(listings, CDKSellDetailActivity.class);
        assertEquals(keys, shown(detail, R.id.recyclerView, keys).getItemCount());
        return detail;
    }

    /** Slides the captcha of the screen the tap opened and hands its ticket back as the captcha page does. */
    private static void slide(CDKSellDetailActivity detail, int button) {
        Screens.tap(detail, button);
        Intent asked = shadowOf(detail).getNextStartedActivity();
        SlideCodeActivity captcha = Robolectric.buildActivity(SlideCodeActivity.class, asked).setup().get();
        captcha.onSlideResult("tk-7", "rs-7");
        shadowOf(detail).receiveResult(asked, shadowOf(captcha).getResultCode(), shadowOf(captcha).getResultIntent());
        Waits.aMoment();
    }

    @Test
    public void aListingsPriceIsChangedAndOnceClosedItsUnsoldKeysDeleted() throws Exception {
        SellerCDKMenuActivity menu = cdkMenu(R.id.allLayout);
        CDKSellDetailActivity detail = listing(menu, 0, 3);
        Screens.tap(detail, R.id.relTwo);
        shown(detail, R.id.recyclerViewTwo, 2);
        String sold = com.fentavio.app.activity.buy.Screens.rows(detail.findViewById(R.id.recyclerViewTwo));
        assertTrue(sold, sold.contains("交易完成") && !sold.contains("失败") && sold.contains("使用CDK:VF3KA-11111-22222"));
        slide(detail, R.id.editLayout);
        Dialog price = ShadowDialog.getLatestDialog();
        assertNull("no 提交 of the market rows' dialog", price.findViewById(R.id.submit));
        assertFalse("the picture goes with its hidden code row", price.findViewById(R.id.captcha).isShown());
        price.findViewById(R.id.certain).performClick();
        assertTrue(Waits.toasts().contains("更改价格输入不为空"));
        ((EditText) price.findViewById(R.id.price)).setText("36");
        Waits.aMoment();
        price.findViewById(R.id.certain).performClick();
        Waits.until("the price is changed", detail::isFinishing);
        assertEquals("36", Engine.records("usKeySales").get(0).get("keyPrice").getAsString());

        detail = listing(menu, 0, 3);
        detail.onStockItemClick(0);
        assertTrue(Waits.toasts().contains("当前状态不支持删除"));
        slide(detail, R.id.cancelLayout);
        Waits.until("the listing is closed", detail::isFinishing);
        assertEquals("0", Engine.records("usKeySales").get(0).get("saleStatus").getAsString());

        detail = listing(menu, 0, 3);
        RecyclerView keys = detail.findViewById(R.id.recyclerView);
        String stock = com.fentavio.app.activity.buy.Screens.rows(keys);
        assertTrue(stock, stock.contains("删除") && !stock.contains("添加") && !stock.contains("重新支付") && !stock.contains("重新登录"));
        Rows.tap(Rows.item(keys, 0).findViewById(R.id.add));
        Waits.until("the key is deleted", () -> Waits.toasts().contains("删除成功"));
        Waits.until("the stock shows the other keys", () -> keys.getAdapter().getItemCount() == 2);
        detail = listing(menu, 0, 2);
        assertEquals("库存:  1/3", ((TextView) detail.findViewById(R.id.item_stock)).getText().toString());
        Screens.tap(detail, R.id.delAll);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the unsold stock is deleted", () -> Engine.records("saleKeys").stream().filter(k -> "us1".equals(k.get("saleId").getAsString())).count() == 1);
        assertEquals("2", Engine.records("saleKeys").get(0).get("status").getAsString());
        assertEquals("库存:  0/3", ((TextView) listing(menu, 0, 1).findViewById(R.id.item_stock)).getText().toString());
    }

    /** A buyer orders s2's last key by WeChat; the seller closes s2 and deletes its stock: the key stays the order's, paid or not. */
    @Test
    public void aKeyOrderedIsTheOrdersAndNotDeletedWithTheStock() throws Exception {
        CDKSellerListActivity sellers = sellers("g1", "国区");
        Rows.tap(Rows.item(offers(sellers), 1).findViewById(R.id.tab));
        CDKAllCreateOrderActivity checkout = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, shadowOf(sellers).getNextStartedActivity()).setup().get();
        Waits.popupAfter("the pay types are offered", () -> checkout.findViewById(R.id.payTypeLayout).performClick()).getContentView().findViewById(R.id.wxPayLayout).performClick();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order kept for the return from the mini program", () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKAllCreateOrderActivity"));

        SellerCDKMenuActivity china = cdkMenu(R.id.cnLayout);
        CDKSellDetailActivity s2 = listing(china, 1, 1);
        slide(s2, R.id.cancelLayout);
        Waits.until("the listing is closed", s2::isFinishing);
        s2 = listing(china, 1, 1);
        Screens.tap(s2, R.id.delAll);
        String toasts = Waits.toasts();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the deletion is answered", () -> !Waits.toasts().equals(toasts));
        s2 = listing(china, 1, 1);
        assertEquals("库存:  0/4", ((TextView) s2.findViewById(R.id.item_stock)).getText().toString());
        // the key held by the unpaid order stays; once paid it is the order's
        assertTrue(Engine.markPaid((String) com.fentavio.app.util.Util.readObject(RuntimeEnvironment.getApplication(), "CDKAllCreateOrderActivity")));
        Screens.tap(s2, R.id.relTwo);
        shown(s2, R.id.recyclerViewTwo, 1);
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(s2.findViewById(R.id.recyclerViewTwo)).contains("使用CDK:NC1LA-11111-22222"));
    }

    /** The game found (China: by its store link; else by name), its put-on screen once it shows the game. */
    private static CDKForSaleActivity putOn(SellerCDKMenuActivity menu, String game) throws Exception {
        menu.findViewById(R.id.cdkAdd).performClick();
        CDKShelfActivity shelf = open(menu, CDKShelfActivity.class);
        ((EditText) shelf.findViewById(R.id.edContent)).setText(game);
        Waits.aMoment();
        shelf.findViewById(R.id.search).performClick();
        assertEquals(1, shown(shelf, R.id.recyclerView, 1).getItemCount());
        shelf.onItemClick(0);
        CDKForSaleActivity sale = open(shelf, CDKForSaleActivity.class);
        // the game's sync setting (China: syncUs "0") read: no sync tip
        Waits.until("the game's detail", () -> sale.findViewById(R.id.syncTip).getVisibility() == View.GONE);
        Waits.aMoment();
        return sale;
    }

    /** China: Glacier Run found by its store link; repeated keys refused; the keys show in the listing's detail. */
    @Test
    public void keysPutOnSaleShowInTheListingsDetailAndRepeatedKeysAreRefused() throws Exception {
        SellerCDKMenuActivity menu = cdkMenu(R.id.cnLayout);
        CDKForSaleActivity sale = putOn(menu, "https://store.steampowered.com/app/1377510/");
        EditText keys = sale.findViewById(R.id.cdkInputInfo);
        ((EditText) sale.findViewById(R.id.cdkInputPriceInfo)).setText("90");
        keys.setText("EEEEE-FFFFF\neeeee-fffff");
        sale.findViewById(R.id.util_two_title_btn).performClick();
        assertTrue(Waits.toasts().contains("CDK输入有重复"));
        Waits.aMoment();
        keys.setText("EEEEE-FFFFF\nGGGGG-HHHHH");
        sale.findViewById(R.id.util_two_title_btn).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the China listing is stored", sale::isFinishing);
        listing(menu, 0, 2); // the newest of the seller's China listings
        // a buyer sees the listing's seller by the Steam account the seller bound (1002: north_seller)
        View row = Rows.item(offers(sellers("g-gr", "国区")), 0);
        assertEquals("north_seller", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
    }

    /** Global, Russia, Turkey: the game found by name and shown; its keys show in the listing and its detail. */
    @Test
    public void keysPutOnSaleInTheOtherAreasShowInTheListingAndItsDetail() throws Exception {
        for (int area : new int[]{R.id.allLayout, R.id.ruLayout, R.id.tlLayout}) {
            TextView stock = nightCityListed(cdkMenu(area)).findViewById(R.id.item_stock);
            assertEquals("库存:  2/2", stock.getText().toString());
        }
    }

    /** Night City Runner (found by name) put on sale in the menu's area, two keys at 50: the new listing's detail. */
    private CDKSellDetailActivity nightCityListed(SellerCDKMenuActivity menu) throws Exception {
        CDKForSaleActivity sale = putOn(menu, "night city");
        assertEquals("夜城行者", ((TextView) sale.findViewById(R.id.gameNameCn)).getText().toString());
        ((EditText) sale.findViewById(R.id.cdkInputPriceInfo)).setText("50");
        ((EditText) sale.findViewById(R.id.cdkInputInfo)).setText("AAAAA-BBBBB\nCCCCC-DDDDD");
        sale.findViewById(R.id.util_two_title_btn).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is stored", sale::isFinishing);
        return listing(menu, 0, 2);
    }

    /** Binding asks for the Steam login; the server's Steam sign-in refuses it (China, Argentina, Russia, Turkey). */
    @Test
    public void bindingASteamAccountTakesTheSteamLoginWhichIsRefused() throws Exception {
        openTheSellerCentre("seed-token-1001");
        RecyclerView slots = centre.findViewById(R.id.p_recycler);
        Waits.until("the four area slots", () -> slots.getAdapter().getItemCount() == 4);
        bindRefused(0);
        bindRefused(1);
        bindRefused(2);
        bindRefused(3);
        assertFalse(Waits.toasts(), Waits.toasts().contains("数据失败"));
    }

    private void bindRefused(int area) throws Exception {
        int refusals = Waits.toasts().split("Steam账号登录失败").length;
        pyTab().onAreaItem(area);
        Waits.until("the bind choice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
        Waits.aMoment();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNull("no 账号 page's fields", login.findViewById(R.id.et_user));
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(Waits.toasts().contains("Steam账号密码输入不为空"));
        ((EditText) login.findViewById(R.id.account)).setText("north_seller");
        ((EditText) login.findViewById(R.id.password)).setText("pw-1234");
        Waits.aMoment();
        login.findViewById(R.id.loginBtn).performClick();
        Waits.until("the sign-in is refused", () -> Waits.toasts().split("Steam账号登录失败").length > refusals);
    }

    private SellerPyMainFragment pyTab() {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellerPyMainFragment) {
                return (SellerPyMainFragment) f;
            }
        }
        throw new AssertionError("no PY tab");
    }

    @Test
    public void theBoundSteamAccountIsShownAndItsListingOrdersAndTokensWork() throws Exception {
        openTheSellerCentre("seed-token-1002");
        RecyclerView slots = centre.findViewById(R.id.p_recycler);
        Waits.until("the four area slots", () -> slots.getAdapter().getItemCount() == 4);
        pyTab().onAreaItem(0);
        Waits.until("the account's screen opens", () -> shadowOf(centre).peekNextStartedActivity() != null);
        ActivityController<SellerPyInfoActivity> screen = Robolectric.buildActivity(SellerPyInfoActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        SellerPyInfoActivity info = screen.get();
        TextView steamBalance = info.findViewById(R.id.p_balance);
        Waits.until("the account is shown", () -> steamBalance.getText().toString().endsWith("560"));
        assertEquals("north_seller", ((TextView) info.findViewById(R.id.p_tvSteamName)).getText().toString());

        Screens.tap(info, R.id.pySell);
        PySellActivity sell = open(info, PySellActivity.class);
        ((EditText) sell.findViewById(R.id.etSaleAmount)).setText("300");
        ((EditText) sell.findViewById(R.id.etSaleDis)).setText("30");
        Screens.tap(sell, R.id.submit);
        assertTrue(Waits.toasts().contains("您设置的代购折扣过低"));
        ((EditText) sell.findViewById(R.id.etSaleDis)).setText("85");
        Screens.tap(sell, R.id.submit);
        Waits.aMoment();
        assertNull("one 确认出售", ShadowDialog.getLatestDialog().findViewById(R.id.sellCreate));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Waits.until("the listing is stored", sell::isFinishing);
        JsonObject seller = Engine.records("pySellers").get(0);
        assertEquals("300", seller.get("saleAmount").getAsString());
        assertEquals("0.85", seller.get("discount").getAsString());
        screen.pause().resume();
        Waits.until("the listing shows", () -> "取消挂单".contentEquals(((TextView) info.findViewById(R.id.tvSellInfo)).getText()));
        Screens.tap(info, R.id.pySell);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is cancelled", () -> "出售额度".contentEquals(((TextView) info.findViewById(R.id.tvSellInfo)).getText()));
        assertEquals("0", Engine.records("pySellers").get(0).get("saleAmount").getAsString());

        Screens.tap(info, R.id.pyOrder);
        PySuccessActivity orders = open(info, PySuccessActivity.class);
        assertEquals(2, shown(orders, R.id.recyclerView, 2).getItemCount());

        Screens.tap(info, R.id.pyToken);
        PyTokenActivity tokens = open(info, PyTokenActivity.class);
        Screens.tap(tokens, R.id.confirm);
        assertTrue(Waits.toasts().contains("令牌输入不为空"));
        ((EditText) tokens.findViewById(R.id.edContent)).setText("2345678\n3456789");
        Screens.tap(tokens, R.id.confirm);
        Waits.until("the tokens are stored", tokens::isFinishing);
        Screens.tap(info, R.id.pyToken);
        PyTokenActivity list = open(info, PyTokenActivity.class);
        Screens.tap(list, R.id.relFour);
        assertEquals(1, shown(list, R.id.recyclerViewToken, 1).getItemCount());
        assertEquals("2345678\n3456789", Engine.records("tempTokens").get(0).get("tempToken").getAsString());
        // tokens fetched automatically: the background Steam login finds no session and opens the Steam sign-in
        Screens.tap(list, R.id.loginThree);
        Waits.until("the Steam sign-in opens", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(FentaVioLocalActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        Screens.tap(info, R.id.unBind);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the account is unbound", () -> Waits.toasts().contains("解除绑定成功"));
        assertTrue(Engine.records("pySellers").stream().noneMatch(s -> "国区".equals(s.get("area").getAsString())));
        Waits.until("the account's page closes", info::isFinishing);
    }

    /** The token screen of 1002's 俄罗斯区 account keeps the tokens put in and lists them, and the account is unbound, as 国区's. */
    @Test
    public void anotherAreasAccountListsTheTokensPutInAndIsUnbound() throws Exception {
        SellerPyInfoActivity info = pyAccount(2);
        Waits.until("the account is shown", () -> "volga_seller".contentEquals(((TextView) info.findViewById(R.id.p_tvSteamName)).getText()));
        Screens.tap(info, R.id.pyToken);
        PyTokenActivity tokens = open(info, PyTokenActivity.class);
        ((EditText) tokens.findViewById(R.id.edContent)).setText("2345678\n3456789");
        Screens.tap(tokens, R.id.confirm);
        Waits.until("the tokens are stored", tokens::isFinishing);
        Screens.tap(info, R.id.pyToken);
        PyTokenActivity list = open(info, PyTokenActivity.class);
        Screens.tap(list, R.id.relFour);
        assertEquals(1, shown(list, R.id.recyclerViewToken, 1).getItemCount());

        Screens.tap(info, R.id.unBind);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the account is unbound", () -> Waits.toasts().contains("解除绑定成功"));
        assertTrue(Engine.records("pySellers").stream().noneMatch(s -> "俄罗斯区".equals(s.get("area").getAsString())));
    }

    /** Updating the binding of 1002's 土耳其区 account takes the Steam login, which the server's Steam sign-in refuses, as elsewhere. */
    @Test
    public void anotherAreasAccountsNewBindingTakesTheSteamLoginWhichIsRefused() throws Exception {
        SellerPyInfoActivity info = pyAccount(3);
        Waits.until("the account is shown", () -> "anatolia_seller".contentEquals(((TextView) info.findViewById(R.id.p_tvSteamName)).getText()));
        Screens.tap(info, R.id.pyBind);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNull("no 卖家中心 tab's fields", login.findViewById(R.id.account));
        ((EditText) login.findViewById(R.id.et_user)).setText("anatolia_seller");
        ((EditText) login.findViewById(R.id.et_pass)).setText("pw-1234");
        Waits.aMoment();
        login.findViewById(R.id.loginBtn).performClick();
        Waits.until("the sign-in is refused", () -> Waits.toasts().contains("Steam账号登录失败"));
    }

    /** Seller 1002's PY account of the area of this slot (0: China, 1: Argentina, 2: Russia, 3: Turkey), opened from the slot. */
    private SellerPyInfoActivity pyAccount(int slot) throws Exception {
        openTheSellerCentre("seed-token-1002");
        RecyclerView slots = centre.findViewById(R.id.p_recycler);
        Waits.until("the four area slots", () -> slots.getAdapter().getItemCount() == 4);
        pyTab().onAreaItem(slot);
        Waits.until("the account's screen opens", () -> shadowOf(centre).peekNextStartedActivity() != null);
        return open(centre, SellerPyInfoActivity.class);
    }

    /**
     * The CDK menu's put-on and listings screens, the PY account's listing and token screens and the balance account's page
     * show their notices (CDKSELL, CDKLIST, SELLSET, BACKUPCODE, yueC2Csell).
     */
    @Test
    public void theSellerScreensInfoButtonsShowTheirNotices() throws Exception {
        SellerCDKMenuActivity menu = cdkMenu(R.id.allLayout);
        SellerPyInfoActivity py = pyAccount(0);
        Activity[] from = {menu, menu, py, py};
        int[] openers = {R.id.cdkAdd, R.id.cdkList, R.id.pySell, R.id.pyToken};
        List<Class<? extends Activity>> screens = Arrays.asList(CDKShelfActivity.class, CDKSaleListActivity.class, PySellActivity.class, PyTokenActivity.class);
        int[] buttons = {R.id.infos, R.id.info, R.id.info, R.id.infoLayout};
        String[] notices = {"重复的激活码不能上架", "下架后未售出的激活码被删除", "折扣过低不能提交", "备用码保存在您的卖家账号下"};
        for (int i = 0; i < openers.length; i++) {
            Screens.tap(from[i], openers[i]);
            Screens.showsNotice(open(from[i], screens.get(i)), buttons[i], notices[i]);
        }
        Screens.showsNotice(balanceAccount(), R.id.info, "上传令牌后提交审核");
    }

    /** Seller 1002 lists its gifts at 85%; buyer 1001 finds it among Night City Runner's (¥149) gift sellers and orders on it, paid from the balance: the seller's 出售记录 lists it with its figures. */
    @Test
    public void aGiftOrderMadeOnTheSellersListingIsListedInTheSellersOrders() throws Exception {
        SellerPyInfoActivity info = pyAccount(0);
        Waits.until("the account is shown", () -> ((TextView) info.findViewById(R.id.p_balance)).getText().toString().endsWith("560"));
        listAt85(info);
        orderOnTheListing("国区", "", "north_seller", "¥126.65");

        Config.setLoginToken("seed-token-1002");
        Screens.tap(info, R.id.pyOrder);
        PySuccessActivity orders = open(info, PySuccessActivity.class);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        Waits.until("the sale listed", () -> rows.getAdapter().getItemCount() == 3);
        String sale = com.fentavio.app.activity.buy.Screens.rows(rows).split("--\n")[0];
        assertTrue(sale, sale.contains("金额：￥ 149") && sale.contains("游戏:Night City Runner") && sale.contains("折扣:85%")
                && sale.contains("已支付,未输入链接"));
        assertFalse(sale, sale.contains("低价支付")); // the buyer's rows' caption, which the seller's rows never set
    }

    /**
     * Seller 1002's accounts seeded as bound in 阿根廷区, 俄罗斯区 and 土耳其区 list their gifts at 85%; buyer 1001 orders on each from the area's gift
     * sellers (Night City Runner, ¥149), paid from the balance: the area's 出售记录 lists the sale; back on the account the listing is ended.
     */
    @Test
    public void anotherAreasListingIsOrderedFromListedInTheAreasSalesAndEnded() throws Exception {
        areaListingOrderedListedAndEnded(1, Config.ARS_AREA, "sur_seller");
        areaListingOrderedListedAndEnded(2, Config.RU_AREA, "volga_seller");
        areaListingOrderedListedAndEnded(3, Config.TL_AREA, "anatolia_seller");
    }

    private void areaListingOrderedListedAndEnded(int slot, String area, String name) throws Exception {
        Engine.reset();   // the buyer's balance back and the last area's 支付成功 gone
        org.robolectric.shadows.ShadowToast.reset();
        SellerPyInfoActivity info = pyAccount(slot);
        Waits.until("the account is shown", () -> name.contentEquals(((TextView) info.findViewById(R.id.p_tvSteamName)).getText()));
        listAt85(info);
        orderOnTheListing(area, "149.0", name, null);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the buyer's link form
        SellerPyInfoActivity back = pyAccount(slot);
        Waits.until("the listing shows", () -> "取消挂单".contentEquals(((TextView) back.findViewById(R.id.tvSellInfo)).getText()));
        Screens.tap(back, R.id.pyOrder);
        RecyclerView rows = open(back, PySuccessActivity.class).findViewById(R.id.recyclerView);
        Waits.until("the sale listed", () -> rows.getAdapter().getItemCount() == 1);
        String sale = com.fentavio.app.activity.buy.Screens.rows(rows);
        assertTrue(sale, sale.contains("游戏:Night City Runner") && sale.contains("折扣:85%") && sale.contains("已支付,未输入链接"));
        Screens.tap(back, R.id.pySell);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is ended", () -> "出售额度".contentEquals(((TextView) back.findViewById(R.id.tvSellInfo)).getText()));
    }

    /**
     * A sale of seller 1002's 阿根廷区 account finished (its gift sent, shaped as 国区's pso1), and buyer 1001's order made in the app from
     * 1002's KeyShop (delivering by hand), its receipt confirmed (阿根廷区's 查看进度): the account's 出售记录 -> 成功 lists both, not pso1.
     */
    @Test
    public void anotherAreasFinishedSaleIsListedUnderItsSuccessTab() throws Exception {
        JsonObject sale = Engine.records("pySellOrders").get(0);
        sale.addProperty("id", "apso1");
        Engine.store("arsPySellOrders", sale);
        Config.setLoginToken("seed-token-1001");
        View bought = PyGiftOrderTest.giftFromTheGamePage(R.id.arsDaiFlagLayout, "阿根廷区", "KeyShop", "¥77.48", PyBuyerArsFragment.class, R.id.recycler_view);
        Waits.aMoment();
        MeTab.tapRow(bought, "代购处理中", R.id.item_btn_view_progress);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the receipt is confirmed", () -> Waits.toasts().contains("确认收货成功"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SellerPyInfoActivity info = pyAccount(1);
        Waits.until("the account is shown", () -> "sur_seller".contentEquals(((TextView) info.findViewById(R.id.p_tvSteamName)).getText()));
        Screens.tap(info, R.id.pyOrder);
        PySuccessActivity orders = open(info, PySuccessActivity.class);
        ((View) ((XTabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().getParent()).performClick();   // the 成功 tab
        Waits.aMoment();
        Fragment success = orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SalePyOrderSuccessFragment).findFirst().get();
        RecyclerView rows = success.getView().findViewById(R.id.recyclerView);
        Waits.until("the finished sales listed", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("金额：￥ 77.48", ((TextView) Rows.item(rows, 0).findViewById(R.id.item_price)).getText().toString());   // the newest
        assertEquals("订单号：apso1", ((TextView) Rows.item(rows, 1).findViewById(R.id.item_id)).getText().toString());
    }

    /**
     * Seller 1002's 阿根廷区 account has no finished sale yet: its 出售记录 -> 成功 tab shows 暂无订单 and stays there to pull, and a sale
     * finished since (shaped as 国区's pso1) is listed after the pull.
     */
    @Test
    public void anEmptySuccessTabIsPulledToShowASaleFinishedSince() throws Exception {
        SellerPyInfoActivity info = pyAccount(1);
        Waits.until("the account is shown", () -> "sur_seller".contentEquals(((TextView) info.findViewById(R.id.p_tvSteamName)).getText()));
        Screens.tap(info, R.id.pyOrder);
        PySuccessActivity orders = open(info, PySuccessActivity.class);
        ((View) ((XTabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().getParent()).performClick();   // the 成功 tab
        Waits.aMoment();
        Fragment success = orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SalePyOrderSuccessFragment).findFirst().get();
        Waits.until("暂无订单", () -> success.getView().findViewById(R.id.mNoDataBg).getVisibility() == View.VISIBLE);
        JsonObject sale = Engine.records("pySellOrders").get(0);
        sale.addProperty("id", "apso1");
        Engine.store("arsPySellOrders", sale);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = success.getView().findViewById(R.id.refreshLayout);
        assertEquals("the empty list is still there to pull", View.VISIBLE, refresh.getVisibility());
        refresh.autoRefresh();
        RecyclerView rows = success.getView().findViewById(R.id.recyclerView);
        Waits.until("the finished sale listed", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("订单号：apso1", ((TextView) Rows.item(rows, 0).findViewById(R.id.item_id)).getText().toString());
    }

    /** A finished sale whose record carries no game (pso1 without it) is listed under 国区's 成功 tab as 游戏:未知. */
    @Test
    public void aFinishedSaleWithoutItsGameIsListedUnderTheSuccessTab() throws Exception {
        JsonObject sale = Engine.records("pySellOrders").get(0);
        sale.addProperty("id", "pso9");
        sale.remove("steamGame");
        Engine.store("pySellOrders", sale);
        SellerPyInfoActivity info = pyAccount(0);
        Waits.until("the account is shown", () -> "north_seller".contentEquals(((TextView) info.findViewById(R.id.p_tvSteamName)).getText()));
        Screens.tap(info, R.id.pyOrder);
        PySuccessActivity orders = open(info, PySuccessActivity.class);
        ((View) ((XTabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().getParent()).performClick();   // the 成功 tab
        Waits.aMoment();
        Fragment success = orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SalePyOrderSuccessFragment).findFirst().get();
        RecyclerView rows = success.getView().findViewById(R.id.recyclerView);
        Waits.until("the finished sales listed", () -> rows.getAdapter().getItemCount() == 2);
        assertTrue(com.fentavio.app.activity.buy.Screens.rows(rows).contains("游戏:未知"));
    }

    /** The account's gift listing put on: 300 at 85%. */
    private void listAt85(SellerPyInfoActivity info) throws Exception {
        Screens.tap(info, R.id.pySell);
        PySellActivity sell = open(info, PySellActivity.class);
        ((EditText) sell.findViewById(R.id.etSaleAmount)).setText("300");
        ((EditText) sell.findViewById(R.id.etSaleDis)).setText("85");
        Screens.tap(sell, R.id.submit);
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Waits.until("the listing is stored", sell::isFinishing);
    }

    /**
     * Buyer 1001 finds the listing third among Night City Runner's (¥149) gift sellers in the area (as the game page's 代购 row opens
     * them; its name, and its price when given), orders from the seller's profile and pays from the balance.
     */
    private void orderOnTheListing(String area, String gameCnyPrice, String name, String price) throws Exception {
        Config.setLoginToken("seed-token-1001");
        Config.setAreaName(area);
        PyListActivity sellers = Robolectric.buildActivity(PyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PyListActivity.class)
                .putExtra("gamePrice", "149.0").putExtra("gameId", "g1").putExtra("gameCnyPrice", gameCnyPrice).putExtra("crossHand", "0")).setup().get();
        RecyclerView list = ((VeilRecyclerFrameView) sellers.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerFrame)).getRecyclerView();
        Waits.until("the listing among the area's sellers", () -> list.getAdapter().getItemCount() == 3);
        View listing = Rows.item(list, 2);
        assertEquals(name, ((TextView) listing.findViewById(R.id.item_name)).getText().toString());
        if (price != null) {
            assertEquals(price, ((TextView) listing.findViewById(R.id.item_price)).getText().toString());
        }
        Rows.tap(listing);
        PyUserinfoActivity seller = open(sellers, PyUserinfoActivity.class);
        Waits.until("the seller is shown", () -> name.contentEquals(((TextView) seller.findViewById(R.id.userName)).getText()));
        Rows.tap(seller.findViewById(R.id.pyBtn));
        PyCreateOrderActivity checkout = open(seller, PyCreateOrderActivity.class);
        Waits.until("the balance is known", () -> !android.text.TextUtils.isEmpty(Config.getPYBalance()));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Waits.until("the game is shown", () -> "夜城行者".contentEquals(((TextView) checkout.findViewById(R.id.tvGameName)).getText()));
        Waits.aMoment();
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
    }

    private SellerBalanceInfoActivity balanceAccount() throws Exception {
        Waits.aMoment();
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellerBalanceMainFragment) {
                f.getView().findViewById(R.id.cnLayout).performClick();
            }
        }
        return open(centre, SellerBalanceInfoActivity.class);
    }

    /** The balance listing set on its form, opened by this view of the account screen: this amount at this rate (%). */
    private static void setListing(SellerBalanceInfoActivity info, int opener, String amount, String rate) throws Exception {
        Screens.tap(info, opener);
        SellerBalanceDiscountActivity listing = open(info, SellerBalanceDiscountActivity.class);
        Waits.aMoment();
        ((EditText) listing.findViewById(R.id.sellout)).setText(amount);
        ((EditText) listing.findViewById(R.id.sellRate)).setText(rate);
        Screens.tap(listing, R.id.p_7f0a07ea);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is set", listing::isFinishing);
    }

    /** Steam's login screen, as the balance page starts it, answers signed in (the session stored as after a sign-in). */
    private static void signedIn(SellerBalanceInfoActivity info, JsonObject account) {
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(FentaVioKeepAliveActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(info).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("steamName", account.get("accountName").getAsString()).putExtra("steamId", account.get("steamid").getAsString()));
    }

    /** Not yet a balance seller: binding starts with the Steam login; an e-mail-guard account is refused, an expired login asked again. */
    @Test
    public void aBalanceSellersBindingTakesASteamLoginWithTheMobileGuard() throws Exception {
        openTheSellerCentre("seed-token-1001");
        SellerBalanceInfoActivity info = balanceAccount();
        Waits.until("the login is offered", () -> info.findViewById(R.id.loginSteamLayout).getVisibility() == View.VISIBLE);
        JsonObject account = StoredSteamSession.store("1001");
        SteamLoginBean stored = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder()
                .queryWhere(SteamLoginBeanDao.Properties.PyId.eq("1001")).get(0);
        stored.setSteamType("0");
        DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().update(stored);
        Screens.tap(info, R.id.loginSteamLayout);
        signedIn(info, account);
        Waits.until("the e-mail guard is refused", () -> Waits.toasts().contains("您的账号为邮箱令牌绑定账号，无法进行市场余额交易"));

        stored.setSteamType("1");
        stored.setExp(TimerUtil.getCurrentTime() / 1000 - 60);
        DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().update(stored);
        Screens.tap(info, R.id.loginSteamLayout);
        signedIn(info, account);
        Waits.until("the Steam login is asked again", () -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(FentaVioKeepAliveActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /** Not yet a balance seller (1001): behind the stored session the balance page's Steam login binds the account. */
    private SellerBalanceInfoActivity bound() throws Exception {
        openTheSellerCentre("seed-token-1001");
        SellerBalanceInfoActivity info = balanceAccount();
        Waits.until("the login is offered", () -> info.findViewById(R.id.loginSteamLayout).getVisibility() == View.VISIBLE);
        JsonObject account = StoredSteamSession.store("1001");
        Screens.tap(info, R.id.loginSteamLayout);
        signedIn(info, account);
        Waits.until("the account is bound", () -> info.findViewById(R.id.boundLayout).getVisibility() == View.VISIBLE
                && "未提交资料".contentEquals(((TextView) info.findViewById(R.id.status)).getText()));
        return info;
    }

    /**
     * Behind the stored session the login is renewed with its refresh token, the account checked on Steam and bound;
     * once its listing is set and its tokens uploaded it is submitted for review.
     */
    @Test
    public void aBalanceSellerIsBoundWithTheRenewedSteamSessionAndSubmittedForReview() throws Exception {
        SellerBalanceInfoActivity info = bound();
        JsonObject account = SteamStandIn.record().getAsJsonObject("account");
        JsonObject seller = Engine.records("accSellers").stream().filter(r -> account.get("steamid").equals(r.get("steamId"))).findFirst().get();
        assertEquals("1001", seller.get("userId").getAsString());
        assertEquals("cn", seller.get("area").getAsString());
        assertEquals("CNY 123.45", ((TextView) info.findViewById(R.id.balance)).getText().toString()); // the wallet's 12345 cents
        assertEquals("ID:" + account.get("steamid").getAsString(), ((TextView) info.findViewById(R.id.id)).getText().toString());

        // its listing set, then its tokens uploaded: it can be submitted, and waits for review
        TextView status = info.findViewById(R.id.status);
        setListing(info, R.id.disLayout, "100", "90");
        info.onRefresh(info.findViewById(R.id.refreshLayout));
        Waits.until("the tokens are missing", () -> "未提交令牌".contentEquals(status.getText()));
        Screens.tap(info, R.id.tokenTwoLayout);
        SellerBalanceTokenActivity tokens = open(info, SellerBalanceTokenActivity.class);
        EditText token = tokens.findViewById(R.id.editContent);
        for (String t : new String[]{"1234567", "2345678", "3456789", "4567890", "5678901"}) {
            token.setText(t);
            tokens.findViewById(R.id.add).performClick();
        }
        Screens.tap(tokens, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the tokens are stored", () -> !Engine.records("balanceTokens").isEmpty());
        info.onRefresh(info.findViewById(R.id.refreshLayout));
        Waits.until("ready to submit", () -> "待提交审核".contentEquals(status.getText()));
        Screens.tap(info, R.id.submitCheck);
        Waits.until("waiting for review", () -> "待审核".contentEquals(status.getText()));
        assertTrue(Waits.toasts().contains("提交审核成功,请耐心等待"));
    }

    /** Seller 1002 puts 165 on sale at 89%; buyer 1001 buys 45 of it, paid from the balance: the seller's 出售订单 lists that sale with its figures, and the seller is paid its share. */
    @Test
    public void aBalanceSaleMadeInTheAppIsListedInTheSellersOrders() throws Exception {
        openTheSellerCentre("seed-token-1002");
        SellerBalanceInfoActivity info = balanceAccount();
        Waits.until("the account's state is shown", () -> "未出售".contentEquals(((TextView) info.findViewById(R.id.status)).getText()));
        setListing(info, R.id.sellDown, "165", "89");

        Config.setLoginToken("seed-token-1001");
        StoredSteamSession.store("1001");
        MallC2CSellerActivity sellers = Robolectric.buildActivity(MallC2CSellerActivity.class).setup().get();
        View c2c = MeTab.page(sellers, C2CDiscountFragment.class, R.id.recyclerView);
        Waits.until("the seller listed", () -> com.fentavio.app.activity.buy.Screens.rows(c2c).contains("north_seller"));
        com.fentavio.app.activity.buy.Screens.tapRow(c2c, "north_seller");
        Activity check = com.fentavio.app.activity.buy.Screens.next(sellers);
        Waits.aMoment();
        check.findViewById(R.id.buy).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Activity order = com.fentavio.app.activity.buy.Screens.next(check);
        Waits.until("the order screen", () -> "10".equals(((EditText) order.findViewById(R.id.edPrice)).getText().toString()));
        ((EditText) order.findViewById(R.id.edPrice)).setText("45");
        ((CheckBox) order.findViewById(R.id.checkbox)).setChecked(true);
        Waits.aMoment();
        order.findViewById(R.id.payButton).performClick();
        Waits.until("the order confirmed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.payAmount) != null);
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order paid", () -> shadowOf(order).peekNextStartedActivity() != null);

        Config.setLoginToken("seed-token-1002");
        Screens.tap(info, R.id.pyOrder);
        SellerBalanceOrderActivity orders = open(info, SellerBalanceOrderActivity.class);
        VeilRecyclerFrameView rows = orders.findViewById(R.id.recyclerView);
        Waits.until("the sale listed", () -> rows.getAdapter().getItemCount() == 2);
        String sale = com.fentavio.app.activity.buy.Screens.rows(rows).split("--\n")[0];
        assertTrue(sale, sale.contains("账号: north_seller") && sale.contains("折扣: 89%") && sale.contains("出售余额: CNY 45 (CNY 51.75)")
                && sale.contains("到账收益:  CNY 39.65") && sale.contains("买家已支付"));
        // the seller's share: ¥40.05 less the area's rate (saRate, 1%), on its 待入账 with its bill
        sellersBalanceShows("39.65", "订单类型： C2C余额收益", "+39.65");
    }

    /** A Steam account of another area (here ru, tl) is bound and shown with its balance in that area's currency. */
    @Test
    public void aBalanceSellerOfAnotherAreaIsShownWithItsBalanceInTheAreasCurrency() throws Exception {
        JsonObject account = SteamStandIn.record().getAsJsonObject("account");
        try {
            for (String[] area : new String[][]{{"ru", "RUB"}, {"tl", "TRY"}}) {
                standIn();
                JsonObject other = new JsonObject();
                other.addProperty("steamId", "76561198000000043");
                other.addProperty("area", area[0]);
                Engine.store("steamAreas", other);
                account.addProperty("steamid", "76561198000000043");
                assertEquals(area[1] + " 123.45", ((TextView) bound().findViewById(R.id.balance)).getText().toString()); // the wallet's 12345 cents
            }
        } finally {
            account.addProperty("steamid", "76561198000000042");
        }
    }

    @Test
    public void theBalanceSellersListingIsSetAndItsOrdersListed() throws Exception {
        openTheSellerCentre("seed-token-1002");
        Waits.aMoment();
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof SellerBalanceMainFragment) {
                f.getView().findViewById(R.id.cnLayout).performClick();
            }
        }
        ActivityController<SellerBalanceInfoActivity> screen = Robolectric.buildActivity(SellerBalanceInfoActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        SellerBalanceInfoActivity info = screen.get();
        TextView status = info.findViewById(R.id.status);
        Waits.until("the account's state is shown", () -> "未出售".contentEquals(status.getText()));
        assertEquals("CNY 320.00", ((TextView) info.findViewById(R.id.balance)).getText().toString());

        Screens.tap(info, R.id.sellDown);
        SellerBalanceDiscountActivity listing = open(info, SellerBalanceDiscountActivity.class);
        Waits.aMoment();
        ((EditText) listing.findViewById(R.id.sellout)).setText("200");
        ((EditText) listing.findViewById(R.id.sellRate)).setText("120");
        assertTrue(Waits.toasts().contains("输入折扣比率不得大于100"));
        ((EditText) listing.findViewById(R.id.sellRate)).setText("95");
        Screens.tap(listing, R.id.p_7f0a07ea);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is set", listing::isFinishing);
        JsonObject seller = Engine.records("accSellers").stream().filter(r -> "as1".equals(r.get("id").getAsString())).findFirst().get();
        assertEquals("200", seller.get("saleAmount").getAsString());
        assertEquals("0.95", seller.get("discount").getAsString());
        screen.pause().resume();
        Waits.until("the account shows it sells", () -> "已出售".contentEquals(status.getText()));
        assertEquals("当前折扣:95%", ((TextView) info.findViewById(R.id.sellDiscount)).getText().toString());
        // buyers' C2C list shows the amount set; a tap on the seller opens the purchase against it
        MallC2CSellerActivity sellers = Robolectric.buildActivity(MallC2CSellerActivity.class).setup().get();
        View c2c = MeTab.page(sellers, C2CDiscountFragment.class, R.id.recyclerView);
        Waits.until("the amount listed", () -> com.fentavio.app.activity.buy.Screens.rows(c2c).contains("north_seller\n95%\n¥ 200"));
        com.fentavio.app.activity.buy.Screens.tapRow(c2c, "north_seller");
        assertEquals("200", shadowOf(sellers).getNextStartedActivity().getStringExtra("balance"));
        Screens.tap(info, R.id.sellDown);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is taken down", () -> "未出售".contentEquals(status.getText()));
        assertTrue(Waits.toasts().contains("挂单下架成功"));

        Screens.tap(info, R.id.pyOrder);
        SellerBalanceOrderActivity orders = open(info, SellerBalanceOrderActivity.class);
        VeilRecyclerFrameView rows = orders.findViewById(R.id.recyclerView);
        Waits.until("the seller's orders", () -> rows.getAdapter().getItemCount() == 1);
        Rows.tap(Rows.item(rows.getRecyclerView(), 0).findViewById(R.id.copy));
        assertTrue(Waits.toasts().contains("复制订单号成功"));

        Screens.tap(info, R.id.pyToken);
        SellerBalanceTokenActivity tokens = open(info, SellerBalanceTokenActivity.class);
        EditText token = tokens.findViewById(R.id.editContent);
        for (String t : new String[]{"ab12cd3", "2345678", "3456789", "4567890"}) {
            token.setText(t);
            tokens.findViewById(R.id.add).performClick();
        }
        Screens.tap(tokens, R.id.submit);
        assertTrue(Waits.toasts().contains("请填写至少5个令牌再提交"));
        token.setText("5678901");
        tokens.findViewById(R.id.add).performClick();
        Screens.tap(tokens, R.id.submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the tokens are stored", () -> !Engine.records("balanceTokens").isEmpty());
        assertEquals("AB12CD3,2345678,3456789,4567890,5678901", Engine.records("balanceTokens").get(0).get("tempToken").getAsString());
    }

    /** On the balance listing's form a lone decimal point is taken as typing, and an amount above the Steam balance (320.00) is not uploaded. */
    @Test
    public void theBalanceListingTakesALoneDecimalPointAndKeepsAnAmountAboveTheBalance() throws Exception {
        openTheSellerCentre("seed-token-1002");
        SellerBalanceInfoActivity info = balanceAccount();
        Waits.until("the account's state is shown", () -> "未出售".contentEquals(((TextView) info.findViewById(R.id.status)).getText()));
        Screens.tap(info, R.id.sellDown);
        SellerBalanceDiscountActivity listing = open(info, SellerBalanceDiscountActivity.class);
        Waits.aMoment();
        ((EditText) listing.findViewById(R.id.sellout)).setText(".");
        ((EditText) listing.findViewById(R.id.sellRate)).setText(".");
        ((EditText) listing.findViewById(R.id.sellout)).setText("400");
        ((EditText) listing.findViewById(R.id.sellRate)).setText("90");
        int dialogs = ShadowDialog.getShownDialogs().size();
        Screens.tap(listing, R.id.p_7f0a07ea);
        assertEquals("no 上传资料 asked", dialogs, ShadowDialog.getShownDialogs().size());
    }
}
