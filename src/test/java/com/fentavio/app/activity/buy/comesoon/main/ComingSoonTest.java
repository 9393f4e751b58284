package com.fentavio.app.activity.buy.comesoon.main;

import android.content.Intent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.comesoon.detail.ComingGameDetailActivity;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;
import com.fentavio.app.fragment.buy.Rows;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upcoming games by release time: a game on pre-sale opens its buy page, another its upcoming page; a wish needs a China
 * Steam account, and is shown with it till taken off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ComingSoonTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    @Test
    public void upcomingGamesOpenTheirPagesByPreSale() throws Exception {
        ComingSoonActivity soon = Robolectric.buildActivity(ComingSoonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComingSoonActivity.class)).setup().get();
        ComingTimeFragment byTime = (ComingTimeFragment) soon.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = byTime.getView().findViewById(R.id.recyclerView);
        Waits.until("the upcoming games are listed", () -> list.getAdapter().getItemCount() == 2);

        Rows.tap(Rows.item(list, 0).findViewById(R.id.tab));
        Intent preSale = shadowOf(soon).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), preSale.getComponent().getClassName());
        assertEquals("2050650", preSale.getStringExtra("appId"));
        RecyclerView page = Robolectric.buildActivity(GameDetailActivity.class, preSale).setup().get().findViewById(R.id.recyclerView);
        Waits.until("the game's page shows it", () -> page.getAdapter() != null && page.getAdapter().getItemCount() > 0
                && Rows.withText(Rows.item(page, 0), "Starfall Tactics") != null);

        Rows.tap(Rows.item(list, 1).findViewById(R.id.tab));
        Intent upcoming = shadowOf(soon).getNextStartedActivity();
        assertEquals(ComingGameDetailActivity.class.getName(), upcoming.getComponent().getClassName());
        assertEquals("2138710", upcoming.getStringExtra("appId"));

        // A wish needs a China Steam account; the user's bound one is Russian: told, and sent to the Steam accounts.
        Rows.tap(Rows.item(list, 1).findViewById(R.id.wantLayout));
        assertTrue(Waits.toasts(), Waits.toasts().contains("当前游戏仅支持国区"));
        Rows.tap(ShadowDialog.getLatestDialog().findViewById(R.id.goSteam));
        assertEquals(AccountSteamListActivity.class.getName(), shadowOf(soon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChinaAccountsWishIsShownOnItsGameTillTakenOff() throws Exception {
        Rows.freshStandInAs("seed-token-1601");
        ComingSoonActivity soon = Robolectric.buildActivity(ComingSoonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComingSoonActivity.class)).setup().get();
        RecyclerView list = soon.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        Waits.until("the upcoming games are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 1).findViewById(R.id.wantLayout));
        Waits.until("the wish is shown", () -> "已想玩".equals(((TextView) Rows.item(list, 1).findViewById(R.id.item_wan_state)).getText().toString()));
        assertEquals("76561198000001601", Engine.records("wishes").get(1).get("steamId").getAsString());
        Thread.sleep(3100); // the list's 3 s rule reads the wall clock
        Rows.tap(Rows.item(list, 1).findViewById(R.id.wantLayout));
        Waits.until("the wish is taken off", () -> Engine.records("wishes").size() == 1
                && "想玩".equals(((TextView) Rows.item(list, 1).findViewById(R.id.item_wan_state)).getText().toString()));
    }
}
