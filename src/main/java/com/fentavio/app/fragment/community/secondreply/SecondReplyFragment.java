/*
 * Shows one chat message and its second-level replies in a bottom sheet that stays fully expanded
 * and is sized to the display height minus an offset. The arguments are read when the dialog is
 * created. onCreateView then builds a header with the avatar, name, date, optional image and
 * message text, and adds a child composer fragment below the list. Reply pages are requested
 * through SecondReplyPresenter and arrive on the main thread in onReplySuccess. That method uses
 * the shared loadMode, pageIndex and noMoreData fields to decide whether a page replaces the list
 * or is appended to it. Pull-to-refresh and a sent reply both restart from page one.
 */
package com.fentavio.app.fragment.community.secondreply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.emotion.fragment.secondreply.SendSecondReplyFragment;
import com.fentavio.app.adapter.discuss.SecondReplyAdapter;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.discuss.SecondReplyTextBean;
import com.fentavio.app.entity.discuss.SecondReplyUserBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.toast.ToastHelper;
import com.fentavio.app.widget.loading.LoadingImageView;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own listener for the close button, for the refresh layout's refresh and load-more
 * events, for the composer's sent-reply callback, for the adapter's item callbacks and for the
 * presenter's view interface.
 */
public class SecondReplyFragment extends BottomSheetDialogFragment
    implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener, SendSecondReplyFragment.ReplyListener, SecondReplyAdapter.SecondReplyListener, SecondReplyView {
    private ImageView closeButton;
    private TextView replyCountView;
    private RecyclerView recyclerView;
    private View loadingLayout;
    private LoadingImageView loadingImage;
    private SmartRefreshLayout refreshLayout;
    private SecondReplyAdapter adapter;
    /**
     * Header data taken from the fragment arguments; day holds the timestamp string that
     * onCreateView turns into a Date through TimerUtil.
     */
    private String messageId, userName, name, avatarTag, day;
    private SecondReplyPresenter presenter;
    /**
     * imageUrl stays null when the arguments carry no "imgUrl", and onCreateView hides the header
     * image in that case.
     */
    private String avatarUrl, message, imageUrl;
    /**
     * Pixels subtracted from the display height in computeSheetHeight; initData sets it to 200
     * from onCreateView, which runs before onStart reads it.
     */
    private int offsetHeight = 0;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private LogUtil logger = LogUtil.getInstance();
    /**
     * The adapter receives replyList when it is constructed, and each first-page response replaces
     * both lists with the response's own lists.
     */
    private List<SecondReplyTextBean> replyList = new ArrayList<>();
    private List<SecondReplyUserBean> userList = new ArrayList<>();
    /**
     * Set just before each request by requestFirstPage or onLoadMore, and read when the response
     * arrives to choose between replacing and appending.
     */
    private int loadMode = 1;//新数据重载 1，加载更多 2
    /**
     * One-based; onLoadMore raises it before a load-more request, and a failed load-more response
     * lowers it again.
     */
    private int pageIndex = 1;//页码
    /**
     * A page shorter than this marks the end of the data: a first page of 3 replies sets
     * noMoreData, while a page of 5 keeps load-more enabled.
     */
    private final int pageSize = 5;
    /**
     * Read by onLoadMore; only a response page holding at least pageSize replies clears it.
     */
    private boolean noMoreData = false;//没有更多数据，不允许加载跟多
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * scrollToTop posts to it.
     */
    private final Handler handler = new Handler();
    private Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            recyclerView.scrollToPosition(0);
        }
    };
    /**
     * Created in initEmotionFragment, which onCreateView calls after it installs the touch
     * listener that reads this field.
     */
    private SendSecondReplyFragment sendFragment;
    private CountDownTimer countDownTimer;

    /**
     * Called once, from initData; it is protected so a subclass can return a different presenter.
     */
    protected SecondReplyPresenter createPresenter() {
        return new SecondReplyPresenter(this);
    }

    /**
     * Reads the message shown in the header, under the same keys the reply screens send
     * ("avaETag", "imgUrl"). It must run before onCreateView, which reads these fields.
     */
    public void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            messageId = bundle.getString("messageId");
            userName = bundle.getString("userName");
            name = bundle.getString("name");

            avatarTag = bundle.getString("avaETag");
            day = bundle.getString("day");
            // avatarTag becomes the uuid query parameter; without it, a random UUID makes the
            // avatar URL different on every call.
            if (avatarTag != null) {
                this.avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + avatarTag;
            } else {
                this.avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
            }
            // The image URL is copied only when the key is present, so a missing key keeps
            // whatever value the field already held.
            if (bundle.getString("imgUrl") != null) {
                this.imageUrl = bundle.getString("imgUrl");
            }
            message = bundle.getString("message");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Arguments are loaded here because DialogFragment creates the dialog before onCreateView
        // inflates the header that uses them; without a context the default dialog is returned.
        loadArguments();
        return getContext() == null ? super.onCreateDialog(savedInstanceState) : new BottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat_second_reply_layout, container, false);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        replyCountView = view.findViewById(R.id.tab_text);
        recyclerView = view.findViewById(R.id.recycler);
        // The header is inflated against the recycler's parent only to get layout params, not
        // attached (false); the adapter adds it as a header further down.
        View headerView = getLayoutInflater().inflate(R.layout.header_chat_second_reply, (ViewGroup) recyclerView.getParent(), false);


        LinearLayout body = headerView.findViewById(R.id.body);
        Date date = TimerUtil.toDate(TimerUtil.stampToDate(day));
        final SimpleDraweeView avatarView = headerView.findViewById(R.id.avatar);
        avatarView.setImageURI(avatarUrl);
        TextView name = headerView.findViewById(R.id.name);
        // A null or empty userName falls back to a fixed placeholder name.
        name.setText(!TextUtils.isEmpty(userName) ? userName : "我是一个小肥皂");
        TextView contentTv = headerView.findViewById(R.id.date);
        contentTv.setText(TimerUtil.getTimeString(date, "yyyy年M月d日 HH:mm"));

        final SimpleDraweeView contentImage = headerView.findViewById(R.id.item_liv_img);
        // With no image URL the image view is hidden; otherwise Fresco loads it with animations
        // auto-playing and tap-to-retry on, reusing the view's current controller.
        if (imageUrl == null) {
            contentImage.setVisibility(View.GONE);
        } else {
            contentImage.setController(
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(imageUrl))
                    .setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true)
                    .setOldController(contentImage.getController()).setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // Once the final image is known, the body and image are resized to a fixed
                        // 120 dp height with a width scaled by the image's aspect ratio.
                        SecondReplyFragment.this.adjustImageSize(contentImage, body, imageInfo.getWidth(), imageInfo.getHeight());
                    }

                    @Override
                    public void onRelease(String s) {

                    }

                    // Not an override; onIntermediateImageSet forwards here, and the body is
                    // empty, so intermediate images leave the layout unchanged.
                    public void onIntermediateImageSetImpl(String s, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String s, Throwable throwable) {

                    }

                    @Override
                    public void onSubmit(String s, @Nullable Object o) {


                    }

                    @Override
                    public void onFailure(String s, Throwable th) {

                    }

                    @Override
                    public void onIntermediateImageSet(String s, @Nullable ImageInfo imageInfo) {
                        onIntermediateImageSetImpl(s, imageInfo);
                    }
                }).build()
            );
        }


        final ChatMessageTextView chatMessageTextView = headerView.findViewById(R.id.mainContent);

        chatMessageTextView.setMessageText(message, Config.getChatUserName(), getActivity(), 1);
        chatMessageTextView.setVisibility(View.VISIBLE);


        loadingLayout = view.findViewById(R.id.layout_message_loading);
        loadingImage = loadingLayout.findViewById(R.id.loadingImage);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The casts pick the SmartRefresh listener interfaces this class implements, so the
        // refresh layout calls onLoadMore and onRefresh below.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // Built on the initial empty replyList; later first pages hand the adapter new lists
        // through setTexts, setUsers and setNewData.
        adapter = new SecondReplyAdapter(this.replyList, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        adapter.setListener(this);
        // While the list can still scroll up, the recycler asks its parents not to intercept the
        // touch, so the sheet does not take the gesture. An open emotion panel is toggled closed.
        // Returning false lets the recycler handle the touch as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                recyclerView.requestDisallowInterceptTouchEvent(recyclerView.canScrollVertically(-1));
                if (sendFragment.getEmotionHelper()) {
                    sendFragment.toggleEmotionPanel();
                }
                return false;
            }
        });
        // The first page is requested before the composer fragment exists; the composer only
        // affects later touches and sends.
        initData();
        initEmotionFragment();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // design_bottom_sheet is the Material frame that hosts the content. Its height is set to
        // the computed value, for example a 2000-pixel display minus the 200 offset gives 1800.
        final FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            int screenHeight = computeSheetHeight();
            final CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = screenHeight;//setting of dialog height occurs here
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // The sheet opens expanded, and the callback added next forces it back to expanded
            // whenever it is dragged.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    protected void initData() {
        presenter = createPresenter();
        // Must precede onStart, where computeSheetHeight subtracts this offset.
        setOffsetHeight(200);
        requestFirstPage();
    }

    /**
     * Resetting the mode and the page makes the response replace the list instead of appending to
     * it.
     */
    private void requestFirstPage() {
        loadMode = 1;
        pageIndex = 1;
        presenter.loadReplies(this.messageId, pageIndex, pageSize);
    }

    public void initEmotionFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("REPLY_ID", this.messageId);

        // The composer receives the message id under "REPLY_ID" and this fragment as its reply
        // listener. It is placed in this fragment's fr_emotionview_main container through the
        // child fragment manager. commitAllowingStateLoss lets the commit go through even after
        // state is saved.
        sendFragment = (SendSecondReplyFragment) SendSecondReplyFragment.createFragment(SendSecondReplyFragment.class, bundle);
        sendFragment.setReplyView(refreshLayout);
        sendFragment.setReplyListener(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fr_emotionview_main, sendFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
        = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // Any drag is answered by returning the sheet to expanded, so it cannot be dragged
            // down; the close button is how it hides.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                //Here you can prevet dragging
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            LogUtil.getInstance().e("onStateChanged——>" + newState);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            LogUtil.getInstance().e("onSlide——>" + slideOffset);

        }
    };

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // The behavior is null when onStart did not find the bottom sheet frame, and then
                // the button does nothing.
                if (getBottomSheetBehavior() != null) {
                    getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                break;
        }
    }

    @Override
    public void showError(String errMessage) {
        showToast(errMessage);
    }

    @Override
    public void onReplySuccess(SecondaryReplyBean bean) {
        try {
            if (bean.getSuccess()) {

                replyCountView.setText(bean.getData().getCount() + "条回复");
                if (loadMode == 1) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    loadingImage.stopAnimation();
                    refreshLayout.finishRefresh();
                    replyList.clear();
                    userList.clear();
                    // The response's lists replace the fields themselves, so the adapter receives
                    // the new list objects.
                    replyList = bean.getData().getList();
                    userList = bean.getData().getUsers();

                    // An empty first page leaves the adapter and the recycler's visibility as they
                    // were.
                    if (replyList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // With pageSize 5, a first page of 5 replies enables load-more, and a page
                        // of 3 sets noMoreData.
                        if (replyList.size() >= pageSize) {
                            noMoreData = false;
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            // Load-more is not disabled here; the next onLoadMore sees the flag
                            // and ends with the no-more-data state.
                            noMoreData = true;
                        }
                        adapter.setTexts(replyList);
                        adapter.setUsers(userList);
                        adapter.setNewData(replyList);
                    }
                } else if (loadMode == 2) {
                    // Texts, users and rows are each appended, so the adapter's three lists grow
                    // together; an empty page just sets noMoreData.
                    if (bean.getData().getList().size() > 0) {
                        List<SecondReplyTextBean> pageReplies = bean.getData().getList();
                        List<SecondReplyUserBean> pageUsers = bean.getData().getUsers();
                        if (pageReplies.size() < pageSize) {
                            noMoreData = true;
                        } else {
                            noMoreData = false;
                        }
                        adapter.addTexts(pageReplies);
                        adapter.addUsers(pageUsers);
                        adapter.addData(pageReplies);
                    } else {
                        noMoreData = true;
                    }
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // The page counter is rolled back so the next load-more asks for the same page
                // again.
                if (loadMode == 2) {
                    pageIndex--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // From page 1 this requests page 2 in mode 2. The load-more animation ends after 200 ms
        // whether or not the response has arrived.
        if (!noMoreData) {
            refreshlayout.setEnableLoadMore(true);
            pageIndex++;
            loadMode = 2;
            presenter.loadReplies(this.messageId, pageIndex, pageSize);
            refreshlayout.finishLoadMore(200);
        } else {
            refreshlayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        requestFirstPage();
    }

    /**
     * Returns the display height minus offsetHeight in pixels, for example 2000 - 200 = 1800;
     * without a context or a window manager it returns 1920.
     */
    private int computeSheetHeight() {
        if (getContext() != null) {
            WindowManager wm =
                (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            if (wm != null) {
                Point sizeView = new Point();
                wm.getDefaultDisplay().getSize(sizeView);
                return sizeView.y - getOffsetHeight();
            }
        }

        return 1920;
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public void setOffsetHeight(int offsetHeight) {
        this.offsetHeight = offsetHeight;
    }

    public BottomSheetBehavior<FrameLayout> getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }


    private void showToast(String text) {
        ToastHelper.getInstance().show(BaseApplication.getInstance(), null,
            text);
    }

    /**
     * Width is the 120 dp height times w/h. For example, if dip2px gives 360 px, an 800x400 image
     * yields 360 * 2 = 720 px wide. The body and the image get the same size, and CENTER_CROP
     * fills it.
     */
    private void adjustImageSize(SimpleDraweeView imageView, LinearLayout linearLayout, int w, int h) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        float v = (float) w / (float) h;

        linearParams.width = (int) ((float) Util.dip2px(BaseApplication.getInstance(), 120) * v);
        linearParams.height = Util.dip2px(BaseApplication.getInstance(), 120);
        linearLayout.setLayoutParams(linearParams);

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.width = (int) ((float) Util.dip2px(BaseApplication.getInstance(), 120) * v);
        imageParams.height = Util.dip2px(BaseApplication.getInstance(), 120);
        imageView.setLayoutParams(imageParams);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onReplySent() {
        requestFirstPage();
    }

    /**
     * Avatar taps and long presses on replies are received but do nothing here.
     */
    @Override
    public void onAvatarClick(int position) {

    }

    /**
     * Scrolls the list to its first position after a 200 ms delay on the handler.
     */
    public void scrollToTop() {
        handler.postDelayed(scrollToTopTask, 200);
    }

    @Override
    public void onReplyLongClick(int position) {
    }
}
