/*
 * Shows one community discussion: the first post's header (author, date, badges, HTML body,
 * reactions) sits above a two-tab pager of reply fragments, with an emoji and reply panel fragment
 * below. onCreate copies the discussion JSON from the intent extras into fields. initData then
 * builds the presenter and both reply fragments, and initHeader binds the header, wires the
 * listeners, builds the pager and attaches the panel, in that order. The presenter does the
 * network work and calls back through the DiscussDetailsView methods here; reactions flow through
 * createEmotion, createEmotionSuccess and getDiscussReactSuccess, which rebuilds mEmotionList. A
 * script bridge in the body WebView lets the page ask for game details, which show in
 * showGameInfoDialog and can lead to the game purchase screens.
 */
package com.fentavio.app.activity.chat.discussdetailtwo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.gamedetail.CDKGameDetailActivity;
import com.fentavio.app.activity.buy.py.gamedetail.GameDetailActivity;
import com.fentavio.app.activity.chat.emotion.fragment.discussinfo.EmotionMainFragment;
import com.fentavio.app.activity.chat.message.ChannelMessageActivity;
import com.fentavio.app.activity.chat.showwebimg.ImgWebViewShowActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.adapter.DiscussFragmentPagerAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.fragment.community.discussdetail.all.DiscussDetailAllFragment;
import com.fentavio.app.fragment.community.discussdetail.owner.DiscussDetailOwnerFragment;
import com.fentavio.app.plugin.richedit.RichEditHelper;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.TimerUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog.CustomDialog;
import com.fentavio.app.widget.emotion.EmotionListView;
import com.fentavio.app.widget.indicator.IndicatorTitleView;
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

/**
 * Serves as the view for DiscussDetailsPresenter and as the listener for the panel fragment and
 * both reply fragments, so all of them call back into this one activity.
 */
