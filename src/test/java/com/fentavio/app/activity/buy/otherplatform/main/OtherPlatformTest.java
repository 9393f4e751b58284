package com.fentavio.app.activity.buy.otherplatform.main;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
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

/** Other platforms' products: the grid from the stand-in, each with its sale state. */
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
    public void platformsAreListedWithTheirSaleState() throws Exception {
        ActivityController<OtherPlatformActivity> controller = Robolectric.buildActivity(OtherPlatformActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPlatformActivity.class)).setup();
        RecyclerView grid = ((VeilRecyclerFrameView) controller.get().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the platforms are listed", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Xbox 礼品卡", ((TextView) Rows.item(grid, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals("出售中", ((TextView) Rows.item(grid, 0).findViewById(R.id.item_soldOut)).getText().toString());
        assertEquals("已售罄", ((TextView) Rows.item(grid, 2).findViewById(R.id.item_soldOut)).getText().toString());
        controller.destroy();
    }
}
