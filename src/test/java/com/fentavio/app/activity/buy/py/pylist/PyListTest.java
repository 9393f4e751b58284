package com.fentavio.app.activity.buy.py.pylist;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.py.userinfo.PyUserinfoActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Engine;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Gift (代购) sellers of a game in the China region, cheapest discount first; a seller opens their profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PyListTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    @Test
    public void sellersAreListedByDiscountAndOpenTheirProfile() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PyListActivity.class)
                .putExtra("gamePrice", "149.0").putExtra("gameId", "g1").putExtra("gameCnyPrice", "").putExtra("crossHand", "0");
        PyListActivity sellers = Robolectric.buildActivity(PyListActivity.class, open).setup().get();
        PyDaiDisFragment byDiscount = (PyDaiDisFragment) sellers.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((VeilRecyclerFrameView) byDiscount.getView().findViewById(R.id.recyclerFrame)).getRecyclerView();
        Waits.until("the sellers are listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("折扣小店", ((TextView) Rows.item(list, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("KeyShop", ((TextView) Rows.item(list, 1).findViewById(R.id.item_name)).getText().toString());

        Rows.tap(Rows.item(list, 0));
        Intent profile = shadowOf(sellers).getNextStartedActivity();
        assertEquals(PyUserinfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("pu2", profile.getStringExtra("id"));
        assertEquals("g1", profile.getStringExtra("gameId"));
    }

    /** A coupon for the game, listed after the buyer's general coupon (no game), still prices the sellers' rows. */
    @Test
    public void theGamesCouponAfterAGeneralOnePricesTheSellers() throws Exception {
        Engine.store("userCoupons", JsonParser.parseString("{id:uc9,couponId:c9,userId:'1001',name:'夜城行者券',codePrice:10.0,minPrice:0,"
                + "availableFlag:true,status:'0',promoType:{type:'1',area:'国区',gameId:g1,steamGame:{id:g1}}}").getAsJsonObject());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PyListActivity.class)
                .putExtra("gamePrice", "149.0").putExtra("gameId", "g1").putExtra("gameCnyPrice", "149.0").putExtra("crossHand", "0");
        PyListActivity sellers = Robolectric.buildActivity(PyListActivity.class, open).setup().get();
        PyDaiDisFragment byDiscount = (PyDaiDisFragment) sellers.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((VeilRecyclerFrameView) byDiscount.getView().findViewById(R.id.recyclerFrame)).getRecyclerView();
        Waits.until("the sellers are listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("券后 ¥106.22", ((TextView) Rows.item(list, 0).findViewById(R.id.item_price)).getText().toString());   // 149 at 78%, less 10
    }
}
