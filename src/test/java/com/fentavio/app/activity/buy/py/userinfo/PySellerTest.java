package com.fentavio.app.activity.buy.py.userinfo;

import android.content.Intent;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.pycreateorder.PyCreateOrderActivity;
import com.fentavio.app.fragment.buy.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A gift seller's profile from the stand-in; its buy button starts the gift order with the seller's Steam id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PySellerTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    @Test
    public void theSellersProfileIsShownAndBuyStartsTheOrder() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PyUserinfoActivity.class)
                .putExtra("id", "pu2").putExtra("gameId", "g1").putExtra("type", "hotGame").putExtra("curTx", "1").putExtra("daiBot", "1");
        PyUserinfoActivity seller = Robolectric.buildActivity(PyUserinfoActivity.class, open).setup().get();
        Waits.until("the seller is shown", () -> "折扣小店".equals(((TextView) seller.findViewById(R.id.userName)).getText().toString()));
        Rows.tap(seller.findViewById(R.id.pyBtn));
        Intent order = shadowOf(seller).getNextStartedActivity();
        assertEquals(PyCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("g1", order.getStringExtra("gameId"));
        assertEquals("76561198000000003", order.getStringExtra("steamID"));
    }
}
