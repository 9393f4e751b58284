/*
 * Lists one user's review replies in pages, fetched through ReviewListPresenter and drawn with
 * MyReviewReplyAdapter. Comparing the userId argument with Config.getUserId() chooses between
 * loadReviewReplies and loadReviewRepliesByPage. Refresh restarts at page 1 with loadMode 1 to
 * replace the list. Load-more uses loadMode 2 to append, and steps pageNo back when a page fails
 * or comes back empty. Tapping a reply fetches its parent review by pid, and when that review
 * arrives in showReviews the review detail screen opens.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.py.comment.info.ReviewInfoActivity;
import com.fentavio.app.adapter.py.MyReviewReplyAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class PyMyReplyFragment extends LazyLoadFragments implements
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        MyReviewReplyAdapter.ReplyActionListener,
        ReviewListView {

    private ReviewListPresenter presenter;
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private VeilRecyclerFrameView recyclerView;
    private MyReviewReplyAdapter adapter;
    /**
     * Holds the first page of replies. Row taps look up items here by position.
     */
    private List<ReviewReplyBean.ReplyContent> replies;
    private String userId;
    /**
     * 1 makes the next response replace the list; 2 makes it append.
     */
    private int loadMode = 1;
    /**
     * Page of the last request, starting at 1. It steps back after a failed or empty append, so
     * the next load-more asks for that page again.
     */
    private int pageNo = 1;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected ReviewListPresenter newPresenter() {
        return new ReviewListPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_py_game_mycomment;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.rcv);
        emptyView = view.findViewById(R.id.load_error_view);
        // Starts as an empty list, so the size check in onItemClick passes safely before any data
        // arrives.
        replies = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addVeiledItems(10);
        adapter = new MyReviewReplyAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        Bundle arguments = getArguments();
        // Without arguments no userId is known and nothing is requested.
        if (arguments != null) {
            userId = arguments.getString("userId");
            reloadReplies();
        }
    }

    private void reloadReplies() {
        recyclerView.veil();
        loadMode = 1;
        pageNo = 1;
        // A null userId fails this comparison and takes the loadReviewRepliesByPage branch.
        if (Config.getUserId().equals(userId)) {
            presenter.loadReviewReplies(pageNo);
        } else {
            presenter.loadReviewRepliesByPage(userId, pageNo);
        }
    }

    /**
     * The presenter's failure callback: it unveils the list, undoes a load-more page step and
     * shows an error toast.
     */
    @Override
    public void hideLoading() {
        recyclerView.unVeil();
        if (loadMode == 2) {
            pageNo--;
        }
        toastShow("查询评论列表异常");
    }


    @Override
    public void showReviewReplies(BaseModel<ReviewReplyBean> bean) {
        // Any exception here is printed and swallowed, and the replies already shown stay as they
        // are.
        try {
            recyclerView.unVeil();
            // The BaseModel's own success flag and result decide whether the page is used at all.
            if (bean.isSuccess() && bean.getResult() != null) {
                if (loadMode == 1) {
                    if (replies != null) {
                        replies.clear();
                    }
                    replies = bean.getResult().getContent();
                    if (replies.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setList(replies);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (loadMode == 2) {
                    // An empty appended page means there are no further replies, so pageNo steps
                    // back instead of moving ahead.
                    if (bean.getResult().getContent().size() > 0) {
                        adapter.addData(bean.getResult().getContent());
                    } else {
                        pageNo--;
                    }
                }
            } else if (loadMode == 2) {
                pageNo--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The indicator closes after 1000 ms; the page arrives later through showReviewReplies or
        // hideLoading.
        refreshLayout.finishLoadMore(1000);
        pageNo++;
        loadMode = 2;
        if (Config.getUserId().equals(userId)) {
            presenter.loadReviewReplies(pageNo);
        } else {
            presenter.loadReviewRepliesByPage(userId, pageNo);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadReplies();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onItemClick(int position) {
        if (replies.size() > 0 && position >= 0) {
            ReviewReplyBean.ReplyContent dto = replies.get(position);
            String pid = dto.getPid();
            // Only the parent id is used here. The detail screen opens later, once showReviews
            // receives the parent review.
            presenter.loadReviews(pid);
        }
    }

    @Override
    public void showReviews(BaseModel<ReviewBean> bean) {
        // A failed or empty parent lookup opens nothing.
        if (bean.isSuccess() && bean.getResult() != null) {
            ReviewBean result = bean.getResult();
            // The detail screen receives the parent review serialized to JSON with fastjson, plus
            // its appId, in the same form as the reviews tab.
            startActivity(new Intent(getActivity(), ReviewInfoActivity.class)
                    .putExtra("appId", result.getAppId())
                    .putExtra("data", JSONObject.toJSONString(result))
            );
        }
    }

}
