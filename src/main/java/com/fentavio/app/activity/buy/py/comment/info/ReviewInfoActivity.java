/*
 * Shows one review with its paged replies, and lets the user mark the review as useful or fun,
 * reply to it, reply to a reply, re-sort the replies, and copy or report a reply. The review
 * arrives as JSON in the launching Intent's "data" extra. loadData parses it, builds the list
 * header from it, and starts two presenter requests: one for the first reply page and one for
 * fresh review counts. Results come back through the CommentInfoView callbacks, which update the
 * header views and the shared replies list behind the adapter. Row callbacks carry adapter
 * positions, and position 0 is the header, so every lookup into replies subtracts one.
 */
package com.fentavio.app.activity.buy.py.comment.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.py.comment.edit.EditReviewActivity;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.adapter.py.ReviewReplyAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.FirstReviewBean;
import com.fentavio.app.entity.py.PyCommentZanBean;
import com.fentavio.app.entity.py.PyThirdCommentBean;
import com.fentavio.app.entity.py.ReviewBean;
import com.fentavio.app.entity.py.ReviewReplyBean;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the reply adapter's row listener, and takes its own clicks
 * plus pull-to-refresh and load-more events from the SmartRefreshLayout.
 */
public class ReviewInfoActivity extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        OnRefreshListener, CommentInfoView, ReviewReplyAdapter.ReplyActionListener {
    private CommentInfoPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView recyclerView;
    private ReviewReplyAdapter replyAdapter;
    /**
     * Review parsed from the Intent. Its fields fill the header once; live counts and marked
     * states later come from onReviewInfoLoaded.
     */
    private FirstReviewBean.ResultDTO.ContentDTO review;
    /**
     * Rows shown after the header. A first-page result replaces this reference with the server's
     * list, and later pages are appended to it.
     */
    private List<ReviewReplyBean.ReplyContent> replies;
    private View emptyView;

