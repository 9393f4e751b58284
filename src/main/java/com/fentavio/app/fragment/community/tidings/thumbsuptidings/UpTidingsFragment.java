/*
 * Shows the likes a user received as a paged, pull-to-refresh list, with user and discussion
 * details joined in from lookup maps. Each loadUpList response is indexed into usersById and
 * discussionsById, and each row gets its discussion by topic id. loadMode then decides whether the
 * rows replace the list or extend it. Each non-empty page also sends its topic ids to be marked
 * read, and a successful reply posts CHAT_UP_TIDINGS_MESSAGE_UPDATE. Tapping a row opens the users
 * who liked that topic; tapping its quote loads the post and opens it at its first message.
 */
package com.fentavio.app.fragment.community.tidings.thumbsuptidings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.fentavio.app.activity.chat.tidings.main.TidingsActivity;
import com.fentavio.app.activity.chat.tidings.up.UserUpActivity;
import com.fentavio.app.adapter.tidings.UpTidingsAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.tidings.TidingsUpListBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 我收到提醒，点赞列表 fragment
 */
public class UpTidingsFragment extends LazyLoadFragments implements OnLoadMoreListener,
        OnRefreshListener,
        UpTidingsAdapter.TidingsItemListener, UpTidingsView {
    private UpTidingsPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyLayout;
    private UpTidingsAdapter adapter;
    private int loadMode = 1;//1、重置模式   2、加载更多模式
    private final int pageSize = 10;
    /**
     * Starts at 1 and moves by pageSize on each load-more, so requests use 1, 11, 21 and so on; an
     * empty page moves it back.
     */
    private int page = 1;
    private final String type = "like";
    private List<TidingsUpListBean.DataDTO.ListDTO> items = new ArrayList<>();
    /**
     * Keyed by user id and filled from every response; entries are never removed, so they build up
     * across pages and refreshes.
     */
    private HashMap<String, TidingsUpListBean.DataDTO.UsersDTO> usersById = new HashMap<>();
    /**
     * Keyed by discussion id, which attachDiscussions matches against each row's topic id; this
     * map is never cleared either.
     */
    private HashMap<String, TidingsUpListBean.DataDTO.DiscussionDTO> discussionsById = new HashMap<>();
    /**
     * Set in onAttach and cleared in onDetach; showPost checks it for null because the post reply
     * can arrive after detach.
     */
    protected TidingsActivity tidingsActivity;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected UpTidingsPresenter newPresenter() {
        return new UpTidingsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_tidings_up;
    }

    private void reload() {
        recyclerView.veil();
        loadMode = 1;
        page = 1;
        presenter.loadUpList(page, pageSize, type);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        reload();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Any host Activity is cast to TidingsActivity, so the fragment must be hosted by one.
            tidingsActivity = (TidingsActivity) context;
        }
    }

    @Override
    protected void initView(View v) {
        refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = v.findViewById(R.id.rv);
        emptyLayout = v.findViewById(R.id.noDataLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addVeiledItems(5);
        adapter = new UpTidingsAdapter(BaseApplication.getContext());
        // The adapter receives the same list and map objects that showUpList and indexUsers change
        // later.
        adapter.setData(items);
        adapter.setUsers(usersById);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError(String er) {
        toastShow(er);
    }

    @Override
    public void showUpList(@NonNull TidingsUpListBean bean) {
        recyclerView.unVeil();
        // Lookups are indexed before the rows are handled so that attachDiscussions can find this
        // page's discussions.
        if (bean.getData().getUsers() != null)
            indexUsers(bean.getData().getUsers());
        if (bean.getData().getDiscussion() != null)
            indexDiscussions(bean.getData().getDiscussion());
        if (loadMode == 1) {
            refreshLayout.finishRefresh();
            items.clear();
            // attachDiscussions returns the response list itself, so items now points to a new
            // object and must be passed to the adapter again below.
            items = attachDiscussions(bean.getData().getList());
            if (items.size() > 0) {
                requestTopics(bean.getData().getList());
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // An empty first load also puts the footer in the no-more-data state until the
                // next refresh.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        } else if (loadMode == 2) {
            if (bean.getData().getList().size() > 0) {
                requestTopics(bean.getData().getList());
                // With 10 rows shown and a page of 4, rows 10 to 13 are inserted; 4 is below
                // pageSize 10, so load-more is then turned off.
                int start = items.size();
                items.addAll(attachDiscussions(bean.getData().getList()));
                adapter.notifyItemRangeInserted(start, items.size() - start);
                refreshLayout.finishLoadMore();
                if (bean.getData().getList().size() < pageSize) {
                    refreshLayout.setNoMoreData(true);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // Undoes the step onLoadMore made, for example 11 back to 1, so page again matches
                // the last page that had rows.
                page -= pageSize;
                refreshLayout.setNoMoreData(true);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Collects the page's topic ids in row order and asks the presenter to mark them read by topic
     * id; an empty page sends nothing.
     */
    private void requestTopics(@NonNull List<TidingsUpListBean.DataDTO.ListDTO> list) {
        if (list.isEmpty()) return;
        List<String> topicIds = new ArrayList<>();
        // Streams need API 24; older devices build the same list with a loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            topicIds = list.stream()
                    .map(UpTidingsFragment::topicIdOf).collect(Collectors.toList());
        } else {
            for (TidingsUpListBean.DataDTO.ListDTO item : list) {
                topicIds.add(item.get_id().getTopic_id());
            }
        }
        presenter.loadTidings(topicIds);
    }

    private static String topicIdOf(TidingsUpListBean.DataDTO.ListDTO item) {
        return item.get_id().getTopic_id();
    }

    private void indexUsers(List<TidingsUpListBean.DataDTO.UsersDTO> users) {
        if (users.isEmpty()) return;
        for (TidingsUpListBean.DataDTO.UsersDTO user : users) {
            if (user != null)
                usersById.put(user.get_id(), user);
        }
    }

    private void indexDiscussions(List<TidingsUpListBean.DataDTO.DiscussionDTO> discussions) {
        if (discussions.isEmpty()) return;
        for (TidingsUpListBean.DataDTO.DiscussionDTO discussion : discussions) {
            if (discussion != null)
                discussionsById.put(discussion.get_id(), discussion);
        }
    }

    /**
     * Changes the rows in place and sets a discussion only where the map has one for the row's
     * topic id; rows without a match keep their current value.
     */
    private List<TidingsUpListBean.DataDTO.ListDTO> attachDiscussions(List<TidingsUpListBean.DataDTO.ListDTO> list) {
        for (int i = 0; i < list.size(); i++) {
            if (discussionsById.get(list.get(i).get_id().getTopic_id()) != null)
                list.get(i).setDiscussionDTO(discussionsById.get(list.get(i).get_id().getTopic_id()));
        }
        return list;
    }

    @Override
    public void onTidingsUpdated(TidingsListBean bean) {
        EventBus.getDefault().post(new MessageEvent("CHAT_UP_TIDINGS_MESSAGE_UPDATE"));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMode = 2;
        page += pageSize;
        presenter.loadUpList(page, pageSize, type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        recyclerView.veil();
        // Clears the no-more-data state left by an empty or short page, so load-more works again
        // after the refresh.
        refreshLayout.setNoMoreData(false);
        reload();
    }

    @Override
    public void onQuoteClick(int position) {
        // Repeated fast taps are ignored.
        if (Util.isFastDoubleClick()) return;
        // Expects the row to have a discussion attached; showPost handles the reply.
        presenter.loadPost(items.get(position).getDiscussionDTO().getRid());

    }

    @Override
    public void showPost(BaseChatBean<PostDetailBean> model) {
        // hideLoading runs first, so the indicator goes away even when no screen opens.
        hideLoading();
        if (tidingsActivity == null) return;
        if (model.isSuccess() && model.getResult() != null) {
            PostDetailBean post = model.getResult();

            Intent intent = new Intent(tidingsActivity, PostDetailActivity.class);
            if (post != null && post.getFirstMessage() != null && post.getFirstMessage().getTs() != null) {
                Date dt = TimerUtil.stampTZToDate(post.getFirstMessage().getTs());
                if (dt == null) return;
                // The first message's time plus 1 ms is passed as a string, so 1000 becomes
                // "1001"; a timestamp that doesn't parse opens nothing.
                long ts = dt.getTime() + 1;
                intent.putExtra(PostDetailActivity.KEY_ROOM_ID, post.getPrid());
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_TIME, String.valueOf(ts));
                intent.putExtra(PostDetailActivity.KEY_DISCUSS_RID, post.get_id());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (Util.isFastDoubleClick()) return;
        TidingsUpListBean.DataDTO.ListDTO dto = items.get(position);
        Intent intent = new Intent(tidingsActivity, UserUpActivity.class);
        // The row's topic id is passed under the "tid" key.
        intent.putExtra("tid", dto.get_id().getTopic_id());
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tidingsActivity = null;
    }
}
