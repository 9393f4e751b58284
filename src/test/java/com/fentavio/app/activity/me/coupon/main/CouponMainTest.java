package com.fentavio.app.activity.me.coupon.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.all.createorder.CDKAllCreateOrderActivity;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.activity.me.coupon.get.CouponGetActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.coupon.doing.CouponDoingFragment;
import com.fentavio.app.fragment.me.coupon.outdate.CouponOutDateFragment;
import com.fentavio.app.fragment.me.coupon.receive.CouponReceiveFragment;
import com.fentavio.app.fragment.me.coupon.unuse.CouponUnUseFragment;
import com.fentavio.app.fragment.me.coupon.use.CouponUseFragment;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> coupons: each tab lists the user's coupons of its state; claiming one moves it into the unused tab and shows it claimed; using one opens its game; the Me tab counts the unused; picking one that fits at checkout, the used one naming its order. */
@RunWith(RobolectricTestRunner.class)
public class CouponMainTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    private static View list(CouponMainActivity screen, Class<? extends Fragment> tab, int id) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    @Test
    public void tabsListTheUsersCouponsByStateAndAClaimLandsInUnused() throws Exception {
        CouponMainActivity screen = MeTab.tap("seed-token-1601", R.id.couponLayout);
        Waits.aMoment();
        View unused = list(screen, CouponUnUseFragment.class, R.id.recycleView);
        Waits.until("the unused coupons", () -> MeTab.rows(unused).contains("冬季 CDK 可用"));
        assertFalse(MeTab.rows(unused).contains("周末券"));
        assertNull("the used tab's list, which this tab never fills", list(screen, CouponUnUseFragment.class, R.id.m_recycler_view));
        View used = list(screen, CouponUseFragment.class, R.id.m_recycler_view);
        Waits.until("the used coupons", () -> MeTab.rows(used).contains("周末券"));
        assertFalse(MeTab.rows(used).contains("秋季券"));
        assertTrue(MeTab.rows(used).contains("订单ID:ko-me1"));
        View expired = list(screen, CouponOutDateFragment.class, R.id.recyclerView);
        Waits.until("the expired coupons", () -> MeTab.rows(expired).contains("秋季券"));

        View claimable = list(screen, CouponReceiveFragment.class, R.id.recyclerView);
        Waits.until("the claimable coupons", () -> MeTab.rows(claimable).contains("新人满减券"));
        assertFalse(MeTab.rows(claimable).contains("已领取"));
        MeTab.tapRow(claimable, "新人满减券", 0);
        Waits.until("claimed", () -> Waits.toasts().contains("领取成功"));
        Waits.until("the claimed coupon among the unused", () -> MeTab.rows(unused).contains("全场通用"));
        // A claimed coupon is no longer offered: shown claimed, here and on a game's coupon page, a tap sends nothing.
        Waits.until("the claimed coupon shown claimed", () -> MeTab.rows(claimable).contains("已领取"));
        Waits.aMoment();
        MeTab.tapRow(claimable, "新人满减券", 0);
        Waits.aMoment();
        assertFalse(Waits.toasts().contains("已领取过该优惠券"));
        CouponGetActivity gamePage = Robolectric.buildActivity(CouponGetActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CouponGetActivity.class).putExtra("gameId", "g1").putExtra("tradeType", "dai")).setup().get();
        Waits.until("the game page's coupons", () -> MeTab.rows(gamePage.findViewById(R.id.recyclerView)).contains("新人满减券"));
        assertTrue(MeTab.rows(gamePage.findViewById(R.id.recyclerView)).contains("已领取"));

        // Using an unused coupon: one for any game only says so; one for a game opens that game's key page.
        Waits.aMoment();
        MeTab.tapRow(unused, "冬季 CDK 可用", 0);
        assertTrue(Waits.toasts().contains("此张CDKey通用券"));
        Waits.aMoment();
        MeTab.tapRow(unused, "夜城行者 CDK 可用", 0);
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(CDKGameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g1", game.getStringExtra("gameId"));
        assertEquals("1091500", game.getStringExtra("appId"));

        // The campaign tab lists the user's CDK prizes, not the coupons: a key is copied, and its first copy is reported
        // (it is then shown copied).
        View keys = list(screen, CouponDoingFragment.class, R.id.recycler_coupon_doing);
        Waits.until("the campaign keys", () -> MeTab.rows(keys).contains("NCR-7QX4-K2PA"));
        assertFalse(MeTab.rows(keys).contains("NC10"));
        Waits.aMoment();
        MeTab.tapRow(keys, "NCR-7QX4-K2PA", 0);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NCR-7QX4-K2PA", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Waits.until("the copy reported", () -> MeTab.rows(keys).contains("已复制"));

        // The Me tab counts the unused coupons: the two of the seed and the one claimed.
        View me = MeTab.open("seed-token-1601").getView();
        Waits.until("the coupon count", () -> "3".contentEquals(((TextView) me.findViewById(R.id.couponNum)).getText()));
    }

    @Test
    public void anOrderBeingCreatedPicksAnUnusedCoupon() throws Exception {
        Config.setLoginToken("seed-token-1601");
        // Offered where the order reaches the coupon's threshold and is for its game, if it has one: the Night City
        // Runner coupon (满60减10, game g1) on a ¥59.9 key of g1 no, on a ¥60 one yes, on a ¥60 key of another game no.
        for (String[] order : new String[][]{{"g1", "59.9", "false"}, {"g1", "60", "true"}, {"g3", "60", "false"}}) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), CouponCenterActivity.class)
                    .putExtra("gameId", order[0]).putExtra("tradeType", "key").putExtra("txPrice", order[1]);
            View offered = Robolectric.buildActivity(CouponCenterActivity.class, open).setup().get().findViewById(R.id.recyclerView);
            Waits.until("the usable coupons", () -> MeTab.rows(offered).contains("冬季券"));
            assertEquals(order[0] + " ¥" + order[1], Boolean.parseBoolean(order[2]), MeTab.rows(offered).contains("夜城券"));
        }
        // The extras the CD-key order form (CDKAllCreateOrderActivity) sends for a coupon.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CouponCenterActivity.class)
                .putExtra("gameId", "g-1").putExtra("tradeType", "key").putExtra("txPrice", "45");
        CouponCenterActivity screen = Robolectric.buildActivity(CouponCenterActivity.class, pick).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the usable coupons", () -> MeTab.rows(list).contains("冬季券"));
        assertFalse(MeTab.rows(list).contains("周末券"));
        Waits.aMoment();
        MeTab.tapRow(list, "冬季券", 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("uc-me3", shadowOf(screen).getResultIntent().getStringExtra("codeId"));
        assertEquals("8.0", shadowOf(screen).getResultIntent().getStringExtra("codePrice"));
        assertTrue(screen.isFinishing());
    }

    /**
     * The CD-key checkout of the ¥32 Valley Farm key (offer s3, game g3), as its seller list opens it, once it counts the
     * coupons: of the user's unused ones only 冬季券 (满30减8, any game) fits, not 夜城券 (满60减10, Night City Runner).
     */
    private static CDKAllCreateOrderActivity keyCheckout() throws Exception {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), CDKAllCreateOrderActivity.class)
                .putExtra("gameId", "g3").putExtra("saleId", "s3").putExtra("keyPrice", "32.0").putExtra("area", "国区");
        CDKAllCreateOrderActivity checkout = Robolectric.buildActivity(CDKAllCreateOrderActivity.class, order).setup().get();
        Waits.until("the fitting coupons are counted", () -> "1张可用券".contentEquals(((TextView) checkout.findViewById(R.id.tvCoupon)).getText()));
        return checkout;
    }

    private static void pay(CDKAllCreateOrderActivity checkout) {
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
    }

    @Test
    public void aCheckoutTakesOnlyACouponThatFitsAndTheUsedCouponNamesItsOrder() throws Exception {
        Config.setLoginToken("seed-token-1601");
        int orders = Engine.records("keyOrders").size();
        CDKAllCreateOrderActivity checkout = keyCheckout();
        // Handed 夜城券 all the same, the order is refused and nothing is bought.
        Rows.tap(checkout.findViewById(R.id.couponKeyLayout));
        shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("codeId", "uc-me4").putExtra("codePrice", "10.0"));
        pay(checkout);
        Waits.until("the coupon refused", () -> Waits.toasts().contains("订单不满足该优惠券的使用条件"));
        assertEquals(orders, Engine.records("keyOrders").size());
        assertTrue(Engine.records("userCoupons").stream().anyMatch(c -> "uc-me4".equals(c.get("id").getAsString()) && "0".equals(c.get("status").getAsString())));

        // With 冬季券 the order is made, ¥8 off; the used coupon names the order in Me -> coupons.
        CDKAllCreateOrderActivity again = keyCheckout();
        MeTab.pickCoupon(again, again.findViewById(R.id.couponKeyLayout), "冬季券");
        pay(again);
        Waits.until("the order is made", () -> Engine.records("keyOrders").size() == orders + 1);
        JsonObject order = Engine.records("keyOrders").get(orders);
        assertEquals("s3", order.get("saleId").getAsString());
        assertEquals("8.0", order.get("codePrice").getAsString());
        View used = list(MeTab.tap("seed-token-1601", R.id.couponLayout), CouponUseFragment.class, R.id.m_recycler_view);
        Waits.until("the used coupon names its order", () -> MeTab.rows(used).contains("订单ID:" + order.get("id").getAsString()));
    }

    @Test
    public void aKeyTappedBeforeTheLastCopyIsAnsweredLeavesTheCopiedKeyShownCopied() throws Exception {
        Engine.store("keyDetails", JsonParser.parseString("{\"id\": \"kd-me2\", \"userId\": \"1601\", \"gameName\": \"Valley Farm\", \"code\": \"VF-2K8D\", \"copyStatus\": \"0\"}").getAsJsonObject());
        View keys = list(MeTab.tap("seed-token-1601", R.id.couponLayout), CouponDoingFragment.class, R.id.recycler_coupon_doing);
        Waits.until("the campaign keys", () -> MeTab.rows(keys).contains("VF-2K8D"));
        MeTab.tapRow(keys, "NCR-7QX4-K2PA", 0);
        MeTab.tapRow(keys, "VF-2K8D", 0);
        Waits.until("the copy reported", () -> "0".equals(Engine.records("keyDetails").get(0).get("copyStatus").getAsString()));
        Waits.aMoment();
        assertFalse(MeTab.rows(keys).replace("已复制", "").contains("复制"));
    }
}
