package com.fentavio.app.activity.account.accountlist;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.account.accountdetail.AccountDetailActivity;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Steam account and service catalogue (opened from the Buy tab's hot-game page) and a ready-made account's order. */
@RunWith(RobolectricTestRunner.class)
public class AccountCatalogueTest {

    @Before
    public void buyer() throws Exception {
        StandInServer.start();
        Engine.reset();
        Config.setLoginToken("seed-token-1001");
    }

    @Test
    public void theCatalogueIsListedAndAnAccountOrderIsStoredUnpaid() throws Exception {
        AccountListActivity catalogue = Robolectric.buildActivity(AccountListActivity.class, new Intent()).setup().get();
        RecyclerView grid = catalogue.findViewById(R.id.recyclerView);
        Waits.until("the catalogue is shown", () -> grid.getAdapter().getItemCount() == 3);

        catalogue.onItemClick(0);
        Intent opened = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ARS", opened.getStringExtra("type"));
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, opened).setup().get();
        Waits.aMoment();
        detail.findViewById(R.id.pay).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the order is stored", () -> !Engine.records("accountOrders").isEmpty());
        List<JsonObject> orders = Engine.records("accountOrders");
        assertEquals("1001", orders.get(0).get("userId").getAsString());
        assertEquals("12.5", orders.get(0).get("payPrice").getAsString());
        assertEquals("0", orders.get(0).get("txStatus").getAsString());
    }
}
