package com.fentavio.app.activity.buy.steamcharge.steamlogin;

import android.content.Intent;
import android.view.View;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.steamcharge.balance.balanceresult.BalanceErrorActivity;
import com.fentavio.app.model.database.SteamLoginBean;
import com.fentavio.app.steam.database.DaoQueryFactory;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Steam-client balance result screen: a paid order ("20") is followed with the stored Steam login of its account. */
@RunWith(RobolectricTestRunner.class)
public class SteamLoginBalanceResultTest {

    @Before
    public void storeLogin() throws Exception {
        StandInServer.start();
        Config.setUserId("u-steam");
        SteamLoginBean login = new SteamLoginBean();
        login.setId("l1");
        login.setPyId("u-steam");
        login.setSteamId("76561197960265729");
        login.setAccountName("alice");
        DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().deleteAll();
        assertTrue(DaoQueryFactory.getInstance().getSteamLoginBeanQueryBuilder().insert(login));
    }

    private static Intent order(String username) {
        return new Intent(RuntimeEnvironment.getApplication(), SteamBalanceResultActivity.class)
                .putExtra("orderId", "no-such-order").putExtra("code", "20").putExtra("username", username).putExtra("area", "cn");
    }

    @Test
    public void anOrderTheServerRefusesShowsTheErrorPanel() throws Exception {
        SteamBalanceResultActivity screen = Robolectric.buildActivity(SteamBalanceResultActivity.class, order("alice")).setup().get();
        Waits.until("the order's state", () -> screen.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void anAccountWithoutStoredLoginFailsTheOrderToTheErrorScreen() {
        SteamBalanceResultActivity screen = Robolectric.buildActivity(SteamBalanceResultActivity.class, order("bob")).setup().get();
        Waits.aMoment();
        Intent error = shadowOf(screen).getNextStartedActivity();
        assertEquals(BalanceErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("出现异常情况", error.getStringExtra("error"));
        assertTrue(screen.isFinishing());
    }
}
