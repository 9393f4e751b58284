package com.fentavio.app.activity.buy.cdkall.todaybuy.detail;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.todaybuy.createorder.CdkTBCreateOrderActivity;
import com.fentavio.app.fragment.buy.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Today's deal: the deal's version from the stand-in, and its buy button opening the order at that version's price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TodayDealTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        Rows.forgetLastTap();
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
    }

    @Test
    public void theDealsVersionIsBoughtAtItsPrice() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CdkTodayBuyDetailActivity.class).putExtra("appId", "1091500");
        CdkTodayBuyDetailActivity deal = Robolectric.buildActivity(CdkTodayBuyDetailActivity.class, open).setup().get();
        Fragment detail = deal.getSupportFragmentManager().getFragments().get(0);
        RecyclerView versions = detail.getView().findViewById(R.id.recycler);
        Waits.until("the deal's version is listed", () -> versions.getAdapter() != null && versions.getAdapter().getItemCount() > 0);
        Rows.tap(detail.getView().findViewById(R.id.buyTBBtn));
        Intent order = shadowOf(deal).getNextStartedActivity();
        assertEquals(CdkTBCreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("g1", order.getStringExtra("gameId"));

        CdkTBCreateOrderActivity checkout = Robolectric.buildActivity(CdkTBCreateOrderActivity.class, order).setup().get();
        Waits.until("the price is shown", () -> ((TextView) checkout.findViewById(R.id.tvPayPrice)).getText().toString().contains("98"));
    }
}
