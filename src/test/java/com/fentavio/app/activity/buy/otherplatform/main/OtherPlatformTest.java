package com.fentavio.app.activity.buy.otherplatform.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.otherplatform.platformdetail.PlatformDetailActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Other platforms' products: the grid from the stand-in, each with its sale state; a product on sale prices the options chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OtherPlatformTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
    }

    @Test
    public void platformsAreListedWithTheirSaleStateAndAProductPricesTheChosenOptions() throws Exception {
        ActivityController<OtherPlatformActivity> controller = Robolectric.buildActivity(OtherPlatformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPlatformActivity.class)).setup();
        RecyclerView grid = ((VeilRecyclerFrameView) controller.get().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the platforms are listed", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Xbox 礼品卡", ((TextView) Rows.item(grid, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("出售中", ((TextView) Rows.item(grid, 0).findViewById(R.id.item_soldOut)).getText().toString());
        assertEquals("已售罄", ((TextView) Rows.item(grid, 2).findViewById(R.id.item_soldOut)).getText().toString());

        Rows.tap(Rows.item(grid, 0).findViewById(R.id.tab));
        PlatformDetailActivity product = Robolectric.buildActivity(PlatformDetailActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        RecyclerView options = product.findViewById(R.id.mOptionRecyclerView);
        Waits.until("the product's options are offered", () -> options.getAdapter().getItemCount() == 3);
        choose(options, 0, "Xbox One");
        choose(options, 1, "港区");
        choose(options, 2, "100 元");
        assertEquals("¥96.0", ((TextView) product.findViewById(R.id.item_money)).getText().toString());
        controller.destroy();
    }

    /** Taps the option of this name in the option group at this row. */
    private static void choose(RecyclerView options, int group, String name) {
        Rows.tap(((View) Rows.withText(Rows.item(options, group), name).getParent()).findViewById(R.id.listitem_layout));
    }
}
