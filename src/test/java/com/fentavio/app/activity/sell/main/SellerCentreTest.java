package com.fentavio.app.activity.sell.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.me.sell.cdk.main.CDKSuccessActivity;
import com.fentavio.app.activity.sell.cdk.menu.SellerCDKMenuActivity;
import com.fentavio.app.activity.sell.cdk.puton.CDKShelfActivity;
import com.fentavio.app.activity.sell.cdk.putonlast.CDKForSaleActivity;
import com.fentavio.app.activity.sell.cdk.selllist.CDKSaleListActivity;
import com.fentavio.app.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seller centre (Me -> seller centre), CDK tab, global area: the seller's sold orders, and keys put on sale. */
@RunWith(RobolectricTestRunner.class)
public class SellerCentreTest {
    private SellerCDKMenuActivity menu;

    @Before
    public void openTheSellersCdkMenu() throws Exception {
        StandInServer.start();
        Engine.reset();
        Config.setLoginToken("seed-token-1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Waits.aMoment();
        ((RadioButton) main.findViewById(R.id.me)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Waits.aMoment();
        main.findViewById(R.id.saleCenter).performClick();
        SellerMainActivity centre = open(main, SellerMainActivity.class);
        centre.findViewById(R.id.allLayout).performClick();
        menu = open(centre, SellerCDKMenuActivity.class);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RecyclerView.Adapter<?> shown(Activity screen, int list, int atLeast) throws Exception {
        RecyclerView rows = screen.findViewById(list);
        Waits.until("rows in " + screen.getClass().getSimpleName(), () -> rows.getAdapter().getItemCount() >= atLeast);
        return rows.getAdapter();
    }

    @Test
    public void theSellersOrdersAreListed() throws Exception {
        menu.findViewById(R.id.cdkOrderLayout).performClick();
        CDKSuccessActivity orders = open(menu, CDKSuccessActivity.class);
        Waits.aMoment();
        assertEquals(2, shown(orders, R.id.recycle_view, 2).getItemCount());
    }

    @Test
    public void keysPutOnSaleShowInTheListingsAndRepeatedKeysAreRefused() throws Exception {
        menu.findViewById(R.id.cdkAdd).performClick();
        CDKShelfActivity shelf = open(menu, CDKShelfActivity.class);
        ((EditText) shelf.findViewById(R.id.edContent)).setText("night city");
        Waits.aMoment();
        shelf.findViewById(R.id.search).performClick();
        assertEquals(1, shown(shelf, R.id.recyclerView, 1).getItemCount());
        shelf.onItemClick(0);
        CDKForSaleActivity sale = open(shelf, CDKForSaleActivity.class);
        Waits.aMoment();
        EditText keys = sale.findViewById(R.id.cdkInputInfo);
        ((EditText) sale.findViewById(R.id.cdkInputPriceInfo)).setText("90");
        keys.setText("AAAAA-BBBBB\naaaaa-bbbbb");
        sale.findViewById(R.id.util_two_title_btn).performClick();
        assertTrue(Waits.toasts().contains("CDK输入有重复"));
        Waits.aMoment();
        keys.setText("AAAAA-BBBBB\nCCCCC-DDDDD");
        sale.findViewById(R.id.util_two_title_btn).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("the listing is stored", sale::isFinishing);
        assertEquals("90", Engine.records("usKeySales").get(1).get("keyPrice").getAsString());

        Waits.aMoment();
        menu.findViewById(R.id.cdkList).performClick();
        CDKSaleListActivity listings = open(menu, CDKSaleListActivity.class);
        assertEquals(2, shown(listings, R.id.recyclerView, 2).getItemCount());
    }
}
