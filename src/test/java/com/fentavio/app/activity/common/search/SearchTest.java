package com.fentavio.app.activity.common.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy tab -> search: the hot keywords, a typed name finds its games, a found game opens its detail, the CDK-pack tab lists the packs of the name or store link; an empty search is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
    }

    @Test
    public void aTypedNameFindsItsGameWhichOpensItsDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Screens.tap(main, R.id.searchLayout);
        SearchActivity screen = Screens.next(main, SearchActivity.class);
        RecyclerView hot = screen.findViewById(R.id.hotRecycler);
        int keywords = Engine.records("searchKeywords").size();
        Waits.until("the hot keywords are listed", () -> hot.getAdapter().getItemCount() == keywords);

        EditText box = screen.findViewById(R.id.searchUrl);
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Waits.toasts().contains("输入内容搜索不能为空"));

        box.setText("ring");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = screen.findViewById(R.id.recyclerView);
        Waits.until("the games are listed", () -> found.getAdapter().getItemCount() > 0);
        assertEquals(1, found.getAdapter().getItemCount());
        // The placeholder layout leaves the result list no height on a phone screen: lay it out as a page.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1080, 1600);
        assertEquals("Ring of Ash", ((TextView) found.getChildAt(0).findViewById(R.id.name)).getText().toString());
        found.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("1245620", detail.getStringExtra("appId"));

        Screens.tap(screen, R.id.sellAmountLayout);
        RecyclerView packs = screen.findViewById(R.id.recyclerViewTwo);
        Waits.until("the CDK packs of the name are listed", () -> packs.getAdapter().getItemCount() > 0);
        assertEquals(1, packs.getAdapter().getItemCount());
        packs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        packs.layout(0, 0, 1080, 1600);
        assertEquals("动作合集包", ((TextView) packs.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        // a store link finds its game the same way
        box.setText("https://store.steampowered.com/app/1174180/");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Waits.until("the linked game is listed", () -> {
            found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 1080, 1600);
            return "Frontier Riders 2".equals(((TextView) found.getChildAt(0).findViewById(R.id.name)).getText().toString());
        });
        assertEquals(1, found.getAdapter().getItemCount());

        // and, on the CDK-pack tab, the packs of the linked game
        box.setText("https://store.steampowered.com/app/570940/");
        Screens.tap(screen, R.id.sellAmountLayout);
        Waits.until("the linked game's CDK pack is listed", () -> {
            packs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            packs.layout(0, 0, 1080, 1600);
            return packs.getVisibility() == View.VISIBLE && packs.getChildCount() > 0
                    && "独立精选包".equals(((TextView) packs.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        });
    }

    /** A name that is part of an earlier search is still kept in the search history. */
    @Test
    public void aNamePartOfAnEarlierSearchIsKeptInTheHistory() throws Exception {
        Config.setGameSearch("ring of ash$%");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        EditText box = screen.findViewById(R.id.searchUrl);
        box.setText("ring");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("ring$%ring of ash$%", Config.getGameSearch());
    }

    @Test
    public void aCdkPackLoadedWithTheNextPageOpensItsDetail() throws Exception {
        for (int i = 3; i <= 12; i++) {   // ten more packs of the game: two pages of ten
            com.google.gson.JsonObject pack = Engine.records("bundles").get(0).deepCopy();
            pack.addProperty("id", "b" + i);
            Engine.store("bundles", pack);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Screens.tap(main, R.id.searchLayout);
        SearchActivity screen = Screens.next(main, SearchActivity.class);
        ((EditText) screen.findViewById(R.id.searchUrl)).setText("ring");
        Screens.tap(screen, R.id.sellAmountLayout);
        RecyclerView packs = screen.findViewById(R.id.recyclerViewTwo);
        Waits.until("the first page of packs", () -> packs.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.refreshLayoutTwo)).autoLoadMore();
        Waits.until("the next page of packs", () -> packs.getAdapter().getItemCount() == 11);
        Rows.tap(Rows.item(packs, 10));
        assertEquals("b12", shadowOf(screen).getNextStartedActivity().getStringExtra("buId"));
    }
}
