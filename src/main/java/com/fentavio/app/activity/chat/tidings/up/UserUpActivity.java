/*
 * Shows the users attached to one tiding, whose id arrives as the "tid" extra, in a
 * pull-to-refresh list that pages ten at a time, and lets each row be followed or opened as a
 * profile. Requests go out through UserUpPresenter and come back on the main thread through the
 * UserUpView callbacks. The refresh and load-more listeners set loadMode and pageIndex, and the
 * load callback reads loadMode to decide whether to replace the rows or append to them. Follow
 * flags from the response's list are kept in followStates and copied onto user rows, and follow
 * replies find their row again by the user id stored when the tap was made.
 */
package com.fentavio.app.activity.chat.tidings.up;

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
import com.fentavio.app.adapter.tidings.TidingsUserUpAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserUpActivity extends BaseActivity
        implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, UserUpView, TidingsUserUpAdapter.OnUserUpClickListener {

    /**
     * Row data read by the tap handlers; a first-page load clears it and then points the field at
     * a new list.
     */
    private List<TidingsListBean.DataDTO.UsersDTO> users = new ArrayList<>();
    private TidingsUserUpAdapter adapter;
    /**
     * Instance used for every request, created in loadIntentData and separate from the one
     * returned by createPresenter.
     */
    private UserUpPresenter presenter;

    private String tidingId;
    private int pageSize = 10;
    /**
     * 1 means the next reply replaces the rows (first page or refresh), 2 means it is appended
     * (load more).
     */
    private int loadMode = 1;
    /**
     * 1-based number of the last page requested; onLoadMore raises it before asking, and the load
     * callback lowers it again when that page comes back empty.
     */
    private int pageIndex = 1;
    /**
     * User id to follow flag, filled from every successful reply's list and not cleared here, so a
     * later entry for the same id overwrites the earlier one and flags from earlier pages still
     * apply to later rows.
     */
    private HashMap<String, Boolean> followStates = new HashMap<>();
    /**
     * Maps a tapped row position to the id of the user whose follow request is pending.
     */
    private final HashMap<Integer, String> pendingFollowIds = new HashMap<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    /**
     * Hands the base class a new presenter from buildPresenter; the requests in this class go
     * through the separate instance stored in presenter.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_up_layout);
        // The first request is sent before initViews runs, but its reply is delivered through the
        // main-thread scheduler, so it is handled only after onCreate returns and the views it
        // touches are assigned.
        loadIntentData();
        initViews();
    }

    protected UserUpPresenter buildPresenter() {
        return new UserUpPresenter(this, this);
    }

    /**
     * Without an intent or extras no tiding id is read and no first page is requested, so the list
     * stays empty until a pull to refresh.
     */
    private void loadIntentData() {
        presenter = buildPresenter();
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() != null) {
            tidingId = getIntent().getExtras().getString("tid");
            loadFirstPage();
        }
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Resetting both values makes the next reply replace the rows instead of appending to
        // them.
        loadMode = 1;
        pageIndex = 1;
        presenter.loadTidingsUsers(pageIndex, pageSize, tidingId);
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackClick(v));
        emptyView = findViewById(R.id.layoutEmpty);

        refreshLayout = findViewById(R.id.chatTidingsRefresh);
        // Both listeners are this activity, so refresh and load more share the same paging fields.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        recyclerView = findViewById(R.id.chatTidingsRv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter starts with the empty field list; rows arrive later through setNewInstance
        // and addData.
        adapter = new TidingsUserUpAdapter(users, BaseApplication.getContext());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void showMessage(String message) {
        toastShow(message);
    }

    @Override
    public void onTidingsLoaded(TidingsListBean data) {
        // When the reply is not successful nothing changes, and the refresh indicator is not
        // finished here either.
        if (data.getSuccess()) {
            if (data.getData().getList() != null) {
                // Flags are recorded before the rows are built so that applyFollowState can copy
                // them onto this page's users.
                recordFollowStates(data.getData().getList());
            }
            //下拉刷新，默认只加载10条数据
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                if (users != null) {
                    users.clear();
                }
                // A null users list becomes an empty list so the size check below cannot fail.
                users = data.getData().getUsers() != null
                        ? applyFollowState(data.getData().getUsers()) : new ArrayList<>();

                //如果加载数据大于0
                if (data.getData().getCount() > 0 && users.size() > 0) {
                    // Reached only when both the total count and this page's rows are non-zero;
                    // otherwise the empty view takes the list's place.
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
                if ((data.getData().getUsers() != null) && (data.getData().getUsers().size() > 0)) {
                    adapter.addData(applyFollowState(data.getData().getUsers()));
                    refreshLayout.finishLoadMore();
                    // The end is judged by the size of the reply's list, not of its users: with
                    // pageSize 10, a list holding 7 entries marks no more data.
                    if (data.getData().getList() == null || data.getData().getList().size() < pageSize) {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    refreshLayout.setNoMoreData(true);
                    // Undoes the increment made in onLoadMore, so page 3 coming back empty leaves
                    // pageIndex at 2.
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 2;
        pageIndex += 1;
        presenter.loadTidingsUsers(pageIndex, pageSize, tidingId);
        // Closes the load-more indicator after 200 ms whatever the reply; the load callback may
        // finish it sooner or mark the end of data.
        refreshLayout.finishLoadMore(200);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears an earlier end-of-data mark so load more works again after the first page
        // reloads.
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }

    /**
     * 记录列表中各用户的关注状态
     */
    private void recordFollowStates(List<TidingsListBean.DataDTO.ListDTO> list) {
        // Keyed by the entry's from id, which applyFollowState matches against each user's _id.
        for (TidingsListBean.DataDTO.ListDTO item : list) {
            followStates.put(item.getFrom(), item.getFollow());
        }
    }

    /**
     * 显示用户关注状态
     */
    private List<TidingsListBean.DataDTO.UsersDTO> applyFollowState(
            List<TidingsListBean.DataDTO.UsersDTO> users) {
        // Changes the given list in place and returns it; users with no recorded flag keep their
        // own. With followStates holding true for id a, the users a and b give a set to true and b
        // left unchanged.
        for (int i = 0; i < users.size(); i++) {
            if (followStates.get(users.get(i).get_id()) != null) {
                users.get(i)
                        .setFollow(followStates.get(users.get(i).get_id()));
            }
        }
        return users;
    }

    @Override
    public void onFollow(int position) {
        // The size check only guards an empty list; position is the adapter position of the tapped
        // row.
        if (users.size() > 0) {
            String targetId = users.get(position).get_id();
            // Stores the id under the tapped position so the reply can find the row by id; a
            // second tap on the same position before the first reply overwrites the entry.
            pendingFollowIds.put(position, targetId);
            presenter.toggleFollow(targetId, position);
        }
    }

    @Override
    public void onProfileClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (users.size() > 0) {
            TidingsListBean.DataDTO.UsersDTO user = users.get(position);
            startActivity(new Intent(this, ChatUserActivity.class)
                    .putExtra("userId", user.get_id()));
        }
    }

    @Override
    public void onFollowChanged(FollowUserBean data, int position) {
        // Removing the entry means each stored tap is handled once; a position with no entry gives
        // null, which indexOfUser turns into -1, so nothing changes.
        int index = indexOfUser(pendingFollowIds.remove(position));
        if ((index >= 0) && (data.isSuccess())) {
            // A non-empty target means the user is now followed. Null or empty means the user is
            // not followed.
            users.get(index).setFollow(!TextUtils.isEmpty(data.getData().getTarget()));

            // The row is found again by the user id captured when the request was sent.
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Linear search for the first row with this _id; returns -1 for a null id or when no row
     * matches.
     */
    private int indexOfUser(String userId) {
        if (userId == null) {
            return -1;
        }
        for (int i = 0; i < users.size(); i++) {
            if (userId.equals(users.get(i).get_id())) {
                return i;
            }
        }
        return -1;
    }
}
