package com.fentavio.app.activity.buy.cdkpre.sellerlist;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkpre.order.CDKPreOrderActivity;
import com.fentavio.app.activity.buy.cdkpre.precreateorder.CDKPreCreateOrderActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's pre-sale offers from its page (with their compensation); an offer opens the pre-order with its price, less a coupon picked there, which is listed in the pre-orders with its game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PreSaleListTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    @Test
    public void anOfferOfTheListIsPreOrderedAndPaidFromTheBalance() throws Exception {
        // from the game's page: its pre-sale row, then the version offered
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500")).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the pre-sale price is shown", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0
                && ((TextView) Rows.item(page, 0).findViewById(R.id.cnKeyPrePrice)).getText().toString().contains("68"));
        Rows.tap(Rows.item(page, 0).findViewById(R.id.cnKeyPreFlagLayout));
        Waits.until("the pre-sale version", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView)).getAdapter().getItemCount() == 1);
        Rows.tap(Rows.item((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0).findViewById(R.id.item));
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals("g1", open.getStringExtra("id"));
        CDKSellPreListActivity offers = Robolectric.buildActivity(CDKSellPreListActivity.class, open).setup().get();
        RecyclerView list = ((VeilRecyclerFrameView) offers.findViewById(R.id.cdk_sell_list_recycler)).getRecyclerView();
        Waits.until("the offers are listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("无货赔付  ¥5", ((TextView) Rows.item(list, 0).findViewById(R.id.item_pay)).getText().toString());
        Rows.tap(Rows.item(list, 0));
        Intent order = shadowOf(offers).getNextStartedActivity();
        assertEquals(CDKPreCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("p1", order.getStringExtra("saleId"));

        // Paid from the balance less the 满20减5 coupon picked (¥5): the pre-order is stored paid, ¥63 debited, and the pre-orders open.
        CDKPreCreateOrderActivity checkout = Robolectric.buildActivity(CDKPreCreateOrderActivity.class, order).setup().get();
        assertNull("one pay button", checkout.findViewById(R.id.go_top_up));
        assertNull("no empty pay-type line", checkout.findViewById(R.id.payType));
        Waits.until("the balance is shown", () -> ((TextView) checkout.findViewById(R.id.py_balance_pay)).getText().toString().contains("200"));
        Waits.until("the usable coupons", () -> ((TextView) checkout.findViewById(R.id.couponText)).getText().toString().endsWith("张可用券"));
        MeTab.pickCoupon(checkout, checkout.findViewById(R.id.couponRow), "¥5");
        assertEquals("- ￥ 5.0", ((TextView) checkout.findViewById(R.id.couponText)).getText().toString());
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.confirmPay));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the payment is confirmed", () -> ShadowDialog.getLatestDialog().findViewById(R.id.payLast) != null);
        JsonObject stored = Engine.records("preOrders").stream().filter(o -> o.has("saleId") && "p1".equals(o.get("saleId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("02", stored.get("txStatus").getAsString());
        assertEquals("5.0", stored.get("codePrice").getAsString());
        assertEquals("137.00", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Intent orders = shadowOf(checkout).getNextStartedActivity();
        assertEquals(CDKPreOrderActivity.class.getName(), orders.getComponent().getClassName());

        // the pre-order is listed with its game
        View preOrders = Robolectric.buildActivity(CDKPreOrderActivity.class, orders).setup().get().findViewById(R.id.rlvOrder);
        Waits.until("the pre-order listed", () -> MeTab.rows(preOrders).contains("游戏: Night City Runner"));
        assertTrue(MeTab.rows(preOrders), MeTab.rows(preOrders).contains("无货赔付 ¥5"));

        // A coupon of the pre-sale's own game (夜城券, 满60减10) is taken off too: user 1601's pre-order, by Alipay, leaves ¥58 to pay.
        com.fentavio.app.util.Config.setLoginToken("seed-token-1601");
        CDKPreCreateOrderActivity again = Robolectric.buildActivity(CDKPreCreateOrderActivity.class, order).setup().get();
        Waits.until("the usable coupons", () -> ((TextView) again.findViewById(R.id.couponText)).getText().toString().endsWith("张可用券"));
        MeTab.pickCoupon(again, again.findViewById(R.id.couponRow), "夜城券");
        Rows.tap(again.findViewById(R.id.confirmPay));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        java.util.function.Predicate<JsonObject> hers = o -> o.has("saleId") && "1601".equals(o.get("userId").getAsString());
        Waits.until("the pre-order is stored", () -> Engine.records("preOrders").stream().anyMatch(hers));
        JsonObject less = Engine.records("preOrders").stream().filter(hers).findFirst().get();
        assertEquals("10.0", less.get("codePrice").getAsString());
        assertEquals("58.0", less.get("payPrice").getAsString());
    }

    /** Paid by WeChat, the pre-order is left unpaid for the mini program. */
    @Test
    public void anOfferPaidByWeChatIsLeftUnpaidForTheMiniProgram() throws Exception {
        CDKSellPreListActivity offers = Robolectric.buildActivity(CDKSellPreListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CDKSellPreListActivity.class).putExtra("id", "g1").putExtra("gameName", "Night City Runner").putExtra("originPrice", "98")).setup().get();
        RecyclerView list = ((VeilRecyclerFrameView) offers.findViewById(R.id.cdk_sell_list_recycler)).getRecyclerView();
        Waits.until("the offers are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 0));
        CDKPreCreateOrderActivity checkout = Robolectric.buildActivity(CDKPreCreateOrderActivity.class, shadowOf(offers).getNextStartedActivity()).setup().get();
        Waits.popupAfter("the pay ways", () -> checkout.findViewById(R.id.tradingGuide).performClick()).getContentView().findViewById(R.id.wxPayLayout).performClick();
        Rows.tap(checkout.findViewById(R.id.confirmPay));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKPreCreateOrderActivity"));
        JsonObject stored = Engine.records("preOrders").stream().filter(o -> o.has("saleId") && "p1".equals(o.get("saleId").getAsString())).reduce((a, b) -> b).get();
        assertEquals("HMwa", stored.get("payType").getAsString());
        assertEquals("01", stored.get("txStatus").getAsString());
    }

    /** With nothing in the balance, ticking it leaves the full price, less the coupon picked afterwards. */
    @Test
    public void aCouponPickedWithAnEmptyBalanceTickedIsTakenOff() throws Exception {
        JsonObject coupon = Engine.records("userCoupons").stream().filter(c -> "uc1".equals(c.get("id").getAsString())).findFirst().get();
        coupon.addProperty("id", "uc1-1602");
        coupon.addProperty("userId", "1602");
        Engine.store("userCoupons", coupon);
        com.fentavio.app.util.Config.setLoginToken("seed-token-1602");
        CDKSellPreListActivity offers = Robolectric.buildActivity(CDKSellPreListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CDKSellPreListActivity.class).putExtra("id", "g1").putExtra("gameName", "Night City Runner").putExtra("originPrice", "98").putExtra("gameId", "g1")).setup().get();
        RecyclerView list = ((VeilRecyclerFrameView) offers.findViewById(R.id.cdk_sell_list_recycler)).getRecyclerView();
        Waits.until("the offers are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 0));
        CDKPreCreateOrderActivity checkout = Robolectric.buildActivity(CDKPreCreateOrderActivity.class, shadowOf(offers).getNextStartedActivity()).setup().get();
        Waits.until("the empty balance is shown", () -> "余额支付（可用：0）".equals(((TextView) checkout.findViewById(R.id.py_balance_pay)).getText().toString()));
        Waits.until("the usable coupons", () -> ((TextView) checkout.findViewById(R.id.couponText)).getText().toString().endsWith("张可用券"));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        MeTab.pickCoupon(checkout, checkout.findViewById(R.id.couponRow), "¥5");
        assertEquals("¥63.0", ((TextView) checkout.findViewById(R.id.payMoneyAmount)).getText().toString());
    }

    @Test
    public void anOfferOnTheSecondPageOpensItsOwnPreOrder() throws Exception {
        // 21 offers of g1 (20 a page): the one on the second page opens its own pre-order.
        for (int i = 0; i < 19; i++) {
            JsonObject offer = Engine.records("preSales").get(0).deepCopy();
            offer.addProperty("id", "px" + i);
            offer.addProperty("saleId", "px" + i);
            Engine.store("preSales", offer);
        }
        CDKSellPreListActivity offers = Robolectric.buildActivity(CDKSellPreListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CDKSellPreListActivity.class).putExtra("id", "g1").putExtra("gameName", "Night City Runner").putExtra("originPrice", "98")).setup().get();
        RecyclerView list = ((VeilRecyclerFrameView) offers.findViewById(R.id.cdk_sell_list_recycler)).getRecyclerView();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 20);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) offers.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == 21);
        String saleId = ((com.fentavio.app.entity.cdk.CdkPreSaleListBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(20)).getSaleId();
        Rows.tap(Rows.item(list, 20));
        assertEquals(saleId, shadowOf(offers).getNextStartedActivity().getStringExtra("saleId"));
    }
}
