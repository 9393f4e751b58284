package com.fentavio.app.activity.buy.zeropurchase.info;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.Screens;
import com.fentavio.app.activity.buy.zeropurchase.appwish.LotteryAddWishActivity;
import com.fentavio.app.activity.buy.zeropurchase.main.ZeroBuyMainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.entity.buy.LotteryActBean;
import com.fentavio.app.steam.StoredSteamSession;
import com.fentavio.app.util.Config;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.Engine;
import standin.StandInServer;
import standin.SteamStandIn;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Zero purchase from the Buy tab's tile: the open draws listed, a draw's prizes and its tasks to a user logged in by SMS
 * (a copy of the draw's, none seeded for the user), the daily task started, done and its ticket claimed; a wishlist task done behind the stored
 * Steam session (the game added to the Steam wishlist, the list handed in).
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroBuyTest {
    private ZeroBuyInfoActivity draw;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    private void openDraw(String token) throws Exception {
        ZeroBuyMainActivity draws = Screens.hotTile(Screens.mainLoggedIn(token), R.id.zeroPurchaseLayout);
        View list = draws.findViewById(R.id.zeroBuyList);
        Waits.until("the open draws listed", () -> Screens.rows(list).contains("0元抽 灰烬之环"));
        assertFalse("a closed draw is listed", Screens.rows(list).contains("夜城行者"));
        Screens.tapRow(list, "0元抽 灰烬之环");
        draw = Screens.next(draws);
    }

    private View view(String name) throws Exception {
        Field f = ZeroBuyInfoActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (View) f.get(draw);
    }

    private Dialog tasks() throws Exception {
        Dialog[] shown = new Dialog[1];
        Waits.until("the tasks shown", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.actView) != null) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The draw's rules show their notice (zerogiftrules). */
    @Test
    public void theDrawsRulesShowTheirNotice() throws Exception {
        openDraw("seed-token-2001");
        showsNotice(draw, R.id.blindBox, "领取抽奖券");
    }

    /** The wish page asks a notice of no type: none, so its notice bar is hidden. */
    @Test
    public void aWishlistTaskAddsTheGameToTheSteamWishlist() throws Exception {
        openDraw("seed-token-2001");
        StoredSteamSession.store("2001");
        Waits.until("the draw shown", () -> ((TextView) view("actInfo")).getText().length() > 0);
        Waits.aMoment();
        view("joinBtn").performClick();
        Dialog tasks = tasks();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) tasks.findViewById(R.id.actView)).getAdapter();
        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, tasks.findViewById(R.id.actView), 1);
        Waits.until("the wish page asked for", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LotteryAddWishActivity wish = Robolectric.buildActivity(LotteryAddWishActivity.class, next).setup().get();
        assertEquals("STANDIN_PLAYER", ((TextView) wish.findViewById(R.id.tvSteamName)).getText().toString());
        Waits.until("no notice bar", () -> wish.findViewById(R.id.rlTipInfo).getVisibility() == View.GONE);

        Waits.aMoment();
        wish.findViewById(R.id.goNext).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the wishlist handed in", () -> Waits.toasts().contains("验证中,稍后刷新查看"));
        JsonArray wishlist = SteamStandIn.record().getAsJsonObject("account").getAsJsonArray("wishlist");
        assertTrue(wishlist.toString(), wishlist.toString().contains("2000040"));
        assertTrue(Engine.records("wishPushes").get(0).get("queryData").getAsString().contains("2000040"));
        // handed in for the user's wishlist task started from the draw
        assertEquals(((LotteryActBean) adapter.getItem(1)).getId(), Engine.records("wishPushes").get(0).get("misId").getAsString());

        Waits.aMoment();
        view("joinBtn").performClick();
        RecyclerView list = tasks.findViewById(R.id.actView);
        Waits.until("the wishlist task done", () -> "11".equals(((LotteryActBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(1)).getStatus()));
    }

    /** A closed draw's joined users pulled for more: nothing more is asked for, and the footer closes. */
    @Test
    public void aClosedDrawsLoadMoreEnds() throws Exception {
        Config.setLoginToken("seed-token-2001");
        draw = Robolectric.buildActivity(ZeroBuyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZeroBuyInfoActivity.class).putExtra("ltId", "lt2")).setup().get();
        Waits.until("the draw shown", () -> ((TextView) view("joinUserInfo")).getText().toString().contains("88"));
        SmartRefreshLayout refresh = (SmartRefreshLayout) view("refreshLayout");
        refresh.autoLoadMore();
        Waits.until("the load-more ended", () -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void aDrawShowsItsPrizesAndItsTasksToAnyUserAndADailyTaskDoneGivesItsTicket() throws Exception {
        SmsLogin.as("13800000001");
        openDraw(Config.getLoginToken());
        Waits.until("the draw shown", () -> ((TextView) view("actInfo")).getText().length() > 0);
        assertEquals("3 份奖品  |  价值 198  |  2026-12-20 20:00 开奖", ((TextView) view("actInfo")).getText().toString());
        assertEquals("已有37人  参与", ((TextView) view("attendance")).getText().toString());

        Waits.aMoment();
        view("joinBtn").performClick();
        Dialog tasks = tasks();
        RecyclerView taskList = tasks.findViewById(R.id.actView);
        String rows = Screens.rows(taskList);
        assertTrue(rows, rows.contains("每日签到") && rows.contains("将灰烬之环加入愿望单"));

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) taskList.getAdapter();
        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, tasks.findViewById(R.id.actView), 0);
        Waits.until("the task started", () -> Waits.toasts().contains("开始参与任务"));
        Waits.until("the sign-in done on the day", () -> "11".equals(((LotteryActBean) adapter.getItem(0)).getStatus()));

        Waits.aMoment();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, tasks.findViewById(R.id.actView), 0);
        Waits.until("the ticket claimed", () -> Waits.toasts().contains("正在领取中，稍后查看"));
        assertEquals("6", Engine.records("raffleTickets").stream().filter(t -> t.get("id").getAsString().equals("rt2"))
                .findFirst().get().get("tkts").getAsString());
        assertEquals("a started task starts no more", 1, Waits.toasts().split("开始参与任务", -1).length - 1);
    }
}
