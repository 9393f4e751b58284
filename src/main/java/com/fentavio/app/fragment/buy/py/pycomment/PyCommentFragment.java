/*
 * Shows a paged, sortable list of user reviews for one app, with actions to like, view images,
 * expand replies, copy and report. loadData registers with EventBus, reads appId and loads page 1.
 * Pull-to-refresh, a new sort choice and an EDIT_REVIEW_SUCCESS event also reload page 1, while
 * load-more asks for pageNo + 1. The fields pageMode and pageNo are set before each request and
 * read again by the showReviews and onLoadError callbacks, which roll pageNo back when a page
 * fails or comes back empty. A like plays its animation first, sends the request after a delay,
 * and is applied only if pendingZans still matches the list.
 */
package com.fentavio.app.fragment.buy.py.pycomment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.py.comment.edit.EditReviewActivity;
import com.fentavio.app.activity.buy.py.comment.info.ReviewInfoActivity;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.activity.me.review.PyReviewActivity;
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity;
import com.fentavio.app.adapter.py.FirstReviewAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PyCommentFragment extends LazyLoadFragments implements View.OnClickListener, com.chad.library.adapter.base.listener.OnItemChildClickListener, com.chad.library.adapter.base.listener.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, PyCommentView {

    private PyCommentPresenter presenter;
    /**
     * 1 means the next result replaces the list and 2 means it is appended; the request side sets
     * it, and the callbacks branch on it.
     */
    private int pageMode = 1;
    /**
     * Number of the last page requested or shown; onLoadMore raises it before asking, and each
     * failure path lowers it again.
     */
    private int pageNo = 1;
    private String appId;
    /**
     * Sent with every request; the sort popup switches it among createTime, newReply and
     * recommend.
     */
    private String sortType = "createTime";
    private VeilRecyclerFrameView recyclerView;
    private LinearLayout emptyLayout;
    private FirstReviewAdapter reviewAdapter;
    private List<FirstReviewBean.ResultDTO.ContentDTO> reviews;
    private PopupDialog sortPopup;
    private PopupDialog morePopup;
    private RelativeLayout rootLayout;
    /**
     * Set from the last review whose more button was tapped, and read by the copy and report
     * actions.
     */
    private String selectedReviewId;
    private String selectedReview;
    private LayoutDialog nicknameDialog;
    /**
     * Maps a row position to the review object that was there when its like was sent, so a reply
     * is applied only if that same object still sits at that position.
     */
    private final SparseArray<FirstReviewBean.ResultDTO.ContentDTO> pendingZans = new SparseArray<>();
    /**
     * Handed to every presenter this fragment creates.
     */
    private final com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter and loadData each build a separate instance; requests go through the one
     * loadData keeps in the presenter field.
     */
    protected PyCommentPresenter newPresenter() {
        return new PyCommentPresenter(this, lifecycleProvider);
    }

    @Override
    protected void initView(View v) {
        rootLayout = v.findViewById(R.id.rootLayout);
        v.findViewById(R.id.bottomLayout).setOnClickListener(this);
        v.findViewById(R.id.sort).setOnClickListener(this);
        SmartRefreshLayout mRefreshLayout = v.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        mRefreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView = v.findViewById(R.id.recyclerView);
        emptyLayout = v.findViewById(R.id.empty);
        reviews = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addVeiledItems(10);
        reviewAdapter = new FirstReviewAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(reviewAdapter);
        // Only taps on these child ids reach onItemChildClick; a tap elsewhere on a row goes to
        // onItemClick.
        reviewAdapter.addChildClickViewIds(R.id.img_zan, R.id.head_icon, R.id.item_pic, R.id.tv_moreReply, R.id.more);
        reviewAdapter.setOnItemChildClickListener((com.chad.library.adapter.base.listener.OnItemChildClickListener) this);
        reviewAdapter.setOnItemClickListener((com.chad.library.adapter.base.listener.OnItemClickListener) this);

        // Builds the sort popup without showing it; onClick shows it when the sort view is tapped.
        showSortPopup();


        // Builds the copy/report popup once; the more button on a row shows it.
        showMorePopup(getActivity());

    }

    @Override
    protected void loadData() {
        presenter = newPresenter();
        // The guard avoids a second registration if loadData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        // Without arguments appId stays unset, and no reviews are requested.
        if (bundle == null) {
            return;
        }
        appId = bundle.getString("appId");
        reloadReviews();
    }



    private void reloadReviews() {
        // Goes back to page 1 in replace mode. The veil stays until showReviews unveils it.
        recyclerView.veil();
        pageMode = 1;
        presenter.loadSearchReviews(appId, sortType, 1);
    }

    @Override
    public void onLoadError() {
        // Undoes the increment so the next load more asks for the same page again. After a failed
        // reload the pages already shown are kept, or page 1 is next when none are shown.
        recyclerView.unVeil();
        if (pageMode == 2) {
            pageNo--;
        } else if (reviews.isEmpty()) {
            pageNo = 0;
        }
        toastShow("查询评论列表异常");
    }

    @Override
    public void showReviews(FirstReviewBean result) {
        try {

            recyclerView.unVeil();
            // A failed or empty response is handled like onLoadError but without a toast; for
            // example, a failed page 3 in append mode sets pageNo back to 2.
            if (!result.getSuccess() || result.getResult() == null) {
                if (pageMode == 2) {
                    pageNo--;
                } else if (reviews.isEmpty()) {
                    pageNo = 0;
                }
                return;
            }
            if (pageMode == 1) {
                // In replace mode reviews becomes the server's list and is passed to the adapter
                // through setNewInstance, which keeps that same list, so later addData appends
                // also appear in reviews and row positions index into it.
                pageNo = 1;
                if (reviews != null) {
                    reviews.clear();
                }
                reviews = result.getResult().getContent();
                // An empty first page hides the list and shows the empty layout instead.
                if (reviews.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    reviewAdapter.setNewInstance(reviews);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else if (pageMode == 2) {
                if (result.getResult().getContent().size() > 0) {
                    reviewAdapter.addData(result.getResult().getContent());
                } else {
                    // An empty further page means there is nothing more to load; for example, an
                    // empty page 4 sets pageNo back to 3, so the next load-more asks for page 4
                    // again.
                    pageNo--;
                }

            }
        } catch (Exception e) {
            // Any exception here, such as a null content list, is logged, and a further page is
            // rolled back.
            e.printStackTrace();
            if (pageMode == 2) {
                pageNo--;
            }
        }

    }

    @Override
    public void updateZanState(PyCommentZanBean result, int position) {
        if (result.getSuccess() && result.getResult() != null) {
            //点赞，取消赞
            String status = result.getResult().getStatus();
            // Applies the result only when the row still holds the review that was liked, so a
            // reload during the 1.5 s delay cannot change the count of a different review.
            if (reviews.size() > 0 && position >= 0 && position < reviews.size() && reviews.get(position) == pendingZans.get(position)) {
                FirstReviewBean.ResultDTO.ContentDTO model = reviews.get(position);
                int liked = model.getLiked();
                model.setSelfLiked(status);
                // Only status "1" counts as a like; any other status is treated as an unlike and
                // lowers the count by one.
                if ("1".equals(status)) {
                    //点赞
                    model.setLiked(++liked);
                } else {
                    //取消
                    model.setLiked(--liked);
                }
                reviewAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sort) {
            sortPopup.show(rootLayout, 0.5f);
        } else if (v.getId() == R.id.bottomLayout) {
            //写评论
            if (!TextUtils.isEmpty(Config.getNickName()) && Config.getNickName().contains("默认昵称")) {
                toastShow("请前往个人中心,更改昵称后进行评论");
                showNicknameDialog(getActivity());
                return;
            }
            startActivity(new Intent(getActivity(), EditReviewActivity.class).putExtra("appId", appId).putExtra("type", "addcomment"));
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer spinner is closed after 1000 ms whether or not the response has arrived.
        refreshLayout.finishLoadMore(1000);
        // pageNo is raised before the request, so the callbacks can undo the step if the page
        // fails.
        pageNo++;
        pageMode = 2;
        presenter.loadSearchReviews(appId, sortType, pageNo);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadReviews();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only a successful review edit triggers a reload; other event messages are ignored.
        if (event.getMessage().equals("EDIT_REVIEW_SUCCESS")) {
            reloadReviews();
        }
    }

    private void showSortPopup() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_py_comment_sort, null);
        popView.findViewById(R.id.cancel).setOnClickListener(view -> onSortCancel(view));
        popView.findViewById(R.id.newReply).setOnClickListener(view -> onSortNewReply(view));
        popView.findViewById(R.id.createTime).setOnClickListener(view -> onSortCreateTime(view));
        popView.findViewById(R.id.recommend).setOnClickListener(view -> onSortRecommend(view));

        sortPopup = new PopupDialog.Builder(getContext())
                .setView(popView).setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        sortPopup.setOnDismissListener(() -> dismissSortPopup());
    }

    private void onSortCancel(View view) {
        sortPopup.dismiss();
    }

    private void onSortNewReply(View view) {
        sortType = "newReply";
        // Each sort choice stores the new sort key and reloads page 1 in replace mode.
        reloadReviews();
        sortPopup.dismiss();
    }

    private void onSortCreateTime(View view) {
        sortType = "createTime";
        reloadReviews();
        sortPopup.dismiss();
    }

    private void onSortRecommend(View view) {
        sortType = "recommend";
        reloadReviews();
        sortPopup.dismiss();
    }

    private void dismissSortPopup() {
        sortPopup.dismiss();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Rapid repeated taps are dropped, so one like is not sent twice.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (reviews.size() > 0 && position >= 0) {
            FirstReviewBean.ResultDTO.ContentDTO model = reviews.get(position);

            if (view.getId() == R.id.img_zan) {
                if (getActivity() == null) {
                    return;
                }
                //点赞
                ImageView src = (ImageView) adapter.getViewByPosition(position, R.id.img_zan);
                ImageView srcTwo = (ImageView) adapter.getViewByPosition(position, R.id.img_zantwo);
                if (src != null && srcTwo != null) {
                    src.setVisibility(View.GONE);
                    srcTwo.setVisibility(View.VISIBLE);
                    // Hides the static icon and starts the frame animation on the second icon; the
                    // request itself waits 1500 ms so the animation can play first.
                    srcTwo.setImageResource(R.drawable.anim_py_comment_zan);
                    ((AnimationDrawable) srcTwo.getDrawable()).start();

                }
                // model and position are captured now, and the list may change before the delayed
                // call runs, which pendingZans later detects.
                new Handler().postDelayed(() -> zanReview(model, position), 1500);

            } else if (view.getId() == R.id.head_icon) {
                if (getActivity() == null) {
                    return;
                }
                startActivity(new Intent(getActivity(), PyReviewActivity.class).putExtra("userId", model.getUserId()));
            } else if (view.getId() == R.id.item_pic) {
                if (getActivity() == null) {
                    return;
                }
                //跳转到查看图片
                Intent photo = new Intent(getActivity(), ImageDetailActivity.class);
                photo.putExtra("images", model.getImgUrl());
                startActivity(photo);
                getActivity().overridePendingTransition(0, 0);
            } else if (view.getId() == R.id.tv_moreReply) {
                //查看更多回复
                model.setShowAll(!model.isShowAll());
                reviewAdapter.notifyItemChanged(position);
            } else if (view.getId() == R.id.more) {
                if (getActivity() == null) {
                    return;
                }
                // Keeps the review's id and text for the copy and report actions of the popup that
                // opens next.
                selectedReviewId = model.getId();
                selectedReview = model.getReview();
                morePopup.show(rootLayout, 0.5f);
            }
        }
    }


    private void zanReview(FirstReviewBean.ResultDTO.ContentDTO model, int position) {
        // A later like at the same position replaces this entry, so only the newest request for
        // that row can match.
        pendingZans.put(position, model);
        presenter.loadCommentZan(model.getId(), position);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (reviews.size() > 0 && position >= 0) {
            FirstReviewBean.ResultDTO.ContentDTO model = reviews.get(position);
            //跳转到评论详情
            startActivity(new Intent(getActivity(), ReviewInfoActivity.class).putExtra("appId", appId).putExtra("data", JSONObject.toJSONString(model)));

        }
    }


    public void showMorePopup(Activity activity) {
        // Reuses the sort popup layout: newReply is relabelled as copy, createTime as report, and
        // recommend is hidden.
        View popView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_py_comment_sort, null);
        ((TextView) popView.findViewById(R.id.title)).setText("选择");
        TextView copy = popView.findViewById(R.id.newReply);
        TextView report = popView.findViewById(R.id.createTime);
        TextView msg = popView.findViewById(R.id.recommend);
        copy.setText("复制");
        report.setText("举报");
        msg.setVisibility(View.GONE);
        copy.setOnClickListener(view -> copyReview(activity, view));
        report.setOnClickListener(view -> reportReview(activity, view));
        morePopup = new PopupDialog.Builder(activity)
                .setView(popView).setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                morePopup.dismiss();
            }
        });
        popView.findViewById(R.id.cancel).setOnClickListener(view -> dismissMorePopup(view));
    }

    private void copyReview(Activity activity, View view) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text of the last review whose more button was tapped.
        ClipData mClipData = ClipData.newPlainText(null, selectedReview);
        cm.setPrimaryClip(mClipData);
        toastShow("复制成功");
        morePopup.dismiss();
    }

    private void reportReview(Activity activity, View view) {
        // Sends the review id as pId, the type "review" and the review text as the title.
        startActivity(new Intent(activity, ReportContentActivity.class).putExtra("pId", selectedReviewId).putExtra("tipType", "review").putExtra("title", selectedReview));
        morePopup.dismiss();
    }

    private void dismissMorePopup(View view) {
        morePopup.dismiss();
    }


    public void showNicknameDialog(final Activity activity) {

        // The dialog is created once and reused; the ok listener is set again each time it is
        // shown.
        if (nicknameDialog == null) {
            nicknameDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_nickname_update_confirm);
        }
        nicknameDialog.setCanceledOnTouchOutside(false);
        nicknameDialog.show();
        LinearLayout ok = nicknameDialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                try {
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    nicknameDialog.dismiss();
                    // The nickname editor is started from the activity passed in, not from the
                    // fragment.
                    activity.startActivity(new Intent(activity, UpdateNicknameActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in loadData.
        EventBus.getDefault().unregister(this);
        // Dismissing a dialog that is still showing keeps its window from outliving the fragment.
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_py_game_comment;
    }
}
