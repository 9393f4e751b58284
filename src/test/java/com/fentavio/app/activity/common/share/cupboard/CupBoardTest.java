package com.fentavio.app.activity.common.share.cupboard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.entity.cdk.CupBoardCardBean;
import com.fentavio.app.fragment.me.main.MeTab;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Me -> card cupboard: the user's memorial cards, their count on the Me tab and the cupboard's list; a locked card unlocked. */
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
        Waits.until("the card count", () -> "3".contentEquals(count.getText()));

        CupBoardActivity screen = MeTab.tap("seed-token-1601", R.id.gameBoardLayout);
        View list = screen.findViewById(R.id.recyclerView);
        Waits.until("the cards listed", () -> MeTab.rows(list).contains("Sky Harbor"));
        String shown = MeTab.rows(list);
        assertFalse("another user's card is listed", shown.contains("Valley Farm"));
        assertEquals(true, shown.contains("Moonlit Sails"));

        // A locked card is unlocked by a tap (the list has a header row before the cards).
        RecyclerView cards = (RecyclerView) list;
        List<?> data = ((BaseQuickAdapter<?, ?>) cards.getAdapter()).getData();
        int locked = 1 + data.indexOf(data.stream().filter(c -> "card-me3".equals(((CupBoardCardBean) c).getId())).findFirst().get());
        Waits.until("the locked card laid out", () -> cards.findViewHolderForAdapterPosition(locked) != null);
        Waits.aMoment();
        cards.findViewHolderForAdapterPosition(locked).itemView.performClick();
        Waits.until("the card unlocked", () -> Engine.records("cupboardCards").stream()
                .anyMatch(c -> "card-me3".equals(c.get("id").getAsString()) && "1".equals(c.get("status").getAsString())));
    }
}
