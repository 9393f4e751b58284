package com.fentavio.app.activity.common.share.cupboard;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.common.MainActivity;
import com.fentavio.app.activity.common.Screens;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.fragment.me.main.MeTab;
import com.fentavio.app.util.Config;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me -> card cupboard: the user's memorial cards, their count on the Me tab and the cupboard's list; a locked card unlocked; cards shared. */
@RunWith(RobolectricTestRunner.class)
public class CupBoardTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersMemorialCards() throws Exception {
        // From the app's start (its share tool is readied there), as the user of the seed's cards.
        Config.setLoginToken("seed-token-1601");
        MainActivity main = Screens.fromTheStart();
        TextView count = main.findViewById(R.id.gameBoardNum);
        Waits.until("the card count", () -> "3".contentEquals(count.getText()));

        Screens.tap(main, R.id.gameBoardLayout);
        CupBoardActivity screen = Screens.next(main, CupBoardActivity.class);
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the cards listed", () -> MeTab.rows(list).contains("Sky Harbor"));
        String shown = MeTab.rows(list);
        assertFalse("another user's card is listed", shown.contains("Valley Farm"));
        assertEquals(true, shown.contains("Moonlit Sails"));

        // A locked card is unlocked by a tap (the list has a header row before the cards).
        RecyclerView cards = (RecyclerView) list;
        tapCard(cards, "card-me3");
        Waits.until("the card unlocked", () -> Engine.records("cupboardCards").stream()
                .anyMatch(c -> "card-me3".equals(c.get("id").getAsString()) && "1".equals(c.get("status").getAsString())));

        // An unlocked card is shown and shared: its game's running promotion gives the coupon link of a new share act.
        tapCard(cards, "card-me1");
        share();
        Waits.until("the share act stored", () -> !Engine.records("shareAct").isEmpty());
        JsonObject act = Engine.records("shareAct").get(0);
        assertEquals("sp-1201", act.get("pId").getAsString());
        String text = shared();
        assertTrue(text, text.contains("/share/getCoupon.html?id=card-me1&") && text.contains("&act=" + act.get("id").getAsString()));
        // A game without a promotion shares the card's own page.
        tapCard(cards, "card-me2");
        share();
        text = shared();
        assertTrue(text, text.contains("/share/card-share.html?id=card-me2&"));
    }

    /** Taps the card of this id (the list has a header row before the cards). */
    private static void tapCard(RecyclerView cards, String id) throws Exception {
        List<?> data = ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData();
        int at = 1 + data.indexOf(data.stream().filter(c -> id.equals(((CupBoardCardBean) c).getId())).findFirst().get());
        Waits.until("the card laid out", () -> cards.findViewHolderForAdapterPosition(at) != null);
        Waits.aMoment();
        cards.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    private static void share() {
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgShare).performClick();
    }

    /** The text of the share sheet the app opens next. */
    private static String shared() throws Exception {
        Intent[] sheet = new Intent[1];
        Waits.until("the share sheet", () -> (sheet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return ((Intent) sheet[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