    /**
     * Page sent with each reply request, starting at 1. onLoadMore advances it, and
     * onRepliesLoaded steps it back when a page fails or comes back empty, so the same page is
     * asked for again.
     */
    private int pageNo = 1;
    /**
     * 1 makes the next onRepliesLoaded result replace the list, and 2 makes it append. refreshList
     * sets 1 and onLoadMore sets 2.
     */
    private int loadMode = 1;
    private String reviewId;
    /**
     * Total reply count reported by the server, shown in the header as the reply number.
     */
    private int totalReplies;
    private TextView replyNumView;
    private TextView useNumView;   // 有用
    private TextView zanNumView;   // 欢乐
    private String appId;
    private String userId;          // 评测用户id
    private LinearLayout useLayout;
    private LinearLayout huanleLayout;
    private PopupDialog sortMenu;
    /**
     * Sort key sent with every reply page request. The sort menu switches it between createTime
     * and ard.replys.
     */
    private String sortField = "createTime";
    private RelativeLayout rootLayout;
    private PopupDialog moreMenu;
    /**
     * Text of the reply whose row last opened moreMenu. The copy action reads it, so onReplyClick
     * must set it before the menu shows.
     */
    private String replyText;
    /**
     * Seeded by onReviewInfoLoaded and then moved by one on each toggle result, without reloading;
     * it stays 0 until that first result arrives.
     */
    private int funnedCount;   // 欢乐个数
    private int likedCount;  // 有用个数
    /**
     * Guard shared by both the useful and the fun buttons: while either request is running,
     * neither button sends another. onZanLoaded, onUnlikeSuccess and showError clear it.
     */
    private boolean zanPending;  //点赞请求是否在执行中
    /**
     * Id of the reply behind moreMenu, sent as pId when reporting; set together with replyText.
     */
    private String replyParentId;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Factory used by the base class through createPresenter, and again by loadData, which keeps
     * the instance it gets in presenter for all later requests.
     */
    protected CommentInfoPresenter newPresenter() {
        return new CommentInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_comment_info);
        // initViews must run first, because buildHeader and refreshList use the adapter, recycler
        // view and refresh layout created there.
        initViews();
        loadData();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rootLayout);
        findViewById(R.id.toBack).setOnClickListener(this);
        findViewById(R.id.bottomLayout).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The casts pick the SmartRefresh listener interfaces this class implements, so the two
        // gestures route to onLoadMore and onRefresh.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        replies = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        replyAdapter = new ReviewReplyAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(replyAdapter);
        // Ten placeholder rows stay shown until onRepliesLoaded calls unVeil; refreshList veils
        // again on every reload.
        recyclerView.addVeiledItems(10);
        replyAdapter.setListener(this);
    }

    private void loadData() {
        // The reply, count and sort requests below all go through this instance.
        presenter = newPresenter();
        if (getIntent().getExtras() != null) {
            review = JSONObject.parseObject(getIntent().getExtras().getString("data"), FirstReviewBean.ResultDTO.ContentDTO.class);
            reviewId = review.getId();
            this.appId = review.getAppId();
            this.userId = review.getUserId();
            // Requests go out before the header exists; onRepliesLoaded checks replyNumView for
            // null so that an early result does not fail.
            refreshList();
        }
        //头部布局
        buildHeader();
        // Both popups are built once here and afterwards only shown or dismissed.
        initSortMenu();
        showMoreMenu(this);
    }


    private void buildHeader() {
        // The empty view and header are inflated with the list's parent only for layout params,
        // without attaching, because the adapter attaches them itself.
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_no_data,
                (ViewGroup) recyclerView.getParent(), false);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_review_detail,
                (ViewGroup) recyclerView.getParent(), false);
        headerView.findViewById(R.id.sort).setOnClickListener(this);
        TextView item_edit = headerView.findViewById(R.id.item_edit);
        item_edit.setOnClickListener(this);
        ((SimpleDraweeView) headerView.findViewById(R.id.info_avatar)).setImageURI(review.getAvatar());
        ((TextView) headerView.findViewById(R.id.info_nickName)).setText(review.getNickName());
        TextView item_comment_time = headerView.findViewById(R.id.item_comment_time);
        if (TextUtils.isEmpty(review.getCreateTime())) {
            item_comment_time.setText(String.format(getResources().getString(R.string.comment_time), "数据更新中"));
        } else {
            // Keeps the first 11 characters of createTime, so this branch relies on the string
            // being at least that long.
            item_comment_time.setText(String.format(getResources().getString(R.string.comment_time), review.getCreateTime().substring(0, 11)));
        }
        ((TextView) headerView.findViewById(R.id.item_comment_num)).setText("评测数:" + review.getCurs());

        TextView item_play_time = headerView.findViewById(R.id.item_play_time);
        // A play time of -1 is displayed as 0.
        if (review.getPlayTime() != -1) {
            item_play_time.setText("游戏时长:" + review.getPlayTime());
        } else {
            item_play_time.setText("游戏时长: 0");
        }
        //是否推荐（1-推荐 0-不推荐）
        TextView item_tui = headerView.findViewById(R.id.item_tui);
        ImageView item_icon_tui = headerView.findViewById(R.id.item_icon_tui);
        // Only "1" counts as recommended; any other value gets the red not-recommended style.
        if (review.getRecommend().equals("1")) {
            item_tui.setText("推荐");
            item_tui.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_blue2));
            item_icon_tui.setImageResource(R.mipmap.icon_comment_zan);
        } else {
            item_tui.setText("不推荐");
            item_tui.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_red3));
            item_icon_tui.setImageResource(R.mipmap.icon_comment_unzan);
        }

        ((TextView) headerView.findViewById(R.id.item_content)).setText(review.getReview());
        final SimpleDraweeView picView = headerView.findViewById(R.id.item_pic);
        picView.setOnClickListener(this);
        // Without an image URL the picture view is hidden, but it keeps its click listener.
        if (TextUtils.isEmpty(review.getImgUrl())) {
            picView.setVisibility(View.GONE);
        } else {
            picView.setVisibility(View.VISIBLE);
            // The Fresco controller plays animated images, retries a failed load on tap, and
            // reuses the previous controller.
            picView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(review.getImgUrl()))
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setOldController(picView.getController())
                    .setControllerListener(new BaseControllerListener() {
                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {

                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            // Once the final image is decoded, its pixel size drives resizeImage
                            // so the view keeps the image's aspect ratio.
                            ImageInfo info = (ImageInfo) imageInfo;
                            resizeImage(picView, info.getWidth(), info.getHeight());
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }

                        @Override
                        public void onSubmit(String id, Object imageInfo) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }
                    })
                    .build());
        }

        useLayout = headerView.findViewById(R.id.useLayout);
        useLayout.setOnClickListener(this);
        useNumView = headerView.findViewById(R.id.item_msg_num);
        useNumView.setText("有用  " + review.getLiked());
        // The initial style comes from the parsed review: "0" gives the gray unmarked look, and
        // any other value gives the blue marked look. onReviewInfoLoaded repaints it from server
        // data.
        if (review.getSelfLiked().equals("0")) {
            useNumView.setTextColor(getResources().getColor(R.color.text_black));
            useLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            useNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_use, 0, 0, 0);
        } else {
            useNumView.setTextColor(getResources().getColor(R.color.text_white));
            useLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
            useNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_use_white, 0, 0, 0);
        }

        huanleLayout = headerView.findViewById(R.id.huanle);
        huanleLayout.setOnClickListener(this);
        zanNumView = headerView.findViewById(R.id.item_zan_num);
        zanNumView.setText("欢乐  " + review.getFunned());
        if (review.getSelfFunned().equals("0")) {
            zanNumView.setTextColor(getResources().getColor(R.color.text_black));
            huanleLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            zanNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_unuse, 0, 0, 0);
        } else {
            zanNumView.setTextColor(getResources().getColor(R.color.text_white));
            huanleLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
            zanNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_unuse_white, 0, 0, 0);
        }

        TextView item_jing = headerView.findViewById(R.id.item_jing);

        // A marked value of "0" hides the badge; any other value shows it.
        if (review.getMarked().equals("0")) {
            item_jing.setVisibility(View.GONE);
        } else {
            item_jing.setVisibility(View.VISIBLE);
        }
        replyNumView = headerView.findViewById(R.id.item_reply_num);
        // totalReplies is normally still 0 here; onRepliesLoaded rewrites this text with the
        // server total.
        replyNumView.setText(totalReplies + "  条回复");
        // The edit entry is shown only when the signed-in user id equals the review author's id.
        if (Config.getUserId().equals(userId)) {
            item_edit.setVisibility(View.VISIBLE);
        } else {
            item_edit.setVisibility(View.GONE);
        }
        //header
        replyAdapter.addHeaderView(headerView);
    }

    private void refreshList() {
        // Veils the list, switches to page 1 in replace mode, and requests both the replies and
        // the review details, so sorting and pull-to-refresh reload everything from the top.
        recyclerView.veil();
        loadMode = 1;
        pageNo = 1;
        presenter.loadReplies(reviewId, pageNo, sortField);
        // 加载评测详情
        presenter.loadReviewInfo(reviewId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toBack) {
            finish();
        } else if (id == R.id.bottomLayout) {
            // Util.isFastDoubleClick drops quick repeated taps, so the dialog or screen opens only
            // once.
            if (Util.isFastDoubleClick()) {
                return;
            }
            showReplyInputDialog();

        } else if (id == R.id.sort) {
            sortMenu.show(rootLayout, 0.5f);

        } else if (id == R.id.useLayout) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            // The request is sent first and the guard set right after; the useful result arrives
            // in onZanLoaded.
            if (!zanPending) {
                presenter.likeComment(review.getId());
                zanPending = true;
            }

        } else if (id == R.id.huanle) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            if (!zanPending) {
                // The fun button calls unlikeComment, and its result arrives in onUnlikeSuccess,
                // which updates the fun counter.
                presenter.unlikeComment(review.getId());
                zanPending = true;
            }

        } else if (id == R.id.item_edit) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(this, EditReviewActivity.class);
            intent.putExtra("appId", appId);
            // The edit screen gets the app id and the type "editcomment"; it is given no review
            // id.
            intent.putExtra("type", "editcomment");
            startActivity(intent);

        } else if (id == R.id.item_pic) {
            if (Util.isFastDoubleClick()) {
                return;
            }
            Intent imageIntent = new Intent(this, ImageDetailActivity.class);
            imageIntent.putExtra("images", review.getImgUrl());
            startActivity(imageIntent);
            // Passing 0 for both transition animations makes the image screen open without
            // animation.
            overridePendingTransition(0, 0);

        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // finishLoadMore(1000) closes the footer after a delay that does not depend on the
        // response; the page itself is appended later in onRepliesLoaded.
        refreshLayout.finishLoadMore(1000);
        pageNo++;
        loadMode = 2;
        presenter.loadReplies(reviewId, pageNo, sortField);
    }

    //显示评论对话框
    private void showReplyInputDialog() {
        final CommonDialog.Builder dialog = new CommonDialog.Builder(this)
                .setFullWidth().setBottomStyle()
                .setContentView(R.layout.dialog_py_comment_reply);
        dialog.setClickListener(R.id.delete_dialog, v -> dismissOnClick(dialog, v));
        dialog.setCancelable(false);
        dialog.create().show();
        // The input is looked up after create().show(), so the content view is already inflated.
        final EditText input = (EditText) dialog.findView(R.id.inputComment);
        input.setHint("我来说两句 5 - 200 字");
        dialog.setOnDismissListener(dialogInterface -> dismissOnCancel(dialog, dialogInterface));
        TextView sendMsg = (TextView) dialog.findView(R.id.send_msg);
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = input.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    toastShow("回复内容不能为空");
                    return;
                }
                // Length is checked after trimming, so "  abcd  " counts as 4 and is rejected.
                if (msg.length() > 200 || msg.length() < 5) {
                    toastShow("回复内容 5 - 200字");
                    return;
                }
                showLoading();
                // The dialog closes as soon as the request is sent. Success shows a toast in
                // onCommentAdded and failure in showError; the list is not reloaded.
                presenter.addComment(reviewId, msg);
                dialog.dismiss();
            }
        });
    }

    private static void dismissOnClick(CommonDialog.Builder dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissOnCancel(CommonDialog.Builder dialog, DialogInterface dialog1) {
        dialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        // Clearing the guard here lets a failed toggle be tried again.
        zanPending = false;
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void onCommentAdded(BaseModel<String> baseModel) {
        hideLoading();
        toastShow("发布成功，审核中。稍后下拉刷新，查看列表");
    }

    @Override
    public void onRepliesLoaded(BaseModel<ReviewReplyBean> baseModel) {
        try {
            // Unveils on every result, including failures, so the placeholders never stay.
            recyclerView.unVeil();
            if (baseModel.isSuccess() && baseModel.getResult() != null) {
                //totalElements
                totalReplies = baseModel.getResult().getTotalElements();
                if (null != replyNumView) {
                    replyNumView.setText(totalReplies + "  条回复");
                }
                if (loadMode == 1) {
                    if (replies != null) {
                        replies.clear();
                    }
                    // The server's list becomes the backing list, and setNewInstance hands that
                    // same list to the adapter, so later appends in mode 2 reach the adapter's
                    // data.
                    replies = baseModel.getResult().getContent();

                    if (replies.size() > 0) {
                        replyAdapter.setNewInstance(replies);
                        replyAdapter.removeEmptyView();
                    } else {
                        // With no replies, the empty view is shown under the header, which stays
                        // visible because of setHeaderWithEmptyEnable.
                        replyAdapter.setHeaderWithEmptyEnable(true);
                        replyAdapter.setEmptyView(emptyView);
                    }

                } else if (loadMode == 2) {
                    if (baseModel.getResult().getContent().size() > 0) {
                        int index = replies.size();
                        replies.addAll(baseModel.getResult().getContent());
                        // Insertion starts at index + 1 to step past the header. With 10 replies
                        // already loaded and 10 new ones, adapter positions 11 to 20 are inserted.
                        replyAdapter.notifyItemRangeInserted(index + 1, baseModel.getResult().getContent().size());
                    } else {
                        // An empty page rolls pageNo back, so the next load-more asks for the same
                        // page again.
                        pageNo = pageNo - 1;
                    }
                }
            } else {
                pageNo = pageNo - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onZanLoaded(PyCommentZanBean bean) {
        zanPending = false;
        if (bean.getResult() == null) {
            return;
        }
        String status = bean.getResult().getStatus();

        // Status "1" adds one and any other status subtracts one. For example, a count of 4
        // becomes 5 on "1" and 3 on "0".
        if ("1".equals(status)) {
            likedCount++;
            useNumView.setText("有用  " + likedCount);
        } else {
            likedCount--;
            useNumView.setText("有用  " + likedCount);

        }
        // Only "0" restores the gray look; every other status gets the blue marked look.
        if ("0".equals(status)) {
            useNumView.setTextColor(getResources().getColor(R.color.text_black));
            useLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            useNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_use, 0, 0, 0);
        } else {
            useNumView.setTextColor(getResources().getColor(R.color.text_white));
            useLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
            useNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_use_white, 0, 0, 0);
        }
    }

    @Override
    public void onUnlikeSuccess(PyCommentZanBean bean) {
        zanPending = false;
        if (bean.getResult() == null) {
            return;
        }
        String status = bean.getResult().getStatus();

        // Same rule as onZanLoaded, applied to funnedCount and the fun button: "1" adds one and
        // anything else subtracts one.
        if ("1".equals(status)) {
            funnedCount++;
            zanNumView.setText("欢乐  " + funnedCount);
        } else {
            funnedCount--;
            zanNumView.setText("欢乐  " + ((funnedCount == 0) ? 0 : funnedCount));

        }
        if ("0".equals(status)) {
            zanNumView.setTextColor(getResources().getColor(R.color.text_black));
            huanleLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            zanNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_unuse, 0, 0, 0);
        } else {
            zanNumView.setTextColor(getResources().getColor(R.color.text_white));
            huanleLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
            zanNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_unuse_white, 0, 0, 0);
        }
    }

    @Override
    public void onZanStateChanged(PyCommentZanBean bean, int pos) {
        // Unlike the other toggles, this reads getResult() without a null check.
        String status = bean.getResult().getStatus();
        //更新当前行的点赞状态和个数

        if (replies.size() > 0 && pos >= 0) {
            // pos is an adapter position, so pos - 1 is the reply's index in replies. For example,
            // the first reply row at adapter position 1 maps to index 0.
            ReviewReplyBean.ReplyContent replyContent = replies.get(pos - 1);
            int zanNum = replyContent.getLiked();
            // The new status is stored on the reply and its liked count is moved by one, then only
            // that row is redrawn at its adapter position.
            replyContent.setSelfLiked(status);
            if ("1".equals(status)) {
                zanNum += 1;
                replyContent.setLiked(zanNum);
            } else {
                zanNum -= 1;
                replyContent.setLiked(zanNum);
            }
            replyAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onReplyDeleted() {
        hideLoading();
        toastShow("发布成功，审核中. 稍后刷新查询");
    }

    @Override
    public void onThirdCommentsLoaded(PyThirdCommentBean pyThirdCommentBean, int pos) {
        // The third-level comments for a reply row, fetched from page 1 by onMoreClick.
        List<PyThirdCommentBean.ResultDTO.ThirdComment> mList = pyThirdCommentBean.getResult().getContent();

        if (replies.size() > 0 && pos >= 0) {
            ReviewReplyBean.ReplyContent replyContent = replies.get(pos - 1);
            // The list is stored on the reply object, and the adapter is told that row changed so
            // it can draw the nested comments.
            replyContent.setmList(mList);
            replyAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onReviewInfoLoaded(BaseModel<ReviewBean> baseModel) {
        if (baseModel.isSuccess() && baseModel.getResult() != null) {
            ReviewBean infoBean = baseModel.getResult();
            // Seeds the counters that onZanLoaded and onUnlikeSuccess later adjust, and replaces
            // the header values taken from the Intent.
            funnedCount = infoBean.getFunned();
            likedCount = infoBean.getLiked();

            zanNumView.setText("欢乐  " + funnedCount);
            useNumView.setText("有用  " + likedCount);
            // "0" shows the unmarked gray style and any other value the blue style, the same rule
            // buildHeader and the toggle callbacks use.
            if (infoBean.getSelfLiked().equals("0")) {
                useNumView.setTextColor(getResources().getColor(R.color.text_black));
                useLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                useNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_use, 0, 0, 0);
            } else {
                useNumView.setTextColor(getResources().getColor(R.color.text_white));
                useLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
                useNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_use_white, 0, 0, 0);
            }
            if (infoBean.getSelfFunned().equals("0")) {
                zanNumView.setTextColor(getResources().getColor(R.color.text_black));
                huanleLayout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                zanNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_unuse, 0, 0, 0);
            } else {
                zanNumView.setTextColor(getResources().getColor(R.color.text_white));
                huanleLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
                zanNumView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_py_comment_unuse_white, 0, 0, 0);
            }
        }

    }

    private void resizeImage(SimpleDraweeView draweeView, final int actualImageWidth, final int actualImageHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        // Height is fixed at 170dp and width follows the aspect ratio. An 800×400 image gets a
        // width of 2 × dip2px(170).
        layoutParams.width = (int) ((actualImageWidth / (float) actualImageHeight) * Util.dip2px(BaseApplication.getContext(), 170f));
        layoutParams.height = Util.dip2px(BaseApplication.getContext(), 170f);
        draweeView.setLayoutParams(layoutParams);
        draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshList();
        // Reloads page 1 with the current sort and closes the refresh header after 1000 ms,
        // whatever the response.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onItemClick(int position) {
        if (Util.isFastDoubleClick()) return;
        if (replies.size() > 0 && position >= 0) {
            // Opens the reply dialog for the tapped reply, using its text as the title and its
            // avatar.
            ReviewReplyBean.ReplyContent replyContent = replies.get(position - 1);
            showSecondReplyDialog(replyContent.getReview(), replyContent.getAvatar(), replyContent.getId());
        }

    }

    @Override
    public void onZanClick(int position) {
        if (replies.size() > 0 && position >= 0) {
            ReviewReplyBean.ReplyContent replyContent = replies.get(position - 1);
            // The adapter position travels with the request, so onZanStateChanged can update and
            // redraw the same row.
            presenter.refreshZanState(replyContent.getId(), position);
        }
    }

    @Override
    public void onMoreClick(int position) {
        if (replies.size() > 0 && position >= 0) {
            ReviewReplyBean.ReplyContent replyContent = replies.get(position - 1);
            // Always requests page 1 of third-level comments, and passes the position so the
            // result is placed on the right row.
            presenter.loadThirdComments(replyContent.getId(), 1, position);
        }
    }

    @Override
    public void onReplyClick(int position) {
        if (replies.size() > 0 && position >= 0) {
            ReviewReplyBean.ReplyContent replyContent = replies.get(position - 1);
            // Stores the reply's id and text before showing the menu, because the copy and report
            // actions read these fields rather than a parameter.
            replyParentId = replyContent.getId();
            replyText = replyContent.getReview();
            moreMenu.show(rootLayout, 0.5f);
        }
    }

    /**
     * Dialog for replying to a reply. It allows 5 to 70 trimmed characters and sends the text with
     * the parent reply id through presenter.deleteReply, whose result arrives in onReplyDeleted.
     */
    private void showSecondReplyDialog(String review, String avatar, final String replyId) {
        final CommonDialog.Builder dialog = new CommonDialog.Builder(this)
                .setFullWidth().setBottomStyle()
                .setContentView(R.layout.dialog_py_comment_reply_second);
        dialog.setClickListener(R.id.delete_dialog, v -> dismissSecondOnClick(dialog, v));
        dialog.setCancelable(false);
        dialog.create().show();
        TextView title = (TextView) dialog.findView(R.id.title);
        title.setText(review);
        ((SimpleDraweeView) dialog.findView(R.id.info_avatar)).setImageURI(avatar);
        final EditText input = (EditText) dialog.findView(R.id.inputComment);
        input.setHint("我来回复两句 5 - 70 字");
        dialog.setOnDismissListener(dialogInterface -> dismissSecondOnCancel(dialog, dialogInterface));
        TextView sendMsg = (TextView) dialog.findView(R.id.send_msg);
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = input.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    toastShow("回复内容不能为空");
                    return;
                }
                if (msg.length() > 70 || msg.length() < 5) {
                    toastShow("回复内容 5 - 70字");
                    return;
                }
                showLoading();
                // The dialog closes right after the request is sent; the loading indicator ends in
                // onReplyDeleted or showError.
                presenter.deleteReply(replyId, msg);
                dialog.dismiss();
            }
        });
    }

    private static void dismissSecondOnClick(CommonDialog.Builder dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissSecondOnCancel(CommonDialog.Builder dialog, DialogInterface dialog1) {
        dialog.dismiss();
    }

    private void initSortMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_py_comment_sort_review, null);
        // The cancel button only closes the menu and leaves the sort unchanged.
        view.findViewById(R.id.cancel).setOnClickListener(this::dismissSortMenu);  //取消

        TextView newReply = view.findViewById(R.id.newReply);
        newReply.setText("热议");
        // The view with id newReply is relabeled and sorts by reply count through sortByHot.
        newReply.setOnClickListener(this::sortByHot);

        TextView createTime = view.findViewById(R.id.createTime);
        createTime.setText("活跃");
        createTime.setOnClickListener(this::sortByTime);

        // The third sort choice and its divider are hidden, leaving two options.
        view.findViewById(R.id.recommend).setVisibility(View.GONE);
        view.findViewById(R.id.view).setVisibility(View.GONE);

        sortMenu = new PopupDialog.Builder(this)
                .setView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        //设置dismiss监听
        sortMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortMenu.dismiss();
            }
        });
    }

    //取消
    private void dismissSortMenu(View v) {
        sortMenu.dismiss();
    }

    //按热议排序
    private void sortByHot(View v) {
        // Changing the key alone does nothing visible; refreshList must follow so that page 1 is
        // requested with the new order.
        sortField = "ard.replys";
        refreshList();
        sortMenu.dismiss();
    }

    //创建时间
    private void sortByTime(View v) {
        sortField = "createTime";
        refreshList();
        sortMenu.dismiss();
    }


    /**
     * Builds the copy and report menu that onReplyClick shows for a reply row; it reuses the sort
     * layout and relabels its views.
     */
    public void showMoreMenu(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_py_comment_sort, null);
        TextView title = view.findViewById(R.id.title);
        title.setText("选择");
        TextView copy = view.findViewById(R.id.newReply);
        TextView emphasis = view.findViewById(R.id.createTime);
        TextView del = view.findViewById(R.id.recommend);
        // The view with id recommend is hidden, so the menu offers only copy and report.
        del.setVisibility(View.GONE);
        copy.setText("复制");
        emphasis.setText("举报");
        copy.setOnClickListener(v -> copyReview(activity, v));
        emphasis.setOnClickListener(v -> reportReview(activity, v));
        moreMenu = new PopupDialog.Builder(activity)
                .setView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();
        //设置dismiss监听
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreMenu.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(v -> dismissMoreMenu(v));
    }

    private void copyReview(Activity activity, View v) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the plain text of the last reply chosen through onReplyClick, with no label.
        ClipData clipData = ClipData.newPlainText(null, replyText);
        cm.setPrimaryClip(clipData);
        toastShow("复制成功");
        moreMenu.dismiss();
    }

    private void reportReview(Activity activity, View v) {
        // The report screen gets the reply id, the type "reply" and the reply text as its title.
        startActivity(new Intent(activity, ReportContentActivity.class)
                .putExtra("pId", replyParentId)
                .putExtra("tipType", "reply")
                .putExtra("title", replyText)
        );
        moreMenu.dismiss();
    }

    private void dismissMoreMenu(View v) {
        moreMenu.dismiss();
    }

}
