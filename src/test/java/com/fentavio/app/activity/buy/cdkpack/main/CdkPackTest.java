package com.fentavio.app.activity.buy.cdkpack.main;

import android.content.Intent;
import android.view.View;
import java.util.Arrays;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.cdkpack.orderresult.WaitDealPackFragment;
import com.fentavio.app.activity.buy.cdkpack.orderresult.CdkPackMarketFragment;
import androidx.viewpager.widget.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkpack.createorder.CdkPackCreateOrderActivity;
import com.fentavio.app.activity.buy.cdkpack.detail.CdkPackDetailActivity;
import com.fentavio.app.activity.buy.cdkpack.order.CdkPackOrderActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;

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

/** CDK bundles: the list from the stand-in, a bundle's page with its games, its buy button and the order's price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CdkPackTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    @Test
    public void aBundleOfTheListShowsItsGamesAndIsBoughtFromTheBalance() throws Exception {
        CdkPackActivity packs = Robolectric.buildActivity(CdkPackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CdkPackActivity.class)).setup().get();
        RecyclerView list = packs.findViewById(R.id.re_game_list);
        Waits.until("the bundles are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 0));
        Intent open = shadowOf(packs).getNextStartedActivity();
        assertEquals(CdkPackDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b1", open.getStringExtra("buId"));

        CdkPackDetailActivity pack = Robolectric.buildActivity(CdkPackDetailActivity.class, open).setup().get();
        RecyclerView games = pack.findViewById(R.id.re_game_list);
        Waits.until("the bundle's games are listed", () -> games.getAdapter().getItemCount() == 2);
        Waits.until("the bundle is shown", () -> "动作合集包".equals(((TextView) pack.findViewById(R.id.name)).getText().toString()));
        assertEquals("共3款游戏", ((TextView) pack.findViewById(R.id.totalNum)).getText().toString());
        Rows.tap(pack.findViewById(R.id.pay));
        Intent order = shadowOf(pack).getNextStartedActivity();
        assertEquals(CdkPackCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("b1", order.getStringExtra("buId"));

        // A ¥5 coupon that fits the ¥19.9 bundle: the user's 满20减5 does not reach it, a 满10减5 of the test's own does.
        JsonObject fits = Engine.records("userCoupons").stream().filter(c -> "uc1".equals(c.get("id").getAsString())).findFirst().get();
        fits.addProperty("id", "uc-pack");
        fits.addProperty("minPrice", 10);
        fits.addProperty("remark", "满10减5");
        Engine.store("userCoupons", fits);
        CdkPackCreateOrderActivity checkout = Robolectric.buildActivity(CdkPackCreateOrderActivity.class, order).setup().get();
        Waits.until("the bundle's price is to pay", () -> "¥19.9".equals(((TextView) checkout.findViewById(R.id.tvPayMoney)).getText().toString()));

        // By WeChat: the order is left unpaid and the mini program opened with the order's pay data.
        Waits.popupAfter("the pay types are offered", () -> checkout.findViewById(R.id.layoutDim).performClick()).getContentView().findViewById(R.id.wxPayLayout).performClick();
        Rows.tap(checkout.findViewById(R.id.pay));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order kept for the return from the mini program",
                () -> com.fentavio.app.util.Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CdkPackCreateOrderActivity"));
        assertEquals("01", Engine.records("bundleOrders").stream().filter(o -> o.has("bundleId") && "b1".equals(o.get("bundleId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).findFirst().get().get("txStatus").getAsString());

        // Paid from the balance less that coupon: the order is stored paid and the bundle orders open.
        Waits.until("the coupon is offered", () -> "1张可用券".equals(((TextView) checkout.findViewById(R.id.tvCouponHint)).getText().toString()));
        MeTab.pickCoupon(checkout, checkout.findViewById(R.id.changeCoupon), "¥5");
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.pay));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject stored = Engine.records("bundleOrders").stream().filter(o -> o.has("bundleId") && "b1".equals(o.get("bundleId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).reduce((a, b) -> b).get();
        assertEquals("03", stored.get("txStatus").getAsString());
        assertEquals("动作合集包", stored.get("buName").getAsString());
        assertEquals("185.10", Engine.records("users").stream().filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());
        Waits.until("the bundle orders open", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        CdkPackOrderActivity orders = Screens.next(checkout);
        // The bundle hands out one of its games, which waits to be redeemed.
        String won = stored.getAsJsonArray("detials").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(won, Arrays.asList("Ring of Ash", "Frontier Riders 2").contains(won));
        RecyclerView waiting = (RecyclerView) MeTab.page(orders, WaitDealPackFragment.class, R.id.recyclerView);
        Waits.until("the bundle waiting", () -> MeTab.rows(waiting).contains("动作合集包"));
        waiting.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        waiting.layout(0, 0, 480, 3200);
        Waits.aMoment();
        assertTrue(Screens.texts(waiting), Screens.texts(waiting).contains(won));
        // The order's row opens its bundle; the key, never put on the market, is not among 已转挂单.
        Screens.tapRow(waiting, "动作合集包");
        assertEquals(CdkPackDetailActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        ((ViewPager) orders.findViewById(R.id.boxOrderPager)).setCurrentItem(1);
        View market = MeTab.page(orders, CdkPackMarketFragment.class, R.id.recyclerView);
        Waits.until("no key on the market", () -> market.getVisibility() == View.GONE);
    }

    @Test
    public void aCouponLowersTheBundlesPriceWithAnEmptyBalanceTicked() throws Exception {
        Rows.freshStandInAs("seed-token-1602");   // balance 0.00
        JsonObject fits = Engine.records("userCoupons").stream().filter(c -> "uc1".equals(c.get("id").getAsString())).findFirst().get();
        fits.addProperty("id", "uc-pack");
        fits.addProperty("userId", "1602");
        fits.addProperty("minPrice", 10);
        Engine.store("userCoupons", fits);
        CdkPackCreateOrderActivity checkout = Robolectric.buildActivity(CdkPackCreateOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CdkPackCreateOrderActivity.class).putExtra("buId", "b1")).setup().get();
        TextView toPay = checkout.findViewById(R.id.tvPayMoney);
        Waits.until("the bundle's price is to pay", () -> "¥19.9".equals(toPay.getText().toString()));
        Waits.until("the coupon is offered", () -> "1张可用券".equals(((TextView) checkout.findViewById(R.id.tvCouponHint)).getText().toString()));
        Waits.until("the empty balance is shown", () -> "余额支付（可用：0）".equals(((TextView) checkout.findViewById(R.id.tvBalancePay)).getText().toString()));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        MeTab.pickCoupon(checkout, checkout.findViewById(R.id.changeCoupon), "¥5");
        assertEquals("￥14.9", toPay.getText().toString());
    }

    @Test
    public void aBundleOnTheNextPageOpensItsOwnPage() throws Exception {
        for (int i = 3; i <= 12; i++) {   // ten more bundles of b1's game: two pages of ten
            JsonObject pack = Engine.records("bundles").get(0).deepCopy();
            pack.addProperty("id", "b" + i);
            Engine.store("bundles", pack);
        }
        CdkPackActivity packs = Robolectric.buildActivity(CdkPackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CdkPackActivity.class)).setup().get();
        RecyclerView list = packs.findViewById(R.id.re_game_list);
        Waits.until("the first page of bundles", () -> list.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) packs.findViewById(R.id.refresh_layout)).autoLoadMore();
        Waits.until("the next page of bundles", () -> list.getAdapter().getItemCount() == 12);
        Rows.tap(Rows.item(list, 10));
        String shown = ((com.fentavio.app.entity.cdk.CdkPackInfoBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(10)).getId();
        assertEquals(shown, shadowOf(packs).getNextStartedActivity().getStringExtra("buId"));

        // the game's bundles (a game page's 全部套装) the same way
        com.fentavio.app.activity.buy.cdkpack.allpack.CdkPackAllActivity all = Robolectric.buildActivity(com.fentavio.app.activity.buy.cdkpack.allpack.CdkPackAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.fentavio.app.activity.buy.cdkpack.allpack.CdkPackAllActivity.class).putExtra("appId", "1245620")).setup().get();
        assertNull("one 返回", all.findViewById(R.id.view_status_bar));
        RecyclerView ofGame = all.findViewById(R.id.recyclerView);
        Waits.until("the first page of the game's bundles", () -> ofGame.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) all.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page of the game's bundles", () -> ofGame.getAdapter().getItemCount() == 11);
        Rows.tap(Rows.item(ofGame, 10));
        shown = ((com.fentavio.app.entity.cdk.CdkPackInfoBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ofGame.getAdapter()).getItem(10)).getId();
        assertEquals(shown, shadowOf(all).getNextStartedActivity().getStringExtra("buId"));
    }

    @Test
    public void aBundleOnTheFragmentsNextPageOpensItsOwnPage() throws Exception {
        for (int i = 3; i <= 12; i++) {   // ten more bundles: two pages of ten
            JsonObject pack = Engine.records("bundles").get(0).deepCopy();
            pack.addProperty("id", "b" + i);
            Engine.store("bundles", pack);
        }
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        CdkPackFragment fragment = new CdkPackFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_list);
        Waits.until("the first page of bundles", () -> list.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) fragment.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page of bundles", () -> list.getAdapter().getItemCount() == 12);
        Rows.tap(Rows.item(list, 10));
        String shown = ((com.fentavio.app.entity.cdk.CdkPackInfoBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(10)).getId();
        assertEquals(shown, shadowOf(host).getNextStartedActivity().getStringExtra("buId"));
    }

    @Test
    public void aFailedSellerCheckLeavesTheFragmentsNextLoadOnPageTwo() throws Exception {
        for (int i = 3; i <= 12; i++) {   // ten more bundles: two pages of ten
            JsonObject pack = Engine.records("bundles").get(0).deepCopy();
            pack.addProperty("id", "b" + i);
            Engine.store("bundles", pack);
        }
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        CdkPackFragment fragment = new CdkPackFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_list);
        Waits.until("the first page of bundles", () -> list.getAdapter().getItemCount() == 10);
        fragment.showToast("网络请求超时");   // what the presenter reports when the seller status request fails
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) fragment.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page of bundles", () -> list.getAdapter().getItemCount() >= 12);
        Waits.aMoment();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aBundleWhoseRemarkEndsWithItsLineBreakIsListed() throws Exception {
        JsonObject pack = Engine.records("bundles").get(0).deepCopy();
        pack.addProperty("id", "b3");
        pack.addProperty("remark", "随机获得一款动作游戏<>");
        Engine.store("bundles", pack);
        CdkPackActivity packs = Robolectric.buildActivity(CdkPackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CdkPackActivity.class)).setup().get();
        RecyclerView list = packs.findViewById(R.id.re_game_list);
        Waits.until("the bundles are listed", () -> list.getAdapter().getItemCount() == 3);
        Waits.until("the rows shown", () -> MeTab.rows(list).contains("动作合集包"));
    }
}
