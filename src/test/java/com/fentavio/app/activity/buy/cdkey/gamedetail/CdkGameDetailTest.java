package com.fentavio.app.activity.buy.cdkey.gamedetail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.cdkey.createorder.CDKCreateOrderActivity;
import com.fentavio.app.activity.buy.cdkey.moresale.CDKMoresellActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.buy.cdkey.moresell.CDKMoreSellTwoFragment;
import com.fentavio.app.fragment.buy.py.gamedetail.cdk.GameCDKFragment;
import com.fentavio.app.fragment.buy.py.pycomment.SteamNowCommentFragment;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Util;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A China-key game page from the CDK lists: its keys tab lists the game's offers; an offer opens the key order, paid from the balance; the more-sellers lists open it too; its Steam reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CdkGameDetailTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    private static GameCDKFragment keysTab(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof GameCDKFragment) {
                return (GameCDKFragment) f;
            }
            if (f.isAdded()) {
                GameCDKFragment inner = keysTab(f.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void theGamesKeyOffersAreListedAndOneOpensItsOrder() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKGameDetailActivity.class)
                .putExtra("gameId", "g1").putExtra("gameAva", "/static/img/g1.jpg").putExtra("appId", "1091500").putExtra("area", "国区");
        CDKGameDetailActivity game = Robolectric.buildActivity(CDKGameDetailActivity.class, open).setup().get();
        assertNull("no 分享 it does not wire", game.findViewById(R.id.tab_share));
        Waits.until("the keys tab is there", () -> keysTab(game.getSupportFragmentManager()) != null);
        RecyclerView offers = keysTab(game.getSupportFragmentManager()).getView().findViewById(R.id.rv_list_view);
        Waits.until("the game's offers are listed", () -> offers.getAdapter().getItemCount() == 2);
        View first = Rows.item(offers, 0);
        String shown = ((TextView) first.findViewById(R.id.pay_amount)).getText().toString();
        Rows.tap(first.findViewById(R.id.tab));
        Intent order = shadowOf(game).getNextStartedActivity();
        assertEquals(CDKCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("g1", order.getStringExtra("gameId"));
        String saleId = order.getStringExtra("saleId");
        assertEquals("s1".equals(saleId) ? "￥98" : "￥105", shown);

        // The key order paid from the balance: stored paid, the balance debited by the offer's price.
        CDKCreateOrderActivity checkout = Robolectric.buildActivity(CDKCreateOrderActivity.class, order).setup().get();
        assertNull("no 微信 row only a screen nothing starts reads", checkout.findViewById(R.id.wxPay));
        assertSame("the fee texts sit in the row the code hides", checkout.findViewById(R.id.techFeeLayout), checkout.findViewById(R.id.tvTechFee).getParent());
        Waits.until("the balance is known", () -> !TextUtils.isEmpty(com.fentavio.app.util.Config.getPYBalance()));
        ((CheckBox) checkout.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(checkout.findViewById(R.id.payNow));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
        Waits.until("the order is paid", () -> Waits.toasts().contains("支付成功"));
        JsonObject stored = Engine.records("keyOrders").stream().filter(o -> o.has("saleId") && saleId.equals(o.get("saleId").getAsString())
                && "1001".equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("02", stored.get("txStatus").getAsString());
        assertEquals("s1".equals(saleId) ? "102.00" : "95.00", Engine.records("users").stream()
                .filter(u -> "1001".equals(u.get("id").getAsString())).findFirst().get().get("balance").getAsString());

        // More sellers, by stock: the seller with most keys first, and it opens the key order too.
        Rows.tap(keysTab(game.getSupportFragmentManager()).getView().findViewById(R.id.menu));
        Intent more = shadowOf(game).getNextStartedActivity();
        CDKMoresellActivity sellers = Robolectric.buildActivity(CDKMoresellActivity.class, more).setup().get();
        Fragment byStock = sellers.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CDKMoreSellTwoFragment).findFirst().get();
        RecyclerView stock = byStock.getView().findViewById(R.id.fragment_cdk_more_sell_recycler);
        Waits.until("the sellers are listed by stock", () -> stock.getAdapter() != null && stock.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(stock, 0).findViewById(R.id.tab));
        Intent most = shadowOf(sellers).getNextStartedActivity();
        assertEquals(CDKCreateOrderActivity.class.getName(), most.getComponent().getClassName());
        assertEquals("s1", most.getStringExtra("saleId"));
        assertEquals("g1", most.getStringExtra("gameId"));

        // The 评价 tab: the game's reviews on Steam.
        ((ViewPager) game.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView reviews = (RecyclerView) MeTab.page(game, SteamNowCommentFragment.class, R.id.recycleView);
        Waits.until("the game's Steam reviews", () -> Screens.rows(reviews).contains("NeonFox") && Screens.rows(reviews).contains("不推荐"));
        assertFalse(Screens.rows(reviews).contains("FieldHand"));
    }

    @Test
    public void eachReturnFromTheWeChatMiniProgramAsksForTheKeyOrdersResult() throws Exception {
        // The key order paid by WeChat, left unpaid, then paid by WeChat again: both returns to the app show the order's answer.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKCreateOrderActivity.class)
                .putExtra("gameId", "g1").putExtra("saleId", "s1").putExtra("keyPrice", "98");
        ActivityController<CDKCreateOrderActivity> screen = Robolectric.buildActivity(CDKCreateOrderActivity.class, open).setup();
        CDKCreateOrderActivity checkout = screen.get();
        Waits.popupAfter("the pay types are offered", () -> Rows.tap(checkout.findViewById(R.id.payTypeLayout))).getContentView().findViewById(R.id.wxPayLayout).performClick();
        for (int attempt = 1; attempt <= 2; attempt++) {
            Waits.aMoment();
            Object before = Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKCreateOrderActivity")
                    ? Util.readObject(RuntimeEnvironment.getApplication(), "CDKCreateOrderActivity") : null;
            Rows.tap(checkout.findViewById(R.id.payNow));
            Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.payBtn));
            Waits.until("the new order kept for the return from the mini program", () -> Util.isExistDataCache(RuntimeEnvironment.getApplication(), "CDKCreateOrderActivity")
                    && !Util.readObject(RuntimeEnvironment.getApplication(), "CDKCreateOrderActivity").equals(before));
            int shown = ShadowToast.shownToastCount();
            screen.pause().resume();
            Waits.until("the order's answer on return " + attempt, () -> ShadowToast.shownToastCount() > shown);
        }
    }

    @Test
    public void aKeepAliveSteamLoginForTheKeyOrderOpensItsResult() throws Exception {
        CDKCreateOrderActivity checkout = Robolectric.buildActivity(CDKCreateOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CDKCreateOrderActivity.class).putExtra("gameId", "g1").putExtra("saleId", "s1").putExtra("keyPrice", "98")).setup().get();
        Waits.aMoment();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.fentavio.app.model.event.MessageEvent("STEAM_LOGIN_RESULT_KEEP_ALIVE", "CDKCreateOrderActivity", 20));
        Waits.aMoment();
        Intent result = shadowOf(checkout).getNextStartedActivity();
        assertEquals(com.fentavio.app.activity.buy.cdkey.cdkresult.CDKResultNewActivity.class.getName(), result == null ? null : result.getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void aSellerOnTheMoreSellersSecondPageOpensItsOwnOrder() throws Exception {
        // 27 sellers of the game: by price 20 a page, by stock 10; the last seller of each list's second page opens its own order.
        for (int i = 0; i < 25; i++) {
            JsonObject sale = Engine.records("keySales").get(0).deepCopy();
            sale.addProperty("saleId", "sx" + i);
            sale.addProperty("id", "sx" + i);
            Engine.store("keySales", sale);
        }
        CDKMoresellActivity sellers = Robolectric.buildActivity(CDKMoresellActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CDKMoresellActivity.class).putExtra("gameId", "g1")).setup().get();
        for (int tab = 0; tab < 2; tab++) {
            ((ViewPager) sellers.findViewById(R.id.viewpager)).setCurrentItem(tab);
            View page = sellers.getSupportFragmentManager().getFragments().get(tab).getView();
            RecyclerView offers = page.findViewById(R.id.fragment_cdk_more_sell_recycler);
            int last = tab == 0 ? 26 : 19;
            Waits.until("the first page", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() > 2);
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.findViewById(R.id.fragment_cdk_more_sell_refresh)).autoLoadMore();
            Waits.until("the second page", () -> offers.getAdapter().getItemCount() == last + 1);
            String saleId = ((com.fentavio.app.entity.KeySaleListBean.ContentBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) offers.getAdapter()).getData().get(last)).getSaleId();
            Rows.tap(Rows.item(offers, last).findViewById(R.id.tab));
            assertEquals(saleId, shadowOf(sellers).getNextStartedActivity().getStringExtra("saleId"));
        }
    }

    @Test
    public void aTapOnASteamReviewOffersItsReport() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CDKGameDetailActivity.class)
                .putExtra("gameId", "g1").putExtra("gameAva", "/static/img/g1.jpg").putExtra("appId", "1091500").putExtra("area", "国区");
        CDKGameDetailActivity game = Robolectric.buildActivity(CDKGameDetailActivity.class, open).setup().get();
        ((ViewPager) game.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView reviews = (RecyclerView) MeTab.page(game, SteamNowCommentFragment.class, R.id.recycleView);
        Waits.until("the game's Steam reviews", () -> Screens.rows(reviews).contains("NeonFox"));
        PopupWindow menu = Waits.popupAfter("the review's 复制 / 举报", () -> Rows.tap(Rows.item(reviews, 0).findViewById(R.id.item_content)));
        Rows.tap(menu.getContentView().findViewById(R.id.createTime));
        assertEquals(ReportContentActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameWithoutAStoreLinkOpensNoLinkSheetWithDeadButtons() throws Exception {
        JsonObject noLink = Engine.records("games").get(0).deepCopy();
        noLink.addProperty("id", "gx");
        noLink.remove("gameUrl");
        Engine.store("games", noLink);
        CDKGameDetailActivity game = Robolectric.buildActivity(CDKGameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CDKGameDetailActivity.class).putExtra("gameId", "gx").putExtra("appId", "1091500").putExtra("area", "国区")).setup().get();
        Waits.until("the game is shown", () -> !TextUtils.isEmpty(((TextView) game.findViewById(R.id.tvGameNameCN)).getText()));
        Rows.tap(game.findViewById(R.id.tv_more));
        assertTrue(Waits.toasts().contains("获取游戏链接地址为空"));
        assertTrue("no link sheet whose buttons do nothing", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.pyWeb) != null));
    }
}
