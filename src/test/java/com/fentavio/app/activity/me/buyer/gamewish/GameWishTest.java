package com.fentavio.app.activity.me.buyer.gamewish;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.comesoon.main.ComingSoonActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> wishlist: the user's wished games (one wished on its page or the upcoming list too), newest first, and by historical low; a game with a key offer opens its detail page, one of a second page its own. */
@RunWith(RobolectricTestRunner.class)
public class GameWishTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersWishesAndOpensOne() throws Exception {
        GameWishActivity screen = MeTab.tap("seed-token-1601", R.id.wishLayout);
        RecyclerView list = (RecyclerView) MeTab.page(screen, GameWishActivity.GameWishFragment.class, R.id.recycler_view);
        Waits.until("the wishes listed", () -> MeTab.rows(list).contains("Lantern Reef"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.indexOf("Lantern Reef") < shown.indexOf("Orbit Tailor"));
        assertFalse("another user's wish is listed", shown.contains("Ring of Ash"));
        // The 史低 tab: the games at a historical low first, marked.
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        View lows = MeTab.page(screen, GameWishHfFragment.class, R.id.recycler_view);
        Waits.until("the wishes by historical low", () -> MeTab.rows(lows).contains("Lantern Reef"));
        String low = MeTab.rows(lows);
        assertTrue(low, low.indexOf("Orbit Tailor") < low.indexOf("Lantern Reef") && low.contains("新史低"));

        Waits.until("the row laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        Waits.aMoment();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1601001", detail.getStringExtra("appId"));
    }

    @Test
    public void aGameWishedOnItsPageIsListed() throws Exception {
        Config.setLoginToken("seed-token-1601");
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500")).setup().get();
        Waits.aMoment();
        Rows.tap(game.findViewById(R.id.wish));
        // Ring of Ash's page at a price below its historical low (cnHisPrice 140.4), wished there too.
        JsonObject ash = Engine.records("games").stream().filter(g -> "g2".equals(g.get("id").getAsString())).findFirst().get();
        ash.addProperty("miniPrice", 130.0);
        Engine.store("gamePages", ash);
        GameDetailActivity lowered = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1245620")).setup().get();
        Waits.aMoment();
        Rows.tap(lowered.findViewById(R.id.wish));
        Waits.until("the wishes are stored", () -> Engine.records("wishes").stream().filter(w -> "1601".equals(w.get("userId").getAsString())).count() == 2);
        GameWishActivity screen = MeTab.tap("seed-token-1601", R.id.wishLayout);
        RecyclerView list = (RecyclerView) MeTab.page(screen, GameWishActivity.GameWishFragment.class, R.id.recycler_view);
        Waits.until("the wishes listed", () -> MeTab.rows(list).contains("Lantern Reef"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.contains("Night City Runner") && shown.indexOf("Night City Runner") < shown.indexOf("Lantern Reef"));
        // The 史低 tab: its price is not at a historical low, so it has no marker and comes after the 新史低.
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        View lows = MeTab.page(screen, GameWishHfFragment.class, R.id.recycler_view);
        Waits.until("the wishes by historical low", () -> MeTab.rows(lows).contains("Night City Runner"));
        String low = MeTab.rows(lows);
        assertTrue(low, low.indexOf("Orbit Tailor") < low.indexOf("Night City Runner") && !low.contains("Night City Runner\n\n"));
        assertTrue(low, low.contains("Ring of Ash\n新史低") && low.indexOf("Ring of Ash") < low.indexOf("Night City Runner"));
    }

    @Test
    public void aComingSoonGameWishedShowsItsRow() throws Exception {
        Config.setLoginToken("seed-token-1601");
        ComingSoonActivity soon = Robolectric.buildActivity(ComingSoonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComingSoonActivity.class)).setup().get();
        RecyclerView upcoming = soon.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        Waits.until("the upcoming games are listed", () -> upcoming.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(upcoming, 1).findViewById(R.id.wantLayout));
        Waits.until("the wish is stored", () -> Engine.records("wishes").size() == 2);
        GameWishActivity screen = MeTab.tap("seed-token-1601", R.id.wishLayout);
        RecyclerView list = (RecyclerView) MeTab.page(screen, GameWishActivity.GameWishFragment.class, R.id.recycler_view);
        Waits.until("the wishes listed", () -> MeTab.rows(list).contains("Moss Kingdom"));
        // An upcoming game has no price, no coupon and no historical low.
        assertEquals("Moss Kingdom\n" + Config.MONEY + "0\n" + Config.MONEY + "0\n查看详情\n", MeTab.rows(list).split("--\n")[0]);
    }

    @Test
    public void aWishOnTheSecondPageOpensItsOwnGame() throws Exception {
        // 9 more wishes newer than both (10 a page): the oldest, Orbit Tailor, comes alone on the second page.
        for (int i = 0; i < 9; i++) {
            JsonObject wish = Engine.records("wishGames").stream().filter(w -> "wish-me1".equals(w.get("id").getAsString())).findFirst().get().deepCopy();
            wish.addProperty("id", "wishx" + i);
            wish.addProperty("createTime", "2026-12-13 09:00:00");
            Engine.store("wishGames", wish);
        }
        GameWishActivity screen = MeTab.tap("seed-token-1601", R.id.wishLayout);
        RecyclerView list = (RecyclerView) MeTab.page(screen, GameWishActivity.GameWishFragment.class, R.id.recycler_view);
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) MeTab.page(screen, GameWishActivity.GameWishFragment.class, R.id.refreshLayout)).autoLoadMore();
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == 11);
        Rows.tap(Rows.item(list, 10).findViewById(R.id.item));
        assertEquals("1601002", shadowOf(screen).getNextStartedActivity().getStringExtra("appId"));
    }

    /** Left for a moment while the second page loads: back on the screen, the next load-more still shows that page. */
    @Test
    public void aSecondPageLoadingWhileTheScreenIsLeftIsNotSkipped() throws Exception {
        for (int i = 0; i < 9; i++) { // 10 a page: the oldest wish, Orbit Tailor, comes alone on the second page
            JsonObject wish = Engine.records("wishGames").stream().filter(w -> "wish-me1".equals(w.get("id").getAsString())).findFirst().get().deepCopy();
            wish.addProperty("id", "wishx" + i);
            wish.addProperty("createTime", "2026-12-13 09:00:00");
            Engine.store("wishGames", wish);
        }
        Config.setLoginToken("seed-token-1601");
        org.robolectric.android.controller.ActivityController<GameWishActivity> screen = Robolectric.buildActivity(GameWishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameWishActivity.class)).setup();
        RecyclerView list = (RecyclerView) MeTab.page(screen.get(), GameWishActivity.GameWishFragment.class, R.id.recycler_view);
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) MeTab.page(screen.get(), GameWishActivity.GameWishFragment.class, R.id.refreshLayout);
        GameWishActivity.GameWishFragment wishes = (GameWishActivity.GameWishFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GameWishActivity.GameWishFragment).findFirst().get();
        wishes.onLoadMore(refresh);
        screen.pause().resume();
        wishes.onLoadMore(refresh);
        Waits.until("the second page", () -> MeTab.rows(list).contains("Orbit Tailor"));
    }
}
