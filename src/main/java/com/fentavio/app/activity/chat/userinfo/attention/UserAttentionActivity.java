/*
 * Shows a pull-to-refresh list of users for the userId extra, ten per page, and lets rows be
 * followed or opened as a profile. The isMySelf extra is passed to the request and the adapter,
 * and it also decides whether follow taps do anything. AttentionPresenter sends the requests and
 * answers on the main thread through the AttentionView callbacks. loadMode tells the load callback
 * whether to replace or append rows, and pageIndex only moves forward once a requested page comes
 * back with users.
 */
package com.fentavio.app.activity.chat.userinfo.attention;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.adapter.userinfo.ChatAttentionAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class UserAttentionActivity extends BaseActivity
        implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, AttentionView,
        ChatAttentionAdapter.ChatAttentionListener {

    private List<ChatAttentionBean.DataBean.UsersBean> users = new ArrayList<>();
    private ChatAttentionAdapter adapter;
    private AttentionPresenter presenter;

    private String userId;
    /**
     * Read from the extras and false when absent; passed to the request as isMyFollow, given to
     * the adapter, and checked before any follow request.
     */
    private boolean isMySelf;
    private int pageSize = 10;
    /**
     * 1 replaces the rows with the next reply, 2 appends it.
     */
    private int loadMode = 1;
    /**
     * Last page that returned rows; onLoadMore asks for the one after it.
     */
    private int pageIndex = 1;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_attention_layout);
        loadIntentData();
        initViews();
    }

    protected AttentionPresenter buildPresenter() {
        return new AttentionPresenter(this, this);
    }

    private void loadIntentData() {
        presenter = buildPresenter();
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("userId");
            isMySelf = getIntent().getExtras().getBoolean("isMySelf");
        }
        // The first page is requested even when there are no extras, in which case userId is null
        // and isMySelf is false.
        loadFirstPage();
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        loadMode = 1;
        pageIndex = 1;
        presenter.loadAttentionList(pageIndex, pageSize, userId, isMySelf);
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackClick(v));
        emptyView = findViewById(R.id.layoutEmpty);

        refreshLayout = findViewById(R.id.chatTidingsRefresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        recyclerView = findViewById(R.id.chatTidingsRv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // isMySelf must already be read, which holds because loadIntentData runs before initViews.
        adapter = new ChatAttentionAdapter(users, BaseApplication.getContext(), isMySelf);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public void onAttentionLoaded(ChatAttentionBean data) {
        // A failed reply, including the empty bean the presenter sends on error, only ends the
        // refresh indicator; rows and paging stay as they were.
        if (data.isSuccess()) {
            //下拉刷新，默认只加载10条数据
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                if (users != null) {
                    users.clear();
                }
                // The field is pointed at the reply's users list, which setNewInstance below hands
                // to the adapter.
                users = data.getData().getUsers();

                //如果加载数据大于0
                if (data.getData().getCount() > 0 && data.getData().getUsers().size() > 0) {
                    // Reached only when both the total count and this page's users are non-zero;
                    // otherwise the empty view is shown.
                    refreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(users);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                //加载更多，默认只加载10条数据，直到没有数据为止
            } else if (loadMode == 2) {
                // An empty page marks the end without moving pageIndex, so the next request would
                // ask for the same page again.
                if (data.getData().getUsers().size() > 0) {
                    adapter.addData(data.getData().getUsers());
                    // The page asked for in onLoadMore is now the last one loaded; from pageIndex
                    // 1, a reply with users moves it to 2.
                    pageIndex++;
                    refreshLayout.finishLoadMore();
                    // The end is judged by the size of the reply's list: with pageSize 10, a list
                    // of 4 entries marks no more data, while 10 leaves load more on.
                    if (data.getData().getList().size() < pageSize) {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 2;
        // The request asks for the next page. The index only advances once that page returns data.
        presenter.loadAttentionList(pageIndex + 1, pageSize, userId, isMySelf);
        // Closes the indicator after 200 ms whatever the reply; the load callback may also mark
        // the end of data.
        refreshLayout.finishLoadMore(200);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears an earlier end-of-data mark so load more works again after the reload.
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }


    @Override
    public void onFollowClick(int position) {
        // Follow taps do nothing unless isMySelf is true; position is the tapped adapter row.
        if (users.size() > 0 && isMySelf) {
            String targetId = users.get(position)
                    .get_id();
            presenter.toggleFollow(targetId, position);
        }
    }


    @Override
    public void onItemClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (users.size() > 0) {
            ChatAttentionBean.DataBean.UsersBean user = users.get(position);
            startActivity(new Intent(this, ChatUserActivity.class)
                    .putExtra("userId", user.get_id()));
        }
    }

    @Override
    public void onFollowChanged(FollowUserBean data, int position) {
        // The row is found by the position captured at the tap, not by user id.
        if ((users.size() > 0) && (data.isSuccess())) {
            ChatAttentionBean.DataBean.UsersBean tidingsBean = users.get(position);
            // A non-empty target means the user is now followed (follow false reads 已关注 here).
            // Null or empty means the user is unfollowed.
            if ((data.getData().getTarget() != null) && (!TextUtils.isEmpty(data.getData().getTarget()))) {
                tidingsBean.setFollow(false);
            } else {
                tidingsBean.setFollow(true);
            }
            // The same bean is taken out and put back at its index before the row is redrawn, so
            // the list's length and order stay as they were.
            users.remove(users.get(position));
            users.add(position, tidingsBean);
            adapter.notifyItemChanged(position);
        }
    }
}
