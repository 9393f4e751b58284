/*
 * Shows a paged list of reply and second-level reply notices for the signed-in chat user, with
 * ReplyTidingsPresenter doing the network work and calling back through ReplyTidingsView. initView
 * builds the list and hands the adapter four id-keyed maps of users, rooms, messages and second
 * replies, which showTidings fills from each response so rows can look up related records.
 * loadData relies on initView having run, since loadFirstPage uses recyclerView; it also reads the
 * chat user id that markItemTypes compares against. Refresh and load-more share page and loadMode,
 * which tell showTidings whether to replace or append rows, and row taps open a profile, fetch a
 * post before opening it, or open the second-reply screen.
 */
package com.fentavio.app.fragment.community.tidings.replytidings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReplyTidingsFragment extends LazyLoadFragments implements OnLoadMoreListener, OnRefreshListener,ReplyTidingsAdapter.OnReplyClickListener,ReplyTidingsView {

    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyView;
    /**
     * 1 means first-page load (replace rows), 2 means load-more (append rows); showTidings
     * branches on it, loadFirstPage sets 1 and onLoadMore sets 2.
     */
    private int loadMode = 1;
    private final int pageSize =10;
    /**
     * One-based page number sent to the presenter: reset to 1 on refresh, advanced before each
     * load-more request, and stepped back when a load-more page comes back empty so the next
     * attempt asks for the same page again.
     */
    private int page=1;
    private ReplyTidingsAdapter adapter;
    /**
     * Rows currently shown; a first-page load points this at the filtered response list, and
     * onUserClick checks its size.
     */
    private List<TidingsListBean.DataDTO.ListDTO> tidings=new ArrayList<>();
    private ReplyTidingsPresenter presenter;
    private String chatUserId;
    /**
     * These maps are shared by reference with the adapter in initView, so entries added later by
     * the cache methods are visible to it without setting them again; entries are added or
     * overwritten by id but never removed, even on refresh.
     */
    private HashMap<String, TidingsListBean.DataDTO.UsersDTO> usersById = new HashMap<>();
    private HashMap<String, TidingsListBean.DataDTO.RoomsDTO> roomsById = new HashMap<>();
    private HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messagesById = new HashMap<>();
    private HashMap<String, TidingsListBean.DataDTO.SecRepliesDTO> secRepliesById = new HashMap<>();
    /**
     * Notice types requested on every load; "second_reply" also selects item type 2 in
     * markItemTypes.
     */
    private final List<String> replyTypes = new ArrayList<String>() {{
        add("reply");
        add("second_reply");
    }};
    /**
     * Bound to this fragment so the presenter's subscriptions are disposed at ON_DESTROY.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * Builds a presenter for the base class; loadData calls newPresenter again and stores that
     * separate instance, which is the one this fragment's requests go through.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this fragment as the view, so results arrive through showTidings, showPostDetail,
     * showTidingsUpdate and showError.
     */
    protected ReplyTidingsPresenter newPresenter() {
        return new ReplyTidingsPresenter(this,lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_tidings_reply;
    }

    @Override
    protected void initView(View parentView) {
        // This fragment is registered for both pull-to-refresh and load-more; the casts pick which
        // listener interface each setter receives.
        refreshLayout =parentView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView=parentView.findViewById(R.id.pools);
        emptyView=parentView.findViewById(R.id.ll_empty);
        LinearLayoutManager layout = new LinearLayoutManager(BaseApplication.getContext());
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        // Five placeholder rows show while the list is veiled, until showTidings calls unVeil.
        recyclerView.addVeiledItems(5);
        adapter=new ReplyTidingsAdapter(tidings,BaseApplication.getContext());
        adapter.setUsers(usersById);
        adapter.setRooms(roomsById);
        adapter.setMessages(messagesById);
        adapter.setSecReplies(secRepliesById);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // chatUserId must be set before the first response arrives, because markItemTypes drops
        // notices whose sender equals it.
        presenter=newPresenter();
        chatUserId =Config.getChatUserId();
        loadFirstPage();
    }

    /**
     * Veils the list, switches to replace mode and asks for page 1 of pageSize (10) notices of the
     * reply types.
     */
    private void loadFirstPage() {
        recyclerView.veil();
        loadMode=1;
        page=1;
        presenter.loadTidings(page,pageSize,replyTypes);
    }

    /**
     * Hides the loading indicator that onMessageClick may have shown and toasts the message.
     */
    @Override
    public void showError(String error) {
        hideLoading();
        toastShow(error);
    }

    /**
     * Caches the related users, rooms, messages and second replies before touching rows, so the
     * adapter can resolve them when rows bind; null sections are skipped.
     */
    @Override
    public void showTidings(TidingsListBean tidingsListBean) {
        recyclerView.unVeil();
        if(tidingsListBean.getData().getUsers()!=null){
            cacheUsers(tidingsListBean.getData().getUsers());
        }
        if (tidingsListBean.getData().getRooms()!=null){
            cacheRooms(tidingsListBean.getData().getRooms());
        }
        if(tidingsListBean.getData().getMessages()!=null){
            cacheMessages(tidingsListBean.getData().getMessages());
        }
        if(tidingsListBean.getData().getSec_replies()!=null){
            cacheSecReplies(tidingsListBean.getData().getSec_replies());
        }
        // Runs before the list checks below; load-more paging uses the size from before filtering.
        int rawSize = tidingsListBean.getData().getList().size();
        // Removes the user's own notices from the response list in place, so every later getList()
        // call sees the filtered list.
        markItemTypes(tidingsListBean.getData().getList());
        if(loadMode==1){
            refreshLayout.finishRefresh();
            tidings.clear();
            // The clear() above only empties the previous list; the field now refers to the
            // filtered response list, which is also handed to the adapter.
            tidings = tidingsListBean.getData().getList();
            // Uses the filtered size: if every notice on page 1 was sent by the user, the empty
            // view shows even though the server returned items.
            if(tidings.size()>0){
                markUnread(tidingsListBean.getData().getList());
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setNewInstance(tidings);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // An empty first page also stops load-more until the next refresh resets the
                // no-more-data flag.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }else if(loadMode==2){
            // Example: the server returns 10 notices, 3 sent by the user; rawSize is 10, so 7 rows
            // are appended and paging continues, while a raw page of 6 (below pageSize 10) ends
            // paging after appending.
            if(rawSize>0){
                markUnread(tidingsListBean.getData().getList());
                adapter.addData((Collection) tidingsListBean.getData().getList());
                refreshLayout.finishLoadMore();
                if(rawSize < pageSize){
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }else{
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
                // Undoes the increment made in onLoadMore, so page stays at the last page that had
                // data.
                page--;
            }
        }
    }

    /**
     * Collects the ids of notices whose read flag is false and sends them in one request; nothing
     * is sent when the page is fully read, and the user's own notices are already filtered out.
     */
    private void markUnread(List<TidingsListBean.DataDTO.ListDTO> listDTOS) {
        List<String>unreadIds=new ArrayList<>();
        for(TidingsListBean.DataDTO.ListDTO item:listDTOS){
            if(!item.getRead()){
                unreadIds.add(item.get_id());
            }
        }
        if(unreadIds.size()>0){
            presenter.markRead(unreadIds);
        }
    }

    /**
     * Called after markRead succeeds; i is the number of ids that were sent, posted on EventBus
     * under a fixed event name, while the response body itself is not used.
     */
    @Override
    public void showTidingsUpdate(TidingsListBean tidingsListBean,int i) {
        MessageEvent event=new MessageEvent("CHAT_REPLY_TIDINGS_MESSAGE_UPDATE");
        event.setData(i);
        EventBus.getDefault().post(event);
    }

    /**
     * A later entry with the same id overwrites the earlier one; the other three cache methods
     * behave the same way.
     */
    private void cacheUsers(List<TidingsListBean.DataDTO.UsersDTO> users) {
        for (TidingsListBean.DataDTO.UsersDTO user : users) {
            usersById.put(user.get_id(), user);
        }
    }

    private void cacheRooms(List<TidingsListBean.DataDTO.RoomsDTO> rooms) {
        for (TidingsListBean.DataDTO.RoomsDTO room : rooms) {
            roomsById.put(room.get_id(), room);
        }
    }

    private void cacheMessages(List<TidingsListBean.DataDTO.MessagesDTO> messages) {
        for (TidingsListBean.DataDTO.MessagesDTO message : messages) {
            messagesById.put(message.get_id(), message);
        }
    }
    private void cacheSecReplies(List<TidingsListBean.DataDTO.SecRepliesDTO> secReplies) {
        for (TidingsListBean.DataDTO.SecRepliesDTO secReply : secReplies) {
            secRepliesById.put(secReply.get_id(), secReply);
        }
    }

    /**
     * Uses an explicit iterator so notices can be removed while walking the list. Notices sent by
     * chatUserId are dropped; the rest get item type 2 for "second_reply" and 1 otherwise,
     * including a null type. getFrom() must be non-null because equals is called on it, and the
     * same list is returned, modified in place.
     */
    public List<TidingsListBean.DataDTO.ListDTO> markItemTypes(List<TidingsListBean.DataDTO.ListDTO> listDTOS) {
        for (Iterator<TidingsListBean.DataDTO.ListDTO> iterator = listDTOS.iterator(); iterator.hasNext(); ) {
            TidingsListBean.DataDTO.ListDTO notice = iterator.next();
            if(notice.getFrom().equals(chatUserId)){
                iterator.remove();
            }else{
               if(notice.getType()!=null&&notice.getType().equals("second_reply")){
                   notice.setItemType(2);
               }else{
                   notice.setItemType(1);
               }
            }
        }
        return listDTOS;
    }

    /**
     * Advances page before the response is known; showTidings steps it back if the page is empty.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode=2;
        page++;
        presenter.loadTidings(page,pageSize,replyTypes);
    }

    /**
     * Clears the no-more-data flag left by earlier pages so load-more works again, then reloads
     * from page 1.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        recyclerView.veil();
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }

    /**
     * Reached from onMessageClick through the presenter. Opens the post only when the first
     * message has a timestamp that TimerUtil.stampTZToDate can parse; that time plus 1 ms is
     * passed as a string, so a parsed time of 1000 ms becomes "1001". Otherwise nothing opens,
     * though the loading indicator is already hidden.
     */
    @Override
    public void showPostDetail(BaseChatBean<PostDetailBean> postDetail) {
        hideLoading();
        if (postDetail.isSuccess()) {
            PostDetailBean data = postDetail.getResult();
            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
            if (data != null && data.getFirstMessage()!=null&&data.getFirstMessage().getTs()!=null) {
                Date date = TimerUtil.stampTZToDate(data.getFirstMessage().getTs());
                if(date==null){
                    return;
                }
                long time = date.getTime() + 1;
                intent.putExtra(PostDetailActivity.KEY_ROOM_ID, data.getPrid());
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(time));
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID,data.get_id());
                startActivity(intent);
            }
        }
    }


    /**
     * Ignores rapid repeat taps and opens the tapped user's profile by id, only while the list has
     * rows.
     */
    @Override
    public void onUserClick(int position, TidingsListBean.DataDTO.UsersDTO user) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if(tidings.size()>0){
            TidingsListBean.DataDTO.ListDTO listDTO=tidings.get(position);
            startActivity(new Intent(getActivity(), ChatUserActivity.class).putExtra("userId",user.get_id()));
        }
    }

    /**
     * The loading indicator shown here is hidden again by showPostDetail or showError.
     */
    @Override
    public void onMessageClick(int position, String rid) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        showLoading();
        presenter.loadPostDetail(rid);
    }

    /**
     * Opens SecondReplyActivity directly from the row's message and user, with no network request.
     */
    @Override
    public void onSecReplyClick(int position, TidingsListBean.DataDTO.MessagesDTO messagesDTO, TidingsListBean.DataDTO.UsersDTO user) {
        //二级回帖消息跳转
        if (Util.isFastDoubleClick()) {
            return;
        }
        String messageId = messagesDTO.get_id();
        String name = user.getName();
        String uid = user.get_id();
        String avaETag = user.getAvatarETag();
        String userName = messagesDTO.getU().getUsername();
        String message;
        String imgUrl;
        //查看帖子具体的消息内容
        if (messagesDTO.getAttachments() != null) {
            // Only the first attachment is used, so a non-null attachment list must have at least
            // one entry.
            TidingsListBean.DataDTO.MessagesDTO.AttachmentsDTO attachmentsDTO = messagesDTO.getAttachments().get(0);
            String image_url = attachmentsDTO.getImage_url();
            String file_url = attachmentsDTO.getTitle_link();
            // image_url takes priority over title_link; either way the chat user id and auth token
            // are appended as query parameters.
            if (image_url != null) {
                imgUrl = Config.CHAT_ALL_URL + image_url + "?rc_uid=" + Config.getChatUserId()
                        + "&rc_token=" + Config.getChatAuthToken();
            } else {
                imgUrl = Config.CHAT_ALL_URL + file_url + "?rc_uid=" + Config.getChatUserId()
                        + "&rc_token=" + Config.getChatAuthToken();
            }
            message = attachmentsDTO.getDescription();
        } else {
            message = messagesDTO.getMsg();
            imgUrl = null;
        }
        // The message timestamp is formatted to a date string and parsed back to a Date, whose
        // milliseconds go into "day".
        String time = TimerUtil.stampToDate(String.valueOf(messagesDTO.getTs().get$date()));
        Date date = TimerUtil.toDate(time);
        Intent intent = new Intent(getActivity(), SecondReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", "");
        bundle.putString("messageId", messageId);
        bundle.putString("day", date.getTime() + "");
        bundle.putString("name", name);
        bundle.putString("uid", uid);
        bundle.putString("avaETag", avaETag);
        bundle.putString("userName", userName);
        if (messagesDTO.getAttachments() != null) {
            bundle.putString("message", message);
            bundle.putString("imgUrl", imgUrl);
        } else {
            bundle.putString("message", message);
            bundle.putString("imgUrl", null);
        }
        intent.putExtras(bundle);
        // The intent is fully built before this check; if the fragment is no longer attached,
        // nothing opens.
        if(getActivity()==null){
            return;
        }
        getActivity().startActivity(intent);
    }

}
