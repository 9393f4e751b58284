package com.fentavio.app.fragment.me.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.me.invitecode.InviteCodeActivity;
import com.fentavio.app.activity.me.review.PyReviewActivity;
import com.fentavio.app.fragment.buy.py.pycomment.PyMyCommentFragment;
import com.fentavio.app.model.database.SteamAccountBuyerBean;
import com.fentavio.app.steam.database.DatabaseManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab of a logged-in user: the header from the stand-in's user record, the stored Steam account (and its unbinding); its invite codes and reviews. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
    }

    @Test
    public void theHeaderShowsTheUsersNameAndBalance() throws Exception {
        Fragment me = MeTab.open("seed-token-1601");
        TextView balance = me.getView().findViewById(R.id.balance);
        TextView name = me.getView().findViewById(R.id.nickName);
        // the balance and the user info are two requests: either may answer first
        Waits.until("the balance shown", () -> "1500".equals(balance.getText().toString()));
        Waits.until("the name shown", () -> "钱包用户".equals(name.getText().toString()));
    }

    @Test
    public void aUserWithNoBalanceSeesZero() throws Exception {
        Fragment me = MeTab.open("seed-token-1602");
        TextView balance = me.getView().findViewById(R.id.balance);
        Waits.until("the balance shown", () -> "0".equals(balance.getText().toString()));
    }

    @Test
    public void aStoredSteamAccountShowsInTheAccountPager() throws Exception {
        SteamAccountBuyerBean bound = new SteamAccountBuyerBean();
        bound.setId("bound-cn");
        bound.setPyType("1");
        bound.setArea(Constant.AREA_CHINA);
        bound.setSteamId("76561198000001601");
        bound.setSteamNickName("HarborGamer");
        DatabaseManager.getInstance().getDaoSession().getSteamAccountBuyerBeanDao().insert(bound);
        Fragment me = MeTab.open("seed-token-1601");
        View pager = me.getView().findViewById(R.id.viewPager);
        Waits.until("the account shown", () -> MeTab.texts(pager).contains("HarborGamer"));
        assertEquals(View.GONE, me.getView().findViewById(R.id.linBind).getVisibility());

        // Unbinding it (解除绑定, confirmed) leaves the pager and brings back the bind prompt.
        Waits.aMoment();
        pager.findViewById(R.id.steamBind).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        Waits.until("the bind prompt back", () -> me.getView().findViewById(R.id.linBind).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void theUsersInviteCodesAreListedAndCopiedAndItsReviewsShown() throws Exception {
        InviteCodeActivity codes = MeTab.tap("seed-token-1601", R.id.invitesLayout);
        View list = codes.findViewById(R.id.inviteRecycler);
        Waits.until("the invite codes", () -> MeTab.rows(list).contains("FV7K2Q"));
        String shown = MeTab.rows(list);
        assertTrue(shown, shown.indexOf("FV7K2Q") < shown.indexOf("FV3M8D") && shown.contains("状态：已使用"));
        assertFalse("another user's code is listed", shown.contains("ZZ0000"));
        MeTab.tapRow(list, "FV3M8D", R.id.item_copy);
        ClipboardManager clipboard = (ClipboardManager) codes.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FV3M8D", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Me -> reviews, once the tab knows who the user is: the user's own game reviews.
        MeTab.open("seed-token-1002");
        Waits.until("the user known", () -> "1002".equals(Config.getUserId()));
        PyReviewActivity reviews = MeTab.tap("seed-token-1002", R.id.pyReview);
        assertEquals("我的评测", ((TextView) reviews.findViewById(R.id.pyReviewTitle)).getText().toString());
        View written = MeTab.page(reviews, PyMyCommentFragment.class, R.id.rcv);
        Waits.until("the user's reviews", () -> MeTab.rows(written).contains("剧情很长") && MeTab.rows(written).contains("难度很高"));
        assertFalse("another user's review is shown", MeTab.rows(written).contains("优化一般"));
    }
}
