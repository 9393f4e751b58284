/*
 * Shows a paged list of mention ("at") notifications with pull-to-refresh and load-more, and marks
 * each fetched unread item as read. Lazy loading calls loadData, which builds the presenter and
 * runs refresh. After that, SmartRefreshLayout drives onRefresh and onLoadMore, and each asks the
 * presenter for a page that comes back through showTidings. loadMode and pageNum are shared
 * between those request methods and showTidings, so a response is read according to whichever mode
 * was set last. Mark-read requests also go through the presenter, which answers via updateBadge,
 * and updateBadge posts an EventBus message.
 */
package com.fentavio.app.fragment.community.tidings.attidngs;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.adapter.tidings.AtTidingsAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AtTidingsFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, AtTidingsAdapter.OnAtClickListener, AtTidingsView {

    /**
     * Given its own instance in loadData, separate from the one createPresenter returns to the
     * base class. Every page request and mark-read call goes through this field.
     */
    private AtTidingsPresenter presenter;

    private AtTidingsAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private VeilRecyclerFrameView recyclerView;

    private LinearLayout emptyView;

    // 加载状态模式
    private int loadMode = 1;

    /**
     * Page length of 5 sent with every request. A load-more page shorter than this is taken as the
     * last one.
     */
    private final int pageSize = 5;

    /**
     * 1-based page index: reset to 1 by refresh, incremented in onLoadMore, and stepped back in
     * showTidings when a load-more page comes back empty.
     */
    private int pageNum = 1;

    /**
     * Rows shown by the adapter. A refresh points this field at the response's list and hands it
     * to the adapter again, while load-more appends to it in place.
     */
    private List<TidingsListBean.DataDTO.ListDTO> tidingsList = new ArrayList<>();

    /**
     * Users by id, merged from every response and never cleared, so entries from earlier pages
     * stay available after a refresh. The same holds for the room and message maps below.
     */
    private HashMap<String, TidingsListBean.DataDTO.UsersDTO> usersById = new HashMap<>();

    private HashMap<String, TidingsListBean.DataDTO.RoomsDTO> roomsById = new HashMap<>();

    private HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messagesById = new HashMap<>();

    /**
     * Type filter sent with every request; only the single "at" type is requested.
     */
    private final List<String> types = new ArrayList<String>(){
        {
            add("at");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_tidings;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected AtTidingsPresenter newPresenter(){
        return new AtTidingsPresenter(this);
    }

    @Override
    protected void loadData() {
        // A new presenter replaces any earlier one before the first request is sent.
        presenter = newPresenter();
        refresh();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_container);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        recyclerView = view.findViewById(R.id.rv_layout);
        emptyView = view.findViewById(R.id.ll_content_view);

        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Five placeholder rows are shown while the list is veiled, from refresh until showTidings
        // calls unVeil.
        recyclerView.addVeiledItems(5);
        adapter = new AtTidingsAdapter(BaseApplication.getInstance());
        adapter.setList(tidingsList);

        // The three lookup maps are handed to the adapter once here. The fields are never
        // reassigned, only filled later by the cache methods.
        adapter.setUsers(usersById);
        adapter.setRooms(roomsById);
        adapter.setMessages(messagesById);

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    private void refresh(){
        recyclerView.veil();
        // Mode 1 tells showTidings to replace the list rather than append to it.
        loadMode = 1;
        pageNum = 1;
        presenter.loadTidings(pageNum,pageSize,types);
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void showTidings(TidingsListBean bean) {
        // Runs on the main thread for each successful page. The caches are filled before the list
        // changes, so rows bound afterwards can find their user, room and message.
        recyclerView.unVeil();
        // 缓存用户
        if (bean.getData().getUsers()!=null){
            cacheUsers(bean.getData().getUsers());
        }
        // 缓存频道
        if (bean.getData().getRooms()!=null){
            cacheRooms(bean.getData().getRooms());
        }
        // 缓存消息
        if (bean.getData().getMessages()!=null){
            cacheMessages(bean.getData().getMessages());
        }
        // 刷新
        if (loadMode == 1){
            refreshLayout.finishRefresh();
            // Empties the previous list object, then switches the field to the response's list.
            // When that list is empty, setList is skipped and emptyView is shown instead.
            tidingsList.clear();
            tidingsList = bean.getData().getList();
            if (tidingsList.size()>0){
                // Only the newly received page is checked, so one mark-read request is sent per
                // page that contains unread items.
                markRead(bean.getData().getList());
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setList(tidingsList);
            }else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // An empty first page also ends load-more.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }else if (loadMode == 2){
            // 加载
            if (bean.getData().getList().size()>0){
                markRead(bean.getData().getList());
                // Example: with 5 rows held and 3 arriving, start is 5, and rows 5 to 7 are
                // inserted without rebinding the earlier ones.
                int start = tidingsList.size();
                tidingsList.addAll(bean.getData().getList());
                adapter.notifyItemRangeInserted(start, bean.getData().getList().size());
                refreshLayout.finishLoadMore();
                // A short page means nothing is left, so setNoMoreData(true) and finishLoadMoreWithNoMoreData() run right after the
                // append.
                if (bean.getData().getList().size()< pageSize){
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }else {
                // Example: onLoadMore moved pageNum from 3 to 4. An empty page 4 sets it back to
                // 3, so a later load-more asks for page 4 again.
                pageNum--;
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        }
    }

    /**
     * Collects the ids whose read flag is false and sends them in one request. Nothing is sent
     * when every item is already read, so updateBadge only runs after an actual request.
     */
    private void markRead(List<TidingsListBean.DataDTO.ListDTO> list){
        List<String> ids = new ArrayList<>();
        for (TidingsListBean.DataDTO.ListDTO item: list ){
            if (!item.getRead()){
                ids.add(item.get_id());
            }
        }
        if (ids.size()>0){
            presenter.markRead(ids);
        }
    }

    @Override
    public void updateBadge(TidingsListBean bean, int unreadCount) {
        // Broadcasts unreadCount, the number of ids the presenter just marked read, under a fixed
        // event name.
        MessageEvent event = new MessageEvent("CHAT_AT_TIDINGS_MESSAGE_UPDATE");
        event.setData(unreadCount);
        EventBus.getDefault().post(event);
    }


    /**
     * A repeated id overwrites the earlier entry, so the map keeps the copy from the latest
     * response.
     */
    private void cacheUsers(List<TidingsListBean.DataDTO.UsersDTO> users){
        for (TidingsListBean.DataDTO.UsersDTO item: users){
            usersById.put(item.get_id(),item);
        }
    }

    private void cacheRooms(List<TidingsListBean.DataDTO.RoomsDTO> rooms){
        for (TidingsListBean.DataDTO.RoomsDTO item: rooms){
            roomsById.put(item.get_id(),item);
        }
    }

    private void cacheMessages(List<TidingsListBean.DataDTO.MessagesDTO> messages){
        for (TidingsListBean.DataDTO.MessagesDTO item: messages){
            messagesById.put(item.get_id(),item);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // pageNum advances before the request; showTidings undoes the step if the page comes back
        // empty.
        loadMode = 2;
        pageNum++;
        presenter.loadTidings(pageNum,pageSize,types);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        recyclerView.veil();
        // The load paths call setNoMoreData(true) on the last page, so refresh calls setNoMoreData(false) before starting
        // again from page 1.
        refreshLayout.setNoMoreData(false);
        // refresh veils the list again and resets loadMode and pageNum to 1.
        refresh();
    }

    @Override
    public void onUserClick(int position, TidingsListBean.DataDTO.UsersDTO user) {
        // Returns early whenever Util.isFastDoubleClick reports true.
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Opens the chat screen for the tapped user's id, but only while the list has rows.
        if (tidingsList.size() > 0) {
            TidingsListBean.DataDTO.ListDTO item = tidingsList.get(position);
            Intent chatIntent = new Intent(getActivity(), ChatUserActivity.class);
            chatIntent.putExtra("userId", user.get_id());
            startActivity(chatIntent);
        }

    }

    @Override
    public void onRoomClick(int position, String roomId, String roomName) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // The room name is sent as both the fname and the name extra.
        Intent intent = new Intent(getActivity(), ChannelMessageActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("fname", roomName);
        intent.putExtra("name", roomName);
        startActivity(intent);
    }
}
