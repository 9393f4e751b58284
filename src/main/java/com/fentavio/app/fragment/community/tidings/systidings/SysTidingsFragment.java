/*
 * Shows the system message list in a paged, pull-to-refresh RecyclerView and lets the user open a
 * message or mark every message read. loadData builds the presenter and calls reload, which veils
 * the list and requests page 1. The presenter answers through showSysTidings, which replaces the
 * list or adds to it according to loadMode. Load-more sets loadMode to 2 before it asks for the
 * next page, so each response lands in the right place. Opening a message, a reset load after a
 * pull-to-refresh and a successful mark-all-read each post CHAT_SYSTEM_MESSAGE_UPDATE on EventBus.
 */
package com.fentavio.app.fragment.community.tidings.systidings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.me.message.detail.MessageDetailActivity;
import com.fentavio.app.adapter.discuss.SysTidingAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PushMessage;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.SysTidingBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.linearLayoutManager.XLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息页面
 */
public class SysTidingsFragment extends LazyLoadFragments implements
        View.OnClickListener,
        OnLoadMoreListener,
        OnRefreshListener,
        SysTidingAdapter.OnItemClickListener,
        SysTidingsView {
    /**
     * Set by loadData; reload, onLoadMore and onClick all call it, so none of them may run before
     * loadData.
     */
    private SysTidingsPresenter presenter;
    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private int loadMode = 1;//1、重置模式   2、加载更多模式
    /**
     * Page numbers start at 1. Load-more asks for the page after this one and only advances when
     * that page comes back with items, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Holds the rows of the last reset load; onItemClick reads the clicked row from it by adapter
     * position.
     */
    private List<PushMessage> messages;
    private SysTidingAdapter adapter;
    private FrameLayout readLayout;
    private boolean readAllClicked;
    /**
     * Turns true at the first pull-to-refresh and never goes back, so every later reset load that
     * returns rows posts the update event, while the first lazy load does not.
     */
    private boolean refreshed;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Single factory for the presenter; createPresenter and loadData both call it, so each gets
     * its own instance.
     */
    protected SysTidingsPresenter newPresenter() {
        return new SysTidingsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_tiding_veil;
    }


    @Override
    protected void initView(View v) {
        messages = new ArrayList<>();
        emptyView = v.findViewById(R.id.emptyView);

        refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = v.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new XLinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SysTidingAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(adapter);

        // Ten placeholder rows show while the list is veiled; showSysTidings unveils them when any
        // response arrives.
        recyclerView.addVeiledItems(10);

        readLayout = v.findViewById(R.id.readLayout);
        readLayout.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        // Hides the read-all button during a drag or any scroll movement and shows it again once
        // scrolling stops, wherever the list is positioned.
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.canScrollVertically(1)) {
                        readLayout.setVisibility(View.VISIBLE);
                    } else if (!recyclerView.canScrollVertically(1)) {
                        readLayout.setVisibility(View.VISIBLE);
                    } else {
                        readLayout.setVisibility(View.GONE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    readLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    readLayout.setVisibility(View.GONE);

                } else if (dy > 0) {
                    readLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        reload();
    }


    protected void reload() {
        // Lets load-more run again in case the footer was left in the no-more-data state.
        refreshLayout.setNoMoreData(false);
        recyclerView.veil();
        // Mode 1 together with page 1 makes the next response replace the whole list instead of
        // being added to it.
        loadMode = 1;
        pageIndex = 1;
        presenter.loadPage(pageIndex);
    }

    @Override
    public void showError(String er) {
        toastShow(er);
    }

    @Override
    public void showSysTidings(BaseModel<SysTidingBean> data) {
        // Called on the main thread; the list is unveiled even when the response failed, and a
        // failed response or a null result changes nothing else.
        recyclerView.unVeil();
        if (data.isSuccess() && data.getResult() != null) {
            if (loadMode == 1) {
                messages.clear();
                messages = data.getResult().getContent();
                // A freshly loaded list starts with the all-read flag off, even after an earlier
                // mark-all-read.
                adapter.setAllRead(false);
                if (messages.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setList(messages);
                    if (refreshed)
                        EventBus.getDefault().post(new MessageEvent("CHAT_SYSTEM_MESSAGE_UPDATE"));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // An empty first page stores Config.EMPTY as the system-message time.
                    Config.setSysTidingTime(Config.EMPTY);
                }
            } else if (loadMode == 2) {
                // These rows go only to the adapter; the messages field keeps the rows from the
                // reset load.
                if (data.getResult().getContent().size() > 0) {

                    adapter.addData(data.getResult().getContent());
                    pageIndex++;

                } else {
                    // An empty page leaves pageIndex as it was, so the next attempt
                    // repeats this page number.
                }
            }

        }
    }

    @Override
    public void onReadAllSuccess(BaseModel<SysTidingBean> model) {
        // The success flag and code 200 must both hold before every row is shown as read.
        if (model.isSuccess() && model.getCode() == 200) {
            adapter.setAllRead(true);
            adapter.notifyDataSetChanged();
            // The Handler binds to the main looper because the presenter delivers on the main
            // thread; the update event follows 2000 ms after the list is redrawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new MessageEvent("CHAT_SYSTEM_MESSAGE_UPDATE"));
                }
            }, 2000);
        }
    }

    @Override
    public void onLoadMore(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
        // Set before the request so that the asynchronous response is added to the list, not
        // treated as a reset.
        loadMode = 2;
        presenter.loadPage(pageIndex + 1);
        // Closes the footer after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
        recyclerView.veil();
        reload();
        refreshLayout.finishRefresh(1000);

        // Set after reload starts, but the response arrives later on the main thread, so this
        // reload already sees it as true.
        refreshed = true;
    }

    @Override
    public void onItemClick(int position) {


        if (messages.size() > 0) {
            EventBus.getDefault().post(new MessageEvent("CHAT_SYSTEM_MESSAGE_UPDATE"));
            PushMessage message = messages.get(position);
            // Only type "0" messages store their createTime as the system-message time.
            if ("0".equals(message.getType())) {
                Config.setSysTidingTime(message.getCreateTime());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", message);
            Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Status 1 is set locally and the row is redrawn; no request is sent here for a single
            // message.
            messages.get(position).setStatus(1);
            adapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onClick(View v) {
        readAllClicked = true;
        // Requests the latest system message; on success onReadAllSuccess shows every row as read.
        presenter.markAllRead();
    }
}
