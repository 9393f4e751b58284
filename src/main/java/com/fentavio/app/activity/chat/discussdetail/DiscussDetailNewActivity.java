/*
 * Shows one discussion post with its reply tabs. On creation it reads the post id, room id, title
 * and reply time from the intent extras and builds the two reply fragments. At the same time the
 * presenter is asked for the post detail, the chat room and the app version. The presenter answers
 * through the DiscussDetailView callbacks. The post-detail callback fills the header, the WebView
 * body and the reaction list. The two-step chat room lookup sets the read-only flag and the parent
 * channel, then mounts the info fragment at the bottom. Reaction picks, JavaScript game links and
 * image taps go back through the presenter or open other activities. onDestroy tears down the
 * WebView.
 */
package com.fentavio.app.activity.chat.discussdetail;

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

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.fragment.community.discussdetail.all.DiscussAllFragment;
import com.fentavio.app.fragment.community.discussdetail.owner.DiscussOwnerFragment;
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

/**
 * Also acts as the listener for the info fragment and the two reply fragments. Both fragments call
 * hideKeyboard on it, and the info fragment calls showMessage and showImg on it.
 */
public class DiscussDetailNewActivity extends BaseActivity implements View.OnClickListener, DiscussDetailView, DiscussInfoMainFragment.MessageListener, DiscussAllFragment.KeyboardListener, DiscussOwnerFragment.KeyboardController {
    /**
     * The four extras keys are public so that callers can build the launching intent. onCreate
     * reads each one as a String.
     */
    public static String roomIdExtra = "roomId";
    public static String discussTimeExtra = "discuss_time";
    public static String discussTitleExtra = "discuss_title";
    public static String discussRidExtra = "discuss_rid";
    private TextView fromChannelText;
    private String displayName;
    private String avatarUrl;
    private String contentHtml;
    private String postTime;
    /**
     * Each entry is a JSONObject with an "emotion" key (the reaction name) and a "users" key (that
     * reaction's raw object). It stays null until onPostDetailLoaded builds it, and populateViews
     * and the long-press handlers read its size.
     */
    private List<JSONObject> reactionList;
    private EmotionListView emotionListView;
    private LinearLayout contentLayout;
    /**
     * Held in a field because showMessage and showImg push incoming messages into this tab only.
     */
    DiscussAllFragment allFragment;
    CoordinatorLayout coordinatorLayout;
    private String roomId;
    private String discussTime;
    private String discussTitle;
    private String discussRid;
    /**
     * The channel fields are filled only by the second chat room response ("two"). The "from
     * channel" link uses them to open ChannelMessageActivity.
     */
    private String channelRoomId;
    private String channelFname;
    private String channelName;
    /**
     * Created in setupFragments. Every presenter call in this class goes through this field, not
     * through the instance that createPresenter hands to the base class.
     */
    private DiscussDetailPresenter presenter;
    private LogUtil logger = LogUtil.getInstance();
    private FrameLayout emotionContainer;
    private DiscussInfoMainFragment infoFragment;
    private String threadId;
    /**
     * Starts as true and keeps that value if the "first" chat room response has no result. It is
     * passed to the info fragment as "roomRo".
     */
    private boolean roomReadOnly = true;
    /**
     * The id of the post's first message. Every reaction added to the header or the body is sent
     * against this id.
     */
    private String firstMessageId;
    /**
     * The tab labels are "all replies" and "only the original poster". Their order must match the
     * order of fragments added in setupFragments, because a tab's index picks the page.
     */
    private String[] tabTitles = {"全部回复", "只看楼主"};
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private CommonNavigator commonNavigator;
    private FixedFragmentPagerAdapter pagerAdapter;
    /**
     * isTopping and isMarvellous are set from the post detail and only decide whether the pinned
     * and featured badges show.
     */
    private boolean isTopping;
    private boolean isMarvellous;
    private boolean hasImage;
    private String chatUserId;
    private WebView contentWebView;
    /**
     * Created once on first use, then reused each time a game panel loads, so its views are looked
     * up and refilled on every show.
     */
    private LayoutDialog gameInfoDialog;

    /**
     * Returns a fresh presenter for the base class's lifecycle handling. The field used by this
     * activity is set separately in setupFragments.
     */
    @Override
    protected RxLifecycleBase createPresenter() { // 装载presenter
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_discuss_detail_layout);

        // With no intent the layout stays empty: no fragments, no listeners and no requests.
        if (getIntent() == null) {
            return;
        }

        // get args
        if (getIntent().getExtras() != null) {
            // Any extra that is missing stays null. The requests started next in setupFragments
            // pass discussRid as it is.
            discussTime = getIntent().getExtras().getString(discussTimeExtra);
            roomId = getIntent().getExtras().getString(roomIdExtra);
            discussTitle = getIntent().getExtras().getString(discussTitleExtra);
            discussRid = getIntent().getExtras().getString(discussRidExtra);
        }
        logger.e("帖子频道ID=" + roomId + " 帖子ID=" + discussRid + " 帖子标题=" + discussTitle + " 帖子回复时间=" + discussTime);

        // Must run before initViews, because initViews hands the fragments list to the pager
        // adapter. This call also starts the network requests before any listener is attached.
        setupFragments();

