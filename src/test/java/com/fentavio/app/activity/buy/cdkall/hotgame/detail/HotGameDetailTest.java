package com.fentavio.app.activity.buy.cdkall.hotgame.detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.balancebuy.createorder.PurchaseOrderActivity;
import com.fentavio.app.activity.buy.balancebuy.main.BalanceBuyActivity;
import com.fentavio.app.activity.buy.cdkall.all.morelike.CdkMoreLikeAllActivity;
import com.fentavio.app.activity.buy.cdkey.sellerlist.CDKSellerListActivity;
import com.fentavio.app.activity.buy.py.gamedes.GameDesActivity;
import com.fentavio.app.activity.buy.py.pylist.PyListActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.steam.StoredSteamSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A hot game's page: region prices from the stand-in, the players online from Steam, its description, similar games, the full similar-games list, and a DLC's price sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HotGameDetailTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    @Test
    public void thePageShowsRegionPricesTheDescriptionAndSimilarGamesThatOpenTheirPages() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500");
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the page has its header", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        View header = Rows.item(page, 0);
        Waits.until("the China key price is shown", () -> ((TextView) header.findViewById(R.id.cnKeyPrice)).getText().toString().contains("98"));
        assertNull("领取优惠券, which this page never reads", game.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GameDetailNewFragment).findFirst().get().getView().findViewById(R.id.bgCoupon));
        Waits.until("the players online from Steam", () -> ((TextView) header.findViewById(R.id.gameUser)).getText().toString().contains("23815"));
        Rows.tap(header.findViewById(R.id.gameDisDetail));
        Intent about = shadowOf(game).getNextStartedActivity();
        assertEquals(GameDesActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("<p>在霓虹都市中以雇佣兵的身份闯荡。</p>", about.getStringExtra("des"));
        assertEquals("<p>推荐配置：16 GB 内存</p>", about.getStringExtra("re"));
        GameDesActivity des = Robolectric.buildActivity(GameDesActivity.class, about).setup().get();
        assertEquals("最低配置：8 GB 内存", ((TextView) des.findViewById(R.id.tvGameMiniContent)).getText().toString().trim());
        assertEquals("推荐配置：16 GB 内存", ((TextView) des.findViewById(R.id.tvGameRe)).getText().toString().trim());
        RecyclerView similar = header.findViewById(R.id.moreLikeRecyclerView);
        Waits.until("similar games are shown", () -> similar.getAdapter().getItemCount() > 0);

        Rows.tap(header.findViewById(R.id.moreLikeMore));
        Intent more = shadowOf(game).getNextStartedActivity();
        assertEquals(CdkMoreLikeAllActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1091500", more.getStringExtra("appId"));

        CdkMoreLikeAllActivity all = Robolectric.buildActivity(CdkMoreLikeAllActivity.class, more).setup().get();
        assertNull("one 返回", all.findViewById(R.id.backBtn));
        RecyclerView list = all.findViewById(R.id.rv);
        Waits.until("the similar games are listed", () -> list.getAdapter().getItemCount() == 6);
        Rows.tap(Rows.item(list, 3));
        Intent other = shadowOf(all).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("1174180", other.getStringExtra("appId"));
    }

    @Test
    public void aLinkSceneThatArrivesAfterThePageIsBuiltShowsTheScenesGame() throws Exception {
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500")).setup().get();
        Waits.until("the first game's page", () -> ((RecyclerView) game.findViewById(R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) game.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        com.mob.moblink.Scene scene = new com.mob.moblink.Scene();
        scene.params.put("id", "1245620");
        game.onReturnSceneData(scene);
        Waits.until("the scene's game has its header", () -> ((RecyclerView) game.findViewById(R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) game.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        Waits.until("the scene's game's China key price is shown", () -> ((TextView) Rows.item(game.findViewById(R.id.recyclerView), 0)
                .findViewById(R.id.cnKeyPrice)).getText().toString().contains("156"));
    }

    /** A tap on a channel row of the header: the sheet of the game's versions for it, then a tap on the first. */
    public static Intent versionOf(GameDetailActivity game, View header, int row) throws Exception {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Rows.tap(header.findViewById(row));
        Waits.until("the versions are listed", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null);
        RecyclerView versions = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        Waits.until("a version", () -> versions.getAdapter().getItemCount() > 0);
        Rows.tap(Rows.item(versions, 0).findViewById(R.id.item));
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void theKeyAndGiftRowsListTheGamesVersionsAndOpenTheirSellers() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500");
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the page has its header", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        View header = Rows.item(page, 0);
        Waits.until("the China key price is shown", () -> ((TextView) header.findViewById(R.id.cnKeyPrice)).getText().toString().contains("98"));

        Intent sellers = versionOf(game, header, R.id.cnKeyFlagLayout);
        assertEquals(CDKSellerListActivity.class.getName(), sellers.getComponent().getClassName());
        assertEquals("g1", sellers.getStringExtra("gameId"));

        Intent gift = versionOf(game, header, R.id.cnDaiFlagLayout);
        assertEquals(PyListActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("g1", gift.getStringExtra("gameId"));
        assertEquals("149.0", gift.getStringExtra("gamePrice"));

        assertTrue("the page opens on 国区's rows only", header.findViewById(R.id.cnKeyFlagLayout).isShown() && !header.findViewById(R.id.arsMkFlagLayout).isShown());
        Rows.tap(header.findViewById(R.id.arsArea));
        assertTrue("阿根廷区's tab shows its rows, not 国区's", header.findViewById(R.id.arsMkFlagLayout).isShown() && !header.findViewById(R.id.cnKeyFlagLayout).isShown());
        // Argentina's balance-buy: the version's price in CNY (149) at the area's discount (0.8), the row opens the balance-buy
        Intent balanceBuy = versionOf(game, header, R.id.arsMkFlagLayout);
        assertEquals("¥119.20", ((TextView) Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0).findViewById(R.id.item_price)).getText().toString());
        assertNull("the version sheet has no other screen's empty line", ShadowDialog.getLatestDialog().findViewById(R.id.tvNote));
        assertEquals("阿根廷区", balanceBuy.getStringExtra("steamAreaChinese"));
        // Russia's and Turkey's rows alike, at their discounts (0.85, 0.75)
        assertEquals("俄罗斯区", versionOf(game, header, R.id.ruMkFlagLayout).getStringExtra("steamAreaChinese"));
        assertEquals("¥126.65", ((TextView) Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0).findViewById(R.id.item_price)).getText().toString());
        assertEquals("土耳其区", versionOf(game, header, R.id.tlMkFlagLayout).getStringExtra("steamAreaChinese"));
        assertEquals("¥111.75", ((TextView) Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0).findViewById(R.id.item_price)).getText().toString());
        Rows.tap(header.findViewById(R.id.uaArea));
        assertTrue("乌克兰区's tab: the 代购 row the game lacks (uaDaiFlag 0) hides its price with it", header.findViewById(R.id.uaLayout).isShown() && !header.findViewById(R.id.uaDaiPrice).isShown());
    }

    @Test
    public void russiasBalanceBuyOfAnotherGameShowsTheSheetsPriceOnTheCheckAndIsPaid() throws Exception {
        StoredSteamSession.store("1001");
        com.google.gson.JsonObject steam = standin.SteamStandIn.record().getAsJsonObject("account");
        steam.addProperty("country", "俄罗斯");
        try {
            GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1245620")).setup().get();
            RecyclerView page = game.findViewById(R.id.recyclerView);
            Waits.until("the page has its header", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
            View header = Rows.item(page, 0);
            Waits.until("the China key price is shown", () -> ((TextView) header.findViewById(R.id.cnKeyPrice)).getText().toString().contains("156"));
            // Ring of Ash (198) at Russia's discount (0.85): the sheet's price is the check screen's and the order's
            Intent check = versionOf(game, header, R.id.ruMkFlagLayout);
            assertEquals("¥168.30", ((TextView) Rows.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0).findViewById(R.id.item_price)).getText().toString());
            BalanceBuyActivity buy = Robolectric.buildActivity(BalanceBuyActivity.class, check).setup().get();
            Waits.until("the price shown", () -> ((TextView) buy.findViewById(R.id.steamPrice)).getText().toString().equals("¥168.30"));
            Waits.aMoment();
            buy.findViewById(R.id.buy).performClick();
            Waits.aMoment();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            Waits.until("the account checked", () -> shadowOf(buy).peekNextStartedActivity() != null);
            com.fentavio.app.util.Config.setBaiBaoVersion(standin.Engine.records("appControllers").get(0).get("appFunctionOne").getAsString());
            PurchaseOrderActivity order = Robolectric.buildActivity(PurchaseOrderActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
            Waits.until("the area's price", () -> ((TextView) order.findViewById(R.id.steamPay)).getText().toString().equals("¥ 168.30"));
            Waits.aMoment();
            order.findViewById(R.id.checkbox).performClick();
            order.findViewById(R.id.payNow).performClick();
            Waits.aMoment();
            ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
            Waits.until("paid", () -> Waits.toasts().contains("支付成功"));
            java.util.List<com.google.gson.JsonObject> orders = standin.Engine.records("marketOrders");
            assertEquals("168.30", orders.get(orders.size() - 1).get("txPrice").getAsString());
        } finally {
            steam.addProperty("country", "中国");
        }
    }

    @Test
    public void aDlcOfTheGameOpensItsPriceSheetWhoseKeyRowOpensItsSellers() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500");
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the game's DLC is listed under the header", () -> page.getAdapter() != null
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) page.getAdapter()).getData().size() == 1);
        assertNull("the DLC footer holds no 收藏 of the page", Rows.item(page, 2).findViewById(R.id.wish));
        Rows.tap(Rows.item(page, 1).findViewById(R.id.item));
        Waits.until("the DLC's sheet shows it", () -> game.getSupportFragmentManager().findFragmentByTag("Dialog") != null
                && game.getSupportFragmentManager().findFragmentByTag("Dialog").getView() != null
                && "Night City Runner: Phantom Pact".equals(((TextView) game.getSupportFragmentManager().findFragmentByTag("Dialog").getView()
                .findViewById(R.id.tvGameNameCN)).getText().toString()));
        View sheet = game.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
        Waits.until("the DLC's China key price is shown", () -> ((TextView) sheet.findViewById(R.id.cnKeyPrice)).getText().toString().contains("88"));
        assertTrue("the DLC's sheet opens on 国区's rows only", sheet.findViewById(R.id.cnKeyFlagLayout).isShown() && !sheet.findViewById(R.id.allKeyPrice).isShown());
        assertTrue("the 国区代购 row the DLC lacks (cnDaiFlag 0) hides its price with it", !sheet.findViewById(R.id.cnDaiPrice).isShown());
        Intent sellers = versionOf(game, sheet, R.id.cnKeyFlagLayout);
        assertNull("the DLC's version sheet has no other screen's empty line", ShadowDialog.getLatestDialog().findViewById(R.id.tv_empty_tip));
        assertEquals(CDKSellerListActivity.class.getName(), sellers.getComponent().getClassName());
        assertEquals("d1", sellers.getStringExtra("gameId"));
    }

    @Test
    public void quickBuyWithACheapestFlagNoRowMatchesLeavesNoLoadingUp() throws Exception {
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500")).setup().get();
        RecyclerView page = game.findViewById(R.id.recyclerView);
        Waits.until("the page has its header", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0);
        Waits.until("the China key price is shown", () -> ((TextView) Rows.item(page, 0).findViewById(R.id.cnKeyPrice)).getText().toString().contains("98"));
        Rows.tap(game.findViewById(R.id.quickBuy));
        Waits.aMoment();
        assertTrue("the loading dialog stays up", ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.fentavio.app.widget.dialog3.LoadingDialog && d.isShowing()));
    }

    @Test
    public void aSimilarGameOnTheSecondPageOpensItsOwnPage() throws Exception {
        // 15 games (10 a page): the last similar game of the second page opens that game.
        for (int i = 0; i < 9; i++) {
            com.google.gson.JsonObject game = standin.Engine.records("games").get(4).deepCopy();
            game.addProperty("id", "gx" + i);
            game.addProperty("appId", "90" + i);
            standin.Engine.store("games", game);
        }
        CdkMoreLikeAllActivity similar = Robolectric.buildActivity(CdkMoreLikeAllActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CdkMoreLikeAllActivity.class).putExtra("appId", "1091500")).setup().get();
        RecyclerView games = similar.findViewById(R.id.rv);
        Waits.until("the first page", () -> games.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) similar.findViewById(R.id.refresh_layout_hot)).autoLoadMore();
        Waits.until("the second page", () -> games.getAdapter().getItemCount() > 10);
        int last = games.getAdapter().getItemCount() - 1;
        String appId = ((com.fentavio.app.entity.py.GameBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) games.getAdapter()).getData().get(last)).getAppId();
        Rows.tap(Rows.item(games, last));
        assertEquals(appId, shadowOf(similar).getNextStartedActivity().getStringExtra("appId"));
    }
}
