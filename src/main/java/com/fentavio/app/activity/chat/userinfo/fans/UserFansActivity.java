/*
 * Shows a paged, pull-to-refresh list of a user's fans, where the owner can toggle following and
 * any row opens that user's profile. On create it reads userId, isMySelf and newFansNum from the
 * intent extras, then asks the presenter for follow-type tidings and for page 1 of fans. The
 * presenter answers through UserFansView on the main thread. loadMode tells onFansLoaded whether a
 * reply replaces the list (1) or appends to it (2), and page and pageSize drive each request.
 * Click and follow callbacks index users by adapter position, so users must stay the list the
 * adapter shows.
 */
package com.fentavio.app.activity.chat.userinfo.fans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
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
import com.fentavio.app.adapter.userinfo.ChatFansAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UserFansActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        OnRefreshListener,
        UserFansView,
        ChatFansAdapter.ChatFansListener {

    private String userId;
    private boolean isMySelf;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ChatFansAdapter adapter;
    /**
     * Handed to the adapter in initView and replaced wholesale on every refresh reply; positions
     * from the adapter are looked up here.
     */
    private List<ChatAttentionBean.DataBean.UsersBean> users = new ArrayList<>();
    private UserFansPresenter presenter;
    private final int pageSize = 10;
    /**
     * 1 means a refresh of page 1 and 2 means a load-more append; onFansLoaded branches on it.
     */
    private int loadMode = 1;
    /**
     * 1-based page number; onLoadMore raises it before requesting and an empty load-more reply
     * lowers it again.
     */
    private int page = 1;
    /**
     * Sent as the page size of the tidings request in loadFollowTidings.
     */
    private int newFansNum = 10;

    @Override
    protected RxLifecycleBase createPresenter() {
        // Returns a fresh presenter; initData builds its own instance into the presenter field,
        // and that field is what every request here goes through.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_fans_layout);
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() != null) {
            userId = getIntent().getExtras().getString("userId");
            isMySelf = getIntent().getExtras().getBoolean("isMySelf");
            // Bundle.getInt yields 0 when the key is absent, so extras without newFansNum replace
            // the default 10 with 0.
            newFansNum = getIntent().getExtras().getInt("newFansNum");
        }
        // Requests start before initView looks up the views; this works because replies are posted
        // to the main thread and run only after onCreate returns, when refreshLayout and the
        // adapter exist.
        initData();
        initView();

    }

    protected UserFansPresenter newPresenter() {
        return new UserFansPresenter(this, this);
    }

    private void initData() {
        presenter = newPresenter();
        loadFollowTidings();
        refreshData();
    }

    private void refreshData() {
        // Both are reset before the request so onFansLoaded treats the reply as a replacement of
        // page 1.
        loadMode = 1;
        page = 1;
        presenter.loadFans(page, pageSize, userId);
    }

    //查看关注列表的社区
    private void loadFollowTidings() {
        List<String> list = new ArrayList<>();
        list.add("follow");
        // newFansNum is the page size and "follow" the only filter value; the reply arrives in
        // onTidingsLoaded.
        presenter.loadTidings(newFansNum, list);
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        findViewById(R.id.chat_fans_back).setOnClickListener(this::onBackClick);
        emptyView = findViewById(R.id.chat_fans_empty);
        refreshLayout = findViewById(R.id.chat_fans_refresh);
        // The casts pick out the SmartRefresh listener interfaces this class implements, so
        // load-more and refresh land in onLoadMore and onRefresh.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        recyclerView = findViewById(R.id.chat_fans_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // isMySelf is passed to the adapter along with the shared users list.
        adapter = new ChatFansAdapter(users, BaseApplication.getInstance(),isMySelf);
        recyclerView.setAdapter(adapter);
        // Routes row taps to onItemClick and follow taps to onFollowClick.
        adapter.setListener(this);
    }


    @Override
    public void showToast(String message) {
        toastShow(message);
    }

    @Override
    public void onFansLoaded(ChatAttentionBean bean) {
        // Replies with isSuccess false fall through with no change to the list or the refresh
        // state.
        if (bean.isSuccess()) {
            if (loadMode == 1) {
                refreshLayout.finishRefresh();
                if (users != null) {
                    users.clear();
                }
                // The field now points at the server's list; the old list was emptied just above.
                users = bean.getData().getUsers();

                List<ChatAttentionBean.DataBean.ListBean> list = bean.getData().getList();
                //循环查看关注和未关注状态
                for (int i = 0; i < users.size(); i++) {
                    String uid = users.get(i).get_id();
                    for (int k = 0; k < list.size(); k++) {
                        if (uid.equals(list.get(k).getUid())) {
                            users.get(i).setFollow(list.get(k).isFollow());
                        }
                    }
                }


                // The server's count, not the size of users, decides between the list and the
                // empty view.
                if (bean.getData().getCount() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewInstance(users);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (loadMode == 2) {
                if (bean.getData().getUsers().size() > 0) {
                    List<ChatAttentionBean.DataBean.UsersBean> more = bean.getData().getUsers();
                    List<ChatAttentionBean.DataBean.ListBean> list = bean.getData().getList();
                    //循环查看关注和未关注状态
                    for (int i = 0; i < more.size(); i++) {
                        String uid = more.get(i).get_id();
                        for (int k = 0; k < list.size(); k++) {
                            if (uid.equals(list.get(k).getUid())) {
                                more.get(i).setFollow(list.get(k).isFollow());
                            }
                        }
                    }
                    // Load-more rows get the same follow-flag matching as a refresh before being
                    // appended.
                    adapter.addData(more);
                    refreshLayout.finishLoadMore();
                    // Paging ends when fewer than pageSize users come back, e.g. 7 of 10.
                    if (bean.getData().getUsers().size() < pageSize) {
                        refreshLayout.setNoMoreData(true);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                } else {
                    // An empty page means the end was already reached, so page is stepped back;
                    // e.g. a load-more that asked for page 3 leaves page at 2, and the next
                    // load-more asks for 3 again.
                    refreshLayout.setNoMoreData(true);
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        }
    }

    @Override
    public void onFollowResult(FollowUserBean bean, int position) {
        if (users.size() > 0) {
            if (bean.isSuccess()) {
                ChatAttentionBean.DataBean.UsersBean user = users.get(position);
                // A non-empty target marks the user as followed; a null or empty target marks them
                // as not followed.
                if (bean.getData().getTarget() != null && !TextUtils.isEmpty(bean.getData().getTarget())) {
                    user.setFollow(true);
                } else {
                    user.setFollow(false);
                }
                // The same object is removed and put back at its index, then notifyItemChanged
                // rebinds just that row.
                users.remove(users.get(position));
                users.add(position, user);
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onTidingsLoaded(TidingsListBean bean) {
        // Only a non-empty tidings list leads to the second request.
        if (bean.getData().getList().size() > 0) {
            requestTidingsByIds(bean.getData().getList());
        }
    }

    private void requestTidingsByIds(List<TidingsListBean.DataDTO.ListDTO> list) {
        List<String> ids = new ArrayList<>();
        // Streams need API 24 (N); older devices use the loop, and both give the ids in list
        // order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ids = list.stream().map(TidingsListBean.DataDTO.ListDTO::get_id).collect(Collectors.toList());
        } else {
            for (TidingsListBean.DataDTO.ListDTO t : list) {
                ids.add(t.get_id());
            }
        }

        // The ids go to loadTidingsByIds, whose reply comes back through onTidingsIdsLoaded.
        presenter.loadTidingsByIds(ids);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 2;
        // The page is advanced before the request; onFansLoaded undoes this if the page comes back
        // empty.
        page++;
        presenter.loadFans(page, pageSize, userId);
        // Closes the load-more footer after 200 ms whether or not the reply has arrived;
        // onFansLoaded also finishes it when the data lands.
        refreshLayout.finishLoadMore(200);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears an earlier end-of-data state so load-more works again after a refresh.
        refreshLayout.setNoMoreData(false);
        refreshData();
    }

    @Override
    public void onFollowClick(int position) {
        if (users.size() > 0) {
            // Follow taps are acted on only when viewing one's own fans.
            if (isMySelf) {
                String targetUserId = users.get(position).get_id();
                presenter.followUser(targetUserId, position);
            }
        }

    }

    @Override
    public void onItemClick(int position) {
        // Rapid repeat taps are dropped so the profile screen is not opened twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (users.size() > 0) {
            ChatAttentionBean.DataBean.UsersBean user = users.get(position);
            startActivity(new Intent(UserFansActivity.this, ChatUserActivity.class).putExtra("userId", user.get_id()));
        }
    }

    @Override
    public void onTidingsIdsLoaded(TidingsListBean bean) {

    }
}
