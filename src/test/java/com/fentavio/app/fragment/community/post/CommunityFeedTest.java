package com.fentavio.app.fragment.community.post;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentavio.app.R;
import com.fentavio.app.Waits;
import com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose.CDKChooseActivity;
import com.fentavio.app.activity.buy.cdkwanted.submit.CdkWantedSubmitActivity;
import com.fentavio.app.activity.chat.channelcdkbuylist.ChannelCDKBuyListActivity;
import com.fentavio.app.activity.chat.channeldiscuss.ChannelDiscussActivity;
import com.fentavio.app.activity.chat.creatediscuss.CreateDiscussActivity;
import com.fentavio.app.activity.chat.draft.DraftActivity;
import com.fentavio.app.activity.chat.emotion.activity.manage.ManageEmotionActivity;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.messageset.setting.ChannelSettingActivity;
import com.fentavio.app.activity.chat.messageset.updatenameadmin.UpdateNameAdminActivity;
import com.fentavio.app.activity.chat.messageset.useredit.ChannelUserEditActivity;
import com.fentavio.app.activity.chat.seachcdkbuy.SearchCDKBuyActivity;
import com.fentavio.app.activity.chat.searchdiscuss.SearchDiscussActivity;
import com.fentavio.app.activity.chat.selectroom.SelectRoomActivity;
import com.fentavio.app.activity.chat.tidings.main.TidingsActivity;
import com.fentavio.app.activity.chat.tidings.up.UserUpActivity;
import com.fentavio.app.activity.chat.userinfo.attention.UserAttentionActivity;
import com.fentavio.app.activity.chat.userinfo.fans.UserFansActivity;
import com.fentavio.app.activity.chat.userinfo.upatename.UpdateNameActivity;
import com.fentavio.app.activity.chat.userinfo.updatedes.UpdateDesActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.plugin.richedit.RichEditor;
import com.fentavio.app.activity.chat.post.addgame.SearchCDKLotteryActivity;
import com.fentavio.app.activity.chat.post.createcdk.CreateCDKPostActivity;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.activity.chat.post.uploadkey.PostCDKShelfActivity;
import com.fentavio.app.fragment.buy.Rows;
import com.fentavio.app.fragment.community.discussdetail.second.SecondReplyActivity;
import com.fentavio.app.fragment.community.old.CommunityOldActivity;
import com.fentavio.app.fragment.community.tidings.attidngs.AtTidingsFragment;
import com.fentavio.app.fragment.community.tidings.thumbsuptidings.UpTidingsFragment;
import com.fentavio.app.fragment.community.square.SquareFragment;
import com.fentavio.app.widget.dialog3.LoadingDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.StandInServer;

