package com.fentavio.app.fragment.buy.cdkall.main;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.all.detail.CdkAllGameDetailActivity;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnDefaultFragment;
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnDisFragment;
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnSaleFragment;
import com.fentavio.app.fragment.buy.cdkey.main.CdkCnWeekFragment;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Buy tab's CDK page: its recommended list and its newest China-key list, each opening its game page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CdkTabTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        Rows.forgetLastTap();
    }

    private static <T> T page(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment page, int id) {
        return ((VeilRecyclerFrameView) page.getView().findViewById(id)).getRecyclerView();
    }

    /** The Buy tab's CDK page of user 1001, opened from the app's main screen, once it has its pages. */
    private static CdkAllFragment cdkTab() throws Exception {
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Fragment buy = main.getSupportFragmentManager().findFragmentByTag("BuyFragment");
        Rows.tap(Rows.withText(buy.getView().findViewById(R.id.magicIndicator), "CDK"));
        CdkAllFragment cdk = page(buy, CdkAllFragment.class);
        Waits.until("the CDK page has its pages", () -> cdk.getView() != null && !cdk.getChildFragmentManager().getFragments().isEmpty());
        return cdk;
    }

    @Test
    public void recommendedAndNewestKeysListTheStandInsGamesAndOpenTheirPages() throws Exception {
        CdkAllFragment cdk = cdkTab();

        CdkAllDefaultFragment recommended = page(cdk, CdkAllDefaultFragment.class);
        RecyclerView games = list(recommended, R.id.content_list);
        Waits.until("the recommended games are shown", () -> games.getAdapter().getItemCount() == 6);
        List<String> names = new ArrayList<>();
        for (Object game : ((BaseQuickAdapter<?, ?>) games.getAdapter()).getData()) {
            names.add(((HotGameBean.ContentBean) game).getGameName());
        }
        assertEquals(Arrays.asList("Night City Runner", "Ring of Ash", "Valley Farm", "Frontier Riders 2", "Hollow Depths", "Glacier Run"), names);
        Rows.tap(Rows.item(games, 2).findViewById(R.id.item));
        Intent detail = shadowOf(cdk.getActivity()).getNextStartedActivity();
        assertEquals(CdkAllGameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("892970", detail.getStringExtra("appId"));

        Rows.tap(Rows.withText(cdk.getView().findViewById(R.id.magic_indicator4), "最新"));
        CdkCnDefaultFragment newest = page(cdk, CdkCnDefaultFragment.class);
        RecyclerView keys = list(newest, R.id.recycleView);
        Waits.until("the newest keys are shown", () -> keys.getAdapter().getItemCount() == 6);
        KeyHotBean.ContentBean first = (KeyHotBean.ContentBean) ((BaseQuickAdapter<?, ?>) keys.getAdapter()).getData().get(0);
        Rows.tap(Rows.item(keys, 0).findViewById(R.id.item));
        Intent keyPage = shadowOf(cdk.getActivity()).getNextStartedActivity();
        assertEquals(CDKGameDetailActivity.class.getName(), keyPage.getComponent().getClassName());
        assertEquals(first.getId(), keyPage.getStringExtra("gameId"));
        assertEquals(first.getAppId(), keyPage.getStringExtra("appId"));
        assertEquals("国区", keyPage.getStringExtra("area"));

        // 国区销量 lists the keys most sold first, 国区周销 by the week's count (the order each page asks for).
        Rows.tap(Rows.withText(cdk.getView().findViewById(R.id.magic_indicator4), "国区销量"));
        RecyclerView sold = list(page(cdk, CdkCnSaleFragment.class), R.id.recycle_view);
        Waits.until("the keys most sold first", () -> sold.getAdapter().getItemCount() == 6);
        assertEquals("Valley Farm", ((KeyHotBean.ContentBean) ((BaseQuickAdapter<?, ?>) sold.getAdapter()).getData().get(0)).getGameName());
        Rows.tap(Rows.withText(cdk.getView().findViewById(R.id.magic_indicator4), "国区周销"));
        RecyclerView week = list(page(cdk, CdkCnWeekFragment.class), R.id.recycle_view);
        Waits.until("the week's keys", () -> week.getAdapter().getItemCount() == 6);
        assertEquals("Hollow Depths", ((KeyHotBean.ContentBean) ((BaseQuickAdapter<?, ?>) week.getAdapter()).getData().get(0)).getGameName());
    }

    @Test
    public void aGameOfEveryPagesSecondPageOpensItsOwnPage() throws Exception {
        // 15 games: every page's second page (10 games a page, 14 keys) ends with a game whose tap opens that game.
        for (int i = 0; i < 9; i++) {
            com.google.gson.JsonObject game = Engine.records("games").get(4).deepCopy();
            game.addProperty("id", "gx" + i);
            game.addProperty("appId", "90" + i);
            Engine.store("games", game);
        }
        CdkAllFragment cdk = cdkTab();
        Object[][] pages = {{"推荐", CdkAllDefaultFragment.class, R.id.content_list}, {"最新", CdkCnDefaultFragment.class, R.id.recycleView},
                {"折扣", CdkCnDisFragment.class, R.id.recycleView}, {"国区周销", CdkCnWeekFragment.class, R.id.recycle_view},
                {"国区销量", CdkCnSaleFragment.class, R.id.recycle_view}, {"综合销量", CdkAllTxFragment.class, R.id.rv_c_hotGame}};
        for (Object[] p : pages) {
            Rows.tap(Rows.withText(cdk.getView().findViewById(R.id.magic_indicator4), (String) p[0]));
            Fragment shown = page(cdk, (Class<? extends Fragment>) p[1]);
            RecyclerView games = list(shown, (Integer) p[2]);
            Waits.until(p[0] + ": the first page", () -> games.getAdapter().getItemCount() > 0);
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) shown.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
            Waits.until(p[0] + ": the second page", () -> games.getAdapter().getItemCount() == 15);
            Object last = ((BaseQuickAdapter<?, ?>) games.getAdapter()).getData().get(14);
            Rows.tap(Rows.item(games, 14).findViewById(R.id.item));
            String appId = last instanceof HotGameBean.ContentBean ? ((HotGameBean.ContentBean) last).getAppId() : ((KeyHotBean.ContentBean) last).getAppId();
            assertEquals(p[0] + "", appId, shadowOf(cdk.getActivity()).getNextStartedActivity().getStringExtra("appId"));
        }
    }
}
