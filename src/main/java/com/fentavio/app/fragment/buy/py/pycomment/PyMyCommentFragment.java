/*
 * Shows a paged, sortable list of one user's reviews, fetched through MyCommentPresenter and drawn
 * with MyFirstReviewAdapter. The userId argument chooses the request: when it equals
 * Config.getUserId() the own-reviews call is used, otherwise the by-user call. Refresh and each
 * sort choice restart at page 1 with loadMode 1, which replaces the list. Load-more sets loadMode
 * 2 and advances pageNo, and a failed or empty append steps pageNo back. Row callbacks from the
 * adapter look up items in the reviews list to open detail, image, profile or edit screens, or to
 * toggle a like and adjust that row's count.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.py.comment.edit.EditReviewActivity;
import com.fentavio.app.activity.buy.py.comment.info.ReviewInfoActivity;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.me.review.PyReviewActivity;
import com.fentavio.app.adapter.py.MyFirstReviewAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PyMyCommentFragment extends LazyLoadFragments implements
        View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        MyFirstReviewAdapter.ReviewActionListener,
        MyCommentView {

    private MyCommentPresenter presenter;
    /**
     * Created from this fragment at construction, so the presenter can bind its requests to the
     * fragment's lifecycle.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private VeilRecyclerFrameView recyclerView;
    private MyFirstReviewAdapter adapter;
    /**
     * Holds the first page's rows. Each full reload replaces it with the response's content list,
     * and the row callbacks look up items here by adapter position.
     */
    private List<FirstReviewBean.ResultDTO.ContentDTO> reviews;
    private String userId;
    /**
     * Tells showReviews how to treat the next response: 1 replaces the list and 2 appends to it.
     * reloadReviews sets 1 and onLoadMore sets 2.
     */
    private int loadMode = 1;
    /**
     * Page of the last request, starting at 1. It is stepped back when an appended page brings
     * nothing or fails, so the next load-more asks for that page again.
     */
    private int pageNo = 1;
    /**
     * Sort key sent with every request. Each sort-menu option changes it and then reloads from
     * page 1.
     */
    private String sortType = "createTime";
    private PopupDialog sortMenu;
    private RelativeLayout rootLayout;


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected MyCommentPresenter newPresenter() {
        return new MyCommentPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_py_game_mycomment;
    }

    @Override
    protected void initView(View view) {
        rootLayout = view.findViewById(R.id.rl_container);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = view.findViewById(R.id.rcv);
        emptyView = view.findViewById(R.id.load_error_view);
        view.findViewById(R.id.sort).setOnClickListener(this);
        // Starts as an empty list, so the size checks in the row callbacks pass safely before any
        // data has arrived.
        reviews = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Ten placeholder rows are shown while the list is veiled, until a response or an error
        // unveils it.
        recyclerView.addVeiledItems(10);
        adapter = new MyFirstReviewAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        initSortMenu();
    }

    @Override
    protected void loadData() {
        // A new presenter is created each time data loads, bound to this fragment's lifecycle
        // provider.
        presenter = newPresenter();
        // EventBus throws when a subscriber registers twice, so the check keeps a repeated
        // loadData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();
        // Without arguments no userId is known and nothing is requested.
        if (arguments != null) {
            userId = arguments.getString("userId");
            reloadReviews();
        }
    }

    private void reloadReviews() {
        // Veils the list and resets paging so the coming response replaces everything. A null
        // userId fails the equals check and takes the loadUserReviews branch.
        recyclerView.veil();
        loadMode = 1;
        pageNo = 1;
        if (Config.getUserId().equals(userId)) {
            presenter.loadMyReviews(pageNo, sortType);
        } else {
            presenter.loadUserReviews(userId, pageNo, sortType);
        }

    }

    @Override
    public void onLoadError() {
        recyclerView.unVeil();
        // Only an append has advanced pageNo, so that step is undone. For example, after pages 1
        // to 3, load-more asks for page 4; if it fails, pageNo returns to 3 and the next load-more
        // asks for page 4 again.
        if (loadMode == 2) {
            pageNo--;
        }
        toastShow("查询评论列表异常");
    }


    @Override
    public void showReviews(FirstReviewBean bean) {
        // Any exception in here, such as a null content list, is printed and swallowed, and the
        // list already on screen stays as it is.
        try {
            recyclerView.unVeil();
            if (bean.getSuccess() && bean.getResult() != null) {
                if (loadMode == 1) {
                    if (reviews != null) {
                        reviews.clear();
                    }
                    reviews = bean.getResult().getContent();
                    // An empty first page hides the list and shows the empty view instead.
                    if (reviews.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setList(reviews);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (loadMode == 2) {
                    // An empty appended page means there are no further rows. pageNo steps back so
                    // repeated load-more attempts do not keep climbing past the last page.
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
    public void updateZanState(PyCommentZanBean bean, int position) {
        // A status of "1" marks the review as liked and raises its count by one; any other status
        // lowers it by one. For example, a count of 5 becomes 6 or 4. The status is also stored on
        // the item, and the row is redrawn.
        String status = bean.getResult().getStatus();
        // Ignores a like result that arrives while the list is empty or with a negative position.
        if (reviews.size() > 0 && position >= 0) {
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            int userLikes = dto.getLiked();
            dto.setSelfLiked(status);
            if ("1".equals(status)) {
                userLikes++;
                dto.setLiked(userLikes);
            } else {
                userLikes--;
                dto.setLiked(userLikes);
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sort) {
            sortMenu.show(rootLayout, 0.5f);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes the load-more indicator after a fixed 1000 ms delay, without waiting for the
        // response.
        refreshLayout.finishLoadMore(1000);
        // pageNo is advanced before the request so the request asks for the next page. showReviews
        // or onLoadError step it back if that page brings nothing.
        pageNo++;
        loadMode = 2;
        if (Config.getUserId().equals(userId)) {
            presenter.loadMyReviews(pageNo, sortType);
        } else {
            presenter.loadUserReviews(userId, pageNo, sortType);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadReviews();
        // Like load-more, the indicator closes after 1000 ms regardless of when the reload
        // finishes.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onItemClick(int position) {
        if (reviews.size() > 0 && position >= 0) {
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            // Passes the whole row serialized to JSON with fastjson under "data", plus its appId.
            startActivity(new Intent(getActivity(), ReviewInfoActivity.class)
                    .putExtra("appId", dto.getAppId())
                    .putExtra("data", JSONObject.toJSONString(dto)));
        }
    }

    @Override
    public void onExpandClick(int position) {
        if (reviews.size() > 0 && position >= 0) {
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            // The expanded flag is kept on the item itself, and redrawing the row applies it.
            dto.setShowAll(!dto.isShowAll());
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onImageClick(int position) {
        if (reviews.size() > 0 && position >= 0) {
            FragmentActivity activity = getActivity();
            // A fragment with no activity has nothing to start the image viewer from, so the tap
            // is ignored.
            if (activity == null) {
                return;
            }
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            Intent intent = new Intent(activity, ImageDetailActivity.class);
            intent.putExtra("images", dto.getImgUrl());
            startActivity(intent);
            // Passing zero for both animations makes the image viewer appear with no transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onLikeClick(int position) {
        if (reviews.size() > 0 && position >= 0) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            // The position travels through the presenter and comes back with the result, so
            // updateZanState changes this same row.
            presenter.toggleZan(dto.getId(), position);
        }
    }

    @Override
    public void onAvatarClick(int position) {
        if (reviews.size() > 0 && position >= 0) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            startActivity(new Intent(getActivity(), PyReviewActivity.class)
                    .putExtra("userId", dto.getUserId()));
        }
    }

    @Override
    public void onEditClick(int position) {
        if (reviews.size() > 0 && position >= 0) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            FirstReviewBean.ResultDTO.ContentDTO dto = reviews.get(position);
            // Only the appId and the "editcomment" type are passed; the edit screen receives
            // nothing else about the review.
            startActivity(new Intent(getActivity(), EditReviewActivity.class)
                    .putExtra("appId", dto.getAppId())
                    .putExtra("type", "editcomment"));
        }
    }

    private void initSortMenu() {
        // The menu layout is inflated once. Each sort option sets sortType, reloads from page 1
        // and closes the menu, while cancel only closes it.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_py_comment_sort_my, null);
        inflate.findViewById(R.id.cancel).setOnClickListener(view -> onSortCancel(view));
        inflate.findViewById(R.id.newReply).setOnClickListener(view -> sortByNewReply(view));
        inflate.findViewById(R.id.createTime).setOnClickListener(view -> sortByCreateTime(view));
        inflate.findViewById(R.id.recommend).setOnClickListener(view -> sortByRecommend(view));
        sortMenu = new PopupDialog.Builder(getContext())
                .setView(inflate)
                .setSize(-1, -2)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        sortMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortMenu.dismiss();
            }
        });
    }

    /**
     * 排序菜单选项：取消
     */
    private void onSortCancel(View view) {
        sortMenu.dismiss();
    }

    /**
     * 排序菜单选项：最新回复
     */
    private void sortByNewReply(View view) {
        sortType = "newReply";
        reloadReviews();
        sortMenu.dismiss();
    }

    /**
     * 排序菜单选项：最新评论
     */
    private void sortByCreateTime(View view) {
        sortType = "createTime";
        reloadReviews();
        sortMenu.dismiss();
    }

    /**
     * 排序菜单选项：推荐
     */
    private void sortByRecommend(View view) {
        sortType = "recommend";
        reloadReviews();
        sortMenu.dismiss();
    }


    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent messageEvent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in loadData.
        EventBus.getDefault().unregister(this);
    }
}
