package com.fentavio.app.activity.buy.py.comment.info;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.fragment.buy.py.pycomment.PyCommentFragment;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentavio.app.entity.py.FirstReviewBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Engine;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game's reviews tab lists its reviews; a review opens with its replies, and a reply is posted to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ReviewTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        Engine.reset();
        Rows.forgetLastTap();
        com.fentavio.app.util.Config.setLoginToken("seed-token-1001");
    }

    private static PyCommentFragment reviews(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PyCommentFragment) {
                return (PyCommentFragment) f;
            }
            if (f.isAdded()) {
                PyCommentFragment inner = reviews(f.getChildFragmentManager());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void aGamesReviewOpensWithItsRepliesAndTakesANewOne() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500");
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        Rows.tap(Rows.withText(game.findViewById(R.id.magicIndicator), "    评价     "));
        Waits.until("the reviews tab is there", () -> reviews(game.getSupportFragmentManager()) != null
                && reviews(game.getSupportFragmentManager()).getView() != null);
        RecyclerView list = ((VeilRecyclerFrameView) reviews(game.getSupportFragmentManager()).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the game's reviews are listed", () -> list.getAdapter().getItemCount() == 2);
        int position = 0;
        while (!"rv1".equals(((FirstReviewBean.ResultDTO.ContentDTO) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position)).getId())) {
            position++;
        }
        Rows.tap(Rows.item(list, position));
        Intent review = shadowOf(game).getNextStartedActivity();
        assertEquals(ReviewInfoActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(review.getStringExtra("data").contains("\"rv1\""));

        ReviewInfoActivity info = Robolectric.buildActivity(ReviewInfoActivity.class, review).setup().get();
        RecyclerView replies = ((VeilRecyclerFrameView) info.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the review's reply is listed", () -> replies.getAdapter() != null && replies.getAdapter().getItemCount() > 0);
        String reviewId = "rv1";
        int before = replies(reviewId).size();

        Rows.tap(info.findViewById(R.id.bottomLayout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputComment)).setText("短");
        Rows.tap(dialog.findViewById(R.id.send_msg));
        assertTrue(Waits.toasts().contains("回复内容 5 - 200字"));
        ((EditText) dialog.findViewById(R.id.inputComment)).setText("同意楼上的看法，值得一玩。");
        Rows.tap(dialog.findViewById(R.id.send_msg));
        Waits.until("the reply is stored", () -> replies(reviewId).size() == before + 1);
        Waits.until("the reply is confirmed", () -> Waits.toasts().contains("发布成功"));
    }

    private static List<JsonObject> replies(String reviewId) {
        List<JsonObject> all = Engine.records("bunAppReply");
        all.removeIf(r -> !r.has("reviewId") || !reviewId.equals(r.get("reviewId").getAsString()));
        return all;
    }
}
