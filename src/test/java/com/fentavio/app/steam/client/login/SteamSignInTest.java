package com.fentavio.app.steam.client.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fentavio.app.Waits;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.steam.utils.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Steam sign-in (account and password on the app's Steam login screen) is always refused by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SteamSignInTest {

    @Test
    public void aPasswordSignInIsRefusedAndTheScreenShowsItsFailure() throws Exception {
        StandInServer.start();
        FentaVioKeepAliveActivity screen = Robolectric.buildActivity(FentaVioKeepAliveActivity.class).setup().get();
        List<View> views = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), views);
        ((EditText) find(views, "Steam 帐户名称")).setText("standin_player");
        ((EditText) find(views, "密码")).setText("hunter2");
        TextView status = (TextView) views.get(views.size() - 1);
        int logins = DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query().size();
        String steamId = LoginPrefs.getSteamId();
        find(views, "登录").performClick();
        assertEquals("正在登录…", status.getText().toString());

        // refused at once, or (with a proxy from the app's server, which can't reach Steam) after the retries
        Waits.until("the sign-in ends", () -> status.getText().toString().matches("登录失败，请稍后重试（5）|获取登录授权失败\\d"));
        assertTrue(find(views, "登录").isEnabled());
        assertFalse(screen.isFinishing());
        assertEquals(logins, DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().query().size());
        assertEquals(steamId, LoginPrefs.getSteamId());
    }

    private static View find(List<View> views, String text) {
        for (View view : views) {
            if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getHint()))
                    || view instanceof Button && text.contentEquals(((TextView) view).getText()))) {
                return view;
            }
        }
        throw new AssertionError("no view " + text);
    }

    private static void collect(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
