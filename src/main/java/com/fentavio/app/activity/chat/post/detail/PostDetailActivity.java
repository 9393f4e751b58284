/*
 * Shows one discussion post: the author header, the post body rendered as HTML in a WebView, emoji
 * reactions, optional prize-draw winners, and two reply tabs below. onCreate reads the room id,
 * post id and post time from the intent, asks the presenter for the post detail and the channel
 * info, and then builds the views. The presenter answers through the PostDetailView callbacks,
 * which fill fields such as contentHtml, reactions and prizeList before bindViews pushes them into
 * the layout. Channel info arrives in two rounds, first for the post's room and then for its
 * parent channel, and each answer installs or reuses the DiscussInfoMainFragment in the bottom
 * frame. A game link in the page calls goGame through the JavaScript bridge, which leads to the
 * price dialog built by showGameInfo, and onDestroy tears down the WebView and clears input-method
 * references to this activity.
 */
package com.fentavio.app.activity.chat.post.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkall.hotgame.detail.GameDetailActivity;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.DiscussInfoMainFragment;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.showwebimg.ImgWebViewShowActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.activity.common.report.main.ReportContentActivity;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.CDKLotteryResultBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.DiscussPrizes;
import com.fentavio.app.entity.discuss.DiscussUser;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.fragment.community.discussdetail.all.DiscussAllFragment;
import com.fentavio.app.fragment.community.discussdetail.owner.DiscussOwnerFragment;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.RichEditUtil;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.colortitle.ScaleTitleView;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.emotion.CDKLotteryListView;
import com.fentavio.app.widget.emotion.EmotionListView;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;

