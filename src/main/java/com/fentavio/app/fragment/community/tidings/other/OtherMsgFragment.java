/*
 * Shows a paged list of banker_report and lottery notifications with pull-to-refresh and
 * load-more, and opens a detail screen for a tapped row. loadData builds the presenter and runs
 * refresh, and SmartRefreshLayout then drives onRefresh and onLoadMore. Each sends a page request
 * whose result returns through showTidings. loadMode and pageNum carry state from the request
 * methods to showTidings, and responses fill id-keyed caches that are never cleared. Nothing here
 * marks items read, and requests are tied to this fragment's lifecycle through lifecycleProvider.
 */
package com.fentavio.app.fragment.community.tidings.other;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.message.detail.MessageDetailActivity;
import com.fentavio.app.adapter.discuss.OtherMsgAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PushMessage;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherMsgFragment extends LazyLoadFragments implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, OtherMsgAdapter.OtherMsgListener, OtherMsgView {

    private OtherMsgPresenter presenter;

    private OtherMsgAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private VeilRecyclerFrameView recyclerView;

    private LinearLayout emptyView;

    // 加载状态模式
    private int loadMode = 1;

    /**
     * Page length of 10. A load-more page shorter than this ends paging.
     */
    private final int pageSize = 10;

    /**
     * Reset to 1 by refresh, incremented by onLoadMore, and stepped back when a load-more page is
     * empty.
     */
    private int pageNum = 1;

    private List<TidingsListBean.DataDTO.ListDTO> tidingsList = new ArrayList<>();

    private HashMap<String, TidingsListBean.DataDTO.UsersDTO> usersById = new HashMap<>();

    private HashMap<String, TidingsListBean.DataDTO.RoomsDTO> roomsById = new HashMap<>();

    private HashMap<String, TidingsListBean.DataDTO.MessagesDTO> messagesById = new HashMap<>();

    /**
     * Every notification received, keyed by id; cacheList fills it from each response.
     */
    private HashMap<String, TidingsListBean.DataDTO.ListDTO> listById = new HashMap<>();

    /**
     * Built from this fragment and passed to the presenter, which binds each request to this
     * fragment's lifecycle.
     */
    private com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_tidings;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected OtherMsgPresenter newPresenter(){
        // Each presenter built here shares this fragment's single lifecycleProvider.
        return new OtherMsgPresenter(this,this.lifecycleProvider);
    }

    @Override
    protected void loadData() {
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
        recyclerView.addVeiledItems(5);
        // The adapter starts with no rows; showTidings supplies them through setNewData and
        // addData.
        adapter = new OtherMsgAdapter(BaseApplication.getInstance());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    private void refresh(){
        recyclerView.veil();
        loadMode = 1;
        // Mode 1 makes showTidings replace the adapter data instead of appending.
        pageNum = 1;
        presenter.loadMessages(pageNum,pageSize);
    }

    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void showTidings(TidingsListBean bean) {
        // The caches are filled before the adapter is updated, for every successful page.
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
        // Notifications themselves are also cached by id, alongside the users, rooms and messages.
        if (bean.getData().getList()!=null){
            cacheList(bean.getData().getList());
        }
        // 刷新
        if (loadMode == 1){
            refreshLayout.finishRefresh();
            tidingsList.clear();
            // Empties the previous list object, then points the field at the response's list,
            // which onItemClick indexes into.
            tidingsList = bean.getData().getList();
            if (tidingsList.size()>0){
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setNewData(tidingsList);
            }else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // An empty first page also ends load-more.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }else if (loadMode == 2){
            // 加载
            if (bean.getData().getList().size()>0){
                // Appends the page through the adapter rather than adding to tidingsList here.
                adapter.addData(bean.getData().getList());
                refreshLayout.finishLoadMore();
                // Example: with pageSize 10, a page of 4 rows is appended and then marks the end
                // of the data.
                if (bean.getData().getList().size()< pageSize){
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }else {
                // Undoes the increment from onLoadMore, so a later load-more requests the same
                // page again.
                pageNum--;
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        }
    }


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

    /**
     * A repeated id overwrites the earlier entry with the newer one.
     */
    private void cacheList(List<TidingsListBean.DataDTO.ListDTO> list){
        for (TidingsListBean.DataDTO.ListDTO item: list){
            listById.put(item.get_id(),item);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 2;
        // The page number moves ahead before the request; showTidings steps it back on an empty
        // page.
        pageNum++;
        presenter.loadMessages(pageNum,pageSize);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        recyclerView.veil();
        // Clears the end-of-data flag set after a last page, so load-more works again after the
        // refresh.
        refreshLayout.setNoMoreData(false);
        refresh();
    }

    @Override
    public void onItemClick(int position) {
        if (tidingsList.size()>0){
            // A tapped position is read only when the list has rows and the position is not
            // negative.
            if (position>=0){
                TidingsListBean.DataDTO.ListDTO dto = tidingsList.get(position);
                PushMessage pushMessage = new PushMessage();
                // The created_at stamp is turned into a Date and formatted as year, month, day and
                // 24-hour time for the detail screen.
                pushMessage.setCreateTime(TimerUtil.getTimeString(TimerUtil.stampTZToDate(dto.getCreated_at()),"yyyy年M月d日 HH:mm"));
                pushMessage.setTitle("消息通知");
                pushMessage.setMessage(dto.getText());
                pushMessage.setStatus(2);
                Bundle bundle = new Bundle();
                // The message is passed to MessageDetailActivity as a Serializable under the
                // "data" key.
                bundle.putSerializable("data", pushMessage);
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

    }
}
