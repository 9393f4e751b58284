/*
 * Shows a paged list of reply notifications (types reply and second_reply) for the user id passed
 * in the fragment arguments, inside a pull-to-refresh layout. Requests go through
 * MyReplyTidingsPresenter, which answers through the MyReplyTidingsView callbacks on the main
 * thread. loadType tells those callbacks whether a result belongs to a refresh (1) or a load-more
 * (2). The users, rooms, messages and second replies that come with each page are cached in maps
 * keyed by id, which the adapter receives, and every non-empty page is marked read on the server.
 * Taps on items open a user profile, fetch a post detail and open it, or open the second-reply
 * screen.
 */
package com.fentavio.app.fragment.community.tidings.userinfo.myreply;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.post.detail.PostDetailActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.adapter.tidings.ReplyTidingsAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.fragment.community.discussdetail.second.SecondReplyActivity;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class MyReplyTidingsFragment extends LazyLoadFragments implements OnLoadMoreListener, OnRefreshListener, ReplyTidingsAdapter.OnReplyClickListener, MyReplyTidingsView {

    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyView;
    private ReplyTidingsAdapter adapter;
    /**
     * 1 while a first page is fetched by refresh, 2 while a further page is fetched by load more;
     * showError and onTidingsLoaded branch on it to finish the matching indicator and to replace
     * or append the list.
     */
    private int loadType = 1;
    /**
     * Items per request; a load-more page shorter than this marks the end of the list, e.g. 3
     * items with a size of 5 stops further loading.
     */
    private final int pageSize = 5;
    /**
     * Last page number shown; reset to 1 on refresh and advanced only after a load-more page comes
     * back non-empty.
     */
    private int page = 1;
    private String userId;//用户消息列表为该用户的id
    private MyReplyTidingsPresenter presenter;

    /**
     * Holds the first-page items; each refresh points it at the response list instead of filling
     * it, while load-more pages go only to the adapter.
     */
    private List<TidingsListBean.DataDTO.ListDTO> tidings = new ArrayList<>();
    /**
     * Lookup tables by _id for the related records a response carries; they are only ever added
     * to, never cleared, so entries from earlier pages and refreshes stay in them.
     */
    private HashMap<String, TidingsListBean.DataDTO.UsersDTO> users = new HashMap<>();
    private HashMap<String, TidingsListBean.DataDTO.RoomsDTO> rooms = new HashMap<>();
    private HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messages = new HashMap<>();
    private HashMap<String, TidingsListBean.DataDTO.SecRepliesDTO> secReplies = new HashMap<>();
    /**
     * Both reply kinds are sent with every list request.
     */
    private final List<String> replyTypes = new ArrayList<String>() {{
        add("reply");
        add("second_reply");
    }};

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Builds a presenter bound to this fragment as its view; loadData calls it again and keeps
     * that instance in the presenter field, which every request uses.
     */
    protected MyReplyTidingsPresenter newPresenter() {
        return new MyReplyTidingsPresenter(this);
    }

    @Override
    protected void loadData() {
        // The presenter is set before the arguments check; without a bundle no userId is read and
        // nothing is loaded.
        presenter = newPresenter();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        userId = bundle.getString("userId");
        // refreshTidings veils recyclerView, so initView must already have run.
        refreshTidings();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The casts pick the listener-interface overloads, since this class implements both
        // listener types.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.reply_recycleView);
        emptyView = view.findViewById(R.id.li_sys_tidings_empty);
        LinearLayoutManager linearLayout = new LinearLayoutManager(BaseApplication.get());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);
        // Five placeholder rows are shown while the list is veiled.
        recyclerView.addVeiledItems(5);
        adapter = new ReplyTidingsAdapter(tidings, BaseApplication.get());
        adapter.setUsers(users);
        adapter.setRooms(rooms);
        adapter.setMessages(messages);
        adapter.setSecReplies(secReplies);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts a first-page request: it veils the list, sets loadType to 1 and resets page so that
     * onTidingsLoaded replaces the list rather than appending to it.
     */
    private void refreshTidings() {
        recyclerView.veil();
        loadType = 1;
        page = 1;
        presenter.loadTidings(userId, page, pageSize, replyTypes);
    }

    @Override
    public void showError(String message) {
        // Also reached from a failed post-detail or mark-read request; it finishes whichever
        // indicator loadType names, passing false for failure, and then toasts the message.
        hideLoading();
        recyclerView.unVeil();
        if (loadType == 2) {
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishRefresh(false);
        }
        toastShow(message);
    }

    @Override
    public void onTidingsLoaded(TidingsListBean tidingsListBean) {
        recyclerView.unVeil();
        // Related records are cached before the list is handled, so the maps already hold them
        // when the adapter is given the rows.
        if (tidingsListBean.getData().getUsers() != null) {
            cacheUsers(tidingsListBean.getData().getUsers());
        }
        if (tidingsListBean.getData().getRooms() != null) {
            cacheRooms(tidingsListBean.getData().getRooms());
        }
        if (tidingsListBean.getData().getMessages() != null) {
            cacheMessages(tidingsListBean.getData().getMessages());
        }
        if (tidingsListBean.getData().getSec_replies() != null) {
            cacheSecReplies(tidingsListBean.getData().getSec_replies());
        }
        // Item types are set in place on the response list before it is shown or appended.
        assignItemTypes(tidingsListBean.getData().getList());
        if (loadType == 1) {
            refreshLayout.finishRefresh();
            // The old list is emptied and the field then points at the response list, which
            // becomes the adapter's list when it is non-empty.
            tidings.clear();
            tidings = tidingsListBean.getData().getList();
            if (tidings.size() > 0) {
                markRepliesRead(tidingsListBean.getData().getList());
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setList(tidings);
            } else {
                // An empty first page shows the empty view and ends load-more.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (loadType == 2) {
            if (tidingsListBean.getData().getList().size() > 0) {
                markRepliesRead(tidingsListBean.getData().getList());
                adapter.addData(tidingsListBean.getData().getList());
                // page advances only here, so a failed or empty load-more keeps the same next
                // page; e.g. with page 1, a request for page 2 that returns 5 items sets page to
                // 2, and the next request asks for 3.
                page++;
                refreshLayout.finishLoadMore();
                // A short page, e.g. 3 of 5, is treated as the last one.
                if (tidingsListBean.getData().getList().size() < pageSize) {
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Collects the _id of each item in order, with a stream on API 24 and up and with a loop below
     * that, then asks the presenter to mark those ids read.
     */
    private void markRepliesRead(List<TidingsListBean.DataDTO.ListDTO> replies) {
        List<String> tids = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tids = replies.stream()
                    .map(TidingsListBean.DataDTO.ListDTO::get_id)
                    .collect(Collectors.toList());
        } else {
            for (TidingsListBean.DataDTO.ListDTO tiding : replies) {
                tids.add(tiding.get_id());
            }
        }
        presenter.markRead(tids);
    }

    @Override
    public void onTidingsMarkedRead(TidingsListBean tidingsListBean) {
        //消息已标记为已读
        EventBus.getDefault().post(new MessageEvent("CHAT_REPLY_TIDINGS_MESSAGE_UPDATE"));
    }

    /**
     * Each cache method puts records by _id, so a record seen again replaces its earlier entry.
     */
    private void cacheUsers(List<TidingsListBean.DataDTO.UsersDTO> users) {
        for (TidingsListBean.DataDTO.UsersDTO user : users) {
            this.users.put(user.get_id(), user);
        }
    }

    private void cacheRooms(List<TidingsListBean.DataDTO.RoomsDTO> rooms) {
        for (TidingsListBean.DataDTO.RoomsDTO room : rooms) {
            this.rooms.put(room.get_id(), room);
        }
    }

    private void cacheMessages(List<TidingsListBean.DataDTO.MessagesDTO> messages) {
        for (TidingsListBean.DataDTO.MessagesDTO message : messages) {
            this.messages.put(message.get_id(), message);
        }
    }

    private void cacheSecReplies(List<TidingsListBean.DataDTO.SecRepliesDTO> secReplies) {
        for (TidingsListBean.DataDTO.SecRepliesDTO sec : secReplies) {
            this.secReplies.put(sec.get_id(), sec);
        }
    }

    /**
     * Sets itemType 2 for second_reply and 1 for any other type or a null type, changing the items
     * in place and returning the same list.
     */
    public List<TidingsListBean.DataDTO.ListDTO> assignItemTypes(List<TidingsListBean.DataDTO.ListDTO> tid) {
        for (TidingsListBean.DataDTO.ListDTO tidings : tid) {
            final String type = tidings.getType();
            if (type != null && type.equals("second_reply")) {
                tidings.setItemType(2);
            } else {
                tidings.setItemType(1);
            }
        }
        return tid;
    }

    /**
     * The next page is asked for; onTidingsLoaded advances the page only when it comes back with
     * items.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        loadType = 2;
        presenter.loadTidings(userId, page + 1, pageSize, replyTypes);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // Clears the no-more-data state so load-more works again after an earlier last page, then
        // starts the first-page request.
        recyclerView.veil();
        refresh.setNoMoreData(false);
        refreshTidings();
    }

    @Override
    public void onPostDetailLoaded(BaseChatBean<PostDetailBean> postDetail) {
        // The post opens only when the first message has a timestamp that TimerUtil can parse;
        // otherwise the method returns without opening anything.
        if (postDetail.isSuccess()) {
            if (getActivity() == null) {
                return;
            }
            // Ends the loading indicator that onMessageClick showed.
            hideLoading();
            PostDetailBean detailBean = postDetail.getResult();
            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
            if (detailBean.getFirstMessage() == null) {
                return;
            }
            if (detailBean.getFirstMessage().getTs() == null) {
                return;
            }
            //时间戳
            String timeStr = detailBean.getFirstMessage().getTs();
            Date date = TimerUtil.stampTZToDate(timeStr);
            if (date == null) {
                return;
            }
            // One millisecond is added to the first message's time, e.g. a parsed time of 1000 ms
            // is sent as the string 1001.
            long discussTime = date.getTime() + 1L;
            intent.putExtra(PostDetailActivity.KEY_ROOM_ID, detailBean.getPrid());
            intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(discussTime));
            intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, detailBean.get_id());
            startActivity(intent);
        }
    }

    @Override
    public void onUserClick(int position, TidingsListBean.DataDTO.UsersDTO user) {
        // Repeated taps in quick succession are ignored.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        //进行安全校验
        if (tidings.size() > 0) {
            // Opens the tapped user's profile by _id, but only while the tidings field holds
            // items.
            startActivity(new Intent(getActivity(), ChatUserActivity.class).putExtra("userId", user.get_id()));
        }
    }

    @Override
    public void onMessageClick(int position, String rid) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // The loading indicator stays until onPostDetailLoaded or showError.
        showLoading();
        presenter.loadPostDetail(rid);
    }

    @Override
    public void onSecReplyClick(int position, TidingsListBean.DataDTO.MessagesDTO message, TidingsListBean.DataDTO.UsersDTO user) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        String messageId = message.get_id();
        String name = user.getName();//回复人用户名
        String uid = user.get_id();
        String avaETag = user.getAvatarETag();//获取头像地址
        String userName = message.getU().getUsername();//留言用户名
        String msg = "";
        String imgUrl = "";
        // With attachments, only the first one is used: its image_url if present, otherwise its
        // title_link, joined to Config.CHAT_ALL_URL with the chat user id and auth token as query
        // parameters. Its description becomes the message text.
        if (message.getAttachments() != null) {
            TidingsListBean.DataDTO.MessagesDTO.AttachmentsDTO attachmentsDTO = message.getAttachments().get(0);
            String imgTitleLink = attachmentsDTO.getImage_url();
            String clientUrl = attachmentsDTO.getTitle_link();
            if (imgTitleLink != null) {
                imgUrl = Config.CHAT_ALL_URL + imgTitleLink + "?" + "rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            } else {
                imgUrl = Config.CHAT_ALL_URL + clientUrl + "?" + "rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken();
            }
            msg = attachmentsDTO.getDescription();
        } else {
            // Without attachments the plain message text is used and no image URL is passed.
            msg = message.getMsg();
            imgUrl = null;
        }

        // The message's $date value is turned into text by stampToDate and parsed back into a
        // Date, whose milliseconds go into the day extra.
        Date date = TimerUtil.toDate(TimerUtil.stampToDate(String.valueOf(message.getTs().get$date())));
        Intent secIntent = new Intent(getActivity(), SecondReplyActivity.class);
        Bundle secBundle = new Bundle();
        secBundle.putString("FEED_ID", "");//直接走的回复，没有FEED-ID
        secBundle.putString("messageId", messageId);//留言id
        secBundle.putString("day", date.getTime() + "");//留言时间
        secBundle.putString("name", name);//回复人用户名
        secBundle.putString("uid", uid);
        secBundle.putString("avaETag", avaETag);//获取头像地址
        secBundle.putString("userName", userName);//留言人名称
        if (message.getAttachments() != null) {
            secBundle.putString("message", msg);//留言信息
            secBundle.putString("imgUrl", imgUrl);
        } else {
            secBundle.putString("message", msg);//留言信息
            secBundle.putString("imgUrl", null);
        }
        secIntent.putExtras(secBundle);
        if (getActivity() == null) {
            return;
        }
        getActivity().startActivity(secIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_tidings;
    }
}
