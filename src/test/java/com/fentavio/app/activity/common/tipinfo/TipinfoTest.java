package com.fentavio.app.activity.common.tipinfo;

import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.login.SmsLogin;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.activity.me.steambind.accountlist.AccountSteamListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Me -> Steam accounts -> the floating help button: the help page names the QQ group the stand-in gave at the start. */
@RunWith(RobolectricTestRunner.class)
public class TipinfoTest {

    @Before
    public void loggedIn() throws Exception {
        StandInServer.start();
        Engine.reset();
        SmsLogin.as("13800000001");
    }

    @Test
    public void theHelpPageShowsTheQqGroupOfTheStart() throws Exception {
        MainActivity main = Screens.fromTheStart();
        Screens.tap(main, R.id.linBind);
        AccountSteamListActivity accounts = Screens.next(main, AccountSteamListActivity.class);
        accounts.onMagnetClicked(null);
        TipinfoActivity help = Screens.next(accounts, TipinfoActivity.class);
        String qq = Engine.records("appSettings").get(0).get("qq").getAsString();
        assertTrue(((TextView) help.findViewById(R.id.qqNo)).getText().toString().startsWith(qq + " "));
        assertNull("the help page shows no Steam token page's QQ line", help.findViewById(R.id.qq));
    }
}
