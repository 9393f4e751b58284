package com.fentavio.app.activity.buy.recommend;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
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

/** One recommendation issue: its games from the stand-in, each opening its game page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class RecommendIssueTest {

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setAreaName("国区");
    }

    @Test
    public void theIssuesGamesAreListedAndOpenTheirPages() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommendInfoNewActivity.class).putExtra("issueId", "i2");
        RecommendInfoNewActivity issue = Robolectric.buildActivity(RecommendInfoNewActivity.class, open).setup().get();
        RecyclerView games = issue.findViewById(R.id.recyclerView);
        Waits.until("the issue's games are listed", () -> games.getAdapter().getItemCount() == 3);
        Rows.tap(Rows.item(games, 1));
        Intent game = shadowOf(issue).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("570940", game.getStringExtra("appId"));
    }
}
