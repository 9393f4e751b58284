/*
 * Shows one discussion thread. onCreate parses the discussion JSON from the launching Intent's
 * "discuss" extra into header fields. initData then creates the presenter and the two reply-list
 * fragments, and initHeader binds the header, renders the first message's HTML in a WebView, lists
 * its reactions, builds the tabbed ViewPager and attaches the reply-input fragment. That order
 * matters: the pager needs fragmentData, and the listeners call the presenter. The presenter
 * reports back through the DiscussDetailInfoView callbacks, and page scripts reach goGame through
 * the "android" JavaScript bridge, which ends in the game price dialog.
 */
package com.fentavio.app.activity.chat.discussdetailtwo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.fragment.community.discussdetail.all.DiscussAllFragment;
import com.fentavio.app.fragment.community.discussdetail.owner.DiscussOwnerFragment;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.RichEditUtil;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.colortitle.ScaleTitleView;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.emotion.EmotionListView;
import com.fentavio.app.widget.textview.ChatMessageTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

/**
 * Acts as the presenter's view, the pull-to-refresh listener, the message sink for the input
 * fragment, and the keyboard-hiding callback for both reply fragments, so one instance wires all
 * of them together.
 */
public class DiscussDetailInfoActivity extends BaseActivity implements
        DiscussDetailInfoView, OnRefreshListener, DiscussInfoMainFragment.MessageListener, DiscussAllFragment.KeyboardListener, DiscussOwnerFragment.KeyboardController {
    /**
     * Bundle key shared by both reply fragments; it is a public static field that is not final.
     */
    public static String ROOM_ID = "roomId";
    private DiscussDetailInfoPresenter presenter;
    private String roomId;
    /**
     * Set to the first message's timestamp in milliseconds plus one, as a decimal string, and
     * passed unchanged to both reply fragments as "mTime".
     */
    private String mTime;
    ViewPager viewpager;
    CoordinatorLayout mainLayout;
    private String mType;
    private String mContent;
    private String mDate;
    private String mPRoomName;
    /**
     * Each entry is a JSONObject with an "emotion" key (the reaction key) and a "users" object;
     * its size also decides whether long-press may open the reaction picker.
     */
    private List<JSONObject> mEmotionList;
    private EmotionListView emotionListView;
    private DiscussInfoMainFragment emotionMainFragment;
    private WebView webView;
    private String mAvatarUrl;
    private String mName;
    private boolean marvellous;
    private boolean topping;
    private TextView tvFrom;
    private String fromFName;
    private String fromName;
    private String fromRoomId;
    private String mDiscussId;
    private String mFName;
    /**
     * Starts true and is overwritten from the discussion's "ro" field; it reaches the input
     * fragment as "roomRo".
     */
    private boolean roFlag = true;
    private String userId;
    /**
     * Base URL for loadDataWithBaseURL, so relative references inside the message HTML resolve
     * against the app's asset folder.
     */
    private static final String SETUP_HTML = "file:///android_asset/richedit/show.html";
    private ArrayList<Fragment> fragmentData;
    /**
     * Tab titles; the array length drives the navigator's tab count and the offscreen page limit,
     * and index 0 and 1 must line up with the order of fragmentData.
     */
    String[] mList = {"全部回复", "只看楼主"};
    private LayoutDialog gameDialog;
    private LogUtil log = LogUtil.getInstance();
    /**
     * The all-replies fragment; showMessage and showImg push new messages into it.
     */
    DiscussAllFragment fragment;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected DiscussDetailInfoPresenter createPresenter() {
        return new DiscussDetailInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_discuss_detail_info_layout);
        // Returning here leaves the inflated layout with nothing bound, because initData and
        // initHeader are never reached.
        if (getIntent() == null)return;
        if (getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getString("type");
            // This test matches any type that contains the substring, while the second branch
            // needs an exact match; only this branch sets userId, marvellous and topping.
            if (mType != null && mType.contains("PostFragment")) {
                JSONObject discuss = JSONObject.parseObject(getIntent().getExtras().getString("discuss"));
                userId = discuss.getJSONObject("u").getString("_id");
                String userName = discuss.getJSONObject("u").getString("username");
                String nickName = discuss.getJSONObject("u").getString("name");
                mFName = discuss.getString("fname");
                // The avatar URL carries the chat user id and token; its uuid is the avatarETag
                // when present, otherwise a random UUID, so that URL differs on every open.
                if (discuss.getJSONObject("u").getString("avatarETag") != null) {
                    mAvatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName +
                            "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() +
                            "&uuid=" + discuss.getJSONObject("u").getString("avatarETag");
                } else {
                    mAvatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName +
                            "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() +
                            "&uuid=" + UUID.randomUUID();
                }
                // The display name prefers the nickname and falls back to the username when the
                // nickname is null.
                mName = nickName != null ? nickName : userName;
                marvellous = discuss.getBoolean("concentrate");
                // Pinned if either "top" or "top_discussion" is true; a missing key counts as
                // false instead of being unboxed.
                topping = (!(discuss.getBoolean("top") == null) && discuss.getBoolean("top")) ||
                        (!(discuss.getBoolean("top_discussion") == null) && discuss.getBoolean("top_discussion"));
                // Pattern month-day plus 24-hour time, for example "3月5日 14:07" for a March 5th
                // timestamp at 14:07.
                mDate = TimerUtil.getTimeString(TimerUtil.stampTZToDate(discuss.getString("ts")), "M月d日 HH:mm");
                mContent = RichEditUtil.parseMessage(discuss.getJSONObject("firstMessage").getString("msg"));
                mPRoomName = discuss.getJSONObject("pRoom").getString("fname");
                mEmotionList = new ArrayList();
                // Each key of the first message's "reactions" object becomes one list entry; for
                // {"a":{...},"b":{...}} the list holds two entries whose "emotion" values are "a"
                // and "b".
                JSONObject object = discuss.getJSONObject("firstMessage").getJSONObject("reactions");
                if (object != null) {
                    Set<Map.Entry<String, Object>> set = object.entrySet();
                    for (Map.Entry<String, Object> entry : set) {
                        JSONObject subObj = object.getJSONObject(entry.getKey());
                        JSONObject jo = new JSONObject();
                        jo.put("emotion", entry.getKey());
                        jo.put("users", subObj);
                        mEmotionList.add(jo);
                    }
                }
                roFlag = discuss.getBoolean("ro");

                // The parent channel's ids are kept separately from roomId, which is the
                // discussion's own _id; tapping the "from" label uses the parent ones.
                fromFName = discuss.getJSONObject("pRoom").getString("fname");
                fromName = discuss.getJSONObject("pRoom").getString("name");
                fromRoomId = discuss.getJSONObject("pRoom").getString("_id");
                roomId = discuss.getString("_id");
                mDiscussId = discuss.getJSONObject("firstMessage").getString("_id");
                Date date = TimerUtil.stampTZToDate(discuss.getJSONObject("firstMessage").getString("ts"));
                // A first message without a parseable timestamp stops onCreate here, skipping
                // initData and initHeader.
                if (date == null) {
                    return;
                }
                // For a first message at 1700000000000 ms this stores "1700000000001".
                mTime = String.valueOf(date.getTime() + 1);
            } else if ("AttentionFragment".equals(mType)) {
                // Same parsing as the branch above, except userId, marvellous and topping are left
                // at their defaults, so the avatar and name clicks do nothing and both badges stay
                // hidden.
                JSONObject discuss = JSONObject.parseObject(getIntent().getExtras().getString("discuss"));
                String userName = discuss.getJSONObject("u").getString("username");
                String nickName = discuss.getJSONObject("u").getString("name");
                mFName = discuss.getString("fname");
                if (discuss.getJSONObject("u").getString("avatarETag") != null) {
                    mAvatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName +
                            "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() +
                            "&uuid=" + discuss.getJSONObject("u").getString("avatarETag");
                } else {
                    mAvatarUrl = Config.CHAT_ALL_URL + "/avatar/" + userName +
                            "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() +
                            "&uuid=" + UUID.randomUUID();
                }
                if (nickName != null) {
                    mName = nickName;
                } else {
                    mName = userName;
                }

                mDate = TimerUtil.getTimeString(TimerUtil.stampTZToDate(discuss.getString("ts")), "M月d日 HH:mm");
                mContent = RichEditUtil.parseMessage(discuss.getJSONObject("firstMessage").getString("msg"));
                mPRoomName = discuss.getJSONObject("pRoom").getString("fname");
                mEmotionList = new ArrayList();
                JSONObject object = discuss.getJSONObject("firstMessage").getJSONObject("reactions");
                if (object != null) {
                    Set<Map.Entry<String, Object>> set = object.entrySet();
                    for (Map.Entry<String, Object> entry : set) {
                        JSONObject subObj = object.getJSONObject(entry.getKey());
                        JSONObject jo = new JSONObject();
                        jo.put("emotion", entry.getKey());
                        jo.put("users", subObj);
                        mEmotionList.add(jo);
                    }
                }
                roFlag = discuss.getBoolean("ro");

                fromFName = discuss.getJSONObject("pRoom").getString("fname");
                fromName = discuss.getJSONObject("pRoom").getString("name");
                fromRoomId = discuss.getJSONObject("pRoom").getString("_id");

                roomId = discuss.getString("_id");
                mDiscussId = discuss.getJSONObject("firstMessage").getString("_id");
                Date date = TimerUtil.stampTZToDate(discuss.getJSONObject("firstMessage").getString("ts"));
                if (date == null) {
                    return;
                }
                mTime = String.valueOf(date.getTime() + 1);
            }

        }

        // All segments between "$$" markers are joined, so the markers are removed. mContent is
        // set only by the two type branches above, so any other type reaches here with a null
        // mContent.
        if (mContent.contains("$$")) {
            // For "a$$b$$c" the split gives ["a","b","c"], and the join produces "abc".
            String[] sourceStrArr = mContent.split("\\$\\$");
            mContent = TextUtils.join("", sourceStrArr);
        }
        // initData must come first because initHeader wires listeners that call the presenter and
        // builds the pager from fragmentData.
        initData();
        initHeader();

    }

    /**
     * Binds the parsed header fields to views, loads the HTML body, shows reactions, then hands
     * off to initListener and initView, in that order.
     */
    private void initHeader() {
        TextView tv_title = (TextView) findViewById(R.id.tab_text);
        tv_title.setText(getResources().getString(R.string.app));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //刷新
        refreshLayout.setOnRefreshListener(this);
        ChatMessageTextView chatMessageTextView = findViewById(R.id.title);
        // Renders the discussion title through the chat text view using the current chat user
        // name.
        chatMessageTextView.setMessageText(mFName, Config.getChatUserName(), this, 1);
        SimpleDraweeView avatar = findViewById(R.id.avatar);
        avatar.setImageURI(mAvatarUrl);
        TextView name = findViewById(R.id.name);
        name.setText(mName);
        TextView date = findViewById(R.id.date);
        date.setText(mDate);
        ImageView mar = findViewById(R.id.marvellous);
        ImageView top = findViewById(R.id.topping);
        if (marvellous) {
            mar.setVisibility(View.VISIBLE);
        } else {
            mar.setVisibility(View.GONE);
        }
        if (topping) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }
        webView = findViewById(R.id.webContent);
        LogUtil.getInstance().e(mContent);
        initWebView(mContent, webView);

        tvFrom = (TextView) findViewById(R.id.fromChannel);
        tvFrom.setText("来自: " + mPRoomName);
        emotionListView = (EmotionListView) findViewById(R.id.emotionView);

        // The reaction list fills its RelativeLayout parent; it is shown only when at least one
        // reaction exists.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emotionListView.setLayoutParams(layoutParams);
        if (mEmotionList.size() > 0) {
            emotionListView.setVisibility(View.VISIBLE);
            emotionListView.setData(mEmotionList);
        } else {
            emotionListView.setVisibility(View.GONE);
        }
        avatar.setOnClickListener(view -> goPersonalCenter());
        name.setOnClickListener(view -> goPersonalCenter());

        initListener();
        initView();

    }

    /**
     * The fast-double-click guard drops repeat taps; with no userId, as in the AttentionFragment
     * path, nothing opens.
     */
    public void goPersonalCenter() {
        if (Util.isFastDoubleClick()) return;
        if (userId != null) {
            startActivity(new Intent(this, ChatUserActivity.class).putExtra("isMySelf", false).putExtra("userId", userId));
        }
    }

    /**
     * Must run after initHeader has assigned tvFrom and emotionListView, since both are
     * dereferenced here.
     */
    private void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(view -> finish());
        // Opens the parent channel with its id and names, then finishes this screen so it is not
        // left underneath.
        tvFrom.setOnClickListener(v -> {
            startActivity(new Intent(this, ChannelMessageActivity.class)
                    .putExtra("roomId", fromRoomId)
                    .putExtra("fname", fromFName)
                    .putExtra("name", fromName));
            finish();
        });
        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        header.setOnLongClickListener(v -> {
            // The reaction picker opens only while there are at most 10 reactions; returning false
            // leaves the long click unconsumed.
            if (mEmotionList.size() <= 10) {
                presenter.showEmotionDialog(DiscussDetailInfoActivity.this, mDiscussId);
            }
            return false;
        });
        emotionListView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsClick(int position, JSONObject item) {
                // The spinner shown here is hidden in createEmotionSuccess once the presenter
                // reports the reaction was sent.
                showLoading();
                String emotion = item.getString("emotion");
                LogUtil.getInstance().e(mDiscussId);
                presenter.createEmotion(emotion, mDiscussId);
            }

            @Override
            public void onEmotionsAdd() {
                presenter.showEmotionDialog(DiscussDetailInfoActivity.this, mDiscussId);
            }
        });
    }

    private void initData() {
        // The presenter is created here rather than in onCreate, so anything that calls presenter
        // before initData would see null.
        presenter = createPresenter();
        // Asks the presenter to show its notice dialog as soon as the screen is built.
        initVersion();
        fragmentData = new ArrayList<>();
        fragment = new DiscussAllFragment();
        Bundle mBundle = new Bundle();
        // Both fragments get identical arguments (discussion id, mTime, type); only their class
        // and callback interface differ.
        mBundle.putString(ROOM_ID, roomId);
        mBundle.putString("mTime", mTime);
        mBundle.putString("type", mType);

        fragment.setArguments(mBundle);
        fragment.setKeyboardListener(DiscussDetailInfoActivity.this);
        DiscussOwnerFragment ownerFragment = new DiscussOwnerFragment();
        Bundle mBundleOwner = new Bundle();
        mBundleOwner.putString(ROOM_ID, roomId);
        mBundleOwner.putString("mTime", mTime);
        mBundleOwner.putString("type", mType);
        ownerFragment.setArguments(mBundleOwner);
        ownerFragment.setKeyboardController(DiscussDetailInfoActivity.this);
        fragmentData.add(fragment);
        fragmentData.add(ownerFragment);

    }

    /**
     * Builds the tab indicator and pager and the tap-to-dismiss handling for the input panel; it
     * needs fragmentData filled by initData.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        FrameLayout emotion_view_main = (FrameLayout) findViewById(R.id.fl_emotionview_main);

        LinearLayout main = (LinearLayout) findViewById(R.id.root_layout);
        mainLayout = (CoordinatorLayout) findViewById(R.id.main_layout);
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator4);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // Pivot 0.35 keeps the selected tab a little left of center when the navigator scrolls.
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTitleView simplePagerTitleView = new ScaleTitleView(context);
                simplePagerTitleView.setText(mList[index]);
                simplePagerTitleView.setTextSize(8);
                simplePagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title switches the pager to that index; ViewPagerHelper.bind keeps the
                // indicator in step with swipes.
                simplePagerTitleView.setOnClickListener(v -> viewpager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //    设置指示器高度
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                //    设置指示器宽度
                indicator.setLineWidth(UIUtil.dip2px(context, 59));
                //    设置指示器圆角度数
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);
        // With two tabs the limit is 1, so both reply fragments stay alive while the other is
        // shown.
        viewpager.setOffscreenPageLimit(mList.length - 1);
        FixedFragmentPagerAdapter myPagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.setFragments(fragmentData);
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);

        // Both a click and any touch on the main layout close the input panel; the touch listener
        // returns false so scrolling and clicks still go through.
        mainLayout.setOnClickListener(v -> {
            if (emotionMainFragment != null) {
                emotionMainFragment.hideEmotionPanel();
            }
        });
        mainLayout.setOnTouchListener((v, event) -> {
            if (emotionMainFragment != null) {
                emotionMainFragment.hideEmotionPanel();
            }
            return false;
        });
        // The input fragment is attached last, after refreshLayout exists, because it receives
        // refreshLayout in setEmotionView.
        initEmotionMainFragment();
    }

    private void initVersion() {
        presenter.showNoticeDialog(this);
    }

    /**
     * Called by page scripts as android.goGame; only appId is used, and the result arrives in
     * getAppDeatilsSuccess. Bridge methods run on a WebView thread, not the UI thread.
     */
    @JavascriptInterface
    public void goGame(String gameId, String gameAva, String appId) {
        if (Util.isFastDoubleClick()) return;
        presenter.getAppDeatils(appId);
    }

    @Override
    public void getError(String error) {
        toastShow(error);
    }

    @Override
    public void createEmotionSuccess(String success) {
        // After a reaction is created the whole discussion detail is fetched again, so the
        // reaction list is rebuilt from the server copy rather than patched locally.
        hideLoading();
        presenter.getDiscussDetail(roomId);
    }

    @Override
    public void getDiscussDetailSuccess(BaseChatBean<DiscussDetailBean> detail) {
        // mEmotionList is replaced whenever a result arrives. The view is refreshed from it and
        // hidden when it is empty.
        if (detail.getResult() != null) {
            mEmotionList = new ArrayList<>();
            JSONObject object = detail.getResult().getFirstMessage().getReactions();
            if (object != null) {
                Set<Map.Entry<String, Object>> set = object.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    JSONObject subObj = object.getJSONObject(entry.getKey());
                    JSONObject jo = new JSONObject();
                    jo.put("emotion", entry.getKey());
                    jo.put("users", subObj);
                    mEmotionList.add(jo);
                }
            }
            emotionListView.setData(mEmotionList);
            emotionListView.setVisibility(mEmotionList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showEmotion(String msg, String id) {
        showLoading();
        presenter.createEmotion(msg, id);
    }

    @Override
    public void getAppDeatilsSuccess(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> detail, String appId) {
        showGameInfoDialog(detail, appId);
    }

    /**
     * Attaches the reply-input fragment with the parent room id as "roomId" and this discussion's
     * id as "discussId"; it is its message and dismissal calls that arrive in showMessage and
     * hideKeyboard.
     */
    public void initEmotionMainFragment() {
        //构建绑定fragment
        Bundle bundle = new Bundle();
        //绑定参数
        bundle.putString("roomId", fromRoomId);
        bundle.putString("discussId", roomId);
        bundle.putBoolean("roomRo", roFlag);
        //绑定fragment
        emotionMainFragment = (DiscussInfoMainFragment) DiscussInfoMainFragment.createFragment(DiscussInfoMainFragment.class, bundle);
        emotionMainFragment.setEmotionView(refreshLayout);
        emotionMainFragment.setMessageListener(this);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // The transaction is put on the back stack, but onBackPressed finishes the activity
        // directly, so the back key never pops it.
        transaction.addToBackStack(null);
        // Allowing state loss lets the commit run even after the state has been saved, at the cost
        // of the change not being restored with that state.
        transaction.commitAllowingStateLoss();
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Both URL-loading overloads defer to the default handling, so the WebView itself loads
        // any link tapped in the content.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * Configures the WebView for read-only rich text, installs the JavaScript bridge, the tap and
     * long-press handling, and finally loads sHtml against the asset base URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(String sHtml, WebView webView) {
        WebSettings settings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDisplayZoomControls(false);
        // Local file access stays on, but pages loaded from file URLs may not read other files or
        // other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);    //优先使用缓存
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        TextSize size = TextSize.NORMAL;
        settings.setTextSize(size);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The second setLayoutAlgorithm call replaces the first, so NORMAL is the one in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        // Text is drawn at 90 percent of its normal size.
        settings.setTextZoom(90);
        settings.setJavaScriptEnabled(true);
        // 提供js接口
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(webViewClient);
        // Long-press on the body behaves like long-press on the header: the reaction picker opens
        // while there are at most 10 reactions.
        webView.setOnLongClickListener(view -> {
            if (mEmotionList.size() <= 10) {
                presenter.showEmotionDialog(DiscussDetailInfoActivity.this, mDiscussId);
            }
            return false;
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift the hit test tells whether an image was tapped; the viewer is
                // opened after 200 ms, and every path returns false so the WebView still handles
                // the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    if (null == result) return false;
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        final String imageUrl = result.getExtra();
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (imageUrl.contains("file://"))
                                    imageUrl.replace("file://", "");
                                else {
                                    log.e(imageUrl);
                                    onWebViewImgItem(imageUrl);
                                }
                            }
                        }, 200);
                        return false;
                    }
                }
                return false;
            }
        });

        log.e(sHtml);
        // The base URL gives the content an asset origin; the null history URL means no entry is
        // recorded for it.
        webView.loadDataWithBaseURL(SETUP_HTML, sHtml, "text/html", "utf-8", null);
    }

    /**
     * Opens the image viewer with the URL as a Serializable under "MEDIA_INFO"; rapid repeat taps
     * are dropped.
     */
    public void onWebViewImgItem(String imageUrl) {

        if (Util.isFastDoubleClick()) return;
        Intent intent_imgShow = new Intent(DiscussDetailInfoActivity.this, ImgWebViewShowActivity.class);
        Bundle imgBundle = new Bundle();
        imgBundle.putSerializable("MEDIA_INFO", imageUrl);
        intent_imgShow.putExtras(imgBundle);
        startActivity(intent_imgShow);
    }

    @Override
    public void showMessage(DiscussMessageBean dm) {
        // New replies go to the all-replies fragment only; the owner-only tab is not updated here.
        fragment.addMessage(dm);
    }

    @Override
    public void showImg(DiscussMessageBean dm) {
        // Unlike showMessage, this puts the message at the front of the all-replies list.
        fragment.prependMessage(dm);
    }

    @Override
    public void hideKeyboard() {
        if (emotionMainFragment != null) {
            emotionMainFragment.hideEmotionPanel();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fills the game-info dialog from a price lookup; an unsuccessful response or null result
     * shows nothing. The dialog is created once and reused, and its views are looked up again
     * after each show.
     */
    public void showGameInfoDialog(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> model, String appId) {
        if (!model.isSuccess()) return;
        if (model.getResult() == null) return;
        if (gameDialog == null) {
            gameDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_chat_game_info);
        }
        gameDialog.setCanceledOnTouchOutside(false);
        gameDialog.show();
        TextView gameNameCN = (TextView) gameDialog.findViewById(R.id.gameNameCN);
        TextView gameName = (TextView) gameDialog.findViewById(R.id.gameName);
        SimpleDraweeView gameAvatar = (SimpleDraweeView) gameDialog.findViewById(R.id.item_otimg);
        TextView gameDes = (TextView) gameDialog.findViewById(R.id.item_des);
        ImageView gameClose = (ImageView) gameDialog.findViewById(R.id.cancel);
        TextView itemDan = (TextView) gameDialog.findViewById(R.id.item_dan);
        TextView itemNet = (TextView) gameDialog.findViewById(R.id.item_net);
        TextView itemLanguage = (TextView) gameDialog.findViewById(R.id.item_language);
        TextView itemScore = (TextView) gameDialog.findViewById(R.id.item_score);
        TextView itemZan = (TextView) gameDialog.findViewById(R.id.item_zan);
        TextView itemUnZan = (TextView) gameDialog.findViewById(R.id.item_unzan);
        TextView itemDay = (TextView) gameDialog.findViewById(R.id.item_day);


        TextView discountCn = (TextView) gameDialog.findViewById(R.id.item_dis_cn);
        LinearLayout linCn = gameDialog.findViewById(R.id.linCn);
        CardView popupWeb = gameDialog.findViewById(R.id.popup_web);

        TextView hisLowCn = (TextView) gameDialog.findViewById(R.id.item_min);
        TextView discountArs = (TextView) gameDialog.findViewById(R.id.item_dis_ars);
        LinearLayout linArs = gameDialog.findViewById(R.id.linArs);
        TextView hisLowArs = (TextView) gameDialog.findViewById(R.id.item_min_ars);

        TextView tbGamePrice = (TextView) gameDialog.findViewById(R.id.item_price);

        TextView tbGamePriceArs = (TextView) gameDialog.findViewById(R.id.item_price_ars);
        TextView tbGamePriceRu = (TextView) gameDialog.findViewById(R.id.item_price_ru);

        LinearLayout linRu = gameDialog.findViewById(R.id.linRu);
        TextView hisLowRu = (TextView) gameDialog.findViewById(R.id.item_min_ru);
        TextView discountRu = (TextView) gameDialog.findViewById(R.id.item_dis_ru);


        TextView discountCDK = (TextView) gameDialog.findViewById(R.id.item_dis_cdk);

        CardView popupCdk = gameDialog.findViewById(R.id.popup_cdk);
        TextView tvCDKPrice = gameDialog.findViewById(R.id.item_price_cdk);

        TextView tvCankao = (TextView) gameDialog.findViewById(R.id.cankao);

        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX bean = model.getResult();
        gameNameCN.setText(bean.getGameName());

        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean steamGame = bean.getSteamGame();
        if (steamGame != null) {
            gameName.setVisibility(View.VISIBLE);
            gameName.setText(steamGame.getGameNameCn());
        } else {
            gameName.setVisibility(View.GONE);
        }
        gameAvatar.setImageURI(bean.getGameAva());

        SteamAppDetail steamAppDetail = bean.getSteamAppDetail();
        // Without a store detail the mode, network and description views keep whatever the layout
        // or the previous call left in them.
        if (steamAppDetail != null) {
            String categories = steamAppDetail.getCategories();
            // With neither category marker present, the last branch still shows the multiplayer
            // label.
            if (categories.contains("单人") && categories.contains("多人")) {
                itemDan.setText("单人,多人");
            } else if (categories.contains("单人") && !categories.contains("多人")) {
                itemDan.setText("单人");
            } else {
                itemDan.setText("多人");
            }

            // Any of the four keywords selects the first label; otherwise the second label is
            // shown.
            if (categories.contains("联网") || categories.contains("在线") || categories.contains("线上")
                    || categories.contains("对战")) {
                itemNet.setText("联网");
            } else {
                itemNet.setText("在线");
            }
            gameDes.setText(steamAppDetail.getShortDescription());
        }

        itemLanguage.setText(bean.getSupportedLanguages());

        int reviewScore = bean.getReviewScore();
        String reviewScoreDesc = bean.getReviewScoreDesc();
        // A score of 0 counts as no score, and the text description is shown instead.
        if (reviewScore != 0) {
            itemScore.setText("评分: " + String.valueOf(reviewScore));
        } else {
            itemScore.setText(reviewScoreDesc);
        }

        itemZan.setText(String.valueOf(bean.getTotalReviews()));
        itemUnZan.setText(String.valueOf(bean.getTotalNegative()));
        String ts = bean.getCreateTime();
        itemDay.setText(bean.getReleaseDate());

        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean mSteamGame = bean.getSteamGame();
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.ArsSteamGameBean mArsSteamGame = bean.getArsSteamGame();
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.RuSteamGameBean mRuSteamGame = bean.getRuSteamGame();
        // The store card is shown when at least one of the three regional entries exists and
        // hidden only when all three are null.
        if (mSteamGame == null) {
            if (mArsSteamGame == null) {
                if (mRuSteamGame == null) {
                    popupWeb.setVisibility(View.GONE);
                } else
                    popupWeb.setVisibility(View.VISIBLE);
            } else
                popupWeb.setVisibility(View.VISIBLE);
        } else {
            popupWeb.setVisibility(View.VISIBLE);
        }

        if (mSteamGame != null) {
            // 优惠-》价格- 》历史最低价
            linCn.setVisibility(View.VISIBLE);
            double discount = mSteamGame.getDiscount();
            double gamePrice = mSteamGame.getGamePrice();
            double oriPrice = mSteamGame.getOriPrice();
            String hisFlag = mSteamGame.getHisFlag();
            BigDecimal discount1 = new BigDecimal(discount);
            BigDecimal gamePrice1 = new BigDecimal(gamePrice);
            BigDecimal oriPrice1 = new BigDecimal(oriPrice);

            // The discount badge is worked out from the prices rather than read directly: discount
            // times current price, divided by the original price and rounded to two places, then
            // taken from one, times 100, and rounded to a whole number. For discount 0.5, price
            // 100 and original 100 the ratio is 0.50, so the badge reads "-50%". An original price
            // of 0 counts as no discount.
            BigDecimal discountCN = discount1.multiply(gamePrice1);
            BigDecimal divide = oriPrice1.signum() == 0 ? BigDecimal.ONE : discountCN.divide(oriPrice1, 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal subtract = BigDecimal.ONE.subtract(divide);
            BigDecimal multiply = subtract.multiply(new BigDecimal(100));
            BigDecimal setScale = multiply.setScale(0, BigDecimal.ROUND_HALF_UP);

            discountCn.setText("-" + setScale.toString() + "%");


            // "nh" hides the badge, "hn" and "hl" show it with light blue or orange backgrounds;
            // any other value leaves its visibility unchanged.
            if (hisFlag.equals("nh")) {
                hisLowCn.setVisibility(View.GONE);
            } else if (hisFlag.equals("hn")) {
                hisLowCn.setVisibility(View.VISIBLE);
                hisLowCn.setText("新史低");
                hisLowCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
            } else if (hisFlag.equals("hl")) {
                hisLowCn.setVisibility(View.VISIBLE);
                hisLowCn.setText("平史低");
                hisLowCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
            }
            // The shown price is price times discount at two decimals, for example 68 × 0.25 gives
            // "17.00".
            BigDecimal multiple = new BigDecimal(gamePrice).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            tbGamePrice.setText(Config.MONEY + multiple.toString());
        } else {
            linCn.setVisibility(View.GONE);
        }
        // The second region's block uses the same discount formula, badge rules and price rounding
        // as the block above, with its own currency prefix.
        if (mArsSteamGame != null) {
            linArs.setVisibility(View.VISIBLE);
            double discount = mArsSteamGame.getDiscount();
            double gamePrice = mArsSteamGame.getGamePrice();
            double oriPrice = mArsSteamGame.getOriPrice();
            String hisFlag = mArsSteamGame.getHisFlag();
            BigDecimal discount1 = new BigDecimal(discount);
            BigDecimal gamePrice1 = new BigDecimal(gamePrice);
            BigDecimal oriPrice1 = new BigDecimal(oriPrice);
            BigDecimal discountCN = discount1.multiply(gamePrice1);
            BigDecimal divide = oriPrice1.signum() == 0 ? BigDecimal.ONE : discountCN.divide(oriPrice1, 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal subtract = BigDecimal.ONE.subtract(divide);
            BigDecimal multiply = subtract.multiply(new BigDecimal(100));
            BigDecimal setScale = multiply.setScale(0, BigDecimal.ROUND_HALF_UP);

            discountArs.setText("-" + setScale.toString() + "%");
            // Same flag handling as the first region.
            if (hisFlag.equals("nh")) {
                hisLowArs.setVisibility(View.GONE);
            } else if (hisFlag.equals("hn")) {
                hisLowArs.setVisibility(View.VISIBLE);
                hisLowArs.setText("新史低");
                hisLowArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
            } else if (hisFlag.equals("hl")) {
                hisLowArs.setVisibility(View.VISIBLE);
                hisLowArs.setText("平史低");
                hisLowArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
            }
            BigDecimal multiple = new BigDecimal(gamePrice).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            tbGamePriceArs.setText(Config.ARSMONEY + multiple.toString());
        } else {
            linArs.setVisibility(View.GONE);
        }
        // rouble
        if (mRuSteamGame != null) {
            linRu.setVisibility(View.VISIBLE);
            double discount = mRuSteamGame.getDiscount();
            double gamePrice = mRuSteamGame.getGamePrice();
            double oriPrice = mRuSteamGame.getOriPrice();
            String hisFlag = mRuSteamGame.getHisFlag();
            BigDecimal discount1 = new BigDecimal(discount);
            BigDecimal gamePrice1 = new BigDecimal(gamePrice);
            BigDecimal oriPrice1 = new BigDecimal(oriPrice);
            BigDecimal discountCN = discount1.multiply(gamePrice1);
            BigDecimal divide = oriPrice1.signum() == 0 ? BigDecimal.ONE : discountCN.divide(oriPrice1, 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal subtract = BigDecimal.ONE.subtract(divide);
            BigDecimal multiply = subtract.multiply(new BigDecimal(100));
            BigDecimal setScale = multiply.setScale(0, BigDecimal.ROUND_HALF_UP);

            discountRu.setText("-" + setScale.toString() + "%");
            if (!TextUtils.isEmpty(hisFlag)) {
                if (hisFlag.equals("nh")) {
                    hisLowRu.setVisibility(View.GONE);
                } else if (hisFlag.equals("hn")) {
                    hisLowRu.setVisibility(View.VISIBLE);
                    hisLowRu.setText("新史低");
                    hisLowRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));
                } else if (hisFlag.equals("hl")) {
                    hisLowRu.setVisibility(View.VISIBLE);
                    hisLowRu.setText("平史低");
                    hisLowRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));
                }
            } else {
                hisLowRu.setVisibility(View.GONE);
            }
            BigDecimal multiple = new BigDecimal(gamePrice).multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            tbGamePriceRu.setText(Config.RUMONEY + multiple.toString());
        } else {
            linRu.setVisibility(View.GONE);
        }
        //CDK
        if (mSteamGame != null) {
            Integer keySales = mSteamGame.getKeySales();
            if (keySales != null && keySales > 0) {
                popupCdk.setVisibility(View.VISIBLE);
                BigDecimal keyDiscount = BigDecimal.valueOf(mSteamGame.getKeyDiscount());
                BigDecimal keyPrice = BigDecimal.valueOf(mSteamGame.getKeyPrice());
                // The badge is (keyDiscount − 1) × 100 rounded to a whole number, so keyDiscount
                // 0.8 prints "-20%"; the minus sign comes from the arithmetic, not from a prefix.
                discountCDK.setText(keyDiscount.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
                tvCDKPrice.setText(Config.MONEY + StringUtil.subZeroAndDot(keyPrice.toString()));
            } else {
                popupCdk.setVisibility(View.GONE);
            }
        } else {
            popupCdk.setVisibility(View.GONE);
        }

        // Keeps the text up to two characters after the last hyphen, so "YYYY-MM-DD hh:mm" becomes
        // "YYYY-MM-DD"; null or empty shows the pending text.
        if (!TextUtils.isEmpty(ts)) {
            ts = ts.substring(0, ts.lastIndexOf("-") + 3);
            tvCankao.setText("价格参考时间：" + ts);
        } else {
            tvCankao.setText("价格参考时间：待更新");
        }


        gameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDialog.dismiss();
            }
        });

        // The card opens the detail for whichever region is currently selected; a selected region
        // without data shows an error toast, and any area other than the first two falls into the
        // rouble branch.
        popupWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mAppId = bean.getAppId();
                if (Config.getSteamAreaName().equals(Config.CHINA_AREA)) {
                    if (mSteamGame != null) {
                        String id = bean.getSteamGame().getId();
                        String gameAva = bean.getSteamGame().getGameAva();
                        goPYGame(id, gameAva, mAppId);
                    } else {
                        getError("当前区无游戏详情，请切换对应区查看");
                    }
                } else if (Config.getSteamAreaName().equals(Config.ARS_AREA)) {
                    if (mArsSteamGame != null) {
                        String id = bean.getArsSteamGame().getId();
                        String gameAva = bean.getArsSteamGame().getGameAva();
                        goPYGame(id, gameAva, mAppId);
                    } else {
                        getError("当前区无游戏详情，请切换对应区查看");
                    }
                } else {
                    if (mRuSteamGame != null) {
                        String id = bean.getRuSteamGame().getId();
                        String gameAva = bean.getRuSteamGame().getGameAva();
                        goPYGame(id, gameAva, mAppId);
                    } else {
                        getError("当前区无游戏详情，请切换对应区查看");
                    }
                }
            }
        });

        // Key purchase opens only when the first region is selected; otherwise a toast asks the
        // user to switch.
        popupCdk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Config.getSteamAreaName().equals(Config.CHINA_AREA)) {
                    getError("请先切换到国区");
                } else {
                    String id = bean.getSteamGame().getId();
                    String gameAva = bean.getSteamGame().getGameAva();
                    String appId = bean.getAppId();
                    goCDK(id, gameAva, appId);
                }
            }
        });

    }

    /**
     * Only appId is put into the Intent for the game detail screen.
     */
    public void goPYGame(String mGameId, String mGameAvatar, String appId) {
        Intent intent_game = new Intent(DiscussDetailInfoActivity.this, GameDetailActivity.class);
        intent_game.putExtra("appId", appId);

        startActivity(intent_game);
    }


    /**
     * Passes game id, avatar, appId and Config.getAreaName(), which is read separately from the
     * store area used above.
     */
    public void goCDK(String mGameId, String mGameAvatar, String appId) {
        Intent intent_cdkdetail = new Intent(DiscussDetailInfoActivity.this, CDKGameDetailActivity.class);
        intent_cdkdetail.putExtra("gameId", mGameId);
        intent_cdkdetail.putExtra("gameAva", mGameAvatar);
        intent_cdkdetail.putExtra("appId", appId);
        intent_cdkdetail.putExtra("area", Config.getAreaName());
        startActivity(intent_cdkdetail);
    }

    /**
     * The spinner stops after 1500 ms no matter what; the refresh itself is a tagged MessageEvent
     * on the default EventBus that this class does not handle.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(1500);
        EventBus.getDefault().post(new MessageEvent("CHAT_DISCUSS_ALL_DELETE_SUCCESS"));
    }

    @Override
    protected void onDestroy() {
        // Blanks the page, stops loading and detaches the view from its parent before turning off
        // JavaScript and calling destroy; clearing the field makes any later null check skip the
        // torn-down view.
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }
}