public class DiscussDetailActivity extends BaseActivity implements DiscussDetailsView
        , EmotionMainFragment.EmotionMainFragmentListener, DiscussDetailAllFragment.AllDiscussListener
        , DiscussDetailOwnerFragment.DiscussDetailOwnerListener {
    /**
     * Created in initData; every listener and callback dereferences it, so initData must run
     * before initHeader wires them.
     */
    private DiscussDetailsPresenter presenter;
    private WebView webView;
    CoordinatorLayout mainLayout;
    /**
     * Header values filled by onCreate from the intent JSON; mTime holds the first message's time
     * in epoch milliseconds plus one, as a decimal string, and is handed to both reply fragments
     * and to the header reload.
     */
    private String mFName, mAvatarUrl, mName, mDate, mContent, mPRoomName, mType, mTime;
    /**
     * Badge flags: marvellous comes from 'concentrate'; topping is true when either 'top' or
     * 'top_discussion' is true.
     */
    private boolean marvellous, topping;
    private EmotionListView emotionListView;
    /**
     * Reactions on the first message, one JSONObject per emoji key with fields 'emotion' (the key)
     * and 'users' (the stored object); each update rebuilds the whole list rather than patching
     * it.
     */
    private List<JSONObject> mEmotionList;
    /**
     * Created on the first game lookup and reused afterwards, so each showGameInfoDialog call
     * looks up and re-binds every view it uses.
     */
    private CustomDialog gameDialog;
    private EmotionMainFragment emotionMainFragment;
    private TextView tvFrom;
    /**
     * roomId is the discussion's own _id; fromRoomId, fromFName and fromName describe its parent
     * channel ('pRoom'); userId is the author, used by goPersonalCenter.
     */
    private String roomId, fromFName, fromName, fromRoomId, userId;
    /**
     * Bundle key shared with the reply fragments.
     */
    public static String ROOM_ID = "roomId";
    private LogUtil log = LogUtil.getInstance();
    /**
     * Id of the discussion's first message, the target of the reaction picker and of reactions
     * sent from the reaction bar.
     */
    private String mDiscussId;
    /**
     * Tab titles for all replies and for the original poster only; the array length sets the tab
     * count and the pager's off-screen limit.
     */
    String[] mList = {"全部回复", "只看楼主"};
    private ArrayList<Fragment> fragmentData;
    /**
     * The all-replies fragment, kept so showImg and showMessage can forward to it; the owner
     * fragment is reachable only through fragmentData.
     */
    DiscussDetailAllFragment fragment;
    /**
     * Read-only flag for the room, passed to the panel as 'roomRo'; it stays true unless the
     * intent JSON supplies 'ro'.
     */
    private boolean roFlag = true;

    /**
     * Base URL for the body HTML, so relative references in the post resolve against the richedit
     * asset folder.
     */
    private static final String SETUP_HTML = "file:///android_asset/richedit/show.html";

    /**
     * Parses the 'discuss' extra only when 'type' names a known caller: a type containing
     * PostFragment or MyPostActivity, or exactly AttentionFragment. Both branches read the same
     * keys. An early return leaves the layout inflated but with no presenter, header or tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_discuss_detail_layout);
        // With no intent nothing is bound and the screen shows the bare layout.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getExtras() != null && (mType = getIntent().getExtras().getString("type")) != null) {
            if (mType.contains("PostFragment") || mType.contains("MyPostActivity")) {
                // Keys read here: the author from 'u', the title from 'fname', the parent channel
                // from 'pRoom', and body, reactions, id and time from 'firstMessage'.
                JSONObject jsonObject = JSONObject.parseObject(getIntent().getExtras().getString("discuss"));
                userId = jsonObject.getJSONObject("u").getString("_id");
                String userName = jsonObject.getJSONObject("u").getString("username");
                String name = jsonObject.getJSONObject("u").getString("name");
                mFName = jsonObject.getString("fname");
                // When the author has an avatarETag it becomes the uuid parameter, so the URL
                // stays the same between opens; otherwise a random UUID gives a new URL on every
                // open. The chat user id and token travel as query parameters.
                mAvatarUrl = jsonObject.getJSONObject("u").getString("avatarETag") != null ? Config.CHAT_ALL_URL + "/avatar/" + userName + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + jsonObject.getJSONObject("u").getString("avatarETag") :
                        Config.CHAT_ALL_URL + "/avatar/" + userName + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
                mName = name != null ? name : userName;
                marvellous = jsonObject.getBoolean("concentrate");
                // && binds tighter than ||, so this reads as (top present and true) or
                // (top_discussion present and true); missing keys count as false.
                topping = jsonObject.getBoolean("top") != null && jsonObject.getBoolean("top") || jsonObject.getBoolean("top_discussion") != null && jsonObject.getBoolean("top_discussion");
                // Post date formatted as month, day and 24-hour time.
                mDate = TimerUtil.getTimeString(TimerUtil.stampTZToDate(jsonObject.getString("ts")), "M月d日 HH:mm");
                // The first message's raw text is converted to HTML for the WebView.
                mContent = RichEditHelper.toHtml(jsonObject.getJSONObject("firstMessage").getString("msg"));
                mPRoomName = jsonObject.getJSONObject("pRoom").getString("fname");
                mEmotionList = new ArrayList<>();
                // Each key of 'reactions' becomes one list entry; an absent map leaves the list
                // empty, which hides the reaction bar in initHeader.
                JSONObject emotionObject = jsonObject.getJSONObject("firstMessage").getJSONObject("reactions");
                if (emotionObject != null) {
                    Set<Map.Entry<String, Object>> entrySet = emotionObject.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        JSONObject object = emotionObject.getJSONObject(entry.getKey());
                        JSONObject reaction = new JSONObject();
                        reaction.put("emotion", entry.getKey());
                        reaction.put("users", object);
                        mEmotionList.add(reaction);
                    }
                }
                roFlag = jsonObject.getBoolean("ro");
                fromFName = jsonObject.getJSONObject("pRoom").getString("fname");
                fromName = jsonObject.getJSONObject("pRoom").getString("name");
                fromRoomId = jsonObject.getJSONObject("pRoom").getString("_id");
                // The discussion's own id, distinct from mDiscussId, which is the id of its first
                // message.
                roomId = jsonObject.getString("_id");
                mDiscussId = jsonObject.getJSONObject("firstMessage").getString("_id");
                Date messageTime = TimerUtil.stampTZToDate(jsonObject.getJSONObject("firstMessage").getString("ts"));
                // A first-message time that cannot be parsed aborts setup before initData, so no
                // presenter or fragments exist.
                if (messageTime == null) {
                    return;
                }
                // One millisecond past the first message; for example, a time of 1000 ms gives
                // "1001".
                mTime = String.valueOf(messageTime.getTime() + 1);
            } else if ("AttentionFragment".equals(mType)) {
                JSONObject jsonObject = JSONObject.parseObject(getIntent().getExtras().getString("discuss"));
                userId = jsonObject.getJSONObject("u").getString("_id");
                String userName = jsonObject.getJSONObject("u").getString("username");
                String name = jsonObject.getJSONObject("u").getString("name");
                mFName = jsonObject.getString("fname");
                mAvatarUrl = jsonObject.getJSONObject("u").getString("avatarETag") != null ? Config.CHAT_ALL_URL + "/avatar/" + userName + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + jsonObject.getJSONObject("u").getString("avatarETag") :
                        Config.CHAT_ALL_URL + "/avatar/" + userName + "?rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + UUID.randomUUID();
                if (name != null) {
                    mName = name;
                } else {
                    mName = userName;
                }
                mDate = TimerUtil.getTimeString(TimerUtil.stampTZToDate(jsonObject.getString("ts")), "M月d日 HH:mm");
                mContent = RichEditHelper.toHtml(jsonObject.getJSONObject("firstMessage").getString("msg"));
                mPRoomName = jsonObject.getJSONObject("pRoom").getString("fname");

                mEmotionList = new ArrayList<>();
                JSONObject emotionObject = jsonObject.getJSONObject("firstMessage").getJSONObject("reactions");
                if (emotionObject != null) {
                    Set<Map.Entry<String, Object>> entrySet = emotionObject.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        JSONObject object = emotionObject.getJSONObject(entry.getKey());
                        JSONObject reaction = new JSONObject();
                        reaction.put("emotion", entry.getKey());
                        reaction.put("users", object);
                        mEmotionList.add(reaction);
                    }
                }
                roFlag = jsonObject.getBoolean("ro");
                fromFName = jsonObject.getJSONObject("pRoom").getString("fname");
                fromName = jsonObject.getJSONObject("pRoom").getString("name");
                fromRoomId = jsonObject.getJSONObject("pRoom").getString("_id");
                roomId = jsonObject.getString("_id");
                mDiscussId = jsonObject.getJSONObject("firstMessage").getString("_id");
                Date messageTime = TimerUtil.stampTZToDate(jsonObject.getJSONObject("firstMessage").getString("ts"));
                if (messageTime == null) {
                    return;
                }
                mTime = String.valueOf(messageTime.getTime() + 1);
            }

        }
        // Keeps only the text up to the second $$ marker and drops the markers. Split with limit
        // -1 keeps empty parts, so "a$$b$$c" gives [a, b, c] and becomes "ab", while "a$$" gives
        // [a, ""] and stays "a".
        if (mContent.contains("$$")) {
            String[] contents = mContent.split("\\$\\$", -1);
            mContent = contents[0] + contents[1];
        }
        // initData must come first: it creates the presenter and fragmentData, which initHeader's
        // listeners and pager rely on.
        initData();
        initHeader();
    }

    /**
     * Binds the header views from the fields set in onCreate, then calls initListener and
     * initView; both depend on tvFrom, emotionListView and mainLayout lookups, so they must run
     * after the finds here.
     */
    private void initHeader() {
        TextView head = findViewById(R.id.tab_text);
        head.setText(getResources().getString(R.string.app));
        ChatMessageTextView subject = findViewById(R.id.title);
        // The title is rendered through ChatMessageTextView together with the current chat user
        // name.
        subject.setMessageText(mFName, Config.getChatUserName(),this,1);
        SimpleDraweeView avatar = findViewById(R.id.avatar);
        avatar.setImageURI(mAvatarUrl);
        TextView name = findViewById(R.id.name);
        name.setText(mName);
        TextView date = findViewById(R.id.date);
        date.setText(mDate);
        ImageView imgMarvellous = findViewById(R.id.marvellous);
        ImageView imgTopping = findViewById(R.id.topping);
        if (marvellous) {
            imgMarvellous.setVisibility(View.VISIBLE);
        } else {
            imgMarvellous.setVisibility(View.GONE);
        }
        if (topping) {
            imgTopping.setVisibility(View.VISIBLE);
        } else {
            imgTopping.setVisibility(View.GONE);
        }


        webView = findViewById(R.id.webContent);
        initWebView(mContent, webView);

        // Shows the parent channel name after a "from" prefix; the tap handler is added in
        // initListener.
        tvFrom = findViewById(R.id.fromChannel);
        tvFrom.setText("来自: " + mPRoomName);
        emotionListView = findViewById(R.id.emotionView);
        RelativeLayout.LayoutParams emotionLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        emotionListView.setLayoutParams(emotionLP);
        // The reaction bar is shown only when the first message has at least one reaction.
        if (mEmotionList.size() > 0) {
            emotionListView.setVisibility(View.VISIBLE);
            emotionListView.setData(mEmotionList);
        } else {
            emotionListView.setVisibility(View.GONE);
        }
        // Avatar and name both open the author's profile through the same debounced method.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPersonalCenter();
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPersonalCenter();
            }
        });
        initListener();
        initView();
    }

    /**
     * Requires tvFrom and emotionListView to be bound already, which is why initHeader calls it
     * after its lookups.
     */
    private void initListener() {
        findViewById(R.id.back).setOnClickListener(view -> finish());
        // Opens the parent channel and closes this screen, so going back from the channel does not
        // return here.
        tvFrom.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChannelMessageActivity.class);
            intent.putExtra("roomId", fromRoomId).putExtra("fname", fromFName).putExtra("name", fromName);
            startActivity(intent);
            finish();
        });
        // Long press opens the reaction picker only while there are at most 10 distinct reactions;
        // returning false lets other long-press handling still run.
        findViewById(R.id.parent_layout).setOnLongClickListener(v -> {
            if (mEmotionList.size() <= 10) {
                presenter.showEmotionDialog(this, mDiscussId);
            }
            return false;
        });

        emotionListView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsAdd() {
                presenter.showEmotionDialog(DiscussDetailActivity.this, mDiscussId);
            }

            @Override
            public void onEmotionsClick(int position, JSONObject entity) {
                showLoading();
                String emotion = entity.getString("emotion");
                presenter.createEmotion(emotion, mDiscussId);
            }
        });
    }

    /**
     * Asks the presenter to show its notice dialog; initData calls it right after the presenter is
     * created.
     */
    private void initVersion() {
        presenter.showNoticeDialog(this);
    }

    ViewPager viewpager;

    /**
     * Builds the tab strip and pager over fragmentData, lets taps on the main layout close the
     * emoji panel, then attaches the panel fragment, which needs the mainLayout found here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        FrameLayout emotionMainFm = findViewById(R.id.fl_emotionview_main);
        LinearLayout rootLayout = findViewById(R.id.root_layout);
        mainLayout = findViewById(R.id.mainLayout);
        //创建导航管理 MagicIndicator
        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        viewpager = findViewById(R.id.vp_viewpager);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        magicIndicator.setBackgroundColor(Color.WHITE);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mList.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Fixed-width underline, 55dp wide and 3dp tall with 1dp corners, that accelerates
                // at the start of a tab change and decelerates at the end.
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 55));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                IndicatorTitleView pagerTitleView = new IndicatorTitleView(context);
                pagerTitleView.setText(mList[index]);
                pagerTitleView.setTextSize(8);
                pagerTitleView.setNormalColor(Color.parseColor("#9e9e9e"));
                pagerTitleView.setSelectedColor(Color.parseColor("#000000"));
                // Tapping a title moves the pager to that tab.
                pagerTitleView.setOnClickListener(view -> viewpager.setCurrentItem(index));
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        // With two tabs the limit is 1, so both reply fragments stay alive while switching tabs.
        viewpager.setOffscreenPageLimit(mList.length - 1);
        DiscussFragmentPagerAdapter adapter = new DiscussFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragmentData);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        mainLayout.setOnClickListener(v -> {
            if (emotionMainFragment != null) {
                emotionMainFragment.hideEmotionPanel();
            }
        });
        // Returns false so the touch still reaches the layout and its children after the panel is
        // hidden.
        mainLayout.setOnTouchListener((v, event) -> {
            if (emotionMainFragment != null) {
                emotionMainFragment.hideEmotionPanel();
            }
            return false;
        });
        initEmotionMainFragment();
    }

    /**
     * Creates the presenter, shows the notice dialog and builds the two reply fragments with
     * identical arguments (roomId, mTime, type); they differ only in class and listener. The order
     * in fragmentData, all-replies then owner, must match the titles in mList.
     */
    private void initData() {
        presenter = createPresenter();
        initVersion();
        fragmentData = new ArrayList<>();
        fragment = new DiscussDetailAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROOM_ID, roomId);
        bundle.putString("mTime", mTime);
        bundle.putString("type", mType);
        fragment.setArguments(bundle);
        fragment.setAllDiscussListener(this);

        DiscussDetailOwnerFragment ownerFragment = new DiscussDetailOwnerFragment();
        Bundle ownerBundle = new Bundle();
        ownerBundle.putString(ROOM_ID, roomId);
        ownerBundle.putString("mTime", mTime);
        ownerBundle.putString("type", mType);
        ownerFragment.setArguments(ownerBundle);
        ownerFragment.setOwnerListener(this);

        fragmentData.add(fragment);
        fragmentData.add(ownerFragment);

    }

    @Override
    protected DiscussDetailsPresenter createPresenter() {
        return new DiscussDetailsPresenter(this, this);
    }

    @Override
    public void createEmotionSuccess(String success) {
        presenter.getDiscussHeaderTwo(roomId, mTime);
    }

    @Override
    public void showImg(DiscussMessageBean bean) {
        fragment.showImg(bean);
    }

    @Override
    public void showMessage(DiscussMessageBean bean) {
        fragment.showMessage(bean);
    }


    @Override
    public void getError(String error) {
        toastShow(error);
    }

    @Override
    public void getDiscussReactSuccess(ChatResultEntity entity) {
        JSONObject headObject = JSONObject.parseObject(entity.getMessage());
        if (headObject.getString("error") != null) {
            hideLoading();
            return;
        }

        JSONArray jsonArray = headObject.getJSONObject("result").getJSONArray("messages");
        if (jsonArray.size() == 0) {
            hideLoading();
            return;
        }
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        mEmotionList = new ArrayList<>();
        JSONObject emotionObject = jsonObject.getJSONObject("reactions");
        if (emotionObject != null) {
            Set<Map.Entry<String, Object>> entrySet = emotionObject.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                JSONObject object = emotionObject.getJSONObject(entry.getKey());
                JSONObject reaction = new JSONObject();
                reaction.put("emotion", entry.getKey());
                reaction.put("users", object);
                mEmotionList.add(reaction);
            }
        }
        emotionListView.setData(mEmotionList);
        emotionListView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override
    public void getAppDeatilsSuccess(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> baseModel, String appId) {
        showGameInfoDialog(baseModel, appId);
    }

    /**
     * Exposed to the page's script under the name 'android'. Name and code are ignored, and only
     * appId is used to request details. WebView calls bridge methods on its own background thread,
     * not on the UI thread.
     */
    @JavascriptInterface
    public void goGame(String name, String code, String appId) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        presenter.getAppDeatils(appId);
    }

    /**
     * Opens the key-purchase detail screen; the extras gameId, gameAva and appId come straight
     * from the arguments, and area comes from the current setting.
     */
    public void goCDK(String name, String code, String appId) {
        Intent intent = new Intent(this, CDKGameDetailActivity.class);
        intent.putExtra("gameId", name);
        intent.putExtra("gameAva", code);
        intent.putExtra("appId", appId);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    /**
     * Same extras as goCDK, but opens the standard game detail screen.
     */
    public void goPYGame(String name, String code, String appId) {
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("gameId", name);
        intent.putExtra("gameAva", code);
        intent.putExtra("appId", appId);
        intent.putExtra("area", Config.getAreaName());
        startActivity(intent);
    }

    /**
     * Debounced; does nothing when the author id was missing from the intent JSON.
     */
    public void goPersonalCenter() {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (userId != null) {
            Intent intent = new Intent(this, ChatUserActivity.class);
            intent.putExtra("isMySelf", false).putExtra("userId", userId);
            startActivity(intent);
        }
    }

    /**
     * Opens the full-screen image viewer with the tapped image URL stored under MEDIA_INFO; fast
     * repeat taps are ignored.
     */
    public void onWebViewImgItem(String toString) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(DiscussDetailActivity.this, ImgWebViewShowActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("MEDIA_INFO", toString);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void showEmotion(String discuss, String emotion) {
        showLoading();
        presenter.createEmotion(discuss, emotion);
    }

    @Override
    public void hideKeyboard() {
        if (emotionMainFragment != null) {
            emotionMainFragment.hideEmotionPanel();
        }
    }

    /**
     * Fills the game dialog from the lookup result: titles, image, play mode, review counts, one
     * price row per region present, an optional key-sale card and the price reference time. It
     * returns silently when the request failed or had no result. Because the dialog is reused, any
     * view a path leaves untouched keeps whatever an earlier game set.
     */
    public void showGameInfoDialog(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> baseModel, String tag) {
        if (!baseModel.isSuccess() || baseModel.getResult() == null) {
            return;
        }
        if (gameDialog == null) {
            gameDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chat_game_info);
        }
        gameDialog.setCanceledOnTouchOutside(false);
        gameDialog.show();
        TextView gameNameCN = gameDialog.findViewById(R.id.gameNameCN);
        TextView gameName = gameDialog.findViewById(R.id.gameName);
        SimpleDraweeView gameImg = gameDialog.findViewById(R.id.item_otimg);
        TextView des = gameDialog.findViewById(R.id.item_des);
        ImageView cancel = gameDialog.findViewById(R.id.cancel);
        TextView danjimg = gameDialog.findViewById(R.id.item_dan);
        TextView duiimg = gameDialog.findViewById(R.id.item_net);
        TextView languageTxt = gameDialog.findViewById(R.id.item_language);
        TextView scoreTxt = gameDialog.findViewById(R.id.item_score);
        TextView evaluationTxt = gameDialog.findViewById(R.id.item_pingjia);
        TextView negativeTxt = gameDialog.findViewById(R.id.item_unzan);
        TextView timeTxt = gameDialog.findViewById(R.id.item_day);
        TextView discountCn = gameDialog.findViewById(R.id.item_dis_cn);
        LinearLayout linCN = gameDialog.findViewById(R.id.linCn);
        CardView popupCN = gameDialog.findViewById(R.id.popup_web);
        TextView hisTxt = gameDialog.findViewById(R.id.item_his);
        TextView discountArs = gameDialog.findViewById(R.id.item_dis_ars);
        LinearLayout linArs = gameDialog.findViewById(R.id.linArs);
        TextView hisTxtArs = gameDialog.findViewById(R.id.item_min_ars);
        TextView oriMoneyARS = gameDialog.findViewById(R.id.item_ori_ars);
        TextView disMoenyArs = gameDialog.findViewById(R.id.item_price_ars);
        TextView disMoenyRu = gameDialog.findViewById(R.id.item_price_ru);
        LinearLayout linRu = gameDialog.findViewById(R.id.linRu);
        TextView hisTxtRu = gameDialog.findViewById(R.id.item_min_ru);
        TextView discountRu = gameDialog.findViewById(R.id.item_dis_ru);
        TextView zheKCDK = gameDialog.findViewById(R.id.item_dis_cdk);
        CardView cardCDK = gameDialog.findViewById(R.id.popup_cdk);
        TextView keyMoneyTxt = gameDialog.findViewById(R.id.item_price_cdk);
        TextView minGameTime = gameDialog.findViewById(R.id.cankao);

        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX resultBean = baseModel.getResult();

        gameNameCN.setText(resultBean.getGameName());
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean cnSteam = resultBean.getSteamGame();
        if (cnSteam != null) {
            gameName.setVisibility(View.VISIBLE);
            gameName.setText(cnSteam.getGameNameCn());
        } else {
            gameName.setVisibility(View.GONE);
        }
        gameImg.setImageURI(resultBean.getGameAva());
        SteamAppDetail steamAppDetail = resultBean.getSteamAppDetail();
        String zhifu = "";
        String categories = "";
        if (steamAppDetail != null) {
            categories = steamAppDetail.getCategories();
            // Play-mode label: both keywords give the combined label, only the single-player
            // keyword gives that label, and every other case, including neither keyword, falls to
            // the multiplayer label.
            if (categories.contains("单人") && categories.contains("多人")) {
                zhifu = "单人,多人";
            } else if (categories.contains("单人") && !categories.contains("多人")) {
                zhifu = "单人";
            } else {
                zhifu = "多人";
            }
            danjimg.setText(zhifu);
            // Any of the four network keywords picks the first label; every other category string
            // picks the second.
            if (categories.contains("联网") || categories.contains("在线") || categories.contains("线上") || categories.contains("对战")) {
                duiimg.setText("联网");
            } else {
                duiimg.setText("在线");
            }
            des.setText(steamAppDetail.getShortDescription());
        }
        String language = resultBean.getSupportedLanguages();
        languageTxt.setText(language);
        int score = resultBean.getReviewScore();
        String scoreFlag = resultBean.getReviewScoreDesc();
        // A zero score shows the description text instead of a number.
        if (score != 0) {
            scoreTxt.setText("评分: " + score);
        } else {
            scoreTxt.setText(scoreFlag);
        }
        int evaluationTxtNo = resultBean.getTotalReviews();
        evaluationTxt.setText(String.valueOf(evaluationTxtNo));
        int negative = resultBean.getTotalNegative();
        negativeTxt.setText(String.valueOf(negative));
        String createTimeStr = resultBean.getCreateTime();
        timeTxt.setText(resultBean.getReleaseDate());
        //中国数据
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean steamCN = resultBean.getSteamGame();
        //南美数据
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.ArsSteamGameBean steamARS = resultBean.getArsSteamGame();
        //俄罗斯数据
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.RuSteamGameBean steamRu = resultBean.getRuSteamGame();
        // The region price card is hidden only when all three regions are missing.
        if (steamCN == null && steamARS == null && steamRu == null) {
            popupCN.setVisibility(View.GONE);
        } else {
            popupCN.setVisibility(View.VISIBLE);
        }

        if (steamCN != null) {
            linCN.setVisibility(View.VISIBLE);
            double discount = steamCN.getDiscount();
            double gamePrice = steamCN.getGamePrice();
            double oriPrice = steamCN.getOriPrice();
            String hisFlag = steamCN.getHisFlag();
            // Discount percentage: the ratio discount × gamePrice ÷ oriPrice is rounded to 2
            // places, then (1 − ratio) × 100 is rounded to a whole number. For example, 0.5, 100
            // and 100 give 0.50 and "-50%"; an oriPrice of 0 forces the ratio to 1 and shows
            // "-0%".
            BigDecimal aDouble = oriPrice == 0 ? BigDecimal.ONE : new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal cnDouble = BigDecimal.ONE.subtract(aDouble).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            discountCn.setText("-" + cnDouble.toString() + "%");
            // hisFlag 'nh' hides the badge, 'hn' shows the new historic-low label in light blue,
            // and 'hl' shows the equal-low label in orange; any other value leaves the badge as it
            // was.
            if (hisFlag.equals("nh")) {
                hisTxt.setVisibility(View.GONE);
            } else if (hisFlag.equals("hn")) {
                hisTxt.setVisibility(View.VISIBLE);
                hisTxt.setText("新史低");
                hisTxt.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));

            } else if (hisFlag.equals("hl")) {
                hisTxt.setVisibility(View.VISIBLE);
                hisTxt.setText("平史低");
                hisTxt.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));

            }
            // The displayed price is gamePrice × discount, rounded half-up to 2 places; for
            // example, 100 × 0.5 gives 50.00, prefixed with the currency symbol from Config.
            BigDecimal disGamePrice = new BigDecimal(gamePrice).multiply(new BigDecimal(discount));
            oriMoneyARS.setText(Config.MONEY + disGamePrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        } else {
            linCN.setVisibility(View.GONE);
        }
        // Same calculation and badge rules as the first region, with this region's own currency
        // prefix.
        if (steamARS != null) {
            linArs.setVisibility(View.VISIBLE);
            double discount = steamARS.getDiscount();
            double gamePrice = steamARS.getGamePrice();
            double oriPrice = steamARS.getOriPrice();
            String hisFlag = steamARS.getHisFlag();
            BigDecimal aDouble = oriPrice == 0 ? BigDecimal.ONE : new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal cnDouble = BigDecimal.ONE.subtract(aDouble).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            discountArs.setText("-" + cnDouble.toString() + "%");

            if (hisFlag.equals("nh")) {
                hisTxtArs.setVisibility(View.GONE);
            } else if (hisFlag.equals("hn")) {
                hisTxtArs.setVisibility(View.VISIBLE);
                hisTxtArs.setText("新史低");
                hisTxtArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));


            } else if (hisFlag.equals("hl")) {
                hisTxtArs.setVisibility(View.VISIBLE);
                hisTxtArs.setText("平史低");
                hisTxtArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));

            }
            BigDecimal disGamePrice = new BigDecimal(gamePrice).multiply(new BigDecimal(discount));
            disMoenyArs.setText(Config.ARSMONEY + disGamePrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            linArs.setVisibility(View.GONE);
        }
        if (steamRu != null) {
            linRu.setVisibility(View.VISIBLE);
            double discount = steamRu.getDiscount();
            double gamePrice = steamRu.getGamePrice();
            double oriPrice = steamRu.getOriPrice();
            String hisFlag = steamRu.getHisFlag();
            BigDecimal aDouble = oriPrice == 0 ? BigDecimal.ONE : new BigDecimal(discount).multiply(new BigDecimal(gamePrice)).divide(new BigDecimal(oriPrice), 2, BigDecimal.ROUND_HALF_UP);
            BigDecimal cnDouble = BigDecimal.ONE.subtract(aDouble).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP);
            discountRu.setText("-" + cnDouble.toString() + "%");
            // In this region an empty or null flag is also treated as 'nh'.
            if (TextUtils.isEmpty(hisFlag) || hisFlag.equals("nh")) {
                hisTxtRu.setVisibility(View.GONE);

            } else if (hisFlag.equals("hn")) {
                hisTxtRu.setVisibility(View.VISIBLE);
                hisTxtRu.setText("新史低");
                hisTxtRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_lightblue));

            } else if (hisFlag.equals("hl")) {
                hisTxtRu.setVisibility(View.VISIBLE);
                hisTxtRu.setText("平史低");
                hisTxtRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.text_orange));

            }
            BigDecimal disGamePrice = new BigDecimal(gamePrice).multiply(new BigDecimal(discount));
            disMoenyRu.setText(Config.RUMONEY + disGamePrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            linRu.setVisibility(View.GONE);
        }
        Integer keyStatus = null;
        // The key card appears only when the first region exists and reports a positive key sales
        // count; a null count hides it.
        if (steamCN != null && (keyStatus = steamCN.getKeySales()) != null && keyStatus > 0) {
            cardCDK.setVisibility(View.VISIBLE);
            BigDecimal keyDiscountTxt = BigDecimal.valueOf(steamCN.getKeyDiscount());
            BigDecimal keySellTxt = BigDecimal.valueOf(steamCN.getKeyPrice());
            // keyDiscount works as a multiplier, so (keyDiscount − 1) × 100 is negative; for
            // example, 0.7 gives -30 and the text "-30%".
            zheKCDK.setText(keyDiscountTxt.subtract(BigDecimal.ONE).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP) + "%");
            keyMoneyTxt.setText(Config.MONEY + StringUtil.subZeroAndDot(keySellTxt.toString()));
        } else {
            cardCDK.setVisibility(View.GONE);
        }
        String minTime = "";
        // Keeps the text up to two characters past the last '-'. For a 'yyyy-MM-dd HH:mm:ss'
        // string the last '-' is at index 7, so the cut at 10 keeps 'yyyy-MM-dd'.
        if (!TextUtils.isEmpty(createTimeStr)) {
            minTime = "价格参考时间：" + createTimeStr.substring(0, createTimeStr.lastIndexOf("-") + 3);
        } else {
            minTime = "价格参考时间：待更新";
        }
        minGameTime.setText(minTime);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameDialog.dismiss();
            }
        });

        // Opens the game page for the region that matches the current area setting: the China area
        // uses the first region, the ARS area the second, and every other area the third. If that
        // region is missing, a toast appears instead.
        popupCN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appId = resultBean.getAppId();
                if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                    if (steamCN != null) {
                        String gameNameCN = resultBean.getSteamGame().getId();
                        String gameAva = resultBean.getSteamGame().getGameAva();
                        goPYGame(gameNameCN, gameAva, appId);

                    } else {
                        getError("当前区无游戏详情，请切换对应区查看");
                    }
                } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
                    if (steamARS != null) {
                        String gameNameARS = resultBean.getArsSteamGame().getId();
                        String gameAvaARS = resultBean.getArsSteamGame().getGameAva();
                        goPYGame(gameNameARS, gameAvaARS, appId);

                    } else {
                        getError("当前区无游戏详情，请切换对应区查看");
                    }
                } else {
                    if (steamRu != null) {
                        String gameNameRu = resultBean.getRuSteamGame().getId();
                        String gameAvaRu = resultBean.getRuSteamGame().getGameAva();
                        goPYGame(gameNameRu, gameAvaRu, appId);

                    } else {
                        getError("当前区无游戏详情，请切换对应区查看");
                    }
                }

            }
        });

        // Key purchase is allowed only while the area is the China area; the card is visible only
        // when the first region exists, so its data is non-null here.
        cardCDK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Config.getAreaName().equals(Config.CHINA_AREA)) {
                    getError("请先切换到国区");
                } else {
                    String gameNameCN = resultBean.getSteamGame().getId();
                    String gameAva = resultBean.getSteamGame().getGameAva();
                    String appId = resultBean.getAppId();
                    goCDK(gameNameCN, gameAva, appId);
                }
            }
        });
    }

    /**
     * Creates the reply and emoji panel for this discussion: 'roomId' is the parent channel,
     * 'discussId' is the discussion itself and 'roomRo' is its read-only flag. It replaces
     * whatever is in fl_emotionview_main, and the commit allows state loss so it does not throw
     * after state is saved. Because onBackPressed calls finish directly, the back key never pops
     * this back-stack entry.
     */
    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        bundle.putString("roomId", fromRoomId);
        bundle.putString("discussId", roomId);
        bundle.putBoolean("roomRo", roFlag);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.instantiateFragment(EmotionMainFragment.class, bundle);
        emotionMainFragment.setParentView(mainLayout);
        emotionMainFragment.setEmotionMainListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Configures the body WebView, installs the script bridge, reaction long press and image-tap
     * handling, then loads the post HTML against the asset base URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(String strContent, WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        // File URLs may load local files, but their scripts cannot reach other files or other
        // origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);

        //开启缓存机制
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // This second call overrides SINGLE_COLUMN, so the NORMAL layout is in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        // Text is rendered at 90% of its normal size.
        webSettings.setTextZoom(90);
        webSettings.setJavaScriptEnabled(true);
        // Registers this activity as 'android' in page script; on API 17 and above only
        // @JavascriptInterface methods, here goGame, can be called.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(webViewClient);
        // Mirrors the parent's long press, so holding the body also opens the reaction picker
        // while there are at most 10 reactions.
        webView.setOnLongClickListener(v -> {
            if (mEmotionList.size() <= 10) {
                presenter.showEmotionDialog(this, mDiscussId);
            }
            return false;
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    if (hitTestResult != null) {
                        int resultType = hitTestResult.getType();
                        if (resultType == WebView.HitTestResult.IMAGE_TYPE) {
                            String imgUrl = hitTestResult.getExtra();
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (imgUrl.contains("file://")) {
                                        imgUrl.replace("file://", "");
                                    } else {
                                        log.e(imgUrl);
                                        onWebViewImgItem(imgUrl);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
                return false;
            }
        });
        // The content is passed as data, with SETUP_HTML as the base for relative paths and no
        // history URL.
        webView.loadDataWithBaseURL(SETUP_HTML, strContent, "text/html", "utf-8", null);
    }

    /**
     * Both URL hooks defer to the default behaviour, so links load inside this WebView; any SSL
     * error cancels that load.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            // Cancels the request on any certificate error instead of proceeding.
            handler.cancel();
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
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