        // set up views
        initViews();

    }

    protected DiscussDetailPresenter newPresenter(){
        return new DiscussDetailPresenter(this, this);
    }

    /**
     * Creates the presenter first, because loadDiscussData and checkVersion call it right away. It
     * then builds the two reply pages. Both pages get the post id (discussRid) under "roomId" and
     * the same reply time, and they differ only by class.
     */
    private void setupFragments() {
        presenter = newPresenter();
        loadDiscussData();
        checkVersion();

        fragments = new ArrayList<>();

        // 全部回复
        allFragment = new DiscussAllFragment();
        Bundle allbundle = new Bundle();
        // The key is "roomId", but the value is the post's own id, not the channel's roomId extra.
        allbundle.putString("roomId", discussRid);
        allbundle.putString("mTime", discussTime);
        allbundle.putString("type", "PostFragment");
        allFragment.setArguments(allbundle);
        allFragment.setKeyboardListener(this);

        DiscussOwnerFragment ownerFragment = new DiscussOwnerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", discussRid);
        bundle.putString("mTime", discussTime);
        bundle.putString("type", "PostFragment");
        ownerFragment.setArguments(bundle);
        // Both pages call back into this activity, and it reacts by closing the info fragment's
        // emotion panel.
        ownerFragment.setKeyboardController(this);

        // Index 0 is "all replies" and index 1 is "owner only", matching tabTitles.
        fragments.add(allFragment);
        fragments.add(ownerFragment);
    }

    /**
     * Wires the close button, the tab strip and the pager. Taps or touches anywhere on the
     * coordinator layout close the info fragment's emotion panel. infoFragment is null until the
     * first chat room response arrives, hence the null checks.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        findViewById(R.id.close).setOnClickListener(this);
        TextView tvTabTitle = (TextView) findViewById(R.id.tab_text);
        tvTabTitle.setText(getResources().getString(R.string.app));
        emotionContainer = (FrameLayout) findViewById(R.id.fl_emotionview_main);

        contentLayout = (LinearLayout) findViewById(R.id.root_layout);
        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinator_layout);

        coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoFragment != null) {
                    infoFragment.hideEmotionPanel();
                }
            }
        });
        // Returns false so the touch still reaches child views and scrolling; the panel is closed
        // as a side effect only.
        coordinatorLayout.setOnTouchListener((v, event) -> {
            if (infoFragment != null) {
                infoFragment.hideEmotionPanel();
            }
            return false;
        });
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator2);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        commonNavigator = new CommonNavigator(this);
        magicIndicator.setBackgroundColor(Color.WHITE);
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
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed-width underline 35dp wide and 3dp tall that eases between tabs as the
                // pager scrolls.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 35));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#000000"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's position in step with the pager's page changes and scroll offsets.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        //设置Fragment适配器
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Sets the fragments after the adapter is attached. With a limit of tabTitles.length - 1
        // (that is, 1), both reply pages stay alive when the other is shown.
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);//ViewPager显示到第0个fragment

        // Sets the same click and touch handlers again, replacing those set above with equivalent
        // ones.
        coordinatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoFragment != null) {
                    infoFragment.hideEmotionPanel();
                }
            }
        });

        coordinatorLayout.setOnTouchListener((v, event) -> {
            if (infoFragment != null) {
                infoFragment.hideEmotionPanel();
            }
            return false;
        });

    }

    /**
     * Starts two independent requests. The post detail answers in onPostDetailLoaded. The chat
     * room answers in onChatRoomLoaded with type "first", which then chains a "two" request.
     */
    private void loadDiscussData() {
        presenter.loadPostDetail(discussRid);
        presenter.loadChatRoom(discussRid, "first");
    }

    /**
     * Passes the activity itself, so the presenter can use it as a Context when it handles the
     * version check.
     */
    private void checkVersion() {
        presenter.checkAppVersion(this);
    }

    // LINSTENER
    @Override
    public void onClick(View v) {

        // The only click this handler acts on is the close button, which ends the activity.
        if (v.getId() == R.id.close) {
            finish();
        }

    }

    @Override
    public void showToastMessage(String msg) {
        toastShow(msg);
    }

    // 获取帖子详情
    @Override
    public void onPostDetailLoaded(BaseChatBean<PostDetailBean> info) {
        // A failed response does nothing here, so the loading indicator is not hidden on that
        // path. A successful response with no result shows a toast and closes the screen.
        if (info.isSuccess()) {
            hideLoading();
            if (info.getResult() == null) {
                toastShow("当前帖子为空");
                finish();
                logger.e("当前讨论串头部信息异常");
                return;
            }

            // Reads the author (id, username, name, avatar tag), the post timestamp and the first
            // message's HTML. Then it derives every field that populateViews displays.
            PostDetailBean postDetailBean = info.getResult();
            threadId = postDetailBean.get_id();

            chatUserId = postDetailBean.getU().get_id();
            String usernameId = postDetailBean.getU().getUsername();
            String name = postDetailBean.getU().getName();
            String avatarETag = postDetailBean.getU().getAvatarETag();
            // The timestamp is formatted as month and day plus 24-hour time, for example "3月7日
            // 09:05".
            Date date = TimerUtil.stampTZToDate(postDetailBean.getTs());
            postTime = TimerUtil.getTimeString(date, "M月d日 HH:mm");
            String html = postDetailBean.getFirstMessage().getMsg();

            // The avatar URL carries the current chat user id and token as query parameters. With
            // no avatar tag, a random UUID fills the "uuid" parameter, so the URL changes on each
            // load.
            if (avatarETag != null) {
                avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + usernameId + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + avatarETag;
            } else {
                UUID uuid = UUID.randomUUID();
                avatarUrl = Config.CHAT_ALL_URL + "/avatar/" + usernameId + "?format=jpeg&rc_uid=" + Config.getChatUserId() + "&rc_token=" + Config.getChatAuthToken() + "&uuid=" + uuid;
            }
            // Prefers the display name and falls back to the username when the name is null.
            if (name != null) {
                displayName = name;
            } else {
                displayName = usernameId;
            }

            firstMessageId = postDetailBean.getFirstMessage().get_id();
            isMarvellous = postDetailBean.isConcentrate();//值为true，则为精华，为false则不显示精华标识。
            Boolean top = postDetailBean.getTop();//值为true，则为置顶，为false则不显示置顶标识。
            // && binds tighter than ||, so the post counts as pinned if "top" is true or
            // "top_discussion" is true. Each flag is null-checked before it is unboxed.
            isTopping = top != null && postDetailBean.getTop() || postDetailBean.getTop_discussion() != null && postDetailBean.getTop_discussion();

            // When the message contains "$$", it is split with limit -1, so an empty piece is
            // kept. The text before the first "$$" is used as raw HTML, and the piece after it
            // goes through RichEditUtil.formatContent. Any piece after a second "$$" is not used.
            if (html.contains("$$")) {
                String[] msgs = html.split("\\$\\$", -1);
                String formatted = RichEditUtil.formatContent(msgs[1]);
                contentHtml = msgs[0] + formatted;
                // hasImage becomes true only if the formatted part contains at least one src="..."
                // attribute. Messages without "$$" always get false.
                List<String> keys = Util.getStrKey(formatted, "src=\"", "\"", new ArrayList<>());
                if (keys != null && keys.size() > 0) {
                    hasImage = true;
                } else {
                    hasImage = false;
                }
            } else {
                contentHtml = RichEditUtil.formatContent(html);
                hasImage = false;
            }

            // Flattens the reactions object into one entry per key. For example,
            // {"a":{...},"b":{...}} becomes [{"emotion":"a","users":{...}},
            // {"emotion":"b","users":{...}}], in the object's iteration order.
            reactionList = new ArrayList<>();
            JSONObject jsonObject = postDetailBean.getFirstMessage().getReactions();
            if (jsonObject != null) {
                Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    JSONObject reactObject = jsonObject.getJSONObject(entry.getKey());
                    JSONObject object = new JSONObject();
                    object.put("emotion", entry.getKey());
                    object.put("users", reactObject);
                    reactionList.add(object);
                }
            }
            // Runs only after every field above is set, because populateViews reads them directly.
            populateViews();
        }
    }

    // 获取讨论回复头部内容回调
    @Override
    public void onDiscussDetailLoaded(BaseChatBean<DiscussDetailBean> info) {
        // Reached after a reaction is added (see onEmotionCreated). It rebuilds reactionList from
        // the refreshed first message in the same way as onPostDetailLoaded. It relies on
        // populateViews having already assigned emotionListView. An empty list hides the reaction
        // row.
        if (info.getResult() != null) {
            //获取详情成功后，设置点赞
            reactionList = new ArrayList<>();
            JSONObject jsonObject = info.getResult().getFirstMessage().getReactions();
            if (jsonObject != null) {
                Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    JSONObject reactObject = jsonObject.getJSONObject(entry.getKey());
                    JSONObject object = new JSONObject();
                    object.put("emotion", entry.getKey());
                    object.put("users", reactObject);
                    reactionList.add(object);
                }
            }
            if (reactionList.size() > 0) {
                emotionListView.setData(reactionList);
                emotionListView.setVisibility(View.VISIBLE);
            } else {
                emotionListView.setVisibility(View.GONE);
            }
        }
    }

    // 加载频道相关信息 (所属频道)
    @Override
    public void onChatRoomLoaded(ChatResultEntity info, String type) {

        // The response body is parsed as JSON. type tells which of the two chained lookups this
        // is.
        JSONObject jsonObject = JSONObject.parseObject(info.getMessage());
        // "first" is the post's own room. Its "ro" flag sets roomReadOnly, and its "prid" (the
        // parent room id) is looked up again with type "two".
        if (type.equals("first")) {
            if (jsonObject.getJSONObject("result") != null) {
                // getBoolean returns a Boolean, which is unboxed into the primitive field here.
                roomReadOnly = jsonObject.getJSONObject("result").getBoolean("ro");
                String prid = jsonObject.getJSONObject("result").getString("prid");
                //请求二次 --- 请求来源 channelid
                presenter.loadChatRoom(prid, "two");
            }
        } else if (type.equals("two")) {
            // "two" is the parent channel. Its fname, name and _id feed the "from channel" link.
            channelFname = jsonObject.getJSONObject("result").getString("fname");
            channelName = jsonObject.getJSONObject("result").getString("name");
            channelRoomId = jsonObject.getJSONObject("result").getString("_id");
            // populateViews may run before or after this response. Both places set the text, so
            // whichever runs last fills it in.
            if (fromChannelText != null) {
                fromChannelText.setText("来自:  " + channelFname);
            }

        }
        // Runs after both the "first" and the "two" response, and again when "first" has no
        // result. So the info fragment is replaced each time, always with the roomReadOnly value
        // current at that moment.
        showInfoFragment();
    }

    // 点表情 刷新当前数据
    @Override
    public void onEmotionCreated(String message) {
        // Closes the loading state opened by onEmotionSelected or by a reaction click, then
        // refetches the post, so onDiscussDetailLoaded redraws the reaction row.
        hideLoading();
        presenter.loadDiscussDetail(discussRid);
    }

    /**
     * Called from the info fragment with any message id. It shows loading until the presenter
     * reports back through onEmotionCreated.
     */
    @Override
    public void onEmotionSelected(String emotion, String msgId) {
        showLoading();
        LogUtil.getInstance().e(msgId);
        presenter.createEmotion(emotion, msgId);
    }

    @Override
    public void onPanelGameLoaded(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> panelGame, String appId) {
        showGameInfo(panelGame,appId);
    }

    //频道首次页面显示点击进入游戏信息
    public void showGameInfo(BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX> panelGame,String appId) {
        // Does nothing unless the call succeeded and returned a result, so an earlier dialog is
        // not reopened with stale data.
        if (!panelGame.isSuccess()) {
            return;
        }

        if (panelGame.getResult() == null) {
            return;
        }

        // The dialog is shown before its views are filled in. Tapping outside does not close it,
        // so the close icon set up below is the way out.
        if (gameInfoDialog == null) {
            gameInfoDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_chat_game_info);
        }
        gameInfoDialog.setCanceledOnTouchOutside(false);
        gameInfoDialog.show();

        TextView tvGameNameCN = gameInfoDialog.findViewById(R.id.gameNameCN);//游戏简称
        TextView tvGameName = gameInfoDialog.findViewById(R.id.gameName);//游戏详称
        SimpleDraweeView ivGameImg = gameInfoDialog.findViewById(R.id.item_otimg);//游戏头像 顶部
        TextView tvGameDesc = gameInfoDialog.findViewById(R.id.item_des);//游戏描述
        ImageView ivCancel = gameInfoDialog.findViewById(R.id.cancel);//关闭游戏信息弹窗

        TextView tvPlayMode = gameInfoDialog.findViewById(R.id.item_dan);  //游戏模式
        TextView tvNetMode = gameInfoDialog.findViewById(R.id.item_net);//是否联网
        TextView tvLanguage = gameInfoDialog.findViewById(R.id.item_language);//语言
        TextView tvGameScoreDesc = gameInfoDialog.findViewById(R.id.item_score);//评价
        TextView tvGameScore = gameInfoDialog.findViewById(R.id.item_zan);//评测总数--点赞
        TextView tvUnGood = gameInfoDialog.findViewById(R.id.item_unzan);//评测总数--没赞--总评
        TextView tvReleaseDate = gameInfoDialog.findViewById(R.id.item_day);//发行时间

        //中区相关 其中为第一层的所有价格信息折扣 popup_web
        TextView tvDiscount = gameInfoDialog.findViewById(R.id.item_dis);//0.0折
        LinearLayout linCn = gameInfoDialog.findViewById(R.id.linCn);//中区数据
        CardView webInfo = gameInfoDialog.findViewById(R.id.popup_web);//第一层信息  弹出详情 中区到cdk的所有信息
        TextView tvLowestCn = gameInfoDialog.findViewById(R.id.item_min); //新史低
        TextView tvDiscountArsCn = gameInfoDialog.findViewById(R.id.item_dis_ars);//阿区第一层折扣
        //阿区相关
        LinearLayout linArs = gameInfoDialog.findViewById(R.id.linArs);//阿区数据
        TextView tvLowestArs = gameInfoDialog.findViewById(R.id.item_min_ars);//新史低
        TextView tvKPriceCn = gameInfoDialog.findViewById(R.id.item_price_cny);//中区现价
        TextView tvKPriceArs = gameInfoDialog.findViewById(R.id.item_price_ars); //阿区现价
        TextView tvKPriceRu = gameInfoDialog.findViewById(R.id.item_price_ru); //俄区价格
        LinearLayout linRu = gameInfoDialog.findViewById(R.id.linRu);//俄区数据
        TextView tvLowestRu = gameInfoDialog.findViewById(R.id.item_min_ru);//新史低
        TextView tvKDiscountRu = gameInfoDialog.findViewById(R.id.item_dis_ru);//俄区打折
        TextView tvDiscountCdkCn = gameInfoDialog.findViewById(R.id.item_dis_cdk);//cdk 第一层折扣
        CardView cdkInfo = gameInfoDialog.findViewById(R.id.popup_cdk);//cdk区域
        TextView tvKPriceCdkCn = gameInfoDialog.findViewById(R.id.item_price_cdk); //cdk现价
        TextView cankao = gameInfoDialog.findViewById(R.id.cankao);//参考点
        // Fills the shared game details first: names, picture, mode, online type, languages,
        // reviews and release date. Then it fills one price block for each region that has data.
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX panelGameModel = panelGame.getResult();

        tvGameNameCN.setText(panelGameModel.getGameName());
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean steamGameBean = panelGameModel.getSteamGame();
        // The second name line shows only when the game has China-region store data.
        if (steamGameBean != null) {
            tvGameName.setVisibility(View.VISIBLE);
            tvGameName.setText(steamGameBean.getGameNameCn());
        } else {
            tvGameName.setVisibility(View.GONE);
        }
        String picUrl = panelGameModel.getGameAva();
        ivGameImg.setImageURI(picUrl);

        SteamAppDetail steamAppDetail = panelGameModel.getSteamAppDetail();
        // Has both "单人" and "多人": shows both. Has only "单人": shows single. Any other case,
        // including neither, shows "多人". Any of the four network words gives "联网", otherwise "在线".
        if (steamAppDetail != null) {
            String category = steamAppDetail.getCategories();
            if (category.contains("单人") && category.contains("多人")) {
                tvPlayMode.setText("单人,多人");
            } else if (category.contains("单人") && !category.contains("多人")) {
                tvPlayMode.setText("单人");
            } else {
                tvPlayMode.setText("多人");
            }

            if (category.contains("联网") || category.contains("在线") || category.contains("线上") || category.contains("对战")) {
                tvNetMode.setText("联网");
            } else {
                tvNetMode.setText("在线");
            }

            tvGameDesc.setText(steamAppDetail.getShortDescription());
        }

        tvLanguage.setText(panelGameModel.getSupportedLanguages());
        int score = panelGameModel.getReviewScore();
        String scoreDesc = panelGameModel.getReviewScoreDesc();
        // A non-zero numeric score is shown as "评分: N". Zero falls back to the text description.
        if (score != 0) {
            tvGameScoreDesc.setText("评分: " + String.valueOf(score));
        } else {
            tvGameScoreDesc.setText(scoreDesc);
        }
        tvGameScore.setText(String.valueOf(panelGameModel.getTotalReviews()));
        tvUnGood.setText(String.valueOf(panelGameModel.getTotalNegative()));
        // Kept for the price reference line at the end, separate from the release date shown here.
        String dateMode = panelGameModel.getCreateTime();
        tvReleaseDate.setText(panelGameModel.getReleaseDate());

        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.SteamGameBean steamGameBean1 = panelGameModel.getSteamGame();
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.ArsSteamGameBean arsSteamGameBean = panelGameModel.getArsSteamGame();
        PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX.RuSteamGameBean ruSteamGameBean = panelGameModel.getRuSteamGame();

        // The price card is hidden only when all three regions lack data. Each region's block
        // below then shows or hides on its own.
        if (steamGameBean1 == null && arsSteamGameBean == null && ruSteamGameBean == null) {
            webInfo.setVisibility(View.GONE);
        } else {
            webInfo.setVisibility(View.VISIBLE);
        }

        /* 第一层 end*/
        if (steamGameBean1 != null) {
            /* 中区详细信息整体显示和加载*/
            linCn.setVisibility(View.VISIBLE);
            // The percentage off is derived as 1 − discount × price ÷ originalPrice, rounded
            // half-up at each step. For example, discount 0.5, price 100 and original 100 give
            // 0.50, then 50, then "-50%". An original price of 0 gives a ratio of 1, so the result
            // is "-0%".
            double discount = steamGameBean1.getDiscount();
            double price = steamGameBean1.getGamePrice();
            double originalPrice = steamGameBean1.getOriPrice();
            String flag = steamGameBean1.getHisFlag();
            // divide(x, 2, 4) keeps two decimals with rounding mode 4, which is half-up.
            // setScale(0, 4) below rounds the percentage half-up to a whole number.
            BigDecimal discountValue = originalPrice == 0 ? BigDecimal.ONE : (new BigDecimal(discount)).multiply(new BigDecimal(price)).divide(new BigDecimal(originalPrice), 2, 4);
            // The same three steps are repeated for the Argentina and Russia blocks, each with its
            // own currency prefix.
            BigDecimal discountCn = BigDecimal.ONE.subtract(discountValue);
            discountCn = discountCn.multiply(new BigDecimal(100));
            discountCn = discountCn.setScale(0, 4);
            String priceStr = discountCn.toString();
            tvDiscount.setText("-" + priceStr + "%");
            // "nh" hides the badge. "hn" shows "新史低" on light blue, and "hl" shows "平史低" on
            // orange. Any other value leaves the badge as the layout or a previous show left it.
            if (flag.equals("nh")) {//不显示
                tvLowestCn.setVisibility(View.GONE);
            } else if (flag.equals("hn")) {//显示
                tvLowestCn.setVisibility(View.VISIBLE);
                tvLowestCn.setText("新史低");
                tvLowestCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_lightblue));
            } else if (flag.equals("hl")) {//显示
                tvLowestCn.setVisibility(View.VISIBLE);
                tvLowestCn.setText("平史低");
                tvLowestCn.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_orange));
            }

            // The displayed price is price × discount, rounded to two decimals half-up. For
            // example, 100 × 0.5 shows as the currency prefix followed by 50.00.
            BigDecimal discountMoney = (new BigDecimal(price)).multiply(new BigDecimal(discount)).setScale(2, 4);
            tvKPriceCn.setText(Config.MONEY + discountMoney.toString());
        } else {
            linCn.setVisibility(View.GONE);
        }

        /*中区数据加载和显示结束*/
        if (arsSteamGameBean != null) {
            //阿区详细信息显示和加载
            linArs.setVisibility(View.VISIBLE);
            // Same derivation as the China block, using Argentina-region data and the ARSMONEY
            // prefix.
            double discount = arsSteamGameBean.getDiscount();
            double price = arsSteamGameBean.getGamePrice();
            double originalPrice = arsSteamGameBean.getOriPrice();
            String flag = arsSteamGameBean.getHisFlag();

            BigDecimal discountValue = originalPrice == 0 ? BigDecimal.ONE : (new BigDecimal(discount)).multiply(new BigDecimal(price)).divide(new BigDecimal(originalPrice), 2, 4);
            BigDecimal discountCn = BigDecimal.ONE.subtract(discountValue);
            discountCn = discountCn.multiply(new BigDecimal(100));
            discountCn = discountCn.setScale(0, 4);

            String priceStr = discountCn.toString();
            tvDiscountArsCn.setText("-" + priceStr + "%");
            if (flag.equals("nh")) {//不显示
                tvLowestArs.setVisibility(View.GONE);
            } else if (flag.equals("hn")) {//显示
                tvLowestArs.setVisibility(View.VISIBLE);
                tvLowestArs.setText("新史低");
                tvLowestArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_lightblue));
            } else if (flag.equals("hl")) {//显示
                tvLowestArs.setVisibility(View.VISIBLE);
                tvLowestArs.setText("平史低");
                tvLowestArs.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_orange));
            }

            BigDecimal discountMoney = (new BigDecimal(price)).multiply(new BigDecimal(discount)).setScale(2, 4);
            tvKPriceArs.setText(Config.ARSMONEY + discountMoney.toString());

        } else {
            linArs.setVisibility(View.GONE);
        }

        // Same as the other regions, except that a null or empty flag hides the badge here instead
        // of reaching equals().
        if(ruSteamGameBean != null) {
            linRu.setVisibility(View.VISIBLE);
            double discount = ruSteamGameBean.getDiscount();
            double price = ruSteamGameBean.getGamePrice();
            double originalPrice = ruSteamGameBean.getOriPrice();
            String flag = ruSteamGameBean.getHisFlag();

            BigDecimal discountValue = originalPrice == 0 ? BigDecimal.ONE : (new BigDecimal(discount)).multiply(new BigDecimal(price)).divide(new BigDecimal(originalPrice), 2, 4);
            BigDecimal discountCn = BigDecimal.ONE.subtract(discountValue);
            discountCn = discountCn.multiply(new BigDecimal(100));
            discountCn = discountCn.setScale(0, 4);

            String priceStr = discountCn.toString();
            tvKDiscountRu.setText("-" + priceStr + "%");
            // TextUtils.isEmpty covers both null and "", so the flag checks only run on a
            // non-empty value.
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("nh")) {//不显示
                    tvLowestRu.setVisibility(View.GONE);
                } else if (flag.equals("hn")) {//显示
                    tvLowestRu.setVisibility(View.VISIBLE);
                    tvLowestRu.setText("新史低");
                    tvLowestRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_lightblue));
                } else if (flag.equals("hl")) {//显示
                    tvLowestRu.setVisibility(View.VISIBLE);
                    tvLowestRu.setText("平史低");
                    tvLowestRu.setBackgroundColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.text_orange));
                }
            } else {//不显示
                tvLowestRu.setVisibility(View.GONE);
            }

            // Russian price with the RUMONEY prefix, rounded half-up to two decimals.
            BigDecimal discountMoney = (new BigDecimal(price)).multiply(new BigDecimal(discount)).setScale(2, 4);
            tvKPriceRu.setText(Config.RUMONEY + discountMoney.toString());
        } else {
            linRu.setVisibility(View.GONE);
        }

        // The key-sale card shows only when there is China-region data with a positive key sales
        // count. A null count hides it.
        if (steamGameBean1 != null) {
            Integer cdkcount = steamGameBean1.getKeySales();
            if (cdkcount != null && cdkcount > 0) {
                cdkInfo.setVisibility(View.VISIBLE);
                // BigDecimal.valueOf uses the double's string form, which avoids the long binary
                // expansions that new BigDecimal(double) gives in the other blocks.
                BigDecimal keyDiscount = BigDecimal.valueOf(steamGameBean1.getKeyDiscount());
                BigDecimal keyPrice = BigDecimal.valueOf(steamGameBean1.getKeyPrice());

                // The label is (keyDiscount − 1) × 100, rounded half-up. For example, 0.8 gives
                // −20, shown as "-20%". The minus sign comes from the subtraction itself.
                BigDecimal keyDiscountDetail = keyDiscount.subtract(BigDecimal.ONE);
                keyDiscountDetail = keyDiscountDetail.multiply(new BigDecimal(100));
                keyDiscountDetail = keyDiscountDetail.setScale(0, 4);
                tvDiscountCdkCn.setText(keyDiscountDetail + "%");
                tvKPriceCdkCn.setText(Config.MONEY + StringUtil.subZeroAndDot(keyPrice.toString()));
            } else {
                cdkInfo.setVisibility(View.GONE);
            }
        } else {
            cdkInfo.setVisibility(View.GONE);
        }

        // Keeps the text up to two characters past the last hyphen. For a yyyy-MM-dd HH:mm value,
        // this leaves only the day part. An empty or null value shows "to be updated".
        if (!TextUtils.isEmpty(dateMode)) {
            cankao.setText("价格参考时间：" + dateMode.substring(0, dateMode.lastIndexOf("-") + 3));
        } else {
            cankao.setText("价格参考时间：待更新");
        }

        // Listeners are reattached on every show. Each one captures this call's model, so a reused
        // dialog always acts on the latest game.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameInfoDialog.dismiss();
            }
        });
        // Opens the detail page only for the user's current store region. Any region other than
        // China and Argentina is treated as Russia. When that region has no data, a toast asks the
        // user to switch.
        webInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appId = panelGameModel.getAppId();
                if (Config.getAreaName().equals(Config.CHINA_AREA)) {
                    if (steamGameBean1 != null) {
                        String gameId = panelGameModel.getSteamGame().getId();
                        String gameAva = panelGameModel.getSteamGame().getGameAva();
                        //跳转中区详情页
                        openGameDetail(gameId, gameAva, appId);
                    } else {
                        showToastMessage("当前区无游戏详情，请切换对应区查看");
                    }
                } else if (Config.getAreaName().equals(Config.ARS_AREA)) {
                    if (arsSteamGameBean != null) {
                        String gameId = panelGameModel.getArsSteamGame().getId();
                        String gameAva = panelGameModel.getArsSteamGame().getGameAva();
                        //跳转阿区详情页
                        openGameDetail(gameId, gameAva, appId);
                    } else {
                        showToastMessage("当前区无游戏详情，请切换对应区查看");
                    }
                } else {//俄区
                    if (ruSteamGameBean != null) {
                        String gameId = panelGameModel.getRuSteamGame().getId();
                        String gameAva = panelGameModel.getRuSteamGame().getGameAva();
                        //跳转俄区详情页
                        openGameDetail(gameId, gameAva, appId);
                    } else {
                        showToastMessage("当前区无游戏详情，请切换对应区查看");
                    }
                }
            }
        });

        // Key-sale details open only while the user's region is China. Otherwise a toast asks the
        // user to switch.
        cdkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Config.getAreaName().equals(Config.CHINA_AREA)) {
                    showToastMessage("请先切换到国区");

                } else {//其余情况
                    String gameId = panelGameModel.getSteamGame().getId();
                    String gameAva = panelGameModel.getSteamGame().getGameAva();
                    String appId = panelGameModel.getAppId();
                    openCdkGameDetail(gameId, gameAva, appId);
                }
            }
        });
    }

    // 打开游戏详情页
    public void openGameDetail(String id, String gameAva, String appId) {
        // The four extras (game id, picture, app id and current region) are the contract
        // GameDetailActivity reads.
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("gameId", id);
        intent.putExtra("gameAva", gameAva);
        intent.putExtra("appId", appId);
        intent.putExtra("area",Config.getAreaName());
        startActivity(intent);
    }

    // 打开Cdk游戏详情页
    public void openCdkGameDetail(String id, String gameAva, String appId) {
        // Same extras as openGameDetail, but targeting the key-sale detail screen.
        Intent intent = new Intent(this, CDKGameDetailActivity.class);
        intent.putExtra("gameId", id);
        intent.putExtra("gameAva", gameAva);
        intent.putExtra("appId", appId);
        intent.putExtra("area",Config.getAreaName());
        startActivity(intent);
    }

    /**
     * Fills the header from the fields set in onPostDetailLoaded. It also attaches every header
     * interaction: profile and name open the author, the channel link opens the channel, and a
     * long press or the reaction row adds reactions.
     */
    private void populateViews() {

        // header
        SimpleDraweeView profile = (SimpleDraweeView) findViewById(R.id.avatar);
        profile.setImageURI(avatarUrl);

        TextView name = (TextView) findViewById(R.id.name);
        name.setText(displayName);

        TextView date = (TextView) findViewById(R.id.date);
        date.setText(postTime);

        ChatMessageTextView title = (ChatMessageTextView) findViewById(R.id.title);
        // The title is rendered by ChatMessageTextView using the current user's chat name. The
        // last two arguments are passed through to it.
        title.setMessageText(discussTitle, Config.getChatUserName(), this, 1);

        ImageView marvellous = (ImageView) findViewById(R.id.marvellous);
        ImageView topping = (ImageView) findViewById(R.id.topping);
        if (isMarvellous) {
            marvellous.setVisibility(View.VISIBLE);
        } else {
            marvellous.setVisibility(View.GONE);
        }
        if (isTopping) {
            topping.setVisibility(View.VISIBLE);
        } else {
            topping.setVisibility(View.GONE);
        }
        contentWebView = (WebView) findViewById(R.id.webContent);

        loadContent(contentHtml, contentWebView);

        // 点赞列表
        emotionListView = (EmotionListView) findViewById(R.id.emotionView);
        // -1, -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
        emotionListView.setLayoutParams(layoutparams);

        fromChannelText = (TextView) findViewById(R.id.fromChannel);
        // Only filled if the "two" chat room response has already arrived. Otherwise
        // onChatRoomLoaded sets it later.
        if (channelFname != null) {
            fromChannelText.setText("来自:  " + channelFname);
        }

        // The profile and name clicks do nothing until chatUserId has been read from the post
        // author.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatUserId != null) {
                    openChatUser();
                }
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatUserId != null) {
                    openChatUser();
                }
            }
        });

        // Opens the parent channel with its room id, fname and name, then finishes this screen. So
        // going back from the channel does not return to this post.
        fromChannelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                startActivity(new Intent(DiscussDetailNewActivity.this, ChannelMessageActivity.class)
                        .putExtra("roomId", channelRoomId)
                        .putExtra("fname", channelFname)
                        .putExtra("name", channelName)
                );
                DiscussDetailNewActivity.this.finish();
            }
        });


        // Opens the reaction picker only while there are at most 10 distinct reactions. Returning
        // false lets other long-click handling continue.
        findViewById(R.id.header).setOnLongClickListener(view -> {
            if (reactionList.size() <= 10) {
                presenter.showEmotionPicker(DiscussDetailNewActivity.this, firstMessageId);
            }
            return false;
        });

        // Tapping an existing reaction sends that same emotion again for the first message.
        // onEmotionCreated then refreshes the row.
        emotionListView.setOnEmotionClickListener(new EmotionListView.EmotionClickListener() {
            @Override
            public void onEmotionsClick(int position, JSONObject object) {

                showLoading();
                final String emotion = object.getString("emotion");
                LogUtil.getInstance().e(firstMessageId);
                presenter.createEmotion(emotion, firstMessageId);

            }

            @Override
            public void onEmotionsAdd() {

                // Unlike the long-press path, the add button opens the picker without the
                // 10-reaction check.
                presenter.showEmotionPicker(DiscussDetailNewActivity.this, firstMessageId);

            }
        });

        // Shows the reaction row only when the post has at least one reaction.
        if (reactionList.size() > 0) {
            emotionListView.setVisibility(View.VISIBLE);
            emotionListView.setData(reactionList);
        } else {
            emotionListView.setVisibility(View.GONE);
        }

    }



    /**
     * Builds a new info fragment from the channel room id, the post id and the read-only flag. It
     * swaps that fragment into the bottom container and gives it the coordinator layout for its
     * emotion panel.
     */
    public void showInfoFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putString("discussId", discussRid);
        bundle.putBoolean("roomRo", roomReadOnly);
        // The fragment is created again on every call, so listener wiring and arguments always
        // reflect the latest roomReadOnly.
        infoFragment = (DiscussInfoMainFragment) DiscussInfoMainFragment.createFragment(DiscussInfoMainFragment.class, bundle);
        infoFragment.setEmotionView(coordinatorLayout);
        infoFragment.setMessageListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_emotionview_main, infoFragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets this commit go through even if it runs after the activity
        // has saved its state, where commit() would throw. That matters because this is triggered
        // by network callbacks.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Sets up the WebView, attaches touch and long-press handlers, then loads the formatted HTML.
     * Relative paths in the post resolve against the richedit assets folder.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadContent(String text, WebView webContent) {

        // File access is allowed, but file URLs may not read other files or other origins. Cached
        // copies are used before the network.
        WebSettings binfo = webContent.getSettings();
        binfo.setLoadsImagesAutomatically(true);
        binfo.setDisplayZoomControls(false);
        binfo.setAllowUniversalAccessFromFileURLs(false);
        binfo.setAllowFileAccess(true);
        binfo.setAllowFileAccessFromFileURLs(false);
        binfo.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webContent.setVerticalScrollBarEnabled(false);
        webContent.setHorizontalScrollBarEnabled(false);

        binfo.setTextSize(WebSettings.TextSize.NORMAL);
        binfo.setJavaScriptCanOpenWindowsAutomatically(false);
        binfo.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        binfo.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        binfo.setLoadWithOverviewMode(true);
        // Text is shown at 90% of normal size. The second setLayoutAlgorithm call is the one that
        // takes effect.
        binfo.setTextZoom(90);
        binfo.setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods (goGame) to page script under the
        // name "android".
        webContent.addJavascriptInterface(this, "android");
        webContent.setWebViewClient(webViewClient);
        // Same reaction-picker rule as the header: at most 10 distinct reactions.
        webContent.setOnLongClickListener(view -> {
            if (reactionList.size() <= 10) {
                presenter.showEmotionPicker(DiscussDetailNewActivity.this, firstMessageId);
            }
            return false;
        });
        // On finger up, it asks the WebView what was under the touch. Only image hits are handled,
        // and the handler always returns false so scrolling and links still work.
        webContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    WebView.HitTestResult result = webContent.getHitTestResult();
                    if (result != null) {
                        int type = result.getType();
                        if (type == WebView.HitTestResult.IMAGE_TYPE) {
                            final String extra = result.getExtra();
                            // The 200 ms delay runs the action after the WebView has finished its
                            // own handling of the tap.
                            webContent.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Images loaded from local files are not opened. Any other
                                    // image URL opens the full-screen viewer.
                                    if (extra.contains("file://")) {
                                        //资源文件里面的图片
                                        extra.replace("file://", "");
                                    } else {
                                        //进入显示大图界面
                                        logger.e(extra);
                                        openImage(extra);
                                    }
                                }
                            }, 200);

                        }
                    }
                }
                return false;
            }
        });
        // The base URL places the document at the assets' show.html, so relative resources and
        // scripts load from there.
        webContent.loadDataWithBaseURL("file:///android_asset/richedit/show.html", text, "text/html", "utf-8", null);
    }

    /**
     * Loads and navigations use the default behaviour. An SSL error cancels that load instead of
     * proceeding.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request's URL is read, but the decision is left to the default handling.
            String url = request.getUrl().toString();
            return super.shouldOverrideUrlLoading(view, request);
        }

        // Cancelling stops that resource from loading when its certificate is rejected.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    };

    /**
     * 打开详情
     */
    public void openChatUser() {
        // Skipped on fast repeated taps. It opens the author's profile as someone other than the
        // current user.
        if (Util.isFastDoubleClick()) {
            return;
        }
        startActivity(new Intent(this, ChatUserActivity.class).putExtra("isMySelf", false).putExtra("userId", chatUserId));
    }


    /**
     * The image URL is passed as a Serializable string under "MEDIA_INFO", the key the viewer
     * reads.
     */
    public void openImage(String imgUri) {
        if (Util.isFastDoubleClick()) {
            return;
        }

        Intent intent = new Intent(this, ImgWebViewShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MEDIA_INFO", imgUri);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Called from page script, on a WebView background thread rather than the UI thread. Only area
     * is sent to the presenter, and the result comes back through onPanelGameLoaded.
     */
    @JavascriptInterface
    public void goGame(String gameId, String gameName, String area) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        //跳转游戏详情页面
        presenter.loadPanelGame(area);
    }

    /**
     * Both reply fragments call this. It only closes the info fragment's emotion panel.
     */
    @Override
    public void hideKeyboard() {
        if (infoFragment != null) {
            infoFragment.hideEmotionPanel();
        }
    }

    /**
     * Finishes directly, so the info fragment transactions added to the back stack are not popped
     * one by one.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Only the all-replies tab receives new messages. showImg below puts its message at the front
     * of the same list.
     */
    @Override
    public void showMessage(DiscussMessageBean message) {
        allFragment.addMessage(message);
    }

    @Override
    public void showImg(DiscussMessageBean message) {
        allFragment.prependMessage(message);

    }

    /**
     * Clears and stops the WebView before detaching it from its parent, turning off script and
     * destroying it. destroy() is meant for a WebView that is no longer attached. Nulling the
     * field keeps later callbacks from touching it.
     */
    @Override
    protected void onDestroy() {
        if (contentWebView != null) {
            // Loading an empty document first drops the post's page content before teardown.
            contentWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentWebView.stopLoading();
            final ViewGroup parent = (ViewGroup) contentWebView.getParent();
            if (parent != null) {
                parent.removeView(contentWebView);
            }
            contentWebView.getSettings().setJavaScriptEnabled(false);
            contentWebView.clearHistory();
            contentWebView.removeAllViews();
            contentWebView.destroy();
            contentWebView = null;
        }
        // The base class runs its teardown after the WebView is released.
        super.onDestroy();
    }
}
