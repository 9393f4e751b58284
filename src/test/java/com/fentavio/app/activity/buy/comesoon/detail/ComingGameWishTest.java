package com.fentavio.app.activity.buy.comesoon.detail;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.buy.Rows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An upcoming game's page: the game's facts shown, the wish button adds it to the wishes and takes it off again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ComingGameWishTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
    }

    private static long wishesOf2138710() {
        return Engine.records("wishes").stream().filter(w -> w.has("appId") && "2138710".equals(w.get("appId").getAsString())
                && "1001".equals(w.get("userId").getAsString())).count();
    }

    /** The drawable resource the wish button shows above its text. */
    private static int icon(View wish) {
        return shadowOf(((TextView) wish).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void theGameIsShownAndWishedThenUnwished() throws Exception {
        ComingGameDetailActivity page = Robolectric.buildActivity(ComingGameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComingGameDetailActivity.class).putExtra("appId", "2138710")).setup().get();
        assertNull("the upcoming game's page shows no hot game page's 分享", page.findViewById(R.id.tab_share));
        View detail = page.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = detail.findViewById(R.id.recy_home_nomal);
        Waits.until("the page's header is built", () -> list.getAdapter().getItemCount() > 0);
        Waits.until("the game is shown", () -> Rows.withText(Rows.item(list, 0), "Moss Kingdom") != null);
        assertNotNull(Rows.withText(Rows.item(list, 0), "\u3000\u3000治愈系经营"));
        View wish = ((ViewGroup) detail).getChildAt(1); // the page's own wish button, below the list (whose header has one too)
        Rows.tap(wish);
        Waits.until("the wish is stored and shown", () -> wishesOf2138710() == 1 && icon(wish) == R.drawable.svg_game_wishs);
        Rows.tap(wish);
        Waits.until("the wish is taken off and shown so", () -> wishesOf2138710() == 0 && icon(wish) == R.drawable.svg_game_wish_uns);
    }
}
