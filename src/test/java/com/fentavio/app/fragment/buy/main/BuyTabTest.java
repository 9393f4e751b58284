package com.fentavio.app.fragment.buy.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.activity.account.accountlist.AccountListActivity;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkall.todaybuy.detail.CdkTodayBuyDetailActivity;
import com.fentavio.app.activity.buy.cdkpack.main.CdkPackActivity;
import com.fentavio.app.activity.buy.comesoon.main.ComingSoonActivity;
import com.fentavio.app.activity.buy.otherplatform.main.OtherPlatformActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.me.coupon.main.CouponMainActivity;
import com.fentavio.app.fragment.me.coupon.unuse.CouponUnUseFragment;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.activity.common.login.OneLoginGeTUIActivity;
import com.fentavio.app.fragment.buy.hotgame.HotGameFragment;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.buy.cdkbuy.cdkmain.CDKBuyMainFragment;
import com.fentavio.app.fragment.buy.cdkbuy.amount.CDKBuyAmountFragment;
import com.fentavio.app.fragment.buy.cdkbuy.price.CDKBuyPriceFragment;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.cdkey.purchase.cdksell.CDKSellInfoActivity;
import com.fentavio.app.fragment.buy.recommend.RecommendFragment;
import com.fentavio.app.activity.buy.cdkall.cdkbuy.detail.CdkBuyGameDetailActivity;
import com.fentavio.app.activity.buy.recommend.RecommendInfoNewActivity;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.adapter.HotGameCardAdapter;
import com.fentavio.app.entity.HotGameBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Buy tab's first page: hot games, today's deals and the feature tiles, filled from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BuyTabTest {
    private MainActivity main;

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        Rows.forgetLastTap();
    }

    private HotGameFragment openBuyTab(String token) throws Exception {
        com.fentavio.app.util.Config.setLoginToken(token);
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Fragment buy = main.getSupportFragmentManager().findFragmentByTag("BuyFragment");
        HotGameFragment hot = (HotGameFragment) buy.getChildFragmentManager().getFragments().get(0);
        Waits.until("the hot games are shown", () -> rows(hot).size() > 0);
        return hot;
    }

    private static RecyclerView hotList(HotGameFragment hot) {
        return ((VeilRecyclerFrameView) hot.getView().findViewById(R.id.recycleView)).getRecyclerView();
    }

    /** The names of the games on the hot list, in their order. */
    private static List<String> rows(HotGameFragment hot) {
        List<String> names = new ArrayList<>();
        for (HotGameBean.ContentBean game : ((HotGameCardAdapter) hotList(hot).getAdapter()).getData()) {
            names.add(game.getGameName());
        }
        return names;
    }

    /** The row of the game with this name, scrolled into view (the list's first row is its header). */
    private static View row(HotGameFragment hot, String name) {
        View row = item(hotList(hot), rows(hot).indexOf(name) + 1);
        assertEquals(name, ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        return row;
    }

    /** The view of a list's item, scrolled into view and laid out. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 720), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 400), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The picture of the banner page that shows this title. */
    private static View banner(View header, String title) {
        return ((View) Rows.withText(header, title).getParent()).findViewById(R.id.item_img);
    }

    private Intent tap(View view) {
        Waits.aMoment();
        view.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return i;
    }

    @Test
    public void hotGamesTodayDealsAndTilesOpenTheirScreens() throws Exception {
        HotGameFragment hot = openBuyTab("seed-token-1001");
        assertEquals(Arrays.asList("Night City Runner", "Ring of Ash", "Valley Farm", "Frontier Riders 2", "Hollow Depths", "Glacier Run"), rows(hot));
        assertNull("the CDK tab's list, which this page never fills", hot.getView().findViewById(R.id.rv_c_hotGame));

        RecyclerView today = ((HotGameCardAdapter) hotList(hot).getAdapter()).getHeaderLayout().findViewById(R.id.gameTodayBuyView);
        Waits.until("today's deals are shown", () -> today.getAdapter().getItemCount() == 2);
        // The hot list gets the page, today's deals their strip in its header.
        assertTrue(hotList(hot).getHeight() > main.getWindow().getDecorView().getHeight() / 2 && today.getHeight() > 0);
        View second = item(today, 1);
        assertEquals("Frontier Riders 2", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        Intent deal = tap(second.findViewById(R.id.item));
        assertEquals(CdkTodayBuyDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("1174180", deal.getStringExtra("appId"));

        // The rating is kept as a fraction and shown on a scale of ten.
        assertEquals("9.1", ((TextView) row(hot, "Valley Farm").findViewById(R.id.item_eval)).getText().toString());
        Intent detail = tap(row(hot, "Valley Farm"));
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("892970", detail.getStringExtra("appId"));

        View header = ((HotGameCardAdapter) hotList(hot).getAdapter()).getHeaderLayout();
        assertNull("a banner only the other regions' pages read", header.findViewById(R.id.banner));
        assertEquals(CdkPackActivity.class.getName(), tap(header.findViewById(R.id.cdkPackLayout)).getComponent().getClassName());
        assertEquals(ComingSoonActivity.class.getName(), tap(header.findViewById(R.id.otherPlatform)).getComponent().getClassName());

        // The banners from the stand-in, each opening what its type names.
        Waits.until("the banners are shown", () -> Rows.withText(item(hotList(hot), 0), "领券中心") != null);
        assertEquals(CouponMainActivity.class.getName(), tap(banner(header, "领券中心")).getComponent().getClassName());
        assertEquals(AccountListActivity.class.getName(), tap(banner(header, "账号服务")).getComponent().getClassName());
        Intent page = tap(banner(header, "冬季特惠"));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/helpApp"));
        assertEquals(OtherPlatformActivity.class.getName(), tap(banner(header, "其他平台")).getComponent().getClassName());
    }

    @Test
    public void aHotGameOnTheNextPageOpensItsOwnPage() throws Exception {
        for (int i = 7; i <= 11; i++) {   // five more games: two pages of ten
            com.google.gson.JsonObject game = Engine.records("games").get(0).deepCopy();
            game.addProperty("id", "gx" + i);
            game.addProperty("appId", "90000" + i);
            game.addProperty("gameName", "Hot " + i);
            game.addProperty("sortOrder", i);
            Engine.store("games", game);
        }
        HotGameFragment hot = openBuyTab("seed-token-1001");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) hot.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page is listed", () -> rows(hot).size() == 11);
        assertEquals("9000011", tap(row(hot, "Hot 11")).getStringExtra("appId"));
    }

    @Test
    public void aHotGameWithoutAHistoryLowFlagShowsItsPrices() throws Exception {
        com.google.gson.JsonObject game = Engine.records("games").get(0).deepCopy();
        game.remove("hisFlag");
        game.addProperty("id", "gx7");
        game.addProperty("appId", "900007");
        game.addProperty("gameName", "Hot 7");
        game.addProperty("sortOrder", 7);
        game.addProperty("miniPrice", 33);
        Engine.store("games", game);
        View row = row(openBuyTab("seed-token-1001"), "Hot 7");
        assertEquals("¥33", ((TextView) row.findViewById(R.id.item_price_cny)).getText().toString());
        assertEquals("¥298", ((TextView) row.findViewById(R.id.item_price_china)).getText().toString());
    }

    @Test
    public void withoutLoginTheHotListStillShowsAndATapAsksForLogin() throws Exception {
        HotGameFragment hot = openBuyTab("");
        assertEquals(6, rows(hot).size());
        assertEquals(OneLoginGeTUIActivity.class.getName(), tap(row(hot, "Ring of Ash")).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h470dp")
    public void startUpOffersCouponsToClaimBesideTheUsersOwnAndShowsTheUnreadDot() throws Exception {
        // Today's notice and version check were done already (the app stores the days it did), so start-up offers coupons.
        com.fentavio.app.util.Config.setTopDialog(TimerUtil.getCurrentTimes());
        com.fentavio.app.util.Config.setVersionTime(TimerUtil.getCurrentTimes());
        com.fentavio.app.util.Config.setCouponStatusTime("");
        openBuyTab("seed-token-1001");
        Waits.until("the coupon dialog is shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view) != null);
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        Waits.until("the coupons are listed", () -> coupons.getAdapter().getItemCount() > 0);
        Waits.until("the dialog laid out", () -> coupons.getHeight() > 0);
        for (int id : new int[]{R.id.cancel, R.id.checkbox}) {   // the close icon and the box whole on the 470 px screen
            View kept = ShadowDialog.getLatestDialog().findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(kept.getGlobalVisibleRect(shown) && kept.getHeight() > 0 && shown.height() == kept.getHeight() && shown.bottom <= 470);
        }
        // The box's label in the dark text of the app's other dialogs, not the dark theme's white on the white dialog.
        assertEquals(main.getColor(R.color.ph_text), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).getCurrentTextColor());
        // A coupon to claim shows its amount and offers the claim; the user's own coupon is the card of a coupon to use.
        View claim = null;
        View own = null;
        for (int i = 0; i < coupons.getAdapter().getItemCount(); i++) {
            View row = Rows.item(coupons, i);
            String name = ((TextView) row.findViewById(R.id.tv_denomin)).getText().toString();
            claim = "新人满减券".equals(name) ? row : claim;
            own = "CDK 可用".equals(((TextView) row.findViewById(R.id.tv_type)).getText().toString()) ? row : own;
        }
        assertEquals("10", ((TextView) claim.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("点击\n领取", ((TextView) claim.findViewById(R.id.btn_use)).getText().toString());
        assertEquals("CDK", ((TextView) own.findViewById(R.id.tv_denomin)).getText().toString());
        assertEquals("点击\n使用", ((TextView) own.findViewById(R.id.btn_use)).getText().toString());
        tap(claim.findViewById(R.id.tab));
        Waits.until("claimed", () -> Waits.toasts().contains("领取成功"));
        View dot = main.getSupportFragmentManager().findFragmentByTag("BuyFragment").getView().findViewById(R.id.msgDot);
        Waits.until("the unread dot is shown", () -> dot.getVisibility() == View.VISIBLE);

        // The claimed coupon is among the user's unused ones (Me -> coupons).
        CouponMainActivity mine = MeTab.tap("seed-token-1001", R.id.couponLayout);
        View unused = MeTab.page(mine, CouponUnUseFragment.class, R.id.recycleView);
        Waits.until("the claimed coupon among the unused", () -> MeTab.rows(unused).contains("全场通用"));
    }

    @Test
    public void theDaysNoticeIsShownOnceAndItsDetailsOpenItsPage() throws Exception {
        com.fentavio.app.util.Config.setTopDialog("");
        openBuyTab("seed-token-1001");
        Waits.until("the notice is shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CDK 交易请在平台内完成，谨防诈骗。", shadowOf(notice).getMessage().toString());
        Rows.tap(notice.getButton(AlertDialog.BUTTON_POSITIVE));
        Waits.until("the notice's page opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertTrue(details.getStringExtra("url"), details.getStringExtra("url").endsWith("/helpApp"));
        assertTrue(TimerUtil.isToday(com.fentavio.app.util.Config.getTopDialog()));
    }

    private static <T> T page(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void wantBuyAndRecommendPagesListTheStandInsRecordsAndOpenThem() throws Exception {
        openBuyTab("seed-token-1001");
        Fragment buy = main.getSupportFragmentManager().findFragmentByTag("BuyFragment");
        Rows.tap(Rows.withText(buy.getView().findViewById(R.id.magicIndicator), "CDK求购"));
        CDKBuyMainFragment wanted = page(buy, CDKBuyMainFragment.class);
        Waits.until("the want-buy pages are there", () -> !wanted.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView byAmount = ((VeilRecyclerFrameView) page(wanted, CDKBuyAmountFragment.class).getView().findViewById(R.id.recycler_view)).getRecyclerView();
        Waits.until("the games most asked for are listed", () -> byAmount.getAdapter().getItemCount() == 3);
        assertNull("the price page's list, which this page never fills", page(wanted, CDKBuyAmountFragment.class).getView().findViewById(R.id.recycler_list));
        assertTrue(Screens.rows(byAmount), Screens.rows(byAmount).contains("冰川奔跑") && !Screens.rows(byAmount).contains("未知"));
        Intent game = tap(Rows.item(byAmount, 0).findViewById(R.id.tab));
        assertEquals(CdkBuyGameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("g3", game.getStringExtra("gameId"));
        assertEquals("892970", game.getStringExtra("appId"));

        Rows.tap(Rows.withText(wanted.getView(), "价格"));
        RecyclerView byPrice = ((VeilRecyclerFrameView) page(wanted, CDKBuyPriceFragment.class).getView().findViewById(R.id.recycler_list)).getRecyclerView();
        Waits.until("the open requests are listed by price", () -> byPrice.getAdapter().getItemCount() == 4);
        assertTrue(Screens.rows(byPrice), Screens.rows(byPrice).matches("(?s)[^-]*¥80.*¥26.*¥25.*¥24.*"));
        Rows.tap(Rows.item(byPrice, 3).findViewById(R.id.tab));
        Intent sell = shadowOf(main).getNextStartedActivity();
        assertEquals(CDKSellInfoActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("wk32", sell.getStringExtra("orderId"));

        Rows.tap(Rows.withText(buy.getView().findViewById(R.id.magicIndicator), "推荐"));
        RecyclerView issues = page(buy, RecommendFragment.class).getView().findViewById(R.id.recyclerView);
        Waits.until("the recommendation issues are listed", () -> issues.getAdapter().getItemCount() == 2);
        Intent issue = tap(Rows.item(issues, 1).findViewById(R.id.item));
        assertEquals(RecommendInfoNewActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals("i2", issue.getStringExtra("issueId"));
    }

    @Test
    public void aRussianOrTurkishAreaRequestPaidInTheAppIsListedInThatAreaAndFilledWithAKey() throws Exception {
        requestListedAndFilled("俄罗斯区", 1, "ruWantKeyOrder", "200");
        requestListedAndFilled("土耳其区", 2, "tlWantKeyOrder", "179.5");
    }

    /** 1001 (this balance) pays a request for g3 in the area; 1002 finds it in the CDK求购 tab switched to the area (this row of its picker) and fills it, after which the area's 最新 page lists it no more: collection, the area's requests. */
    private void requestListedAndFilled(String area, int row, String collection, String balance) throws Exception {
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
        com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity want = Robolectric.buildActivity(com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity.class)
                        .putExtra("gameId", "g3").putExtra("type", "NO_ROOM").putExtra("area", area)).setup().get();
        ((android.widget.EditText) want.findViewById(R.id.cdk_num)).setText("20");
        Rows.tap(want.findViewById(R.id.btn_buy));
        Waits.until("the payment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.py_balance_pay)).getText().toString().contains(balance));
        ((android.widget.CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        Waits.until("the request is paid", () -> Engine.records(collection).stream().anyMatch(o -> "02".equals(o.get("txStatus").getAsString())));

        // another user switches the CDK求购 tab to the area: the game is asked for there, its request is filled with a key
        openBuyTab("seed-token-1002");
        Fragment buy = main.getSupportFragmentManager().findFragmentByTag("BuyFragment");
        Rows.tap(Rows.withText(buy.getView().findViewById(R.id.magicIndicator), "CDK求购"));
        CDKBuyMainFragment wanted = page(buy, CDKBuyMainFragment.class);
        Waits.until("the want-buy pages are there", () -> !wanted.getChildFragmentManager().getFragments().isEmpty());
        Rows.tap(wanted.getView().findViewById(R.id.switchArea));
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.recycleViewBottom);
        Rows.item(areas, row).performClick();
        RecyclerView byAmount = ((VeilRecyclerFrameView) page(wanted, CDKBuyAmountFragment.class).getView().findViewById(R.id.recycler_view)).getRecyclerView();
        Waits.until("the game asked for in " + area, () -> Screens.rows(byAmount).contains("山谷农场") && byAmount.getAdapter().getItemCount() == 1);
        assertEquals("¥48", ((TextView) Rows.item(byAmount, 0).findViewById(R.id.tv_item_original_price)).getText().toString());
        Intent open = tap(Rows.item(byAmount, 0).findViewById(R.id.tab));
        assertEquals(area, open.getStringExtra("area"));
        CdkBuyGameDetailActivity game = Robolectric.buildActivity(CdkBuyGameDetailActivity.class, open).setup().get();
        RecyclerView requests = ((VeilRecyclerFrameView) game.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("its request under the game's header", () -> requests.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(requests, 1).findViewById(R.id.item_game_btnBuy));
        CDKSellInfoActivity form = Robolectric.buildActivity(CDKSellInfoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) form.findViewById(R.id.edContent)).setText("ABCDE-FGHIJ-KLMNO");
        Rows.tap(form.findViewById(R.id.submit));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        Waits.until("the key is taken", () -> Engine.records(collection).get(0).has("key"));
        assertEquals("ABCDE-FGHIJ-KLMNO", Engine.records(collection).get(0).get("key").getAsString());
        // filled, it is no longer listed on the area's 最新 page (open requests only): the page is left empty
        Rows.tap(Rows.withText(wanted.getView(), "最新"));
        View latest = page(wanted, com.fentavio.app.fragment.buy.cdkbuy.now.CDKBuyNowFragment.class).getView().findViewById(R.id.recyclerView);
        Waits.until("no request left open in " + area, () -> latest.getVisibility() == View.GONE);
    }

    @Test
    public void aRecommendationIssueOnTheNextPageOpensItsOwnPage() throws Exception {
        for (int i = 3; i <= 12; i++) {
            com.google.gson.JsonObject issue = Engine.records("steamCommon_showIssueList").get(0).deepCopy();
            issue.addProperty("id", "i" + i);
            issue.addProperty("sortOrder", 0);
            Engine.store("steamCommon_showIssueList", issue);
        }
        openBuyTab("seed-token-1001");
        Fragment buy = main.getSupportFragmentManager().findFragmentByTag("BuyFragment");
        Rows.tap(Rows.withText(buy.getView().findViewById(R.id.magicIndicator), "推荐"));
        View page = page(buy, RecommendFragment.class).getView();
        RecyclerView issues = page.findViewById(R.id.recyclerView);
        Waits.until("the first page of issues is listed", () -> issues.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page is listed", () -> issues.getAdapter().getItemCount() == 12);
        assertEquals("i2", tap(item(issues, 11).findViewById(R.id.item)).getStringExtra("issueId"));
    }
}
