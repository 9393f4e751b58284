/*
 * Shows one discussion message with its second-level replies and lets the user page through them,
 * add a reply, and copy, report or delete one. onCreate reads the message and its author from the
 * intent extras, asks SecondReplyPresenter for page 1, then builds the list with a header view for
 * the message and an embedded SendSecondReplyFragment as the input box. Results come back through
 * the SecondReplyView callbacks, where loadMode decides whether a page replaces or extends
 * replyTexts, and pageIndex and noMoreData track paging. The header sits at adapter position 0, so
 * every reply position the adapter reports becomes a list index by subtracting one.
 */
package com.fentavio.app.fragment.community.discussdetail.second;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.fragment.secondreply.SendSecondReplyFragment;
import com.fentavio.app.activity.chat.showimg.ImageDetailActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.adapter.discuss.SecondReplyAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.chatentity.DiscussOwnerBean;
import com.fentavio.app.entity.discuss.SecondReplyTextBean;
import com.fentavio.app.entity.discuss.SecondReplyUserBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.plugin.imageselector.utils.StringUtils;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.textview.DiscussTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SecondReplyActivity extends BaseActivity implements SendSecondReplyFragment.ReplyListener, SecondReplyAdapter.SecondReplyListener, SecondReplyView {

    private TextView totalCountView;
    private String messageId;
    private SecondReplyPresenter presenter;
    private PopupDialog popupWindow;
    private List<SecondReplyTextBean> replyTexts = new ArrayList<>();//总的text集合
    private List<SecondReplyUserBean> replyUsers = new ArrayList<>();
    /**
     * Page length for each request; a page shorter than this marks the end of the list.
     */
    private int pageSize = 10;
    private SecondReplyAdapter replyAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1 means the next response replaces the list (first page or reload), 2 means it is appended
     * as the next page; showReplies branches on this value.
     */
    private int loadMode = 1;
    /**
     * One-based number of the last requested page; it is raised before a load-more request and
     * lowered again if that response reports failure.
     */
    private int pageIndex = 1;
    /**
     * Set once a page comes back shorter than pageSize or empty; while true, load-more requests
     * only show the end-of-list footer and send nothing.
     */
    private boolean noMoreData = false;
    private String day;
    private String content;
    private String imageUrl;
    private String userName;
    private String avatarETag;
    private String displayName;
    private String userId;
    private LinearLayout rootLayout;
    /**
     * Created while the activity's fields are set up on the main thread, so tasks posted here run
     * on the main looper.
     */
    private final Handler handler = new Handler();
    /**
     * Adapter position of the long-pressed reply, header included, so the reply itself is
     * replyTexts.get(selectedPosition - 1).
     */
    private int selectedPosition = 0;
    private SendSecondReplyFragment sendFragment;
    /**
     * Posted after the send box is dismissed. Scrolls to the last reply; position 0 is the header.
     */
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {

            // With 5 replies the rows sit at positions 1 to 5, so replyTexts.size() is the
            // position of the last row.
            recyclerView.scrollToPosition(replyTexts.size());
        }
    };

    @Override
    protected RxLifecycleBase createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_second_reply_layout);
        // Without an intent the screen keeps only its layout; no data is loaded and no views are
        // wired.
        if (getIntent() == null) {
            return;
        }
        // Extras must be read before initData and initViews, because the first request uses
        // messageId and the header uses the author, time, text and image fields.
        if (getIntent().getExtras() != null) {
            messageId = getIntent().getExtras().getString("messageId");
            userName = getIntent().getExtras().getString("userName");
            displayName = getIntent().getExtras().getString("name");
            userId = getIntent().getExtras().getString("uid");
            avatarETag = getIntent().getExtras().getString("avaETag");
            day = getIntent().getExtras().getString("day");
            if (getIntent().getExtras().getString("imgUrl") != null) {
                imageUrl = getIntent().getExtras().getString("imgUrl");
            }
            content = getIntent().getExtras().getString("message");
        }
        LogUtil.getInstance().eb(day + "  " + content + "  " + avatarETag);
        // The first request starts before initViews creates refreshLayout; its result is delivered
        // on the main thread, so it cannot run until this onCreate pass has built the views.
        initData();
        initViews();

    }

    protected SecondReplyPresenter newPresenter() {
        return new SecondReplyPresenter(this, this);
    }

    private void initData() {
        this.presenter = this.newPresenter();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Back to page 1 in replace mode, so the response overwrites whatever list is shown.
        this.loadMode = 1;
        this.pageIndex = 1;
        this.presenter.loadReplies(messageId, this.pageIndex, this.pageSize);
    }

    /**
     * Besides reloading page 1, this clears the end-of-list state, so load-more works again once
     * new replies may have grown the list past one page.
     */
    private void resetAndReload() {
        noMoreData = false;
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        loadFirstPage();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        totalCountView = findViewById(R.id.total);
        rootLayout = findViewById(R.id.root_layout);
        findViewById(R.id.delete).setOnClickListener(view -> this.onCloseClick(view));
        refreshLayout = findViewById(R.id.p_7f0a06e9);
        // Load-more goes through onLoadMoreRequested, which defers the actual request.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) refreshLayout -> this.onLoadMoreRequested(refreshLayout));
        recyclerView = findViewById(R.id.p_7f0a06d9);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为一个线性布局方向
        recyclerView.setLayoutManager(mLayoutManager);
        replyAdapter = new SecondReplyAdapter(replyTexts, BaseApplication.getContext());
        recyclerView.setAdapter(replyAdapter);
        recyclerView.setOnTouchListener((view, motionEvent) -> this.onRecyclerTouch(view, motionEvent));
        replyAdapter.setListener(this);
        // The header needs the adapter created above, and initSendFragment needs refreshLayout, so
        // these calls must stay after both are set.
        addHeaderView();
        initPopupWindow();
        initSendFragment();
    }


    private void onCloseClick(View view) {
        finish();
    }


    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        // Defers the request by 10 ms on the layout's own message queue instead of sending it
        // inside the listener callback.
        refreshLayout.getLayout().postDelayed(() -> this.loadNextPage(refreshLayout), 10);
    }

    private void loadNextPage(RefreshLayout refreshLayout) {
        if (!noMoreData) {
            refreshLayout.setEnableLoadMore(true);
            this.loadMode = 2;
            // The page index is advanced before the request; showReplies undoes this on a failed
            // response, so a failed page 3 leaves pageIndex at 2 and the next load-more asks for
            // page 3 again.
            this.pageIndex++;
            presenter.loadReplies(messageId, pageIndex, pageSize);
            // Ends the footer animation after 200 ms without waiting for the response.
            refreshLayout.finishLoadMore(200);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    private boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        // Touching the list closes the emotion panel whenever the fragment's getEmotionHelper
        // returns true.
        if (sendFragment.getEmotionHelper()) {
            sendFragment.toggleEmotionPanel();
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and its items
        // still get the touch.
        return false;
    }

    private void addHeaderView() {
        // Inflated against the list's parent with attachToRoot false, so layout params are
        // resolved without adding the view there; the adapter holds it instead.
        View header = getLayoutInflater().inflate(R.layout.header_chat_second_reply,
                (ViewGroup) recyclerView.getParent(), false);
        SimpleDraweeView mImageView = header.findViewById(R.id.p_imgAvatar);
        SimpleDraweeView mImageBorder = header.findViewById(R.id.avatar_border);
        // When avatarETag is present it is sent as the uuid parameter, so the same avatar keeps
        // the same URL; without it a random UUID makes every built URL distinct.
        mImageView.setImageURI(avatarETag != null ? Config.CHAT_ALL_URL + "/avatar/" + userName + "?format=jpeg&rc_uid="
                + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid="
                + avatarETag : Config.CHAT_ALL_URL + "/avatar/" + userName + "?format=jpeg&rc_uid="
                + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID());
        TextView nameView = header.findViewById(R.id.name);
        // Falls back to a fixed default name when the name extra is missing or empty.
        nameView.setText(!TextUtils.isEmpty(displayName) ? displayName : "我是一个小肥皂");
        TextView timeView = header.findViewById(R.id.date);
        if (!TextUtils.isEmpty(day)) {
            // day is a timestamp string, converted to a date and formatted as month, day, hour and
            // minute; an empty or missing value shows Config.EMPTY.
            timeView.setText(TimerUtil.getTimeString(TimerUtil.toDate(TimerUtil.stampToDate(day)),
                    "M月d日 HH:mm"));
        } else {
            timeView.setText(Config.EMPTY);
        }

        SimpleDraweeView channelListImg = header.findViewById(R.id.item_liv_img);

        // Only this one user name gets the special name colour and the visible border image; every
        // other author has the border hidden.
        if (userName != null && userName.equals("userXb")) {
            nameView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.chat_channel_moder_color));
            mImageBorder.setVisibility(View.VISIBLE);
            mImageBorder.setImageURI(Uri.parse("res://com.fentavio.app/2131689521"));
        } else {
            mImageBorder.setVisibility(View.GONE);
        }

        // With no image extra the image view is hidden; otherwise Fresco loads it with animations
        // auto-playing and tap-to-retry enabled, reusing the view's previous controller.
        if (imageUrl == null) {
            channelListImg.setVisibility(View.GONE);
        } else {
            channelListImg.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imageUrl))
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setOldController(channelListImg.getController())
                    .setControllerListener(new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            onImageSet(id, (ImageInfo) imageInfo, animatable);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {
                            onIntermediateSet(id, (ImageInfo) imageInfo);
                        }

                        public void onImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Sizing waits for the final image, since the aspect ratio is only
                            // known from the decoded width and height.
                            applyImageSize(channelListImg, imageInfo.getWidth(), imageInfo.getHeight());
                        }

                        @Override
                        public void onRelease(String id) {
                        }

                        public void onIntermediateSet(String id, ImageInfo imageInfo) {
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                        }
                    })
                    .build());
        }

        // The listener is set even when the image view is gone; a view with visibility GONE
        // receives no clicks.
        channelListImg.setOnClickListener(view -> onHeaderImageClick(view));

        DiscussTextView mContentView = header.findViewById(R.id.mainContent);
        if (!TextUtils.isEmpty(content)) {
            mContentView.renderText(content, 13, 30);
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap that arrives too quickly is ignored, so one quick double tap opens
                // a single profile screen.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(getApplication(), ChatUserActivity.class).putExtra("userId", userId));
            }
        });
        // From here on the header takes adapter position 0 and shifts every reply down by one.
        replyAdapter.addHeaderView(header);
    }

    private void onHeaderImageClick(View view) {
        Intent intent = new Intent(SecondReplyActivity.this, ImageDetailActivity.class);
        // The single image URL is passed as the "images" extra.
        intent.putExtra("images", imageUrl);
        startActivity(intent);
    }

    /**
     * 创建
     */
    public void initSendFragment() {

        // The fragment learns which message it replies to from the REPLY_ID argument.
        Bundle bundle = new Bundle();
        bundle.putString("REPLY_ID", messageId);
        sendFragment = (SendSecondReplyFragment) SendSecondReplyFragment.createFragment(SendSecondReplyFragment.class, bundle);
        // The fragment gets refreshLayout and this activity as its listener; that is how
        // onReplySent and dismiss reach this screen.
        sendFragment.setReplyView(refreshLayout);
        sendFragment.setReplyListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.emotion_view_main, sendFragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved.
        transaction.commitAllowingStateLoss();
    }

    private void applyImageSize(SimpleDraweeView view, int imageWidth, int imageHeight) {
        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Height is fixed at 120 dp and width follows the image ratio: an 800 by 400 image gets
        // twice the 120 dp pixel value, for example 480 px when that value is 240.
        lp.width = (int) (((float) imageWidth / (float) imageHeight) * Util.dip2px(BaseApplication.getContext(), 120f));
        lp.height = Util.dip2px(BaseApplication.getContext(), 120f);
        view.setLayoutParams(lp);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void showError(String error) {
        // Errors from either request appear only as a toast; the list and paging state stay as
        // they were.
        toastShow(error);
    }

    @Override
    public void showReplies(SecondaryReplyBean data) {
        // Any exception while reading the response, such as a missing data field, is printed and
        // dropped, and the current list stays on screen.
        try {
            if (data.getSuccess()) {
                if (this.loadMode == 1) {
                    refreshLayout.finishRefresh();
                    // The total count is taken from first-page responses only.
                    totalCountView.setText(String.format(getResources().getString(R.string.chat_second_count),
                            data.getData().getCount().toString()));
                    // replyTexts is replaced by the response list rather than refilled, so copy,
                    // delete and report read from that list afterwards. An empty first page empties
                    // the adapter too, which shares the list (a deleted last reply is taken off).
                    replyTexts.clear();
                    replyUsers.clear();
                    replyTexts = data.getData().getList();
                    replyUsers = data.getData().getUsers();
                    replyAdapter.setNewInstance(replyTexts);
                    if (replyTexts.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Example: a first page of 7 replies with pageSize 10 sets noMoreData, so
                        // the next load-more only shows the end footer; a full page of 10 keeps
                        // load-more on.
                        if (replyTexts.size() < pageSize) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                            refreshLayout.setEnableLoadMore(true);
                        }

                        replyAdapter.setUsers(replyUsers);
                    }
                } else if (this.loadMode == 2) {
                    // An appended page adds its users before its texts; a page of 4 ends paging,
                    // and an empty page also sets the end footer at once.
                    if (data.getData().getList().size() > 0) {
                        List<SecondReplyTextBean> next = data.getData().getList();
                        List<SecondReplyUserBean> users = data.getData().getUsers();
                        noMoreData = next.size() < pageSize;
                        replyAdapter.addUsers(users);
                        replyAdapter.addData(next);
                    } else {
                        noMoreData = true;
                        refreshLayout.setNoMoreData(true);
                    }
                }
            } else {
                // Only a failed load-more rolls back pageIndex; a failed first-page load changes
                // no state.
                if (this.loadMode == 2) {
                    pageIndex--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteResult(DiscussOwnerBean bean) {
        // After a successful delete, page 1 is reloaded in replace mode, so the list and total
        // count reflect the removal; an unsuccessful result does nothing here.
        if (bean.isSuccess()) {
            toastShow("删除回复成功");
            loadFirstPage();
        }
    }

    @Override
    public void onReplySent() {
        // Called by the send fragment after a reply goes out; the full reload brings the new reply
        // into the list.
        resetAndReload();
    }

    @Override
    public void dismiss() {
        // Called by the send fragment; the scroll runs 200 ms later through the main-thread
        // handler.
        handler.postDelayed(scrollToBottomTask, 200);
    }

    private void initPopupWindow() {
        // The popup is built once at full width and wrapped height (-1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT); showMoreMenu swaps in a fresh content view each time.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_pop_discuss_second, null);
        this.popupWindow = new PopupDialog.Builder(this)
                .setView(view).setSize(-1, -2).setOutsideTouchable(true).setAnimationStyle(R.style.pop_animation).create();
    }

    private void copyReply() {
        // The size check guards an empty list, and the index skips the header: a long press at
        // position 3 copies replyTexts.get(2).
        if (replyTexts.size() > 0) {
            SecondReplyTextBean item = replyTexts.get(selectedPosition - 1);
            toastShow("复制内容成功");
            ClipboardManager cmb = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData label = ClipData.newPlainText("label", item.getText());
            if (label == null) {
                return;
            }
            cmb.setPrimaryClip(label);
        }
    }

    private void deleteReply() {
        if (replyTexts.size() > 0) {
            // Sends the reply id and its author id; the list only changes once onDeleteResult
            // reloads it.
            SecondReplyTextBean item = replyTexts.get(selectedPosition - 1);
            this.presenter.deleteReply(item.get_id(), item.getUid());
        }
    }

    private void reportReply() {
        if (replyTexts.size() > 0) {
            SecondReplyTextBean item = replyTexts.get(selectedPosition - 1);
            String replyID = item.get_id();
            String replyContent = item.getText();
            // The report screen gets the reply id, the fixed type "soapReply" and the reply text
            // as its title.
            startActivity(new Intent(this, ReportContentActivity.class)
                    .putExtra("pId", replyID).putExtra("tipType", "soapReply")
                    .putExtra("title", replyContent));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen, so the back-stack entry added in initSendFragment is
        // never popped by the Back key.
        finish();
    }

    @Override
    public void onAvatarClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (replyTexts.size() > 0) {
            // position is an adapter position, so subtracting one skips the header row.
            SecondReplyTextBean item = replyTexts.get(position - 1);
            startActivity(new Intent(this, ChatUserActivity.class).putExtra("userId", item.getUid()));
        }
    }

    @Override
    public void onReplyLongClick(int pos) {
        if (replyTexts.size() > 0) {
            // A long press on the header at position 0 is ignored; for a reply the emotion panel
            // is closed before the menu opens.
            if (pos >= 1) {
                this.selectedPosition = pos;
                if (sendFragment.getEmotionHelper()) {
                    sendFragment.toggleEmotionPanel();
                }
                showMoreMenu();
            }

        }
    }

    private void showMoreMenu() {
        // The reply author's id decides below whether the delete entry is offered.
        String id = replyTexts.get(selectedPosition - 1).getUid();
        // A new view is inflated for each menu, so its listeners and the delete entry's visibility
        // match the reply currently selected.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_discuss_second, null);
        view.findViewById(R.id.linear_cancle).setOnClickListener(view1 -> onCancelClick(view1));
        view.findViewById(R.id.p_7f0a01ad).setOnClickListener(view1 -> onCopyClick(view1));
        view.findViewById(R.id.report).setOnClickListener(view1 -> onReportClick(view1));
        View deleteView = view.findViewById(R.id.delete);
        // Only the author of the reply or an admin may delete it
        if (Config.getChatUserId().equals(id) || (StringUtils.isNotEmpty(Config.getChartUserRole())
                && Config.getChartUserRole().contains("admin"))) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(view1 -> onDeleteClick(view1));
        } else {
            deleteView.setVisibility(View.GONE);
        }
        popupWindow.setContentView(view);
        popupWindow.show(rootLayout, 0.5f);
    }

    private void onCancelClick(View view) {
        popupWindow.dismiss();
    }

    /**
     * Each menu action runs first and then closes the popup.
     */
    private void onCopyClick(View view) {
        copyReply();
        popupWindow.dismiss();
    }

    private void onReportClick(View view) {
        reportReply();
        popupWindow.dismiss();
    }

    private void onDeleteClick(View view) {
        deleteReply();
        popupWindow.dismiss();
    }
}
