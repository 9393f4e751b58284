package com.fentavio.app.activity.common.share.cupboard;

import android.view.View;
import android.widget.TextView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.fragment.me.main.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Me -> card cupboard: the user's memorial cards, their count on the Me tab and the cupboard's list. */
@RunWith(RobolectricTestRunner.class)
public class CupBoardTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void listsTheUsersMemorialCards() throws Exception {
        TextView count = MeTab.open("seed-token-1601").getView().findViewById(R.id.gameBoardNum);
        Waits.until("the card count", () -> "2".contentEquals(count.getText()));

        CupBoardActivity screen = MeTab.tap("seed-token-1601", R.id.gameBoardLayout);
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the cards listed", () -> MeTab.rows(list).contains("Sky Harbor"));
        String shown = MeTab.rows(list);
        assertFalse("another user's card is listed", shown.contains("Valley Farm"));
        assertEquals(true, shown.contains("Moonlit Sails"));
    }
}