public class PostDetailActivity extends BaseActivity
        implements View.OnClickListener, OnRefreshListener, DiscussInfoMainFragment.MessageListener,
        PostDetailView, DiscussAllFragment.KeyboardListener, DiscussOwnerFragment.KeyboardController {

    /**
     * Intent extra keys read in onCreate; callers put the room id, the post's creation time and
     * the post id under these names, and the post id ends up in discussId.
     */
    public static String KEY_ROOM_ID = "roomId";
    public static String KEY_DISCUSS_TIME = "discuss_time";
    public static String KEY_DISCUSS_RID = "discuss_rid";
    /**
     * Kept as a field because showMessage and showImg forward live messages to it, so
     * initFragments must have run before those callbacks arrive.
     */
    DiscussAllFragment allFragment;
    private LogUtil logger = LogUtil.getInstance();
    private LinearLayout rootLayout;
    private WebView webView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Presenter used for every query on this screen; it is a separate instance from the one
     * createPresenter hands to the base class.
     */
    private PostDetailPresenter presenter;
    private ImageView reportView;
    private CoordinatorLayout coordinatorLayout;
    private FrameLayout emotionFrame;
    /**
     * Reply pages in tab order, all replies first and then owner-only replies; the index must stay
     * in step with tabTitles.
     */
    private ArrayList<Fragment> fragments;
    private LayoutDialog gameInfoDialog;
    private EmotionListView emotionView;
    /**
     * Bottom panel fragment; it stays null until the first channel answer calls showInfoFragment,
     * which is why every use checks it first.
     */
    private DiscussInfoMainFragment infoFragment;
    /**
     * Copy/report menu built once by showPopup during initViews and opened by the report button.
     */
    private PopupDialog popupWindow;
    private String discussTime;
    private String roomId;
    private String ownerId;
    private String discussId;
    private String contentHtml;
    private String userName;
    private String avatarUrl;
    private String dateText;
    private String channelName;
    private String channelId;
    private String fromName;
    private String roomName;
    private TextView fromView;
    private TextView beginTimeView;
    private TextView msgCountView;
    /**
     * One JSON object per reaction, shaped as {"emotion": key, "users": value}; null until the
     * first detail answer and rebuilt from scratch on each detail or reaction reload.
     */
    private List<JSONObject> reactions;
    /**
     * Id of the post's first message, the target of every reaction added from the header, the body
     * and the reaction list.
     */
    private String firstMessageId;
    private boolean isEssence;
    private boolean isTop;
    /**
     * Set to the post id when the menu is built and sent as the pId extra of the report screen.
     */
    private String reportId;
    /**
     * The post's fname from the detail answer; it is what the copy action puts on the clipboard
     * and the title handed to the report screen.
     */
    private String titleText;
    /**
     * Starts as read-only until the first channel answer overwrites it with the room's ro flag; it
     * reaches the bottom panel as the roomRo argument.
     */
    private boolean isRoomReadOnly = true;
    /**
     * Set only when the first message's extra has type "prize"; bindViews then replaces the
     * channel line with the draw time and participant count.
     */
    private boolean hasPrize;
    private String prizeBeginTime;
    private String userCountText;
    /**
     * Tab labels for "all replies" and "only the poster"; their count drives the navigator adapter
     * and the pager's offscreen limit.
     */
    private final String[] tabTitles = {"全部回复", "只看楼主"};
    private boolean hasImage;
    /**
     * Winners shown under the post; the list is created once and only appended to in
     * showPostDetail, so a second successful detail answer adds its winners after the first set.
     */
    private List<CDKLotteryResultBean> prizeList = new ArrayList<>();
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                                       SslError sslError) {
            // Any certificate error cancels the request, so content behind a failing TLS
            // connection is not loaded into the post body.
            handler.cancel();
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning the default lets the WebView load the link itself instead of handing it to
            // another app.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView webView,
                                                WebResourceRequest webRequest) {
            webRequest.getUrl().toString();
            return super.shouldOverrideUrlLoading(webView, webRequest);
        }
    };

    @Override
    protected RxLifecycleBase createPresenter() {
        // The base class gets its own presenter from the same factory used by initData.
        return newPresenter();
    }

    protected PostDetailPresenter newPresenter() {
        // The activity is passed for both constructor arguments.
        return new PostDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_post_detail_layout);

        // Without an intent nothing below runs, so the screen shows only its layout with no data,
        // tabs or listeners.
        if (getIntent() == null) return;

        // Missing extras leave roomId, discussId and discussTime null, and the queries in initData
        // then go out with a null post id.
        if (getIntent().getExtras() != null) {
            discussTime = getIntent().getExtras().getString(KEY_DISCUSS_TIME);
            roomId = getIntent().getExtras().getString(KEY_ROOM_ID);
            discussId = getIntent().getExtras().getString(KEY_DISCUSS_RID);
        }

        logger.e("帖子频道ID=" + roomId + " 帖子ID=" + discussId + " 帖子第一次产生时间=" + discussTime);

        // initData must run before initViews: it creates the presenter and the fragments list that
        // initTabs hands to the pager adapter.
        initData();
        initViews();
    }

    private void initData() {
        presenter = newPresenter();
        // Both queries answer asynchronously, through showPostDetail and showChannelInfo.
        loadDetail();
        attachPresenter();
        initFragments();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        findViewById(R.id.backView).setOnClickListener(this);

        TextView mTab = findViewById(R.id.tab_text);
        mTab.setText(getResources().getString(R.string.app));
        reportView = findViewById(R.id.report);
        reportView.setVisibility(View.VISIBLE);
        reportView.setOnClickListener(this);


        refreshLayout = findViewById(R.id.refreshLayout);
        // A pull on the refresh layout lands in onRefresh.
        refreshLayout.setOnRefreshListener(this);
        emotionFrame = findViewById(R.id.fl_emotionview_main);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // initTabs reads the fragments list that initFragments filled earlier in onCreate.
        initTabs();
        initListeners();
        // The popup is built before any data arrives, so the report id it captures is the post id
        // from the intent.
        showPopup(this);
    }

    private void initTabs() {
        MagicIndicator indicator = findViewById(R.id.indicator);
        ViewPager viewPager = findViewById(R.id.viewPager);

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTitleView titleView = new ScaleTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setTextSize(8);
                titleView.setNormalColor(Color.parseColor("#9e9e9e"));
                titleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title switches the pager page; the indicator follows the pager through
                // ViewPagerHelper.bind below.
                titleView.setOnClickListener(view -> selectPage(viewPager, index, view));
                return titleView;
            }

            private void selectPage(ViewPager viewPager, int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Fixed-size line, 59 dp wide and 3 dp tall with 1 dp rounded corners, drawn under
                // the selected title.
                int height = UIUtil.dip2px(context, 3);
                indicator.setLineHeight(height);
                int width = UIUtil.dip2px(context, 59);
                indicator.setLineWidth(width);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        // With two tabs the limit is 1, so both reply pages stay alive when switching instead of
        // being rebuilt.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);


        FixedFragmentPagerAdapter fragmentPagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        fragmentPagerAdapter.setFragments(fragments);
        // The all-replies tab is shown first.
        viewPager.setCurrentItem(0);
    }

    private void loadDetail() {
        // The detail answer feeds the header and body; the channel query tagged "first" starts the
        // two-round chain handled in showChannelInfo.
        presenter.queryPostDetail(discussId);
        presenter.queryChannelInfo(discussId, "first");
    }

    private void attachPresenter() {
        presenter.checkVersionUpdate(this);
    }


    /**
     * Both tabs get the post id under the "roomId" key, the post time as "mTime" and the type
     * "PostFragment", so each page loads replies of this post rather than of the outer room.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        allFragment = new DiscussAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", discussId);
        bundle.putString("mTime", discussTime);
        bundle.putString("type", "PostFragment");
        allFragment.setArguments(bundle);
        // Registers this activity as the keyboard callback of each reply page.
        allFragment.setKeyboardListener(this);

        DiscussOwnerFragment ownerFragment = new DiscussOwnerFragment();
        Bundle ownerBundle = new Bundle();
        ownerBundle.putString("roomId", discussId);
        ownerBundle.putString("mTime", discussTime);
        ownerBundle.putString("type", "PostFragment");
        ownerFragment.setArguments(ownerBundle);
        ownerFragment.setKeyboardController(this);

        fragments.add(allFragment);
        fragments.add(ownerFragment);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // Clicks and touches anywhere on the coordinator close the emoji panel of the bottom
        // fragment, when it exists.
        coordinatorLayout.setOnClickListener(this::onRootClick);
        coordinatorLayout.setOnTouchListener(this::onRootTouch);
    }

    private void onRootClick(View v) {
        if (infoFragment != null) infoFragment.hideEmotionPanel();
    }

    private boolean onRootTouch(View v, MotionEvent e) {
        if (infoFragment != null) infoFragment.hideEmotionPanel();
        // Returning false leaves the touch unconsumed, so child views and scrolling still receive
        // it.
        return false;
    }


    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                // The exit animation is set first and finish runs 10 ms later on the main thread;
                // the same pattern closes the screen when the post is empty.
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 10);
                break;
            case R.id.avatar:
            case R.id.name:
                // Avatar and name both open the poster's profile; their listeners are attached in
                // bindViews.
                openUserProfile();
                break;
            case R.id.fromChannel:
                openChannel();
                break;
            case R.id.report:
                if (popupWindow != null) {
                    // Shows the copy/report menu anchored to the root layout, passing 0.5f to
                    // PopupDialog.show.
                    popupWindow.show(rootLayout, 0.5f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showToastMessage(String message) {
        toastShow(message);
    }


    /**
     * A failed answer is ignored and leaves the loading state as it was; a successful answer with
     * no result closes the screen after a toast; otherwise the post is copied into fields and
     * bindViews runs.
     */
    @Override
    public void showPostDetail(BaseChatBean<PostDetailBean> data) {
        if (data.isSuccess()) {
            hideLoading();
            if (data.getResult() != null) {
                PostDetailBean finalBean = data.getResult();
                finalBean.get_id();
                ownerId = finalBean.getU().get_id();
                roomName = finalBean.getFname();
                titleText = roomName;
                String username = finalBean.getU().getUsername();
                String name = finalBean.getU().getName();
                Object aName = finalBean.getU().getAvatarETag();
                // The post timestamp is parsed by TimerUtil and formatted as month, day, hour and
                // minute for the date line.
                String time = TimerUtil.getTimeString(TimerUtil.stampTZToDate(finalBean.getTs()), "M月d日 HH:mm");
                String html = finalBean.getFirstMessage().getMsg();

                // Avatar URL on the chat server carrying this user's chat id and token as query
                // parameters; the uuid parameter is the avatar ETag, or a fresh random UUID when
                // the ETag is null, which makes the URL different on every load.
                avatarUrl = Config.CHAT_ALL_URL
                        + "/avatar/"
                        + username
                        + "?format=jpeg"
                        + "&rc_uid="
                        + Config.getChatUserId()
                        + "&rc_token="
                        + Config.getChatAuthToken()
                        + "&uuid="
                        + (aName == null ? UUID.randomUUID() : aName);
                // The display name wins; the username is used only when the name is null.
                userName = name != null ? name : username;
                dateText = time;
                firstMessageId = finalBean.getFirstMessage().get_id();
                isEssence = finalBean.isConcentrate();
                // Either pin flag being true marks the post as topped; a null flag counts as
                // false.
                isTop = (finalBean.getTop() != null && finalBean.getTop())
                        || (finalBean.getTop_discussion() != null && finalBean.getTop_discussion());
                // Parent room name for the "from" line, or Config.EMPTY when the parent or its
                // name is missing; the second channel answer may replace it later.
                fromName = finalBean.getProom() != null && finalBean.getProom().getFname() != null
                        ? finalBean.getProom().getFname()
                        : Config.EMPTY;

                // A "$$" marker separates a leading part, kept as is, from a rich-text part run
                // through RichEditUtil.formatHtml; for "A$$B$$C" the body becomes "A" followed by
                // formatted "B", and "C" is dropped.
                if (html.contains("$$")) {
                    // The -1 limit keeps trailing empty pieces, so "A$$" still yields a second
                    // element "" and split[1] exists whenever the marker is present.
                    String[] split = html.split("\\$\\$", -1);
                    String splitOne = RichEditUtil.formatHtml(split[1]);
                    String result = split[0] + splitOne;
                    contentHtml = result;
                    //正则匹配图片
                    List<String> strList = Util.getStrKey(splitOne, "src=\"", "\"", new ArrayList<>());
                    // Only the formatted part is scanned for src="..." values; any match sets
                    // hasImage.
                    hasImage = (strList != null && strList.size() > 0);
                } else {
                    // Without the marker the whole message is formatted and hasImage stays false.
                    contentHtml = RichEditUtil.formatHtml(html);
                    hasImage = false;
                }


                // Each reaction key becomes its own object, so a map {"smile": {...}} turns into
                // [{"emotion": "smile", "users": {...}}], the shape EmotionListView receives.
                reactions = new ArrayList<>();
                JSONObject emotionsMap = finalBean.getFirstMessage().getReactions();
                if (emotionsMap != null) {
                    for (Map.Entry<String, Object> emotion : emotionsMap.entrySet()) {
                        JSONObject jsonObject = emotionsMap.getJSONObject(emotion.getKey());
                        JSONObject obj = new JSONObject();
                        obj.put("emotion", emotion.getKey());
                        obj.put("users", jsonObject);
                        reactions.add(obj);
                    }
                }
                if (finalBean.getFirstMessage().getExtra() != null) {
                    // Only an extra of type "prize" is handled; the type is compared with equals,
                    // so it has to be non-null whenever an extra is present.
                    if (finalBean.getFirstMessage().getExtra().getType().equals("prize")) {
                        hasPrize = true;
                        prizeBeginTime = finalBean.getFirstMessage().getExtra().getBegin_time();

                        // Participant count shown later as "当前参与N人".
                        userCountText = String.valueOf(finalBean.getUsersCount());

                        List<DiscussPrizes> prizes = finalBean.getFirstMessage().getExtra().getPrizes();
                        List<DiscussUser> users = finalBean.getFirstMessage().getExtra().getUsers();

                        // Each prize with a non-empty luck name is matched against users by name;
                        // every matching user adds one winner row, so a winner absent from users
                        // is skipped and a name listed twice adds the prize twice.
                        if (prizes != null && users != null) {
                            for (int u = 0; u < prizes.size(); u++) {
                                CDKLotteryResultBean bean = new CDKLotteryResultBean();
                                if (!TextUtils.isEmpty(prizes.get(u).getLuck())) {
                                    for (int i = 0; i < users.size(); i++) {
                                        if (prizes.get(u).getLuck().equals(users.get(i).getName())) {
                                            bean.setName(prizes.get(u).getLuck());
                                            bean.setPrize(prizes.get(u).getName());
                                            // Winner avatar uses the same server path and
                                            // credentials as the poster's avatar, always with a
                                            // random uuid.
                                            bean.setAva(Config.CHAT_ALL_URL + "/avatar/" + prizes.get(u).getLuck() +
                                                    "?rc_uid=" + Config.getChatUserId() +
                                                    "&rc_token=" + Config.getChatAuthToken() +
                                                    "&uuid=" + UUID.randomUUID()
                                            );

                                            prizeList.add(bean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // bindViews reads every field set above, so it must stay after them.
                bindViews();
            } else {
                // Empty post: a toast, then the same delayed finish used by the back button.
                toastShow("当前帖子为空");
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 10);
            }
        }
    }

    /**
     * Pushes the fields filled by showPostDetail into the header, the WebView, the prize block and
     * the reaction list, and wires click and long-click handlers; it runs once per successful
     * detail answer.
     */
    private void bindViews() {
        SimpleDraweeView avatarView = findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        avatarView.setImageURI(avatarUrl);

        TextView nameView = findViewById(R.id.name);
        nameView.setOnClickListener(this);
        nameView.setText(userName);

        TextView dateView = findViewById(R.id.date);
        dateView.setText(dateText);

        ChatMessageTextView titleView = findViewById(R.id.title);
        titleView.setMessageText(roomName, Config.getChatUserName(), this, 1);
        ImageView marvellousView = findViewById(R.id.marvellous);
        ImageView toppingView = findViewById(R.id.topping);
        // Essence and top badges are shown only when their flags are set; otherwise they are
        // removed from layout.
        marvellousView.setVisibility(isEssence ? View.VISIBLE : View.GONE);
        toppingView.setVisibility(isTop ? View.VISIBLE : View.GONE);

        webView = findViewById(R.id.webContent);
        // The body HTML is loaded here, after the WebView is configured.
        setupWebView(contentHtml, webView);

        emotionView = findViewById(R.id.emotionView);
        // The reaction list fills its parent in both directions; the params type requires a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emotionView.setLayoutParams(layoutParams);

        fromView = findViewById(R.id.fromChannel);
        fromView.setOnClickListener(this);

        beginTimeView = findViewById(R.id.beginTime);
        msgCountView = findViewById(R.id.msgs);
        CDKLotteryListView cdkLotteryListView = findViewById(R.id.cdkLotteryView);
        LinearLayout cdkLotteryList = findViewById(R.id.cdkLotteryList);

        // A prize post hides the channel line and shows the draw time and participant count; the
        // winners block appears only when at least one prize matched a user.
        if (hasPrize) {
            fromView.setVisibility(View.GONE);
            beginTimeView.setVisibility(View.VISIBLE);
            msgCountView.setVisibility(View.VISIBLE);
            beginTimeView.setText(prizeBeginTime + " 开奖");
            msgCountView.setText("当前参与" + userCountText + "人");
            if (prizeList.size() > 0) {
                cdkLotteryList.setVisibility(View.VISIBLE);
                cdkLotteryListView.setData(prizeList);
            } else {
                cdkLotteryList.setVisibility(View.GONE);
            }
        } else {
            fromView.setVisibility(View.VISIBLE);
            beginTimeView.setVisibility(View.GONE);
            msgCountView.setVisibility(View.GONE);
            // Non-prize post: the "from" line is the chat_post_from string formatted with
            // fromName.
            fromView.setText(String.format(getResources().getString(R.string.chat_post_from), fromName));
        }

        LinearLayout header = findViewById(R.id.header);
        // A long press on the header opens the emoji panel, subject to the limit in
        // onHeaderLongClick.
        header.setOnLongClickListener(this::onHeaderLongClick);

        emotionView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsClick(int position, JSONObject emotionObj) {
                // The loading shown here is hidden in onEmotionAdded, which also reloads the
                // reactions.
                showLoading();
                String emotion = emotionObj.getString("emotion");
                presenter.addEmotion(emotion, firstMessageId);
            }

            @Override
            public void onEmotionsAdd() {
                // The add button opens the presenter's emoji panel aimed at the first message.
                presenter.showEmotionPanel(PostDetailActivity.this, firstMessageId);
            }
        });

        // An empty reaction list is hidden rather than shown empty.
        if (reactions.size() > 0) {
            emotionView.setVisibility(View.VISIBLE);
            emotionView.setData(reactions);
        } else {
            emotionView.setVisibility(View.GONE);
        }
    }

    private boolean onHeaderLongClick(View v) {
        // With more than ten distinct reactions the long press does nothing; both paths return
        // false, leaving the long click unconsumed.
        if (reactions.size() > 10) return false;
        presenter.showEmotionPanel(this, firstMessageId);
        return false;
    }

    /**
     * Reloads reactions after an emoji was added; emotionView is assigned in bindViews, so this
     * answer needs a prior successful detail. A null reactions map leaves the list showing its old
     * data even though the reactions field has already been reset to empty.
     */
    @Override
    public void showDiscussDetail(BaseChatBean<DiscussDetailBean> data) {
        if (data.getResult() != null) {
            reactions = new ArrayList<>();
            JSONObject emotionsMap = data.getResult().getFirstMessage().getReactions();
            if (emotionsMap != null) {
                for (Map.Entry<String, Object> emotion : emotionsMap.entrySet()) {
                    JSONObject jsonObject = emotionsMap.getJSONObject(emotion.getKey());
                    JSONObject obj = new JSONObject();
                    obj.put("emotion", emotion.getKey());
                    obj.put("users", jsonObject);
                    reactions.add(obj);
                }
                emotionView.setData(reactions);
                emotionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Two rounds: the "first" answer for the post's room gives its read-only flag and a prid,
     * which is queried again as "two"; that answer gives the parent channel's display name, name
     * and id for the "from" line and openChannel. Both rounds end in showInfoFragment, even when
     * the result is missing.
     */
    @Override
    public void showChannelInfo(ChatResultEntity data, String type) {
        // The answer's message is a JSON string expected to hold a "result" object.
        JSONObject jsonObject = JSONObject.parseObject(data.getMessage());

        if (type.equals("first")) {
            if (jsonObject.getJSONObject("result") != null) {
                isRoomReadOnly = jsonObject.getJSONObject("result").getBoolean("ro");
                String prid = jsonObject.getJSONObject("result").getString("prid");
                presenter.queryChannelInfo(prid, "two");
            }

        } else if (type.equals("two") && jsonObject.getJSONObject("result") != null) {
            fromName = jsonObject.getJSONObject("result").getString("fname");
            channelName = jsonObject.getJSONObject("result").getString("name");
            channelId = jsonObject.getJSONObject("result").getString("_id");
            // fromView is null until bindViews runs; if this answer comes first only the fields
            // change, and a later detail answer overwrites fromName with its own parent room name.
            if (fromView != null) {
                fromView.setText(String.format(getResources().getString(R.string.chat_post_from), fromName));
            }

        }
        // Runs after every answer; showInfoFragment reuses the fragment already added under its
        // tag.
        showInfoFragment();
    }

    @Override
    public void onEmotionAdded(String msg) {
        // After a reaction is added, loading stops and the detail is queried again so
        // showDiscussDetail rebuilds the reaction list.
        hideLoading();
        presenter.queryDiscussDetail(discussId);
    }

    @Override
    public void sendEmotion(String eId, String mId) {
        // Adds reaction eId to message mId through the same presenter call as tapping a reaction,
        // with loading shown until onEmotionAdded.
        showLoading();
        presenter.addEmotion(eId, mId);
    }

    @Override
    public void showAppDetail(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> data, String msg) {
        // Answer to the appId query sent by goGame.
        showGameInfo(data);
    }


    /**
     * Builds the game dialog only for a successful answer with a result; the dialog is created
     * once and reused, so any view this method does not set, such as the description when no app
     * detail is present, keeps what an earlier game put there.
     */
    public void showGameInfo(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> entity) {
        BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> gameInfoEntity = entity;
        if (gameInfoEntity.isSuccess()) {
            if (gameInfoEntity.getResult() != null) {
                if (gameInfoDialog == null) {
                    gameInfoDialog = new LayoutDialog(this,
                            R.style.customDialog, R.layout.dialog_chat_game_info);
                }
                // Outside touches do not close the dialog; only the cancel icon does.
                gameInfoDialog.setCanceledOnTouchOutside(false);


                gameInfoDialog.show();

                TextView gameName = gameInfoDialog.findViewById(R.id.gameNameCN);
                TextView gameName2 = gameInfoDialog.findViewById(R.id.gameName);
                SimpleDraweeView itemOtImg = gameInfoDialog.findViewById(R.id.item_otimg);
                TextView itemDes = gameInfoDialog.findViewById(R.id.item_des);
                ImageView cancel = gameInfoDialog.findViewById(R.id.cancel);

                //游戏标签
                TextView itemDan = gameInfoDialog.findViewById(R.id.item_dan);
                TextView itemNet = gameInfoDialog.findViewById(R.id.item_net);
                TextView itemLanguage = gameInfoDialog.findViewById(R.id.item_language);
                TextView itemScore = gameInfoDialog.findViewById(R.id.item_score);
                TextView itemCount = gameInfoDialog.findViewById(R.id.item_count);
                TextView itemUnzan = gameInfoDialog.findViewById(R.id.item_unzan);
                TextView itemDay = gameInfoDialog.findViewById(R.id.item_day);

                //国区
                TextView itemDiscount = gameInfoDialog.findViewById(R.id.item_discount);
                LinearLayout itemCn = gameInfoDialog.findViewById(R.id.linCn);
                CardView popupWeb = gameInfoDialog.findViewById(R.id.popup_web);
                TextView itemMinCn = gameInfoDialog.findViewById(R.id.item_min_cn);
                TextView itemDisArs = gameInfoDialog.findViewById(R.id.item_dis_ars);
                LinearLayout linArs = gameInfoDialog.findViewById(R.id.linArs);
                TextView itemMinArs = gameInfoDialog.findViewById(R.id.item_min_ars);
                TextView itemPriceCn = gameInfoDialog.findViewById(R.id.item_price_cn);
                TextView itemPriceArs = gameInfoDialog.findViewById(R.id.item_price_ars);
                TextView itemPriceRu = gameInfoDialog.findViewById(R.id.item_price_ru);

                LinearLayout linRu = gameInfoDialog.findViewById(R.id.linRu);
                TextView itemMinRu = gameInfoDialog.findViewById(R.id.item_min_ru);
                TextView itemDisRu = gameInfoDialog.findViewById(R.id.item_dis_ru);

                TextView itemDisCdk = gameInfoDialog.findViewById(R.id.item_dis_cdk);
                CardView popupCdk = gameInfoDialog.findViewById(R.id.popup_cdk);
                TextView itemPriceCdk = gameInfoDialog.findViewById(R.id.item_price_cdk);


                TextView cankao = gameInfoDialog.findViewById(R.id.cankao);

                //基本信息
                PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX gameInfoResult = gameInfoEntity.getResult();
                gameName.setText(gameInfoResult.getGameName());

                PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean steamGame = gameInfoResult.getSteamGame();
                if (steamGame != null) {
                    gameName2.setVisibility(View.VISIBLE);
                    gameName2.setText(steamGame.getGameNameCn());
                } else {
                    gameName2.setVisibility(View.GONE);
                }

                itemOtImg.setImageURI(gameInfoResult.getGameAva());

                SteamAppDetail steamAppDetail = gameInfoResult.getSteamAppDetail();
                if (steamAppDetail != null) {
                    String categories = steamAppDetail.getCategories();
                    // Player-mode label: both keywords give "单人,多人", only the single-player one
                    // gives "单人", and any other case, including neither keyword, gives "多人".
                    if (categories.contains("单人") && categories.contains("多人")) {
                        itemDan.setText("单人,多人");
                    } else if (categories.contains("单人") && !categories.contains("多人")) {
                        itemDan.setText("单人");
                    } else {
                        itemDan.setText("多人");
                    }

                    // Any of the four network keywords shows "联网"; otherwise the label reads "在线".
                    if (categories.contains("联网") || categories.contains("在线") ||
                            categories.contains("线上") || categories.contains("对战")) {
                        itemNet.setText("联网");
                    } else {
                        itemNet.setText("在线");
                    }

                    itemDes.setText(steamAppDetail.getShortDescription());
                }

                itemLanguage.setText(gameInfoResult.getSupportedLanguages());

                int currentScore = gameInfoResult.getReviewScore();
                String scoreRank = gameInfoResult.getReviewScoreDesc();
                // A non-zero score shows "评分: N"; a zero score falls back to the text rank.
                if (currentScore != 0) {
                    itemScore.setText("评分: " + currentScore);
                } else {
                    itemScore.setText(scoreRank);
                }

                itemCount.setText(String.valueOf(gameInfoResult.getTotalReviews()));
                itemUnzan.setText(String.valueOf(gameInfoResult.getTotalNegative()));


                // Used at the end for the price reference line.
                String createTime = gameInfoResult.getCreateTime();

                itemDay.setText(gameInfoResult.getReleaseDate());

                PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean cnSteamGame = gameInfoResult.getSteamGame();
                PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.ArsSteamGameBean arsSteamGame = gameInfoResult.getArsSteamGame();
                PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.RuSteamGameBean ruSteamGame = gameInfoResult.getRuSteamGame();

                double discountCn;
                double currentPriceCn;
                double originPriceCn;
                String hisFlagCn;

                double discountArs;
                double currentPriceArs;
                double originPriceArs;
                String hisFlagArs;

                double discountRu;
                double currentPriceRu;
                double originPriceRu;
                String hisFlagRu;

                double keyDiscountCn;
                BigDecimal keyPriceCn;

                // The regional price card is hidden only when all three regional entries are
                // missing.
                if (cnSteamGame == null && arsSteamGame == null && ruSteamGame==null) {
                    popupWeb.setVisibility(View.GONE);
                } else {
                    popupWeb.setVisibility(View.VISIBLE);
                }

                if (cnSteamGame != null) {
                    discountCn = cnSteamGame.getDiscount();
                    currentPriceCn = cnSteamGame.getGamePrice();
                    originPriceCn = cnSteamGame.getOriPrice();

                    hisFlagCn = cnSteamGame.getHisFlag();

                    itemCn.setVisibility(View.VISIBLE);
                    //国区
                    BigDecimal multiplyCn = new BigDecimal(discountCn).multiply(new BigDecimal(currentPriceCn));
                    // Discount percent from final price over original price: discount 0.5, price
                    // 100 and original 100 give 50 / 100 = 0.50, then 1 − 0.50 = 0.50, times 100,
                    // shown as "-50%". An original price of 0 uses 1 and shows "-0%".
                    BigDecimal divideCn = originPriceCn == 0 ? BigDecimal.ONE
                            : multiplyCn.divide(new BigDecimal(originPriceCn), 2, BigDecimal.ROUND_HALF_UP);

                    itemDiscount.setText("-" + BigDecimal.ONE.subtract(divideCn).multiply(new BigDecimal(100))
                            .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");


                    // Empty or "nh" hides the history label, "hn" shows "新史低" on light blue and
                    // "hl" shows "平史低" on orange; any other value leaves the label as an earlier
                    // dialog left it.
                    if (TextUtils.isEmpty(hisFlagCn) || hisFlagCn.equals("nh")) {
                        itemMinCn.setVisibility(View.GONE);
                    } else if (hisFlagCn.equals("hn")) {
                        itemMinCn.setVisibility(View.VISIBLE);
                        itemMinCn.setText("新史低");
                        itemMinCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
                    } else if (hisFlagCn.equals("hl")) {
                        itemMinCn.setVisibility(View.VISIBLE);
                        itemMinCn.setText("平史低");
                        itemMinCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
                    }

                    // Shown price is price × discount rounded half-up to two places with the
                    // Config.MONEY prefix; 100 × 0.5 gives "50.00".
                    BigDecimal bigDecimalCn = new BigDecimal(currentPriceCn).multiply(new BigDecimal(discountCn));
                    BigDecimal bigDecimalScaleCn = bigDecimalCn.setScale(2, BigDecimal.ROUND_HALF_UP);
                    itemPriceCn.setText(Config.MONEY + bigDecimalScaleCn.toString());

                } else {
                    itemCn.setVisibility(View.GONE);
                }

                if (arsSteamGame != null) {

                    discountArs = arsSteamGame.getDiscount();
                    currentPriceArs = arsSteamGame.getGamePrice();
                    originPriceArs  = arsSteamGame.getOriPrice();

                    hisFlagArs = arsSteamGame.getHisFlag();

                    linArs.setVisibility(View.VISIBLE);
                    // Same discount formula as the CN entry, with the ARS prices.
                    BigDecimal multiplyArs = new BigDecimal(discountArs).multiply(new BigDecimal(currentPriceArs));
                    BigDecimal divideArs = originPriceArs == 0 ? BigDecimal.ONE
                            : multiplyArs.divide(new BigDecimal(originPriceArs), 2, BigDecimal.ROUND_HALF_UP);

                    itemDisArs.setText("-" + BigDecimal.ONE.subtract(divideArs).multiply(new BigDecimal(100))
                            .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");

                    // Same label mapping as the CN entry, with an unknown flag leaving the label
                    // untouched.
                    if (TextUtils.isEmpty(hisFlagArs) || hisFlagArs.equals("nh")) {
                        itemMinArs.setVisibility(View.GONE);
                    } else if (hisFlagArs.equals("hn")) {
                        itemMinArs.setVisibility(View.VISIBLE);
                        itemMinArs.setText("新史低");
                        itemMinArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
                    } else if (hisFlagArs.equals("hl")) {
                        itemMinArs.setVisibility(View.VISIBLE);
                        itemMinArs.setText("平史低");
                        itemMinArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
                    }

                    BigDecimal bigDecimalArs = new BigDecimal(currentPriceArs).multiply(new BigDecimal(discountArs));
                    BigDecimal bigDecimalScaleArs = bigDecimalArs.setScale(2, BigDecimal.ROUND_HALF_UP);
                    // ARS price uses the Config.ARSMONEY prefix.
                    itemPriceArs.setText(Config.ARSMONEY + bigDecimalScaleArs.toString());

                } else {
                    linArs.setVisibility(View.GONE);
                }

                if (ruSteamGame != null) {
                    linRu.setVisibility(View.VISIBLE);

                    discountRu = ruSteamGame.getDiscount();
                    currentPriceRu = ruSteamGame.getGamePrice();
                    originPriceRu = ruSteamGame.getOriPrice();

                    hisFlagRu = ruSteamGame.getHisFlag();

                    //俄区
                    BigDecimal multiplyRu = new BigDecimal(discountRu).multiply(new BigDecimal(currentPriceRu));
                    BigDecimal divideRu = originPriceRu == 0 ? BigDecimal.ONE
                            : multiplyRu.divide(new BigDecimal(originPriceRu), 2, BigDecimal.ROUND_HALF_UP);

                    itemDisRu.setText("-" + BigDecimal.ONE.subtract(divideRu).multiply(new BigDecimal(100))
                            .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");

                    // Same mapping written as a nested check: empty hides, unknown values leave
                    // the label untouched.
                    if (!TextUtils.isEmpty(hisFlagRu)) {
                        if (hisFlagRu.equals("nh")) {
                            itemMinRu.setVisibility(View.GONE);
                        } else if (hisFlagRu.equals("hn")) {
                            itemMinRu.setVisibility(View.VISIBLE);
                            itemMinRu.setText("新史低");
                            itemMinRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_lightblue));
                        } else if (hisFlagRu.equals("hl")) {
                            itemMinRu.setVisibility(View.VISIBLE);
                            itemMinRu.setText("平史低");
                            itemMinRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.text_orange));
                        }
                    } else {
                        itemMinRu.setVisibility(View.GONE);
                    }

                    BigDecimal bigDecimalRu = new BigDecimal(currentPriceRu).multiply(new BigDecimal(discountRu));
                    BigDecimal bigDecimalScaleRu = bigDecimalRu.setScale(2, BigDecimal.ROUND_HALF_UP);
                    // RU price uses the Config.RUMONEY prefix.
                    itemPriceRu.setText(Config.RUMONEY + bigDecimalScaleRu.toString());

                } else {
                    linRu.setVisibility(View.GONE);
                }


                //cdk价格
                if (cnSteamGame != null) {
                    // The key-price card appears only for a CN entry with positive keySales; a
                    // null count hides it just like zero.
                    Integer keySales = cnSteamGame.getKeySales();
                    if (keySales != null && keySales > 0) {
                        popupCdk.setVisibility(View.VISIBLE);

                        keyDiscountCn = cnSteamGame.getKeyDiscount();
                        keyPriceCn = BigDecimal.valueOf(cnSteamGame.getKeyPrice());

                        // Key discount is shown as (keyDiscount − 1) × 100, so 0.8 gives −0.2 and
                        // then "-20%"; BigDecimal.valueOf uses the double's string form, so 0.8
                        // stays exactly 0.8.
                        BigDecimal decimalTotalPriceCn = BigDecimal.valueOf(keyDiscountCn);
                        itemDisCdk.setText(decimalTotalPriceCn.subtract(BigDecimal.ONE).multiply(new BigDecimal(100))
                                .setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%");


                        itemPriceCdk.setText((Config.MONEY + StringUtil.subZeroAndDot(keyPriceCn.toString())));
                    } else {
                        popupCdk.setVisibility(View.GONE);
                    }
                } else {
                    popupCdk.setVisibility(View.GONE);
                }


                if (!TextUtils.isEmpty(createTime)) {
                    // Keeps text up to two characters after the last hyphen, so "X-12-34 rest"
                    // becomes "X-12-34"; with no hyphen the index is −1 and only the first two
                    // characters remain.
                    cankao.setText("价格参考时间：" + createTime.substring(0, createTime.lastIndexOf("-") + 3));
                } else {
                    cankao.setText("价格参考时间：待更新");
                }


                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameInfoDialog.dismiss();
                    }
                });


                popupWeb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current region picks which entry must exist; openGameDetail forwards
                        // only the appId, so the id and image read here do not reach the next
                        // screen.
                        String appId = gameInfoResult.getAppId();
                        if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                            //判断当前区域是否有游戏详情
                            if (cnSteamGame != null) {
                                String gameId = gameInfoResult.getSteamGame().getId();
                                String gameAva = gameInfoResult.getSteamGame().getGameAva();
                                openGameDetail(gameId, gameAva, appId);
                            } else {
                                showToastMessage("当前区无游戏详情，请切换对应区查看");
                            }
                        } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
                            if (arsSteamGame != null) {
                                String gameId = gameInfoResult.getArsSteamGame().getId();
                                String gameAva = gameInfoResult.getArsSteamGame().getGameAva();
                                openGameDetail(gameId, gameAva, appId);
                            } else {
                                showToastMessage("当前区无游戏详情，请切换对应区查看");
                            }
                        } else {
                            if (ruSteamGame != null) {
                                String gameId = gameInfoResult.getRuSteamGame().getId();
                                String gameAva = gameInfoResult.getRuSteamGame().getGameAva();
                                openGameDetail(gameId, gameAva, appId);
                            } else {
                                showToastMessage("当前区无游戏详情，请切换对应区查看");
                            }
                        }
                    }
                });

                popupCdk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Key prices open only in CHINA_AREA; the card is visible only when a CN
                        // entry exists, so getSteamGame is non-null whenever it can be tapped.
                        if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                            String gameId = gameInfoResult.getSteamGame().getId();
                            String gameAva = gameInfoResult.getSteamGame().getGameAva();
                            String appId = gameInfoResult.getAppId();
                            openCdkDetail(gameId, gameAva, appId);
                        } else {
                            showToastMessage("请先切换到国区");
                        }
                    }
                });

            }
        }
    }

    /**
     * Reuses the fragment found under its tag; arguments and listeners are set only when it is
     * first created, so roomRo keeps the value from the first channel answer.
     */
    public void showInfoFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("discussId", discussId);
        bundle.putBoolean("roomRo", isRoomReadOnly);
        FragmentManager fragmentManager = getSupportFragmentManager();
        infoFragment = (DiscussInfoMainFragment) fragmentManager.findFragmentByTag("DiscussInfoMainFragment");
        if (infoFragment == null) {
            infoFragment = new DiscussInfoMainFragment();
            infoFragment.setArguments(bundle);
            infoFragment.setEmotionView(refreshLayout);
            infoFragment.setMessageListener(PostDetailActivity.this);

        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each call replaces the frame content and pushes a back-stack entry;
        // commitAllowingStateLoss does not throw after state was saved, at the cost of that
        // transaction possibly being lost.
        fragmentTransaction.replace(R.id.fl_emotionview_main, infoFragment, "DiscussInfoMainFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 配置WebView参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(String content, WebView webView) {
        // JavaScript is enabled so the page can call goGame through the bridge below; file URLs
        // may be used, but pages loaded from them may not read other file or universal origins.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Cached copies are used whenever present, even if stale, and the network only on a miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The NORMAL algorithm, set after SINGLE_COLUMN, is the one in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        // Text renders at 90 percent of normal size.
        webSettings.setTextZoom(90);
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods, such as goGame, to page scripts as
        // window.android.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(webViewClient);

        // A long press on the body opens the emoji panel under the same ten-reaction limit as the
        // header.
        webView.setOnLongClickListener(this::onHeaderLongClickAlt);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift is examined, and the listener always returns false, so the
                // WebView still handles every touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    //如果是图片类型
                    if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        // 获取图片的路径
                        String extra = hitTestResult.getExtra();
                        // The check runs 200 ms after the lift on the view's thread.
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (extra.contains("file://")) {
                                    extra.replace("file://", "");
                                } else {
                                    openImage(extra);
                                }
                            }
                        }, 200);
                    }
                }
                return false;
            }
        });
        // The body is loaded with the asset page as base URL, so relative resources in the HTML
        // resolve under the richedit asset folder.
        webView.loadDataWithBaseURL("file:///android_asset/richedit/show.html", content, "text/html", "utf-8", null);
    }

    private boolean onHeaderLongClickAlt(View v) {
        if (reactions.size() > 10) return false;
        presenter.showEmotionPanel(this, firstMessageId);
        return false;
    }

    public void openUserProfile() {
        // Double taps are dropped, and nothing opens before the detail answer has set ownerId.
        if (Util.isFastDoubleClick()) return;
        if (ownerId == null) return;

        Intent intent;
        intent = new Intent(this, ChatUserActivity.class)
                .putExtra("isMySelf", false)
                .putExtra("userId", ownerId);
        startActivity(intent);
    }

    public void openChannel() {
        if (Util.isFastDoubleClick()) return;
        // channelId and channelName stay null until the second channel answer, so an early tap
        // opens the channel screen without them.
        Intent intent;
        intent = new Intent(this, ChannelMessageActivity.class)
                .putExtra("roomId", channelId)
                .putExtra("fname", fromName)
                .putExtra("name", channelName);
        startActivity(intent);
    }

    public void openImage(String imageUrl) {
        if (Util.isFastDoubleClick()) return;

        Intent intent = new Intent(this, ImgWebViewShowActivity.class);
        Bundle bundle = new Bundle();
        // The URL string is passed as a Serializable under the MEDIA_INFO key.
        bundle.putSerializable("MEDIA_INFO", imageUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called by page script on the WebView's JavaScript thread rather than the main thread; only
     * appId is used, and the answer comes back through showAppDetail.
     */
    @JavascriptInterface
    public void goGame(String itemId, String pic, String appId) {
        if (Util.isFastDoubleClick()) return;

        presenter.queryAppDetail(appId);
    }

    @Override
    public void hideKeyboard() {
        // Closing the keyboard here only hides the bottom fragment's emoji panel.
        if (infoFragment != null) infoFragment.hideEmotionPanel();
    }

    /**
     * Only the appId reaches the game detail screen; id and pic are unused.
     */
    public void openGameDetail(String id, String pic, String appId) {
        Intent intent;
        intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("appId", appId);
        startActivity(intent);
    }

    /**
     * The key detail screen gets the game id, image, appId and the current region name.
     */
    public void openCdkDetail(String id, String pic, String appId) {
        Intent intent;
        intent = new Intent(this, CDKGameDetailActivity.class);
        intent.putExtra("gameId", id);
        intent.putExtra("gameAva", pic);
        intent.putExtra("appId", appId);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    /**
     * Super is not called, so the fragment back stack built by showInfoFragment is never popped by
     * Back; the screen finishes 5 ms after the exit animation is set.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 5);
    }

    @Override
    public void showMessage(DiscussMessageBean bean) {
        // Live messages go only to the all-replies tab; the owner tab is not updated here.
        allFragment.addMessage(bean);
    }

    @Override
    public void showImg(DiscussMessageBean message) {
        // Image messages are placed at the top of the all-replies tab rather than the end.
        allFragment.prependMessage(message);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The spinner always stops after 1.5 s; the actual reload happens in whatever subscribes
        // to this event.
        refreshLayout.finishRefresh(1500);
        EventBus.getDefault().post(new MessageEvent("CHAT_DISCUSS_ALL_DELETE_SUCCESS"));
    }

    /**
     * Uses reflection on private InputMethodManager fields to drop views that belong to the given
     * context; any field that is missing or inaccessible throws, is printed, and the loop moves
     * on.
     */
    public void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] strArray = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object filedObj;
        for (String arr : strArray) {
            try {
                field = imm.getClass().getDeclaredField(arr);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                filedObj = field.get(imm);
                if (filedObj != null && filedObj instanceof View) {
                    View fView = (View) filedObj;
                    Context fContext = fView.getContext();
                    // A view from this context is cleared; a view from another context ends the
                    // whole method, leaving the remaining names unchecked.
                    if (fContext == context) {
                        field.set(imm, null);
                    } else {
                        return;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void showPopup(Activity activity) {

        // discussId comes from the intent, so the report id is known even before the detail
        // answer.
        reportId = discussId;

        // Reuses a sort-menu layout: its rows are relabelled "复制" for copy and "举报" for report,
        // and the third row is hidden.
        View popupView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_py_comment_sort, null);

        TextView title = popupView.findViewById(R.id.title);
        title.setText("选择");

        TextView copy = popupView.findViewById(R.id.newReply);
        TextView report = popupView.findViewById(R.id.createTime);
        TextView block = popupView.findViewById(R.id.recommend);
        copy.setText("复制");
        report.setText("举报");
        block.setVisibility(View.GONE);

        copy.setOnClickListener(view -> copyContent(activity, view));
        report.setOnClickListener(view -> reportContent(activity, view));

        PopupDialog.Builder builder = new PopupDialog.Builder(activity);
        builder.setView(popupView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation);
        popupWindow = builder.create();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.cancel).setOnClickListener(this::dismissPopup);
    }

    private void copyContent(Activity activity, View v) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies titleText, the post title, rather than the body HTML.
        ClipData mClipData = ClipData.newPlainText(null, titleText);
        cm.setPrimaryClip(mClipData);
        toastShow("复制成功");
        popupWindow.dismiss();
    }

    private void reportContent(Activity activity, View v) {
        Class toActivity = ReportContentActivity.class;
        // The report screen gets the post id, the fixed "soapChat" tip type and the post title.
        Intent intentAccount = new Intent(activity, toActivity)
                .putExtra("pId", reportId)
                .putExtra("tipType", "soapChat")
                .putExtra("title", titleText);
        startActivity(intentAccount);
        popupWindow.dismiss();
    }

    private void dismissPopup(View view) {
        // The cancel row just closes the menu.
        popupWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The body WebView is stopped, emptied, detached from its parent before destroy, stripped
        // of JavaScript and history, and then nulled so no later call reaches a destroyed view.
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Input-method references are cleared while this activity still exists, before the base
        // class finishes its teardown.
        clearInputMethodLeak(this);
        super.onDestroy();
    }


}
