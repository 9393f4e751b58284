package com.fentavio.app.fragment.me.main;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** The Me tab of a logged-in user: the header from the stand-in's user record. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theHeaderShowsTheUsersNameAndBalance() throws Exception {
        Fragment me = MeTab.open("seed-token-1601");
        TextView balance = me.getView().findViewById(R.id.balance);
        TextView name = me.getView().findViewById(R.id.nickName);
        Waits.until("the balance shown", () -> "1500".equals(balance.getText().toString()));
        assertEquals("钱包用户", name.getText().toString());
    }
}