import static com.fentavio.app.activity.common.Screens.showsNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The posts hall's tabs from the chat server, a channel's posts and live chat, a post and its
 * reply, a new post and a draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommunityFeedTest {
    private ActivityController<CommunityOldActivity> hallScreen;
    private CommunityOldActivity hall;

    @Before
    public void signIn() throws Exception {
        com.fentavio.app.fragment.buy.Rows.forgetLastTap();
        StandInServer.start();
        Engine.reset();
        signInAs("seed-token-1001");
    }

    /** Opens the posts hall for the app user of this login token; the hall signs into the chat. */
    private void signInAs(String loginToken) throws Exception {
        if (hallScreen != null) {
            hallScreen.destroy();
        }
        com.fentavio.app.util.Config.setLoginToken(loginToken);
        com.fentavio.app.util.Config.setChatAccessToken("");   // a chat login left by an earlier test is not reused
        hallScreen = Robolectric.buildActivity(CommunityOldActivity.class).setup();
        hall = hallScreen.get();
        Waits.until("signed in", () -> ((ViewPager) hall.findViewById(R.id.viewpager)).getAdapter() != null);
    }

    /** The hall leaves the shared chat socket, so no later sign-in reaches this test's screens. */
    @After
    public void leave() {
        hallScreen.destroy();
    }

    private Fragment tab(int index) throws Exception {
        ViewPager pager = hall.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        Fragment page = ((com.fentavio.app.adapter.FixedFragmentPagerAdapter) pager.getAdapter()).getItem(index);
        Waits.until("tab " + index + " shown", () -> page.getView() != null);
        return page;
    }

    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapRow(RecyclerView rows, String text) {
        Waits.aMoment();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void theTabsListPostsFollowedChannelsAndTheSquareWithItsSearch() throws Exception {
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> texts(posts).contains("新手开荒心得"));
        View followed = tab(1).getView();
        Waits.until("followed channels listed", () -> texts(followed).contains("综合讨论"));
        View square = tab(2).getView();
        Waits.until("square listed", () -> texts(square).contains("CDK求购") && texts(square).contains("社区公告"));

        EditText search = square.findViewById(R.id.searchEdit);
        search.setText("公告");
        Waits.aMoment();
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Waits.until("the square's channels matching the search", () -> texts(list(square)).contains("社区公告")
                && !texts(list(square)).contains("CDK求购"));
    }

    /** Pulling up the feed adds the ten posts of its second page, and the list is told of all ten. */
    @Test
    public void pullingUpTellsTheListOfAllTenPostsOfTheSecondPage() throws Exception {
        eighteenMorePosts();
        View posts = tab(0).getView();
        ((PostFragment) tab(0)).onRefresh(posts.findViewById(R.id.postrefreshLayout));
        RecyclerView rows = ((com.fentavio.app.widget.androidveil.VeilRecyclerFrameView) posts.findViewById(R.id.list2)).getRecyclerView();
        Waits.until("the first page listed", () -> rows.getAdapter().getItemCount() == 10 && texts(rows).contains("更多帖子18"));
        int[] added = new int[1];
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                added[0] += itemCount;
            }
        });
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) posts.findViewById(R.id.postrefreshLayout)).autoLoadMore();
        Waits.until("the second page added", () -> rows.getAdapter().getItemCount() == 20);
        assertEquals("rows the list is told were added", 10, added[0]);
    }

    /** With the two seeded posts, two pages of ten. */
    private static void eighteenMorePosts() {
        Engine.reset();
        for (int i = 1; i <= 18; i++) {
            Engine.store("chatRooms", com.google.gson.JsonParser.parseString("{_id:d-more" + i + ",name:d-more" + i + ",fname:'更多帖子" + i
                    + "',t:p,prid:r-general,description:'',ro:false,usersCount:1,msgs:1,ts:'2026-12-03T09:00:00.000Z',u:{_id:cu1,username:player_one}}").getAsJsonObject());
            Engine.store("chatMessages", com.google.gson.JsonParser.parseString("{_id:m-more" + i + ",rid:d-more" + i + ",msg:'第" + i + "帖',ts:{'$date':"
                    + (1796288400000L + i * 60000L) + "},u:{_id:cu1,username:player_one,name:'玩家一号'}}").getAsJsonObject());
        }
    }

    /** A refresh and a load-more the chat server refuses end their veil and footer and keep the feed's page: no page is added twice. */
    @Test
    public void aRefusedRefreshOrLoadMoreKeepsTheFeedsPage() throws Exception {
        eighteenMorePosts();
        PostFragment feed = (PostFragment) tab(0);
        com.scwang.smartrefresh.layout.SmartRefreshLayout layout = feed.getView().findViewById(R.id.postrefreshLayout);
        com.fentavio.app.widget.androidveil.VeilRecyclerFrameView veil = feed.getView().findViewById(R.id.list2);
        feed.onRefresh(layout);
        Waits.until("the first page listed", () -> veil.getAdapter().getItemCount() == 10 && texts(veil).contains("更多帖子18"));
        layout.autoLoadMore();
        Waits.until("the second page added", () -> veil.getAdapter().getItemCount() == 20);
        eighteenMorePosts();   // stored again, with a post the chat server can't show: it refuses the feed
        Engine.store("chatRooms", com.google.gson.JsonParser.parseString("{prid:r-general}").getAsJsonObject());
        feed.onRefresh(layout);
        Waits.until("the refused refresh unveils the list", () -> !veil.isVeiled());
        for (int pull = 1; pull <= 2; pull++) {   // refused, then answered again, with no third page
            if (pull == 2) eighteenMorePosts();
            Waits.until("load-more " + pull + " started", layout::autoLoadMore);
            Waits.aMoment();
            Waits.until("load-more " + pull + " ended", () -> layout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        }
        assertEquals(20, veil.getAdapter().getItemCount());
    }

    private View openPost() throws Exception {
        return openPost("新手开荒心得", "d-tips", "林管理", "感谢分享");
    }

    /** Taps the feed's post and opens its detail screen with the intent the feed started; waits for the post and these texts. */
    private View openPost(String title, String rid, String... shown) throws Exception {
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> texts(posts).contains(title));
        tapRow(list(posts), title);
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(rid, open.getStringExtra(PostDetailActivity.KEY_DISCUSS_RID));
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        View root = detail.findViewById(android.R.id.content);
        Waits.until("post and replies shown", () -> texts(root).contains("来自：综合讨论")
                && java.util.Arrays.stream(shown).allMatch(texts(root)::contains));
        // the replies' page answered (the loading dialog its board shows when created is gone), so a reply typed now is not
        // cleared by it
        Waits.until("replies loaded", () -> root.findViewById(R.id.tvSort) != null && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        return root;
    }

    /** The row of a list inside root that shows this text. */
    private static View row(View root, String text) {
        View found = findRow(root, text);
        if (found == null) throw new AssertionError("no row " + text);
        return found;
    }

    private static View findRow(View view, String text) {
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                if (texts(((RecyclerView) view).getChildAt(i)).contains(text)) return ((RecyclerView) view).getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void readingAPostAndReplyingListsTheReply() throws Exception {
        View root = openPost();
        EditText input = root.findViewById(R.id.et_content);
        input.setText("");
        Waits.aMoment();
        root.findViewById(R.id.imgSend).performClick();
        assertTrue(Waits.toasts().contains("回复内容不能为空"));
        Waits.aMoment();
        input.setText("学到了");
        root.findViewById(R.id.imgSend).performClick();
        Waits.until("reply listed", () -> findRow(root, "学到了") != null);

        Waits.aMoment();
        row(root, "学到了").findViewById(R.id.tab).performLongClick();
        tapInPopup(R.id.reply);   // a second reply to it, taken back: its list is empty again
        View page = Robolectric.buildActivity(SecondReplyActivity.class, shadowOf((android.app.Activity) root.getContext())
                .getNextStartedActivity()).setup().get().findViewById(android.R.id.content);
        ((EditText) page.findViewById(R.id.et_content)).setText("补充一句");
        Waits.aMoment();
        page.findViewById(R.id.imgSend).performClick();
        Waits.until("second reply listed", () -> findRow(page, "补充一句") != null);
        Waits.aMoment();
        row(page, "补充一句").findViewById(R.id.tab).performLongClick();
        tapInPopup(R.id.delete);
        Waits.until("the only second reply deleted", () -> findRow(page, "补充一句") == null);

        Waits.aMoment();
        row(root, "学到了").findViewById(R.id.tab).performLongClick();
        tapInPopup(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("own reply deleted", () -> Waits.toasts().contains("删除回复成功") && !texts(root).contains("学到了"));
        View again = openPost();
        assertTrue(!texts(again).contains("学到了"));
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();   // the post's card in its channel: its one reply again, the replier among its members
        View card = row(roomScreen.get().findViewById(android.R.id.content), "新手开荒心得");
        assertEquals("1", ((TextView) card.findViewById(R.id.item_user)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id.item_msg)).getText().toString());
        roomScreen.destroy();
    }

    @Test
    public void theFirstAndSecondRepliesToAPostWithNoneAreShownAlsoWhenOpenedAgain() throws Exception {
        View root = openPost("装备搭配求助", "d-gear");   // a post with a reaction and no replies
        Waits.until("the reply board attached", () -> root.findViewById(R.id.et_content) != null);
        for (String reply : new String[]{"先堆防御", "再堆血量"}) {   // the second one in the same visit
            ((EditText) root.findViewById(R.id.et_content)).setText(reply);
            Waits.aMoment();
            root.findViewById(R.id.imgSend).performClick();
            replyShownInsteadOfNone(root, reply);
        }
        View again = openPost("装备搭配求助", "d-gear");
        replyShownInsteadOfNone(again, "再堆血量");
        View owner = again.findViewById(R.id.list_owner);
        Waits.until("the author's reply under 只看楼主", () -> texts(owner).contains("再堆血量"));
        row(owner, "再堆血量").findViewById(R.id.upIcon).performClick();
        Waits.until("liked", () -> "1".equals(((TextView) row(owner, "再堆血量").findViewById(R.id.upNum)).getText().toString()));
        Waits.aMoment();
        row(owner, "再堆血量").findViewById(R.id.tab).performLongClick();
        tapInPopup(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("deleted under 只看楼主", () -> Waits.toasts().contains("删除回复成功") && !texts(owner).contains("再堆血量"));
    }

    /** A post its author never answered gives 只看楼主 an empty page, which reaches the screen once, on the main thread. */
    @Test
    public void anEmptyPageOfTheAuthorsRepliesReachesTheViewOnTheMainThread() throws Exception {
        int[] told = new int[2];
        new com.fentavio.app.fragment.community.discussdetail.owner.OwnerReplyPresenter(new com.fentavio.app.fragment.community.discussdetail.owner.OwnerReplyView() {
            public void showReplies(java.util.List<com.fentavio.app.entity.chatentity.DiscussReplyBean> replies, int replyCount) {
                told[0]++;
                told[1] += android.os.Looper.myLooper() == android.os.Looper.getMainLooper() ? 1 : 0;
            }
            public void onDeleteSuccess(int position) {
            }
            public void showError(String error) {
            }
            public void showDeleteError(String error) {
            }
            public void onLikeSuccess(int position) {
            }
            public void onOwnerLoaded(com.fentavio.app.entity.chatentity.ChatResultEntity result) {
            }
        }).loadReplies(10, 1, -1, "d-gear", 1);
        Waits.until("the empty page told", () -> told[0] > 0);
        Waits.aMoment();
        assertEquals("told once, on the main thread", "1 1", told[0] + " " + told[1]);
    }

    /** A refresh of 只看楼主 that the chat server refuses is told as an error and ends the pull. */
    @Test
    public void aRefusedRefreshOfTheAuthorsRepliesIsToldAndEndsThePull() throws Exception {
        View root = openPost();
        com.scwang.smartrefresh.layout.SmartRefreshLayout pull = root.findViewById(R.id.refresh_owner);
        Engine.reset();   // stored again, with a reply the chat server can't show: it refuses the author's replies
        Engine.store("chatMessages", com.google.gson.JsonParser.parseString("{_id:m-bad,rid:d-tips,ts:{'$date':1900000000000}}").getAsJsonObject());
        Waits.until("pulled", pull::autoRefresh);
        Waits.until("the refusal told", () -> Waits.toasts().contains("查询讨论串列表异常"));
        Waits.until("the pull ended", () -> pull.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
    }

    private static void replyShownInsteadOfNone(View post, String reply) throws Exception {
        Waits.until("the reply shown", () -> findRow(post, reply) != null && row(post, reply).isShown() && row(post, reply).getHeight() > 0);
        assertTrue("no 暂无回复", !post.findViewById(R.id.dataContent).isShown());
    }

    @Test
    public void theSquaresChannelOpensListsItsPostsAndASentMessageIsListedAndDeletedThroughTheSocket() throws Exception {
        View square = tab(2).getView();
        Waits.until("square listed", () -> texts(square).contains("综合讨论"));
        RecyclerView channels = list(square);
        tapRow(channels, "综合讨论");
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(ChannelMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("r-general", open.getStringExtra("roomId"));

        ActivityController<ChannelMessageActivity> roomScreen = Robolectric.buildActivity(ChannelMessageActivity.class, open).setup();
        ChannelMessageActivity room = roomScreen.get();
        assertNull("no list only the unreached customer-service chat reads", room.findViewById(R.id.recycler_view_message));
        View root = room.findViewById(android.R.id.content);
        Waits.until("history shown", () -> texts(root).contains("有人一起玩吗"));
        View messages = root.findViewById(R.id.pullToRefreshView);   // flipped, and flipped back by its refresh layout
        assertEquals("rows read upright", 1f, messages.getScaleY() * ((View) messages.getParent()).getScaleY(), 0f);
        root.findViewById(R.id.channelDiscuss).performClick();
        Intent postsOfChannel = shadowOf(room).getNextStartedActivity();
        assertEquals(ChannelDiscussActivity.class.getName(), postsOfChannel.getComponent().getClassName());
        ChannelDiscussActivity channelPosts = Robolectric.buildActivity(ChannelDiscussActivity.class, postsOfChannel).setup().get();
        View postList = channelPosts.findViewById(R.id.list2);
        Waits.until("the channel's posts listed", () -> texts(postList).contains("新手开荒心得"));

        ((EditText) root.findViewById(R.id.et_content)).setText("今晚开黑");
        root.findViewById(R.id.imgSend).performClick();
        Waits.until("sent message shown", () -> findRow(root, "今晚开黑") != null);

        Waits.aMoment();
        findRow(root, "今晚开黑").findViewById(R.id.chatting_lframe).performLongClick();
        Waits.aMoment();
        androidx.fragment.app.DialogFragment actions = (androidx.fragment.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("Dialog");
        actions.getDialog().findViewById(R.id.messageActionDelete).performClick();
        Waits.until("own message deleted and taken off through the socket", () -> Waits.toasts().contains("删除消息成功")
                && findRow(root, "今晚开黑") == null);
        roomScreen.destroy();   // leaves the room's subscriptions
    }

    @Test
    public void aQuotedMessageGoesOutAsAQuoteAndOnesOwnMessageIsEdited() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        Waits.aMoment();
        row(root, "欢迎来到综合讨论").findViewById(R.id.chatting_lframe).performLongClick();   // 林管理's
        Waits.aMoment();
        android.app.Dialog actions = ((androidx.fragment.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        assertTrue("no 编辑 on another's message", !actions.findViewById(R.id.messageActionEdit).isShown());
        actions.findViewById(R.id.messageActionQuote).performClick();
        Waits.aMoment();
        assertTrue(root.findViewById(R.id.linQuote).isShown());
        assertEquals("林管理 欢迎来到综合讨论 ", texts(root.findViewById(R.id.linQuote)));
        ((EditText) root.findViewById(R.id.et_content)).setText("说得好");
        root.findViewById(R.id.imgSend).performClick();
        Waits.until("the quote listed", () -> findRow(root, "说得好") != null && !root.findViewById(R.id.linQuote).isShown());
        assertEquals("林管理:    欢迎来到综合讨论", ((TextView) row(root, "说得好").findViewById(R.id.tv_quote_message)).getText().toString());

        Thread.sleep(5100);   // the room's 5 s rule between sends reads the wall clock
        row(root, "有人一起玩吗").findViewById(R.id.chatting_lframe).performLongClick();   // one's own
        Waits.aMoment();
        ((androidx.fragment.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()
                .findViewById(R.id.messageActionEdit).performClick();
        EditText input = root.findViewById(R.id.et_content);
        assertEquals("有人一起玩吗", input.getText().toString());
        int rows = ((RecyclerView) root.findViewById(R.id.pullToRefreshView)).getAdapter().getItemCount();
        input.setText("有人一起玩吗？今晚九点");
        root.findViewById(R.id.imgSend).performClick();
        Waits.until("the new text in its row", () -> findRow(root, "今晚九点") != null);
        assertEquals("changed, not sent anew", rows, ((RecyclerView) root.findViewById(R.id.pullToRefreshView)).getAdapter().getItemCount());
        roomScreen.destroy();
    }

    @Test
    public void writingAPostFromTheFeedInAPickedChannelListsItInTheFeed() throws Exception {
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> texts(posts).contains("新手开荒心得"));
        posts.findViewById(R.id.pyHelper).performClick();
        Intent write = shadowOf(hall).getNextStartedActivity();
        assertEquals(CreateDiscussActivity.class.getName(), write.getComponent().getClassName());
        CreateDiscussActivity editor = Robolectric.buildActivity(CreateDiscussActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.titleContent)).setText("周末联机");
        ((RichEditor) editor.findViewById(R.id.rich_Editor)).setHtml("<p>有人一起打副本吗</p>");
        Waits.aMoment();
        editor.findViewById(R.id.tvSend).performClick();
        assertTrue(Waits.toasts().contains("请选择频道"));

        Waits.aMoment();
        editor.findViewById(R.id.roomLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectRoomActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectRoomActivity rooms = Robolectric.buildActivity(SelectRoomActivity.class, pick.intent).setup().get();
        View roomList = rooms.findViewById(R.id.recyclerview);
        Waits.until("channels listed", () -> texts(roomList).contains("综合讨论"));
        RecyclerView channels = list(roomList);
        tapRow(channels, "综合讨论");
        assertTrue(rooms.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        Waits.aMoment();
        editor.findViewById(R.id.tvSend).performClick();
        Waits.until("post created", () -> Waits.toasts().contains("创建帖子成功"));
        assertTrue(!Waits.toasts().contains("查询房间中用户网络异常"));

        ((PostFragment) tab(0)).onRefresh(posts.findViewById(R.id.postrefreshLayout));
        Waits.until("new post listed", () -> texts(posts).contains("周末联机"));

        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();   // the channel's cards of a seeded and the new post
        View room = roomScreen.get().findViewById(android.R.id.content);
        Waits.until("the new post's card", () -> findRow(room, "周末联机") != null);
        for (String post : new String[]{"新手开荒心得", "周末联机"}) {
            assertTrue(texts(findRow(room, post)), !texts(findRow(room, post)).contains("null"));   // its reply and member counts
        }
        roomScreen.destroy();
    }

    @Test
    public void aReplyIsLikedAndItsSecondRepliesAreReadAndAnswered() throws Exception {
        View root = openPost();
        View reply = row(root, "感谢分享");
        assertEquals("0", ((TextView) reply.findViewById(R.id.upNum)).getText().toString());
        reply.findViewById(R.id.upIcon).performClick();
        Waits.until("liked", () -> "1".equals(((TextView) row(root, "感谢分享").findViewById(R.id.upNum)).getText().toString()));
        View again = openPost();
        assertEquals("1", ((TextView) row(again, "感谢分享").findViewById(R.id.upNum)).getText().toString());
        Waits.aMoment();

        row(again, "感谢分享").findViewById(R.id.childRecyclerView)
                .dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Intent open = shadowOf((android.app.Activity) again.getContext()).getNextStartedActivity();
        assertEquals(SecondReplyActivity.class.getName(), open.getComponent().getClassName());
        SecondReplyActivity second = Robolectric.buildActivity(SecondReplyActivity.class, open).setup().get();
        View page = second.findViewById(android.R.id.content);
        Waits.until("second replies listed", () -> texts(page).contains("不客气"));
        Waits.aMoment();
        page.findViewById(R.id.imgSend).performClick();
        assertTrue(Waits.toasts().contains("回复内容不能为空"));
        ((EditText) page.findViewById(R.id.et_content)).setText("说得对");
        Waits.aMoment();
        page.findViewById(R.id.imgSend).performClick();
        Waits.until("second reply listed", () -> Waits.toasts().contains("回复成功") && texts(page).contains("说得对"));
    }

    @Test
    public void theMessageCentreListsRepliesAndLikesToTheUser() throws Exception {
        signInAs("seed-token-1002");   // a second reply of 林管理's own to the user's reply 感谢分享, which already has one
        View tips = openPost();
        Waits.aMoment();
        row(tips, "感谢分享").findViewById(R.id.childRecyclerView)
                .dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        View answer = Robolectric.buildActivity(SecondReplyActivity.class, shadowOf((android.app.Activity) tips.getContext()).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.content);
        Waits.until("the thread shown", () -> texts(answer).contains("不客气"));
        ((EditText) answer.findViewById(R.id.et_content)).setText("同意");
        Waits.aMoment();
        answer.findViewById(R.id.imgSend).performClick();
        Waits.until("second reply sent", () -> Waits.toasts().contains("回复成功"));
        signInAs("seed-token-1001");
        hall.findViewById(R.id.msgCenter).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(TidingsActivity.class.getName(), open.getComponent().getClassName());
        TidingsActivity centre = Robolectric.buildActivity(TidingsActivity.class, open).setup().get();
        ViewPager pages = centre.findViewById(R.id.tidingsPager);
        View root = centre.findViewById(android.R.id.content);
        Waits.until("replies listed", () -> texts(root).contains("不客气") && texts(root).contains("林管理"));
        Waits.aMoment();
        row(root, "不客气").findViewById(R.id.tab).performClick();   // a second reply opens the thread of the user's reply
        View thread = Robolectric.buildActivity(SecondReplyActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get()
                .findViewById(android.R.id.content);
        Waits.until("the thread under the user's reply", () -> texts(thread).contains("感谢分享") && texts(thread).contains("不客气"));
        assertTrue(((TextView) thread.findViewById(R.id.date)).getText().toString().startsWith("12月1日"));   // the reply's own time
        pages.setCurrentItem(2);
        Waits.until("likes listed", () -> {
            for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
                if (page instanceof UpTidingsFragment && texts(page.getView()).contains("林管理")
                        && texts(page.getView()).contains("装备搭配求助")) return true;
            }
            return false;
        });
        for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
            if (page instanceof UpTidingsFragment && texts(page.getView()).contains("林管理")) tapInRow(((com.fentavio.app.widget.androidveil.VeilRecyclerFrameView) page.getView().findViewById(R.id.rv))
                    .getRecyclerView(), "林管理", R.id.item_name_num);
        }
        UserUpActivity likers = Robolectric.buildActivity(UserUpActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView likerRows = likers.findViewById(R.id.chatTidingsRv);
        Waits.until("the liker can be followed", () -> texts(likerRows).contains("林管理 + 关注"));
        tapInRow(likerRows, "林管理", R.id.item_focus);
        Waits.until("the liker reads followed", () -> texts(likerRows).contains("林管理 已关注"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) likers.findViewById(R.id.chatTidingsRefresh)).autoLoadMore();
        Waits.until("page 2 answered", () -> texts(likers.findViewById(R.id.chatTidingsRefresh)).contains("No More Data"));
        assertEquals(1, likerRows.getAdapter().getItemCount());   // the one liker, once; the liked post's author is none
        Waits.aMoment();
        row(root, "装备搭配求助").findViewById(R.id.linMsgQuote).performClick();   // 查看原文: the liked post
        Intent[] post = new Intent[1];
        Waits.until("the liked post opened", () -> (post[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals("d-gear", post[0].getStringExtra(PostDetailActivity.KEY_DISCUSS_RID));
        pages.setCurrentItem(3);
        Waits.until("the user's system notices listed", () -> {
            for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
                if (page instanceof com.fentavio.app.fragment.community.tidings.systidings.SysTidingsFragment
                        && texts(page.getView()).contains("订单已发货") && !texts(page.getView()).contains("上架成功")) return true;
            }
            return false;
        });
        pages.setCurrentItem(4);
        Waits.until("the user's prize notice listed under other", () -> {
            for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
                if (page instanceof com.fentavio.app.fragment.community.tidings.other.OtherMsgFragment
                        && texts(page.getView()).contains("获得 山谷农场 CDK") && !texts(page.getView()).contains("感谢分享")) return true;
            }
            return false;
        });
    }

    private static void tapText(android.app.Activity screen, String text) {
        ViewGroup rows = screen.findViewById(R.id.menuContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theUsersOwnPageListsItsFansAndRenamesTheUser() throws Exception {
        hall.findViewById(R.id.myself).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), open.getComponent().getClassName());
        ChatUserActivity page = Robolectric.buildActivity(ChatUserActivity.class, open).setup().get();

        tapText(page, "我的粉丝");
        UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View fanList = fans.findViewById(R.id.chat_fans_list);
        Waits.until("fans listed", () -> texts(fanList).contains("林管理"));

        tapText(page, "修改昵称");
        UpdateNameActivity rename = Robolectric.buildActivity(UpdateNameActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertNull("no 确定 of the admin rename", rename.findViewById(R.id.btnConfirm));
        EditText name = rename.findViewById(R.id.editName);
        name.setText("新");
        rename.findViewById(R.id.btnSave).performClick();
        assertTrue(Waits.toasts().contains("昵称必须2-10字符以内"));
        name.setText("开荒达人");
        Waits.aMoment();
        rename.findViewById(R.id.btnSave).performClick();
        Waits.until("renamed", () -> Waits.toasts().contains("更改个人名称成功"));
        View root = openPost();
        Waits.until("the reply shows the new name", () -> texts(row(root, "感谢分享")).contains("开荒达人"));
    }

    @Test
    public void theUsersBioIsSavedOnTheChatAndTheProfileAndShownOnTheirPage() throws Exception {
        hall.findViewById(R.id.myself).performClick();
        ChatUserActivity page = Robolectric.buildActivity(ChatUserActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        TextView header = page.findViewById(R.id.menuHeader);
        Waits.until("the stored bio shown", () -> header.getText().toString().contains("只玩单机"));
        tapText(page, "修改简介");
        UpdateDesActivity edit = Robolectric.buildActivity(UpdateDesActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        EditText bio = edit.findViewById(R.id.editDes);
        assertEquals("只玩单机", bio.getText().toString());
        bio.setText("好");
        Waits.aMoment();
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(Waits.toasts().contains("名称必须2-15字符以内"));
        bio.setText("周末联机找队友");
        Waits.aMoment();
        edit.findViewById(R.id.btnSave).performClick();
        Waits.until("saved and shown", () -> Waits.toasts().contains("更改个人签名成功") && header.getText().toString().contains("周末联机找队友"));
        Waits.until("the profile's description too", () -> Engine.records("users").stream().anyMatch(u ->
                "1001".equals(u.get("id").getAsString()) && u.has("description") && "周末联机找队友".equals(u.get("description").getAsString())));
    }

    private static void tapInRow(RecyclerView rows, String text, int id) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapInPopup(int id) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void aModeratorPinsAndDeletesAChannelsPostsAndSearchesThem() throws Exception {
        signInAs("seed-token-1002");
        Intent open = new Intent(hall, ChannelDiscussActivity.class).putExtra("roomId", "r-general").putExtra("fname", "综合讨论")
                .putExtra("name", "general");
        ChannelDiscussActivity channel = Robolectric.buildActivity(ChannelDiscussActivity.class, open).setup().get();
        RecyclerView rows = list(channel.findViewById(R.id.list2));
        Waits.until("posts listed, latest first", () -> rows.getChildCount() == 2 && texts(rows.getChildAt(0)).contains("装备搭配求助"));

        Waits.aMoment();
        tapInRow(rows, "新手开荒心得", R.id.choose);
        tapInPopup(R.id.set_room_top);
        Waits.until("pinned first", () -> Waits.toasts().contains("成功置顶帖子") && rows.getChildCount() == 2
                && texts(rows.getChildAt(0)).contains("新手开荒心得"));
        Waits.aMoment();
        tapInRow(rows, "装备搭配求助", R.id.choose);
        tapInPopup(R.id.delete_discuss);
        Waits.until("deleted", () -> Waits.toasts().contains("成功删除帖子") && !texts(rows).contains("装备搭配求助"));

        channel.findViewById(R.id.searchicon).performClick();
        SearchDiscussActivity search = Robolectric.buildActivity(SearchDiscussActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("开荒");
        Waits.aMoment();
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View found = search.findViewById(R.id.list2);
        Waits.until("found", () -> texts(found).contains("新手开荒心得"));
        Waits.aMoment();
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Waits.toasts().contains("连续搜索时间间隔不得低于3s"));
    }

    /** A channel's post whose first message is only the "$$" separator (no text, no pictures) is listed with the others. */
    @Test
    public void aChannelsPostWithAnEmptyBodyIsListed() throws Exception {
        Engine.reset();
        Engine.store("chatRooms", com.google.gson.JsonParser.parseString("{_id:d-empty,name:d-empty,fname:'空白帖子',t:p,prid:r-general,description:'',"
                + "ro:false,usersCount:1,msgs:1,ts:'2026-12-03T09:00:00.000Z',u:{_id:cu1,username:player_one}}").getAsJsonObject());
        Engine.store("chatMessages", com.google.gson.JsonParser.parseString("{_id:m-empty,rid:d-empty,msg:'$$',ts:{'$date':1796288400000},"
                + "u:{_id:cu1,username:player_one,name:'玩家一号'}}").getAsJsonObject());
        Intent open = new Intent(hall, ChannelDiscussActivity.class).putExtra("roomId", "r-general").putExtra("fname", "综合讨论")
                .putExtra("name", "general");
        ChannelDiscussActivity channel = Robolectric.buildActivity(ChannelDiscussActivity.class, open).setup().get();
        RecyclerView rows = list(channel.findViewById(R.id.list2));
        Waits.until("the empty post listed with the others", () -> rows.getAdapter().getItemCount() == 3 && texts(rows).contains("空白帖子"));
    }

    /** The general channel's settings, opened by its moderator (user 1002) with the roles the chat screen hands on. */
    private ChannelSettingActivity generalSettingsAsModerator() throws Exception {
        signInAs("seed-token-1002");
        Intent open = new Intent(hall, ChannelSettingActivity.class).putExtra("roomId", "r-general").putExtra("fname", "综合讨论")
                .putExtra("name", "general").putExtra("role", "[admin, owner, moderator]");
        return Robolectric.buildActivity(ChannelSettingActivity.class, open).setup().get();
    }

    private static RecyclerView members(ChannelSettingActivity settings) throws Exception {
        tapText(settings, "频道成员");
        ChannelUserEditActivity edit = Robolectric.buildActivity(ChannelUserEditActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView rows = list(edit.findViewById(R.id.recyclerFrame));
        Waits.until("members listed", () -> texts(rows).contains("玩家一号"));
        return rows;
    }

    @Test
    public void aModeratorMutesAChannelMemberForThePickedDaysAndGivesARole() throws Exception {
        ChannelSettingActivity settings = generalSettingsAsModerator();
        RecyclerView rows = members(settings);
        Waits.aMoment();
        tapInRow(rows, "玩家一号", R.id.item_focus);
        tapInPopup(R.id.judge);
        long before = System.currentTimeMillis() / 1000 * 1000;
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // the days offered first: 3
        Waits.until("muted", () -> Waits.toasts().contains("禁言成功"));
        long after = System.currentTimeMillis();

        RecyclerView again = members(settings);
        String shown = texts(findRow(again, "玩家一号"));
        java.util.regex.Matcher end = java.util.regex.Pattern.compile("被禁言至(\\S+)").matcher(shown);
        assertTrue(shown, end.find());
        long until = new java.text.SimpleDateFormat("yyyy MM月dd日HH:mm:ss", java.util.Locale.CHINA).parse(
                new java.text.SimpleDateFormat("yyyy").format(new java.util.Date(after + 3 * 86400000L)) + " " + end.group(1)).getTime();
        assertTrue(shown, until >= before + 3 * 86400000L && until <= after + 3 * 86400000L);

        Waits.aMoment();
        tapInRow(again, "玩家一号", R.id.item_focus);
        tapInPopup(R.id.set_leader);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // the first role offered: 主持
        Waits.until("role set", () -> Waits.toasts().contains("设置主持成功"));
        RecyclerView withRole = members(settings);
        Waits.until("the member listed with the role", () -> findRow(withRole, "玩家一号") != null && texts(findRow(withRole, "玩家一号")).contains("主持"));
    }

    @Test
    public void aModeratorRenamesAChannelMember() throws Exception {
        ChannelSettingActivity settings = generalSettingsAsModerator();
        RecyclerView rows = members(settings);
        Waits.aMoment();
        tapInRow(rows, "玩家一号", R.id.item_focus);
        tapInPopup(R.id.edit_user_name);
        android.app.Activity edit = (android.app.Activity) rows.getContext();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        UpdateNameAdminActivity rename = Robolectric.buildActivity(UpdateNameAdminActivity.class, started.intent).setup().get();
        assertNull("no 保存 of the own-name screen", rename.findViewById(R.id.btnSave));
        EditText name = rename.findViewById(R.id.editName);
        assertEquals("玩家一号", name.getText().toString());
        name.setText("");
        Waits.aMoment();
        rename.findViewById(R.id.btnConfirm).performClick();
        assertTrue(Waits.toasts().contains("昵称输入不能为空"));
        name.setText("开荒先锋");
        Waits.aMoment();
        rename.findViewById(R.id.btnConfirm).performClick();
        Waits.until("renamed", () -> Waits.toasts().contains("更改个人名称成功") && rename.isFinishing());
        tapText(settings, "频道成员");
        ChannelUserEditActivity again = Robolectric.buildActivity(ChannelUserEditActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        Waits.until("the member listed under the new name", () -> texts(again.findViewById(R.id.recyclerFrame)).contains("开荒先锋"));
    }

    @Test
    public void aModeratorGivesAChannelMemberANewAvatar() throws Exception {
        RecyclerView rows = members(generalSettingsAsModerator());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Waits.aMoment();
        tapInRow(rows, "玩家一号", R.id.item_focus);
        tapInPopup(R.id.edit_user_ava);
        android.app.Activity edit = (android.app.Activity) rows.getContext();
        java.io.File photo = new java.io.File(edit.getCacheDir(), "face.png");
        java.nio.file.Files.write(photo.toPath(), "a new face".getBytes());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath()))));
        Waits.until("changed", () -> Waits.toasts().contains("更改成功"));
        assertTrue("the member's own picture", !java.util.Arrays.equals(avatar("player_one"), avatar("quiet_cat")));
        assertTrue("the moderator keeps the placeholder", java.util.Arrays.equals(avatar("mod_lin"), avatar("quiet_cat")));
    }

    private static byte[] avatar(String username) throws Exception {
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(com.fentavio.app.util.Config.CHAT_ALL_URL + "/avatar/" + username
                + "?rc_uid=" + com.fentavio.app.util.Config.getChatUserId() + "&rc_token=" + com.fentavio.app.util.Config.getChatAuthToken()).build())
                .execute().body().bytes();
    }

    @Test
    public void theSavedStickersAreListedAndOneIsDeleted() throws Exception {
        ManageEmotionActivity stickers = Robolectric.buildActivity(ManageEmotionActivity.class, new Intent(hall, ManageEmotionActivity.class)).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.gridView);
        Waits.until("the user's two stickers and the add cell", () -> grid.getChildCount() == 3);
        stickers.findViewById(R.id.tab_manage).performClick();
        Waits.aMoment();
        grid.getChildAt(1).findViewById(R.id.del).performClick();
        Waits.until("one sticker left", () -> grid.getChildCount() == 2);
    }

    @Test
    public void theStickerLeftAfterADeleteKeepsItsDeleteButton() throws Exception {
        ManageEmotionActivity stickers = Robolectric.buildActivity(ManageEmotionActivity.class, new Intent(hall, ManageEmotionActivity.class)).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.gridView);
        Waits.until("the user's two stickers and the add cell", () -> grid.getChildCount() == 3);
        stickers.findViewById(R.id.tab_manage).performClick();
        Waits.aMoment();
        grid.getChildAt(1).findViewById(R.id.del).performClick();
        Waits.until("one sticker left", () -> grid.getChildCount() == 2);
        Waits.aMoment();
        assertEquals("still in edit mode", View.VISIBLE, grid.getChildAt(1).findViewById(R.id.del).getVisibility());
    }

    /** A sticker already deleted elsewhere is refused; the next load-more still asks for the page after the last one. */
    @Test
    public void aRefusedStickerDeleteKeepsThePageOfTheNextLoadMore() throws Exception {
        ManageEmotionActivity stickers = Robolectric.buildActivity(ManageEmotionActivity.class, new Intent(hall, ManageEmotionActivity.class)).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.gridView);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = stickers.findViewById(R.id.refresh_layout);
        Waits.until("the user's two stickers and the add cell", () -> grid.getChildCount() == 3);
        refresh.autoLoadMore();
        Waits.aMoment();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().delete()
                .url(com.fentavio.app.util.Config.CHAT_ALL_URL + "api/fentavio_commnuty/custom_emoji/e1?uid=" + com.fentavio.app.util.Config.getChatUserId())
                .header("X-User-Id", com.fentavio.app.util.Config.getChatUserId()).header("X-Auth-Token", com.fentavio.app.util.Config.getChatAuthToken())
                .build()).execute().close();
        stickers.findViewById(R.id.tab_manage).performClick();
        Waits.aMoment();
        grid.getChildAt(1).findViewById(R.id.del).performClick();
        Waits.until("the delete refused", () -> Waits.toasts().contains("社区删除图片网络异常"));
        Waits.aMoment();
        refresh.autoLoadMore();
        for (int i = 0; i < 30 && grid.getChildCount() == 3; i++) {
            Waits.aMoment();
            Thread.sleep(100);
        }
        assertEquals("no sticker listed twice", 3, grid.getChildCount());
    }

    @Test
    public void aPostLeftWithBackIsKeptAsADraftAndLoadsBackIntoTheEditor() throws Exception {
        Intent write = new Intent(hall, CreateDiscussActivity.class).putExtra("roomId", "r-general")
                .putExtra("name", "general").putExtra("fname", "综合讨论").putExtra("Entry_RoomInfo", "Square");
        ActivityController<CreateDiscussActivity> firstScreen = Robolectric.buildActivity(CreateDiscussActivity.class, write).setup();
        CreateDiscussActivity first = firstScreen.get();
        ((EditText) first.findViewById(R.id.titleContent)).setText("装备搭配");
        ((RichEditor) first.findViewById(R.id.rich_Editor)).setHtml("<p>先写一半</p>");
        Waits.aMoment();
        first.findViewById(R.id.ic_discuss_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(first.isFinishing());
        firstScreen.destroy();

        CreateDiscussActivity editor = Robolectric.buildActivity(CreateDiscussActivity.class, write).setup().get();
        Waits.aMoment();
        editor.findViewById(R.id.tvDraft).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, pick.intent).setup().get();
        RecyclerView rows = drafts.findViewById(R.id.draftRecyclerView);
        Waits.until("draft listed", () -> texts(rows).contains("装备搭配"));
        tapRow(rows, "装备搭配");
        shadowOf(editor).receiveResult(pick.intent, shadowOf(drafts).getResultCode(), shadowOf(drafts).getResultIntent());
        assertEquals("装备搭配", ((EditText) editor.findViewById(R.id.titleContent)).getText().toString());
        assertEquals("<p>先写一半</p>", ((RichEditor) editor.findViewById(R.id.rich_Editor)).getHtml());
    }

    @Test
    public void aDeletedDraftIsGoneWhenTheDraftsAreOpenedAgain() throws Exception {
        Intent write = new Intent(hall, CreateDiscussActivity.class).putExtra("roomId", "r-general")
                .putExtra("name", "general").putExtra("fname", "综合讨论").putExtra("Entry_RoomInfo", "Square");
        for (String title : new String[]{"留着的草稿", "不要的草稿"}) {
            ActivityController<CreateDiscussActivity> screen = Robolectric.buildActivity(CreateDiscussActivity.class, write).setup();
            ((EditText) screen.get().findViewById(R.id.titleContent)).setText(title);
            ((RichEditor) screen.get().findViewById(R.id.rich_Editor)).setHtml("<p>" + title + "</p>");
            Waits.aMoment();
            screen.get().findViewById(R.id.ic_discuss_back).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            screen.destroy();
        }
        CreateDiscussActivity editor = Robolectric.buildActivity(CreateDiscussActivity.class, write).setup().get();
        Waits.aMoment();
        editor.findViewById(R.id.tvDraft).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        RecyclerView rows = Robolectric.buildActivity(DraftActivity.class, pick).setup().get().findViewById(R.id.draftRecyclerView);
        Waits.until("both drafts listed", () -> texts(rows).contains("留着的草稿") && texts(rows).contains("不要的草稿"));
        Waits.aMoment();
        findRow(rows, "不要的草稿").findViewById(R.id.item_deleted).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.aMoment();

        RecyclerView again = Robolectric.buildActivity(DraftActivity.class, pick).setup().get().findViewById(R.id.draftRecyclerView);
        Waits.until("the kept draft listed", () -> texts(again).contains("留着的草稿"));
        assertFalse(texts(again), texts(again).contains("不要的草稿"));
    }

    @Test
    public void aSentMessageWithoutAnEmojiKeepsTheRecentEmojis() throws Exception {
        com.fentavio.app.util.Config.setEmotionRecent("[\"[微笑]\"]");
        new com.fentavio.app.activity.chat.custservice.ChatPresenter(null, null).handleOwnMessage("你好");
        assertEquals("[\"[微笑]\"]", com.fentavio.app.util.Config.getEmotionRecent());
    }

    @Test
    public void aPostsReactionInTheFeedIsJoinedAndLeft() throws Exception {
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> findRow(posts, "装备搭配求助") != null);
        ViewGroup reactions = findRow(posts, "装备搭配求助").findViewById(R.id.emotionView);
        Waits.until("one like", () -> texts(reactions).contains("1"));
        Waits.aMoment();
        reactions.getChildAt(0).performClick();
        Waits.until("joined", () -> texts(findRow(posts, "装备搭配求助").findViewById(R.id.emotionView)).contains("2"));
        Waits.aMoment();
        ((ViewGroup) findRow(posts, "装备搭配求助").findViewById(R.id.emotionView)).getChildAt(0).performClick();
        Waits.until("left", () -> texts(findRow(posts, "装备搭配求助").findViewById(R.id.emotionView)).contains("1"));
    }

    @Test
    public void anEmojiPickedOnAPostWithNoReactionIsItsFirstAndTheSeededThumbsUpShowsItsOwn() throws Exception {
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> findRow(posts, "装备搭配求助") != null && findRow(posts, "新手开荒心得") != null);
        assertTrue(texts(findRow(posts, "装备搭配求助").findViewById(R.id.emotionView)).contains("👍 1"));   // :+1:
        findRow(posts, "新手开荒心得").performLongClick();
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        Waits.until("emojis offered", () -> texts(offered).contains("😂"));
        tapRow(offered, "😂");   // :joy:
        Waits.until("the post's first reaction", () ->
                texts(findRow(posts, "新手开荒心得").findViewById(R.id.emotionView)).contains("😂 1"));
    }

    @Test
    public void aMemberMentionedInAChannelFindsItInTheMessageCentre() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        View root = roomScreen.get().findViewById(android.R.id.content);
        EditText input = root.findViewById(R.id.et_content);
        input.setText("来打副本 @");
        View people = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) people.findViewById(R.id.ed_diage)).setText("mod");
        RecyclerView candidates = people.findViewById(R.id.recy_list);
        Waits.until("the searched member offered", () -> texts(candidates).contains("林管理"));
        tapRow(candidates, "林管理");
        assertEquals("来打副本 @林管理 ", input.getText().toString());
        root.findViewById(R.id.imgSend).performClick();
        Waits.until("sent", () -> findRow(root, "来打副本") != null);
        roomScreen.destroy();

        signInAs("seed-token-1002");
        hall.findViewById(R.id.msgCenter).performClick();
        TidingsActivity centre = Robolectric.buildActivity(TidingsActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        ((ViewPager) centre.findViewById(R.id.tidingsPager)).setCurrentItem(1);
        Waits.until("the mention listed", () -> {
            for (Fragment page : centre.getSupportFragmentManager().getFragments()) {
                if (page instanceof AtTidingsFragment && texts(page.getView()).contains("来打副本")) return true;
            }
            return false;
        });
        Waits.aMoment();
        row(centre.findViewById(R.id.tidingsPager), "来打副本").findViewById(R.id.tab).performClick();   // opens the channel it was said in
        assertEquals("r-general", shadowOf(centre).getNextStartedActivity().getStringExtra("roomId"));
        ((ViewPager) centre.findViewById(R.id.tidingsPager)).setCurrentItem(2);   // 林管理 has no likes: the page says so
        Waits.until("the likes page says it has none", () -> centre.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpTidingsFragment
                && f.getView().findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE && texts(f.getView().findViewById(R.id.noDataLayout)).contains("暂无消息")));
    }

    @Test
    public void aPostsAuthorIsFollowedFromTheirPage() throws Exception {
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> findRow(posts, "新手开荒心得") != null);
        Waits.aMoment();
        findRow(posts, "新手开荒心得").findViewById(R.id.userImageView).performClick();
        Intent open = shadowOf(hall).getNextStartedActivity();
        assertEquals("cu2", open.getStringExtra("userId"));
        ChatUserActivity page = Robolectric.buildActivity(ChatUserActivity.class, open).setup().get();
        Waits.aMoment();
        tapText(page, "关注TA");
        Waits.until("followed", () -> Waits.toasts().contains("关注成功"));

        tapText(page, "TA的粉丝");
        UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View fanList = fans.findViewById(R.id.chat_fans_list);
        Waits.until("the user among the author's fans", () -> texts(fanList).contains("玩家一号"));

        hall.findViewById(R.id.myself).performClick();
        ChatUserActivity own = Robolectric.buildActivity(ChatUserActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        tapText(own, "我的关注");
        UserAttentionActivity follows = Robolectric.buildActivity(UserAttentionActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        RecyclerView followRows = follows.findViewById(R.id.chatTidingsRv);
        Waits.until("the author reads followed", () -> texts(followRows).contains("已关注 林管理"));
        tapInRow(followRows, "林管理", R.id.item_focus);
        Waits.until("the author reads unfollowed", () -> texts(followRows).contains("+ 关注 林管理"));
    }

    @Test
    public void aFollowedUsersPageReadsFollowedAndATapUnfollows() throws Exception {
        signInAs("seed-token-1002");   // 林管理, who follows 玩家一号
        hall.findViewById(R.id.myself).performClick();
        ChatUserActivity own = Robolectric.buildActivity(ChatUserActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        tapText(own, "我的关注");
        UserAttentionActivity follows = Robolectric.buildActivity(UserAttentionActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        RecyclerView followRows = follows.findViewById(R.id.chatTidingsRv);
        Waits.until("the followed user listed", () -> texts(followRows).contains("玩家一号"));
        tapInRow(followRows, "玩家一号", R.id.item_name);
        ChatUserActivity page = Robolectric.buildActivity(ChatUserActivity.class, shadowOf(follows).getNextStartedActivity()).setup().get();
        View rows = page.findViewById(R.id.menuContainer);
        Waits.until("the page reads followed", () -> texts(rows).contains("已关注"));
        Waits.aMoment();
        tapText(page, "已关注");
        Waits.until("the page reads unfollowed", () -> texts(rows).contains("关注TA"));
    }

    /** 我的关注 pulled to refresh once the chat session has lapsed: the refusal is told and the pull ends. */
    @Test
    public void aFollowListsRefusedRefreshEnds() throws Exception {
        signInAs("seed-token-1002");   // 林管理, who follows 玩家一号
        hall.findViewById(R.id.myself).performClick();
        ChatUserActivity own = Robolectric.buildActivity(ChatUserActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        tapText(own, "我的关注");
        UserAttentionActivity follows = Robolectric.buildActivity(UserAttentionActivity.class, shadowOf(own).getNextStartedActivity()).setup().get();
        Waits.until("the followed user listed", () -> texts(follows.findViewById(R.id.chatTidingsRv)).contains("玩家一号"));
        com.fentavio.app.util.Config.setChatAuthToken("lapsed");
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = follows.findViewById(R.id.chatTidingsRefresh);
        refresh.autoRefresh();
        Waits.until("the refusal told", () -> Waits.toasts().contains("获取关注列表,网络异常"));
        Waits.until("the pull ended", () -> refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
    }

    /** The user (1001) opens the message centre on its 点赞 page. */
    private TidingsActivity messageCentreOnLikes() throws Exception {
        signInAs("seed-token-1001");
        hall.findViewById(R.id.msgCenter).performClick();
        TidingsActivity centre = Robolectric.buildActivity(TidingsActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        ((ViewPager) centre.findViewById(R.id.tidingsPager)).setCurrentItem(2);
        Waits.aMoment();
        return centre;
    }

    @Test
    public void aLikerOnTheLikersSecondPageIsFollowed() throws Exception {
        Engine.reset();
        for (int i = 10; i <= 20; i++) {   // 11 likers of the user's reply under 新手开荒心得, 林管理's the oldest: on the likers' second page
            Engine.store("chatNotices", com.google.gson.JsonParser.parseString("{uid:cu1,from:" + (i == 10 ? "cu2" : "cu" + i)
                    + ",type:like,topic_id:d-tips,read:false,created_at:'2026-12-03T10:" + i + ":00Z'}").getAsJsonObject());
        }
        TidingsActivity centre = messageCentreOnLikes();
        View likes = centre.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpTidingsFragment).findFirst().get().getView();
        Waits.until("likes listed", () -> findRow(likes, "新手开荒心得") != null);
        row(likes, "新手开荒心得").findViewById(R.id.item_name_num).performClick();
        UserUpActivity likers = Robolectric.buildActivity(UserUpActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView likerRows = likers.findViewById(R.id.chatTidingsRv);
        Waits.until("the first page", () -> likerRows.getAdapter().getItemCount() > 0);
        int first = likerRows.getAdapter().getItemCount();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) likers.findViewById(R.id.chatTidingsRefresh)).autoLoadMore();
        Waits.until("the second page", () -> likerRows.getAdapter().getItemCount() > first);
        likerRows.scrollToPosition(likerRows.getAdapter().getItemCount() - 1);
        Waits.aMoment();
        likerRows.getChildAt(likerRows.getChildCount() - 1).findViewById(R.id.item_focus).performClick();
        Waits.until("the second page's liker reads followed", () -> texts(likerRows).contains("已关注"));
    }

    @Test
    public void aLikesRowNamesAndCountsEachReactingUserOnce() throws Exception {
        for (int i = 10; i < 18; i++) {   // 林管理's earlier reactions there, so his notices fill more than the likers' first page
            Engine.store("chatNotices", com.google.gson.JsonParser.parseString("{uid:cu1,from:cu2,type:like,text:':smile:',topic_id:d-gear,quote_id:m7,"
                    + "read:false,created_at:'2026-12-01T10:" + i + ":00Z'}").getAsJsonObject());
        }
        signInAs("seed-token-1002");   // 林管理, whose 👍 on the user's 装备搭配求助 is seeded, reacts twice more
        View posts = tab(0).getView();
        Waits.until("posts listed", () -> findRow(posts, "装备搭配求助") != null);
        for (String emoji : new String[] {"😂", "😄"}) {
            findRow(posts, "装备搭配求助").performLongClick();
            RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
            Waits.until("emojis offered", () -> texts(offered).contains(emoji));
            tapRow(offered, emoji);
            Waits.until("reacted", () -> texts(findRow(posts, "装备搭配求助").findViewById(R.id.emotionView)).contains(emoji + " 1"));
        }
        TidingsActivity centre = messageCentreOnLikes();
        View likes = centre.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpTidingsFragment).findFirst().get().getView();
        Waits.until("likes listed", () -> findRow(likes, "装备搭配求助") != null);
        View liked = row(likes, "装备搭配求助");
        assertEquals("林管理", ((TextView) liked.findViewById(R.id.item_name)).getText().toString());   // once, though eleven notices
        assertEquals(" 等 1人 ", ((TextView) liked.findViewById(R.id.item_name_num)).getText().toString());
        liked.findViewById(R.id.item_name_num).performClick();
        UserUpActivity likers = Robolectric.buildActivity(UserUpActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView likerRows = likers.findViewById(R.id.chatTidingsRv);
        Waits.until("likers listed", () -> texts(likerRows).contains("林管理"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) likers.findViewById(R.id.chatTidingsRefresh)).autoLoadMore();
        Waits.until("page 2 answered", () -> texts(likers.findViewById(R.id.chatTidingsRefresh)).contains("No More Data"));
        assertEquals(1, likerRows.getAdapter().getItemCount());   // 林管理 once, though his 11 notices fill more than a page
    }

    /** The hall opened again with the chat sign-in kept (a next visit: it asks the unread count); whether 消息 carries the dot. */
    private boolean nextVisitShowsTheDot() throws Exception {
        signInAs("seed-token-1001");
        hallScreen.destroy();
        hallScreen = Robolectric.buildActivity(CommunityOldActivity.class).setup();
        hall = hallScreen.get();
        Waits.until("signed in", () -> ((ViewPager) hall.findViewById(R.id.viewpager)).getAdapter() != null);
        Thread.sleep(500);
        Waits.aMoment();
        return !(Boolean) org.robolectric.util.ReflectionHelpers.callInstanceMethod(hall.findViewById(R.id.msgCenter).getOverlay(), "isEmpty");
    }

    @Test
    public void theMessageCentresDotIsGoneOnceItsRepliesAndLikesAreRead() throws Exception {
        assertTrue("unread replies and likes", nextVisitShowsTheDot());
        TidingsActivity centre = messageCentreOnLikes();   // the replies page, then the likes page, read
        View likes = centre.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpTidingsFragment).findFirst().get().getView();
        Waits.until("likes listed", () -> findRow(likes, "装备搭配求助") != null);
        Waits.aMoment();
        assertTrue("all read", !nextVisitShowsTheDot());
    }

    /** The editor's info button shows the giveaway post's notice (COLOHELP). */
    @Test
    public void aGiveawayPostWithKeysIsListedInTheFeedWithItsPrize() throws Exception {
        ActivityController<CreateCDKPostActivity> editorScreen = giveawayEditor();
        CreateCDKPostActivity editor = editorScreen.get();
        showsNotice(editor, R.id.info, "上传激活码作为奖品");
        SearchCDKLotteryActivity search = valleyFarmFound(editor);
        assertFalse("清空 goes with the history the search hides", search.findViewById(R.id.deleteData).isShown());

        search.findViewById(R.id.addOne).performClick();
        PostCDKShelfActivity keys = Robolectric.buildActivity(PostCDKShelfActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        EditText cdks = keys.findViewById(R.id.edContent);
        cdks.setText("AAAAA-BBBBB\naaaaa-bbbbb");
        Waits.aMoment();
        keys.findViewById(R.id.submit).performClick();
        assertTrue(Waits.toasts().contains("CDK输入有重复"));
        cdks.setText("AAAAA-BBBBB\nCCCCC-DDDDD");
        Waits.aMoment();
        keys.findViewById(R.id.submit).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(keys.isFinishing() && search.isFinishing());
        editorScreen.pause().resume();

        ((EditText) editor.findViewById(R.id.titleContent)).setText("周末送游戏");
        ((EditText) editor.findViewById(R.id.content)).setText("评论区抽两位");
        Waits.aMoment();
        editor.findViewById(R.id.chooseTime).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.widget.NumberPicker day = (android.widget.NumberPicker) ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getChildAt(2);
        shadowOf(day).getOnValueChangeListener().onValueChange(day, day.getValue(), day.getValue() + 1);   // tomorrow
        ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        Waits.aMoment();
        editor.findViewById(R.id.createCdk).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Waits.until("created", () -> Waits.toasts().contains("创建CDK抽奖帖子成功"));

        View posts = tab(0).getView();
        ((PostFragment) tab(0)).onRefresh(posts.findViewById(R.id.postrefreshLayout));
        Waits.until("the giveaway listed with its prizes", () -> findRow(posts, "周末送游戏") != null
                && findRow(posts, "周末送游戏").findViewById(R.id.item_recyclerView).getVisibility() == View.VISIBLE);
    }

    /** The game picked for a giveaway offers the keys of the area chosen: 俄罗斯区's own, at its price. */
    @Test
    public void aGiveawaysGameOffersTheKeysOfTheAreaChosen() throws Exception {
        SearchCDKLotteryActivity search = valleyFarmFound(giveawayEditor().get());
        tapRow(search.findViewById(R.id.gameRecycler), "Valley Farm");
        Waits.until("the game's keys offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ruArea) != null);
        Dialog keys = ShadowDialog.getLatestDialog();
        assertNull("the giveaway's key sheet has no 土区 it cannot list", keys.findViewById(R.id.tlArea));
        keys.findViewById(R.id.ruArea).performClick();
        Waits.until("the area's keys listed", () -> texts(keys.findViewById(R.id.recycleView)).contains("¥19"));
    }

    /** 俄罗斯区 chosen in one key sheet, then the game's sheet opened anew on 国区: its key is posted for 国区. */
    @Test
    public void aKeySheetOpenedAnewPostsItsKeyForTheChinaArea() throws Exception {
        SearchCDKLotteryActivity search = valleyFarmFound(giveawayEditor().get());
        tapRow(search.findViewById(R.id.gameRecycler), "Valley Farm");
        Waits.until("the game's keys offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ruArea) != null);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.ruArea).performClick();
        Waits.until("the area's keys listed", () -> texts(first.findViewById(R.id.recycleView)).contains("¥19"));
        first.findViewById(R.id.delete_dialog).performClick();
        tapRow(search.findViewById(R.id.gameRecycler), "Valley Farm");
        Waits.until("the game's keys offered anew", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.recycleView) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView)).getChildCount() > 0);
        RecyclerView keys = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        keys.getChildAt(0).findViewById(R.id.item_layout).performClick();
        assertEquals(com.fentavio.app.util.Constant.AREA_CHINA, shadowOf(search).getNextStartedActivity().getStringExtra("area"));
    }

    /** Pulling up the giveaway's game search adds the one game of its second page, and the list is told of that one. */
    @Test
    public void pullingUpTheGameSearchTellsTheListOfTheOneGameOfTheSecondPage() throws Exception {
        for (int i = 2; i <= 9; i++) {   // with the seeded Valley Farm, a page of eight and one more
            Engine.store("games", com.google.gson.JsonParser.parseString("{id:v" + i + ",gameName:'Valley Farm " + i + "'}").getAsJsonObject());
        }
        SearchCDKLotteryActivity search = valleyFarmFound(giveawayEditor().get());
        RecyclerView games = search.findViewById(R.id.gameRecycler);
        int[] added = new int[1];
        games.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                added[0] += itemCount;
            }
        });
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) search.findViewById(R.id.pyRefreshLayout)).autoLoadMore();
        Waits.until("the second page added", () -> games.getAdapter().getItemCount() == 9);
        assertEquals("rows the list is told were added", 1, added[0]);
    }

    /** The giveaway editor, opened from the giveaway channel's panel (抽奖: only that channel's panel has it). */
    private ActivityController<CreateCDKPostActivity> giveawayEditor() throws Exception {
        Intent giftRoom = new Intent(hall, ChannelMessageActivity.class).putExtra("roomId", "r-gift").putExtra("fname", "赠送游戏专区")
                .putExtra("name", "gift_games");
        ActivityController<ChannelMessageActivity> roomScreen = Robolectric.buildActivity(ChannelMessageActivity.class, giftRoom).setup();
        View panel = roomScreen.get().findViewById(R.id.recyclerview_all);
        Waits.until("the room shown", () -> roomScreen.get().findViewById(R.id.imgAdd).isShown());
        roomScreen.get().findViewById(R.id.imgAdd).performClick();
        Waits.aMoment();
        findRow(panel, "抽奖").findViewById(R.id.tab).performClick();
        Intent write = shadowOf(roomScreen.get()).getNextStartedActivity();
        roomScreen.destroy();
        return Robolectric.buildActivity(CreateCDKPostActivity.class, write).setup();
    }

    /** The editor's game search, Valley Farm found by name. */
    private SearchCDKLotteryActivity valleyFarmFound(CreateCDKPostActivity editor) throws Exception {
        editor.findViewById(R.id.addGame).performClick();
        SearchCDKLotteryActivity search = Robolectric.buildActivity(SearchCDKLotteryActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        EditText game = search.findViewById(R.id.query_key);
        game.setText("Valley");
        Waits.aMoment();
        game.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Waits.until("the game found by name", () -> texts(search.findViewById(R.id.gameRecycler)).contains("Valley Farm"));
        return search;
    }

    /** The general channel's room, opened as its row opens it, once its history is shown. */
    private ActivityController<ChannelMessageActivity> generalRoom() throws Exception {
        Intent open = new Intent(hall, ChannelMessageActivity.class).putExtra("roomId", "r-general").putExtra("fname", "综合讨论")
                .putExtra("name", "general");
        ActivityController<ChannelMessageActivity> roomScreen = Robolectric.buildActivity(ChannelMessageActivity.class, open).setup();
        View root = roomScreen.get().findViewById(android.R.id.content);
        Waits.until("history shown", () -> texts(root).contains("有人一起玩吗"));
        return roomScreen;
    }

    /**
     * The CDK求购 channel's + -> 求购 -> a game -> paid from the balance: the want-buy is posted to the channel; its want-buy
     * list shows it, and its search finds a want-buy of the room by its game's name.
     */
    @Test
    public void aWantBuyPostedInTheCdkChannelIsListedAndFoundByItsSearch() throws Exception {
        signInAs("seed-token-1002");   // 林管理 (玩家一号 is muted in CDK求购)
        Intent open = new Intent(hall, ChannelMessageActivity.class).putExtra("roomId", "r-cdk").putExtra("fname", "CDK求购")
                .putExtra("name", "cdk_request");
        ChannelMessageActivity room = Robolectric.buildActivity(ChannelMessageActivity.class, open).setup().get();
        Waits.until("history shown", () -> texts(room.findViewById(android.R.id.content)).contains("求一个动作游戏CDK"));
        room.findViewById(R.id.imgAdd).performClick();
        Waits.aMoment();
        findRow(room.findViewById(R.id.recyclerview_all), "求购").findViewById(R.id.tab).performClick();
        CDKChooseActivity choose = Robolectric.buildActivity(CDKChooseActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        ((EditText) choose.findViewById(R.id.edContent)).setText("valley");
        Rows.tap(choose.findViewById(R.id.search));
        RecyclerView games = choose.findViewById(R.id.recyclerView);
        Waits.until("the game found", () -> games.getAdapter().getItemCount() == 1);
        Rows.tap(Rows.item(games, 0).findViewById(R.id.item_layout));
        CdkWantedSubmitActivity submit = Robolectric.buildActivity(CdkWantedSubmitActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        ((EditText) submit.findViewById(R.id.cdk_num)).setText("2");
        Rows.tap(submit.findViewById(R.id.btn_buy));
        Waits.until("the payment sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.payNum) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        Waits.until("the balance is shown", () -> ((TextView) pay.findViewById(R.id.py_balance_pay)).getText().toString().contains("可用：3"));
        ((CheckBox) pay.findViewById(R.id.checkbox)).setChecked(true);
        Rows.tap(pay.findViewById(R.id.btn_buy));
        Waits.until("the want-buy posted to the channel", () -> Waits.toasts().contains("频道消息发送成功"));
        room.findViewById(R.id.channelCDKBuy).performClick();
        android.app.Activity wanted = Robolectric.buildActivity(ChannelCDKBuyListActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        Waits.until("the channel's want-buys listed", () -> texts(wanted.findViewById(R.id.channelCdkList)).contains("Other Buyer Game")
                && texts(wanted.findViewById(R.id.channelCdkList)).contains("Valley Farm"));
        wanted.findViewById(R.id.channelCdkSearch).performClick();
        SearchCDKBuyActivity search = Robolectric.buildActivity(SearchCDKBuyActivity.class, shadowOf(wanted).getNextStartedActivity()).setup().get();
        EditText words = search.findViewById(R.id.search_edit);
        words.setText("Other");
        Waits.aMoment();
        words.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Waits.until("the want-buy found", () -> texts(search.findViewById(R.id.list2)).contains("Other Buyer Game"));
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aStickerUploadedFromTheChatsStickerPanelIsSentInTheChannel() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        root.findViewById(R.id.imgEmotion).performClick();
        Waits.aMoment();
        RecyclerView tabs = root.findViewById(R.id.recyclerview_horizontal);
        tabs.scrollToPosition(1);
        Waits.aMoment();
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();   // the saved stickers' tab
        com.fentavio.app.activity.chat.emotion.fragment.fav.FavFragment saved =
                fragment(room.getSupportFragmentManager(), com.fentavio.app.activity.chat.emotion.fragment.fav.FavFragment.class);
        RecyclerView panel = saved.getView().findViewById(R.id.rv);
        Waits.until("the add cell", () -> panel.getChildCount() == 1);
        panel.getChildAt(0).findViewById(R.id.tab).performClick();
        ManageEmotionActivity stickers = Robolectric.buildActivity(ManageEmotionActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.gridView);
        Waits.until("the user's two stickers and the add cell", () -> grid.getChildCount() == 3);

        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(stickers.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), stickers.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);   // all-files access granted
        java.io.File tooBig = new java.io.File(stickers.getCacheDir(), "big.gif");
        java.nio.file.Files.write(tooBig.toPath(), new byte[1100 * 1024]);   // a 1.1 MB GIF
        java.io.File gif = new java.io.File(stickers.getCacheDir(), "wave.gif");
        java.nio.file.Files.write(gif.toPath(), java.util.Arrays.copyOf("GIF89a".getBytes(), 2048));
        for (java.io.File picked : new java.io.File[]{tooBig, gif}) {
            Waits.aMoment();
            grid.getChildAt(0).findViewById(R.id.tab).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(stickers).getNextStartedActivityForResult();
            shadowOf(stickers).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Collections.singletonList(picked.getPath()))));
        }
        assertTrue(Waits.toasts().contains("上传图片大小不超过1MB"));
        Waits.until("the uploaded sticker listed", () -> grid.getChildCount() == 4);
        Waits.until("the chat's sticker panel has it too", () -> panel.getChildCount() == 4);

        Waits.aMoment();
        panel.getChildAt(3).findViewById(R.id.tab).performClick();
        RecyclerView messages = room.findViewById(R.id.pullToRefreshView);
        Waits.until("the sticker sent as its image", () -> {
            java.util.List<?> shown = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) messages.getAdapter()).getData();
            com.fentavio.app.entity.chatentity.MessageBean last = (com.fentavio.app.entity.chatentity.MessageBean) shown.get(shown.size() - 1);
            return last.getExtra() != null && String.valueOf(last.getExtra().getUrl()).endsWith("/wave.gif");
        });
        roomScreen.destroy();
    }

    @Test
    public void aClassicEmojiPickedFromThePanelIsSentInTheChannel() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        EditText input = root.findViewById(R.id.et_content);
        input.setText("早");
        input.setSelection(1);
        root.findViewById(R.id.imgEmotion).performClick();
        Waits.aMoment();
        com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment classic =
                fragment(room.getSupportFragmentManager(), com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment.class);
        RecyclerView grid = classic.getView().findViewById(R.id.gridView);
        Waits.until("the classic emoji listed", () -> grid.getChildCount() > 1);
        assertNull("the classic page's header holds no other panel's list", grid.getChildAt(0).findViewById(R.id.headerGrid));
        grid.getChildAt(1).findViewById(R.id.item_img).performClick();
        assertEquals("早[py110]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), android.text.style.ImageSpan.class).length);
        root.findViewById(R.id.imgSend).performClick();
        Waits.until("the sent message shows the emoji", () -> findRow(root, "早[py110]") != null
                && ((android.text.Spanned) ((TextView) findRow(root, "早[py110]").findViewById(R.id.item_msg)).getText())
                .getSpans(0, 8, android.text.style.ImageSpan.class).length == 1);
        roomScreen.destroy();
    }

    @Test
    @Config(qualifiers = "+xxhdpi")
    public void aClassicEmojiPickedOnADenseScreenIsSizedToTheInputText() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        EditText input = root.findViewById(R.id.et_content);
        root.findViewById(R.id.imgEmotion).performClick();
        Waits.aMoment();
        RecyclerView grid = fragment(room.getSupportFragmentManager(),
                com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment.class).getView().findViewById(R.id.gridView);
        Waits.until("the classic emoji listed", () -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.item_img).performClick();
        android.text.style.ImageSpan[] spans = input.getText().getSpans(0, input.length(), android.text.style.ImageSpan.class);
        assertEquals(1, spans.length);
        int side = ((android.graphics.drawable.BitmapDrawable) spans[0].getDrawable()).getBitmap().getWidth();
        assertTrue("emoji side " + side + " for text size " + input.getTextSize(), side <= 2 * input.getTextSize());
        roomScreen.destroy();
    }

    @Test
    public void theRecentEmojiAreListedNewestFirstEachTimeThePanelOpens() throws Exception {
        com.fentavio.app.util.Config.setEmotionRecent("[\"[py110]\",\"[py111]\",\"[py112]\"]");   // stored oldest first
        for (int opening = 1; opening <= 2; opening++) {
            ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
            ChannelMessageActivity room = roomScreen.get();
            room.findViewById(R.id.imgEmotion).performClick();
            Waits.aMoment();
            View classic = fragment(room.getSupportFragmentManager(),
                    com.fentavio.app.activity.chat.emotion.fragment.complate.EmotiomComplateFragment.class).getView();
            RecyclerView recent = classic.findViewById(R.id.recycler_view);
            Waits.until("the recent emoji listed", () -> recent.getAdapter() != null && recent.getAdapter().getItemCount() == 3);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                recent.scrollToPosition(i);
                Waits.aMoment();
                shown.append(texts(recent.findViewHolderForAdapterPosition(i).itemView));
            }
            assertEquals("opening " + opening, "[py112] [py111] [py110] ", shown.toString());
            roomScreen.destroy();
        }
    }

    @Test
    public void sendingKeepsTheRecentEmojiList() throws Exception {
        com.fentavio.app.util.Config.setEmotionRecent("[\"[py110]\",\"[py111]\"]");
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        View root = roomScreen.get().findViewById(android.R.id.content);
        EditText input = root.findViewById(R.id.et_content);
        RecyclerView messages = root.findViewById(R.id.pullToRefreshView);
        for (String text : new String[] {"早安", "晚安[py110]"}) {   // one without an emoji, one with a recent one
            input.setText(text);
            root.findViewById(R.id.imgSend).performClick();
            Waits.until("sent", () -> {
                java.util.List<?> shown = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) messages.getAdapter()).getData();
                return text.equals(((com.fentavio.app.entity.chatentity.MessageBean) shown.get(shown.size() - 1)).getMsg());
            });
            Thread.sleep(5000);   // the room takes one send each 5 s of the real clock
            Waits.aMoment();
        }
        assertEquals("[\"[py110]\",\"[py111]\"]", com.fentavio.app.util.Config.getEmotionRecent());
        roomScreen.destroy();
    }

    @Test
    public void anImagePickedFromTheGalleryIsSentInTheChannel() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root.findViewById(R.id.imgAdd).performClick();
        Waits.aMoment();
        findRow(root.findViewById(R.id.recyclerview_all), "图片").findViewById(R.id.tab).performClick();
        Waits.aMoment();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();   // the app's note on photo access
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        java.io.File photo = new java.io.File(room.getCacheDir(), "photo.gif");
        java.nio.file.Files.write(photo.toPath(), java.util.Arrays.copyOf("GIF89a".getBytes(), 2048));
        shadowOf(room).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath()))));
        RecyclerView messages = room.findViewById(R.id.pullToRefreshView);
        Waits.until("the image sent as an attachment", () -> {
            java.util.List<?> shown = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) messages.getAdapter()).getData();
            com.fentavio.app.entity.chatentity.MessageBean last = (com.fentavio.app.entity.chatentity.MessageBean) shown.get(shown.size() - 1);
            return last.getAttachments() != null && !last.getAttachments().isEmpty()
                    && last.getAttachments().get(0).getImage_url().endsWith("/photo.gif");
        });
        roomScreen.destroy();
    }

    @Test
    public void theCameraInThePanelOpensTheCameraOncePhotoAccessIsNoted() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.fentavio.app.util.Config.setChatPermission(true);   // the app's note on photo access already seen
        root.findViewById(R.id.imgAdd).performClick();
        Waits.aMoment();
        findRow(root.findViewById(R.id.recyclerview_all), "相机").findViewById(R.id.tab).performClick();
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(room).getNextStartedActivityForResult().intent.getAction());
        roomScreen.destroy();
    }

    @Test
    public void aGameFoundInTheGamePanelIsSentAsACardWithThePickedPrice() throws Exception {
        ActivityController<ChannelMessageActivity> roomScreen = generalRoom();
        ChannelMessageActivity room = roomScreen.get();
        View root = room.findViewById(android.R.id.content);
        root.findViewById(R.id.imgAdd).performClick();
        Waits.aMoment();
        findRow(root.findViewById(R.id.recyclerview_all), "游戏").findViewById(R.id.tab).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        com.fentavio.app.activity.chat.panel.game.PanelGameActivity games =
                Robolectric.buildActivity(com.fentavio.app.activity.chat.panel.game.PanelGameActivity.class, pick.intent).setup().get();
        EditText search = games.findViewById(R.id.searchUrl);
        search.setText("ring");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View found = games.findViewById(R.id.recyclerView);
        Waits.until("the game is found", () -> findRow(found, "灰烬之环") != null);
        Waits.aMoment();
        findRow(found, "灰烬之环").performClick();
        Waits.until("its price is offered", () -> ShadowDialog.getLatestDialog().findViewById(R.id.cnPay) != null);
        assertEquals("人民币 ¥196.68", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cnPay)).getText().toString());
        assertEquals("no Argentine price, no row for it", View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.arspayLayout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.cnPayLayout).performClick();
        shadowOf(room).receiveResult(pick.intent, shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
        Waits.until("the card is listed with its price", () -> findRow(root, "#Ring of Ash") != null
                && "196.68".contentEquals(((TextView) findRow(root, "#Ring of Ash").findViewById(R.id.item_money)).getText()));
        roomScreen.destroy();
    }

    @Test
    public void aCouponInAnAnnouncementIsClaimedOnceIntoTheUsersCoupons() throws Exception {
        Intent open = new Intent(hall, ChannelMessageActivity.class).putExtra("roomId", "r-notice").putExtra("fname", "社区公告")
                .putExtra("name", "notice");
        ActivityController<ChannelMessageActivity> roomScreen = Robolectric.buildActivity(ChannelMessageActivity.class, open).setup();
        View root = roomScreen.get().findViewById(android.R.id.content);
        Waits.until("the coupon message shown", () -> root.findViewById(R.id.icon_coupon_red) != null);
        Waits.aMoment();
        root.findViewById(R.id.icon_coupon_red).performClick();
        Waits.until("the coupon claimed", () -> couponSheet("新人满减券") != null);
        assertTrue(Engine.records("userCoupons").stream().anyMatch(c -> "c1".equals(c.get("couponId").getAsString())
                && "1001".equals(c.get("userId").getAsString())));
        couponSheet("新人满减券").findViewById(R.id.cancel).performClick();
        Waits.aMoment();
        root.findViewById(R.id.icon_coupon_red).performClick();
        Waits.until("a second claim is refused", () -> couponSheet("手速太快") != null);
        roomScreen.destroy();
    }

    /** The shown coupon sheet whose headline is this text. */
    private static android.app.Dialog couponSheet(String headline) {
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView main = shown.findViewById(R.id.mainInfo);
            if (shown.isShowing() && main != null && headline.contentEquals(main.getText())) return shown;
        }
        return null;
    }

    @Test
    public void aReplyLikedByAUserWhoseNameHoldsTheUsersIsNotShownAsTheUsersLike() throws Exception {
        Engine.reset();
        Engine.store("chatMessages", com.google.gson.JsonParser.parseString("{_id:m5b,rid:d-tips,msg:'同感',ts:{'$date':1796123000000},"
                + "u:{_id:cu2,username:mod_lin,name:'林管理'},reactions:{':+1:':{usernames:[player_one_2]}}}").getAsJsonObject());
        View root = openPost("新手开荒心得", "d-tips", "同感");
        row(root, "同感").findViewById(R.id.upIcon).performClick();
        Waits.until("liked as the second", () -> "2".equals(((TextView) row(root, "同感").findViewById(R.id.upNum)).getText().toString()));
    }
}
