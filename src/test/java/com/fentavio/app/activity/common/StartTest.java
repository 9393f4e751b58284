package com.fentavio.app.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.mall.main.MallMainFragment;
import com.fentavio.app.activity.common.splash.SplashActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.fragment.buy.main.BuyFragment;
import com.fentavio.app.fragment.community.main.CommunityNewFragment;
import com.fentavio.app.fragment.me.main.MeFragment;
import com.fentavio.app.util.Config;
import com.mob.MobSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the first-run consent dialog (its agreement link), the splash handing over to MainActivity, and MainActivity's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void firstRunAsksConsentAcceptStartsTheSdksAndMainAndASecondStartAsksNoMore() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue("the consent dialog is not shown", consent != null && consent.isShowing());
        Waits.aMoment();
        consent.findViewById(R.id.infoOne).performClick();
        Intent agreement = shadowOf(first).getNextStartedActivity();
        assertEquals(SteamWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(Config.PY_NET_URL + "/disclaimerApp", agreement.getStringExtra("url"));
        Waits.aMoment();
        consent.findViewById(R.id.payBtn).performClick();
        Waits.until("MainActivity started", () -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertNotNull("initSdks did not run", MobSDK.getContext());

        ShadowDialog.reset();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("the consent dialog is shown again", ShadowDialog.getLatestDialog());
        Waits.until("MainActivity started again", () -> shadowOf(second).peekNextStartedActivity() != null);
    }

    /** The stand-in's splash answer turns ads off: the splash asks for no ad before main. */
    @Test
    public void aSplashWithAdsTurnedOffAsksForNoAd() throws Exception {
        Config.setUserService(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until("MainActivity started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue("a splash ad was asked for", ShadowLog.getLogsForTag("fentavio").stream().noneMatch(log -> log.msg.startsWith("splash load")));
    }

    @Test
    public void cancellingConsentEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        tap(main, R.id.sell);
        assertShowing(fm, "MallMainFragment", MallMainFragment.class);
        tap(main, R.id.act);
        assertShowing(fm, "CommunityFragment", CommunityNewFragment.class);
        tap(main, R.id.me);
        assertShowing(fm, "MeFragment", MeFragment.class);
        tap(main, R.id.buy);
        assertShowing(fm, "BuyFragment", BuyFragment.class);
    }

    private static void tap(MainActivity main, int tab) {
        Waits.aMoment();
        ((RadioButton) main.findViewById(tab)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static void assertShowing(FragmentManager fm, String tag, Class<?> type) {
        Fragment shown = fm.findFragmentByTag(tag);
        assertTrue(tag + " is not the fragment showing", type.isInstance(shown) && shown.isVisible());
        for (Fragment other : fm.getFragments()) {
            if (other != shown && other.getId() == R.id.container) {
                assertTrue(other.getTag() + " shows beside " + tag, !other.isVisible());
            }
        }
    }
}
