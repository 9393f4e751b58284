package com.fentavio.app.fragment.buy.py.pycomment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.py.comment.edit.EditReviewActivity;
import com.fentavio.app.activity.buy.py.comment.info.ReviewInfoActivity;
import com.fentavio.app.activity.me.review.PyReviewActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game page's review tab: the game's reviews newest first, a like, a reviewer's reviews, the 推荐 sort, the game's Steam
 * reviews, one review with its replies, a new reply and a reply to a reply, and a review written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GameReviewsTest {

    /** rv1 as the game's review list hands it to ReviewInfoActivity (its seeded counts). */
    private static final String RV1 = "{\"id\":\"rv1\",\"appId\":\"1091500\",\"userId\":\"1002\",\"nickName\":\"测试卖家\",\"createTime\":\"2026-12-01 09:00:00\","
            + "\"curs\":\"3\",\"playTime\":42,\"recommend\":\"1\",\"review\":\"剧情很长，夜景很美。\",\"liked\":5,\"funned\":1,\"marked\":\"0\","
            + "\"replys\":\"1\",\"selfLiked\":\"0\",\"selfFunned\":\"0\"}";

    @Before
    public void server() throws Exception {
        Rows.freshStandInAs("seed-token-1001");
        com.fentavio.app.util.Config.setUserId("1001");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The game page of Night City Runner on its review tab. */
    private static GameDetailActivity reviewTab() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("appId", "1091500");
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, open).setup().get();
        ((ViewPager) game.findViewById(R.id.viewpager)).setCurrentItem(1);
        Waits.until("the review tabs are built", () -> reviews(game) != null);
        return game;
    }

    private static RecyclerView list(GameDetailActivity game) {
        return ((VeilRecyclerFrameView) reviews(game).getView().findViewById(R.id.recyclerView)).getRecyclerView();
    }

    @Test
    public void theGamesReviewsAreListedLikedAndOpened() throws Exception {
        GameDetailActivity game = reviewTab();
        RecyclerView list = list(game);
        Waits.until("the game's reviews are listed", () -> list.getAdapter().getItemCount() == 2);
        View newest = Rows.item(list, 0);
        assertEquals("优化一般，等打折再买。", text(newest, R.id.discussMsgTv));
        assertEquals("测试卖家", text(Rows.item(list, 1), R.id.tTvName));

        Rows.tap(newest.findViewById(R.id.img_zan));
        Waits.until("the like is counted", () -> "3".equals(text(Rows.item(list, 0), R.id.item_zan_num)));
        assertEquals(1, Engine.records("reviewLikes").size());

        Waits.aMoment();
        Rows.tap(Rows.item(list, 1));
        Intent one = shadowOf(game).getNextStartedActivity();
        assertEquals(ReviewInfoActivity.class.getName(), one.getComponent().getClassName());
        assertTrue(one.getStringExtra("data").contains("\"id\":\"rv1\""));

        // rv2 has no replies: the review still shows, above 暂无回复.
        Waits.aMoment();
        Rows.tap(Rows.item(list, 0));
        ReviewInfoActivity none = Robolectric.buildActivity(ReviewInfoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        RecyclerView noReplies = ((VeilRecyclerFrameView) none.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the review above 暂无回复", () -> noReplies.getAdapter().getItemCount() == 2);
        assertEquals("优化一般，等打折再买。", text(Rows.item(noReplies, 0), R.id.item_content));

        // The reviewer's avatar lists that reviewer's reviews, of every game.
        Waits.aMoment();
        Rows.tap(Rows.item(list, 1).findViewById(R.id.head_icon));
        Intent theirs = shadowOf(game).getNextStartedActivity();
        assertEquals("1002", theirs.getStringExtra("userId"));
        PyReviewActivity reviewer = Robolectric.buildActivity(PyReviewActivity.class, theirs).setup().get();
        RecyclerView all = ((VeilRecyclerFrameView) reviewer.findViewById(R.id.rcv)).getRecyclerView();
        Waits.until("the reviewer's reviews are listed", () -> all.getAdapter().getItemCount() == 2);
        assertEquals("难度很高但值得。", text(Rows.item(all, 0), R.id.item_review_content));
        Rows.tap(reviewer.findViewById(R.id.sort));
        assertNotNull("排序 opens the reviewer's sort menu", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Rows.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.newReply));
        Waits.until("最新回复 puts the review with the newest reply first", () -> "剧情很长，夜景很美。".equals(text(Rows.item(all, 0), R.id.item_review_content)));

        // The 推荐 sort puts the review that recommends the game first.
        Rows.tap(reviews(game).getView().findViewById(R.id.sort));
        View sortMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNull("no list, empty view or line that the sort menu never reads", sortMenu.findViewById(R.id.recycleView));
        Rows.tap(sortMenu.findViewById(R.id.recommend));
        Waits.until("the reviews are sorted by recommendation", () -> "剧情很长，夜景很美。".equals(text(Rows.item(list, 0), R.id.discussMsgTv)));

        // The Steam tab lists the Steam reviews the server keeps for the game.
        Rows.tap(Rows.withText(game.getWindow().getDecorView(), "Steam评价"));
        RecyclerView steam = game.findViewById(R.id.recycleView);
        Waits.until("the game's Steam reviews are listed", () -> steam.getAdapter().getItemCount() == 2);
        assertEquals("NeonFox", text(Rows.item(steam, 0), R.id.item_name));
        assertEquals("不推荐", text(Rows.item(steam, 1), R.id.item_zan_info));
    }

    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int leftIcon(View row, int id) {
        return shadowOf(((TextView) row.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void aLikeIsKeptOnTheNextVisitAndAnUnlikeTakesItBack() throws Exception {
        RecyclerView list = list(reviewTab());
        Waits.until("the game's reviews are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 0).findViewById(R.id.img_zan));
        Waits.until("the like is counted", () -> "3".equals(text(Rows.item(list, 0), R.id.item_zan_num)));

        RecyclerView again = list(reviewTab());
        Waits.until("the next visit lists the reviews", () -> again.getAdapter().getItemCount() == 2);
        assertEquals("3", text(Rows.item(again, 0), R.id.item_zan_num));
        assertEquals(R.mipmap.icon_comment_zan, icon(Rows.item(again, 0), R.id.img_zan));
        Waits.aMoment();
        Rows.tap(Rows.item(again, 0).findViewById(R.id.img_zan));
        Waits.until("the like is taken back", () -> R.mipmap.icon_comment_zan_default == icon(Rows.item(again, 0), R.id.img_zan));
        assertEquals("2", text(Rows.item(again, 0), R.id.item_zan_num));
    }

    /** 有用 and 欢乐 on one review (read back by otherOne) and a like on its reply (the reply list) are kept too. */
    @Test
    public void aReviewsUsefulFunAndReplyLikeAreKeptOnTheNextVisit() throws Exception {
        ReviewInfoActivity first = Robolectric.buildActivity(ReviewInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewInfoActivity.class).putExtra("data", RV1)).setup().get();
        RecyclerView replies = ((VeilRecyclerFrameView) first.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the reply is listed", () -> replies.getAdapter().getItemCount() == 2);
        View header = Rows.item(replies, 0);
        Rows.tap(header.findViewById(R.id.useLayout));
        Waits.until("有用 is counted", () -> "有用  6".equals(text(header, R.id.item_msg_num)));
        assertEquals("有用  6\n", com.fentavio.app.activity.buy.Screens.texts(header.findViewById(R.id.useLayout))); // the lit (white) count on its blue layout, no second label
        Waits.aMoment();
        Rows.tap(header.findViewById(R.id.huanle));
        Waits.until("欢乐 is counted", () -> "欢乐  2".equals(text(header, R.id.item_zan_num)));
        assertEquals("欢乐  2\n", com.fentavio.app.activity.buy.Screens.texts(header.findViewById(R.id.huanle)));
        Waits.aMoment();
        Rows.tap(Rows.item(replies, 1).findViewById(R.id.zanCount));
        Waits.until("the reply's like is counted", () -> "2".equals(text(Rows.item(replies, 1), R.id.zanCount)));

        ReviewInfoActivity next = Robolectric.buildActivity(ReviewInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewInfoActivity.class).putExtra("data", RV1)).setup().get();
        RecyclerView listed = ((VeilRecyclerFrameView) next.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the reply is listed again", () -> listed.getAdapter().getItemCount() == 2);
        View top = Rows.item(listed, 0);
        Waits.until("the review is read back", () -> "有用  6".equals(text(top, R.id.item_msg_num)));
        assertEquals(R.mipmap.icon_py_comment_use_white, leftIcon(top, R.id.item_msg_num));
        assertEquals("欢乐  2", text(top, R.id.item_zan_num));
        assertEquals(R.mipmap.icon_py_comment_unuse_white, leftIcon(top, R.id.item_zan_num));
        assertEquals("2", text(Rows.item(listed, 1), R.id.zanCount));
        assertEquals(R.drawable.icon_zan20, icon(Rows.item(listed, 1), R.id.img_zanone));
        Waits.aMoment();
        Rows.tap(top.findViewById(R.id.huanle));
        Waits.until("欢乐 is taken back", () -> R.mipmap.icon_py_comment_unuse == leftIcon(top, R.id.item_zan_num));
        assertEquals("欢乐  1", text(top, R.id.item_zan_num));
    }

    @Test
    public void aReviewOnTheNextPageOpensToo() throws Exception {
        for (int i = 0; i < 10; i++) {
            JsonObject newer = Engine.records("bunAppReview").get(0).deepCopy();
            newer.addProperty("id", "new" + i);
            newer.addProperty("appId", "1091500");
            newer.addProperty("createTime", "2026-12-31 09:00:00");
            Engine.store("bunAppReview", newer);
        }
        GameDetailActivity game = reviewTab();
        RecyclerView list = list(game);
        Waits.until("the first page is listed", () -> list.getAdapter().getItemCount() == 10);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) reviews(game).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page is listed", () -> list.getAdapter().getItemCount() == 12);
        Waits.aMoment();
        Rows.tap(Rows.item(list, 11));
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("data").contains("\"id\":\"rv1\""));
    }

    @Test
    public void aReviewsRepliesOnTheNextPageAreListed() throws Exception {
        for (int i = 0; i < 10; i++) {
            JsonObject newer = Engine.records("bunAppReply").get(0).deepCopy();
            newer.addProperty("id", "newer" + i);
            newer.addProperty("createTime", "2026-12-31 09:00:00");
            Engine.store("bunAppReply", newer);
        }
        GameDetailActivity game = reviewTab();
        RecyclerView list = list(game);
        Waits.until("the game's reviews are listed", () -> list.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(list, 1));
        ReviewInfoActivity review = Robolectric.buildActivity(ReviewInfoActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        RecyclerView replies = ((VeilRecyclerFrameView) review.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("a first page of replies is listed", () -> replies.getAdapter().getItemCount() == 11);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) review.findViewById(R.id.refreshLayout)).autoLoadMore();
        Waits.until("the next page's reply is listed", () -> replies.getAdapter().getItemCount() == 12);
        assertEquals("同意，夜景确实好看。", text(Rows.item(replies, 11), R.id.comment));
    }

    @Test
    public void aReviewWrittenIsListedUnderItsGame() throws Exception {
        GameDetailActivity game = reviewTab();
        Waits.aMoment();
        Rows.tap(reviews(game).getView().findViewById(R.id.bottomLayout));
        EditReviewActivity edit = Robolectric.buildActivity(EditReviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.reviewContent)).setText("夜景好看，剧情偏长。");
        ((RatingBar) edit.findViewById(R.id.reviewOstensible)).setRating(4);
        ((RatingBar) edit.findViewById(R.id.reviewEmotion)).setRating(5);
        Rows.tap(edit.findViewById(R.id.reviewSubmit));
        Waits.until("the review is sent", () -> Waits.toasts().contains("评测已提交"));
        RecyclerView list = list(reviewTab());
        Waits.until("the new review is listed", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("夜景好看，剧情偏长。", text(Rows.item(list, 0), R.id.discussMsgTv));
        assertEquals("测试买家", text(Rows.item(list, 0), R.id.tTvName));
        assertEquals("评测数:1", text(Rows.item(list, 0), R.id.comment_cur));
        assertEquals("1", Engine.records("bunAppReview").get(3).get("recommend").getAsString());
    }

    /** A second review of a game by its reviewer is refused, and the form says so. */
    @Test
    public void aSecondReviewOfTheGameIsRefused() throws Exception {
        Rows.freshStandInAs("seed-token-1002");
        GameDetailActivity game = reviewTab();
        Waits.aMoment();
        Rows.tap(reviews(game).getView().findViewById(R.id.bottomLayout));
        EditReviewActivity edit = Robolectric.buildActivity(EditReviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.reviewContent)).setText("再写一篇。");
        ((RatingBar) edit.findViewById(R.id.reviewOstensible)).setRating(4);
        ((RatingBar) edit.findViewById(R.id.reviewEmotion)).setRating(4);
        Rows.tap(edit.findViewById(R.id.reviewSubmit));
        Waits.until("the review is refused", () -> Waits.toasts().contains("已评测过该游戏，可修改评测"));
        assertEquals(3, Engine.records("bunAppReview").size());
    }

    /** 修改评测 on the reviewer's own review shows its text, and the changed text replaces it (no second review). */
    @Test
    public void aReviewEditedReplacesItsText() throws Exception {
        Rows.freshStandInAs("seed-token-1002");
        com.fentavio.app.util.Config.setUserId("1002");
        ReviewInfoActivity review = Robolectric.buildActivity(ReviewInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewInfoActivity.class).putExtra("data", RV1)).setup().get();
        RecyclerView replies = ((VeilRecyclerFrameView) review.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the reply is listed", () -> replies.getAdapter().getItemCount() == 2);
        Rows.tap(Rows.item(replies, 0).findViewById(R.id.item_edit));
        EditReviewActivity edit = Robolectric.buildActivity(EditReviewActivity.class, shadowOf(review).getNextStartedActivity()).setup().get();
        EditText content = edit.findViewById(R.id.reviewContent);
        Waits.until("the old text is in the form", () -> "剧情很长，夜景很美。".equals(content.getText().toString()));
        content.setText("剧情很长，但夜景值得。");
        ((RatingBar) edit.findViewById(R.id.reviewOstensible)).setRating(4);
        ((RatingBar) edit.findViewById(R.id.reviewEmotion)).setRating(4);
        Rows.tap(edit.findViewById(R.id.reviewSubmit));
        Waits.until("the review is sent", () -> Waits.toasts().contains("评测已提交"));
        assertTrue(edit.isFinishing());
        RecyclerView list = list(reviewTab());
        Waits.until("the game's reviews are listed", () -> list.getAdapter().getItemCount() == 2);
        Waits.aMoment();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("剧情很长，但夜景值得。", text(Rows.item(list, 1), R.id.discussMsgTv));
    }

    private static Fragment reviews(GameDetailActivity game) {
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameCommentFragment) {
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    if (tab instanceof PyCommentFragment && tab.getView() != null) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void aReviewShowsItsRepliesAndTakesANewOne() throws Exception {
        ReviewInfoActivity review = Robolectric.buildActivity(ReviewInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewInfoActivity.class).putExtra("data", RV1)).setup().get();
        RecyclerView replies = ((VeilRecyclerFrameView) review.findViewById(R.id.recyclerView)).getRecyclerView();
        Waits.until("the reply is listed", () -> replies.getAdapter().getItemCount() == 2);
        View header = Rows.item(replies, 0);
        assertEquals("1  条回复", text(header, R.id.item_reply_num));
        assertEquals("同意，夜景确实好看。", text(Rows.item(replies, 1), R.id.comment));

        Rows.tap(header.findViewById(R.id.huanle));
        Waits.until("the fun mark is counted", () -> "欢乐  2".equals(text(header, R.id.item_zan_num)));

        Waits.aMoment();
        Rows.tap(review.findViewById(R.id.bottomLayout));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.inputComment)).setText("短");
        input.findViewById(R.id.send_msg).performClick();
        assertTrue(Waits.toasts().contains("回复内容 5 - 200字"));
        ((EditText) input.findViewById(R.id.inputComment)).setText("我也觉得夜景是最大亮点");
        input.findViewById(R.id.send_msg).performClick();
        Waits.until("the reply is sent", () -> Waits.toasts().contains("发布成功"));
        JsonObject added = Engine.records("bunAppReply").get(1);
        assertEquals("rv1", added.get("reviewId").getAsString());
        assertEquals("1001", added.get("userId").getAsString());

        // A reply to the first reply: counted on it, and listed under it once the page is refreshed.
        Rows.tap(Rows.item(replies, 1).findViewById(R.id.item));
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.inputComment)).setText("雨夜的霓虹最好看");
        second.findViewById(R.id.send_msg).performClick();
        Waits.until("the reply to the reply is stored", () -> Engine.records("bunAppReplyThird").toString().contains("雨夜的霓虹最好看"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) review.findViewById(R.id.refreshLayout)).autoRefresh();
        Waits.until("the refreshed page counts the reply's reply", () -> replies.getAdapter().getItemCount() == 3
                && !text(Rows.item(replies, 2), R.id.item_showall).isEmpty());
        assertEquals("测试买家", text(Rows.item(replies, 1), R.id.nickName));
        assertEquals("显示全部 1 回复 >", text(Rows.item(replies, 2), R.id.item_showall));
        Rows.tap(Rows.item(replies, 2).findViewById(R.id.item_showall));
        Waits.until("the reply's reply is listed", () -> ((RecyclerView) Rows.item(replies, 2).findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        View third = Rows.item(Rows.item(replies, 2).findViewById(R.id.list), 0);
        assertEquals("雨夜的霓虹最好看", text(third, R.id.comment));
        assertEquals("测试买家", text(third, R.id.nickName));
    }

    @Test
    public void aReviewWithNoMarkedFlagShowsItsText() throws Exception {
        JsonObject review = Engine.records("bunAppReview").stream().filter(r -> "rv2".equals(r.get("id").getAsString())).findFirst().get();
        review.addProperty("id", "rv9");
        review.addProperty("createTime", "2026-12-05 10:00:00");
        review.addProperty("review", "没有标记的评测。");
        review.remove("marked");
        Engine.store("bunAppReview", review);
        RecyclerView list = list(reviewTab());
        Waits.until("the game's reviews are listed", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("没有标记的评测。", text(Rows.item(list, 0), R.id.discussMsgTv));
    }
}
