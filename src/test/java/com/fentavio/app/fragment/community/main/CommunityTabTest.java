package com.fentavio.app.fragment.community.main;

import android.view.View;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.fragment.community.old.CommunityOldActivity;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Community tab's forum with the user's token; the posts hall's access check, invite code and chat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    private static View openCommunityTab(MainActivity main) {
        main.findViewById(R.id.act).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment community = main.getSupportFragmentManager().findFragmentByTag("CommunityFragment");
        return community.getView();
    }

    @Test
    public void signedInTheForumGetsTheTokenAndThePostsHallSignsIntoTheChat() throws Exception {
        Config.setLoginToken("seed-token-1001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openCommunityTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.frame).getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(Config.PY_NET_URL).contains("bbsToken=seed-token-1001"));
        String forum = shadowOf((android.webkit.WebView) ((android.view.ViewGroup) tab.findViewById(R.id.frame)).getChildAt(0)).getLastLoadedUrl();
        okhttp3.Request page = new okhttp3.Request.Builder().url(forum).header("Cookie", CookieManager.getInstance().getCookie(forum)).build();
        assertTrue(new okhttp3.OkHttpClient().newCall(page).execute().body().string().contains("新手开荒心得"));

        tab.findViewById(R.id.tvTang).performClick();
        assertEquals(CommunityOldActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ActivityController<CommunityOldActivity> screen = Robolectric.buildActivity(CommunityOldActivity.class).setup();
        CommunityOldActivity hall = screen.get();
        Waits.until("signed in", () -> !Config.getChatAuthToken().isEmpty()
                && ((ViewPager) hall.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) hall.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("user", Config.getChartUserRole());
        screen.destroy();
    }

    @Test
    public void aUserWithoutAccessEntersWithTheInviteCode() throws Exception {
        Config.setLoginToken("seed-token-1602");
        ActivityController<CommunityOldActivity> screen = Robolectric.buildActivity(CommunityOldActivity.class).setup();
        CommunityOldActivity hall = screen.get();
        View invite = hall.findViewById(R.id.inviteLayout);
        Waits.until("asked for an invite code", () -> invite.getVisibility() == View.VISIBLE);
        android.widget.EditText code = hall.findViewById(R.id.inviteCode);
        hall.findViewById(R.id.invitePlay).performClick();
        assertTrue(Waits.toasts().contains("请输入邀请码"));
        code.setText("WRONG1");
        hall.findViewById(R.id.invitePlay).performClick();
        Waits.until("a wrong code refused", () -> Waits.toasts().contains("邀请码无效"));
        code.setText("FV2026");
        hall.findViewById(R.id.invitePlay).performClick();
        Waits.until("signed in", () -> !Config.getChatAuthToken().isEmpty()
                && ((ViewPager) hall.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals("1", Engine.records("chatAccess").get(3).get("status").getAsString());
        screen.destroy();
    }

    @Test
    public void loggedOutThePostsHallAsksForALogin() {
        Config.setLoginToken("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openCommunityTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.noLogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.frame).getVisibility());
        tab.findViewById(R.id.tvTang).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(Waits.toasts().contains("请先登录"));
    }
}
