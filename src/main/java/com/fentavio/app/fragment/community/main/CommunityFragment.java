/*
 * Drives the community screen through a chain of states: signed out, server busy, invite code
 * needed, nickname needed, loading, and the loaded three-tab content. onViewCreated runs
 * checkNickName, which goes to the presenter's access check; getCheckAccess then either shows a
 * panel or, via checkAccess, opens the chat client (initMeteor) and starts chat login
 * (initLoginData). Chat data callbacks, presenter results and EventBus events (turned into Handler
 * codes 0 to 5) move the screen between states. Shared state lives in Config's stored values and
 * in the mMeteor and subscribeID fields.
 */
package com.fentavio.app.fragment.community.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dotbadge.view.badge.DotBadge;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.R;
import com.fentavio.app.activity.chat.tidings.main.TidingsActivity;
import com.fentavio.app.activity.chat.userinfo.user.ChatUserActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.user.nickname.UpdateNicknameActivity;
import com.fentavio.app.adapter.FixedFragmentPagerAdapter;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.LoginServiceConfig;
import com.fentavio.app.entity.tidings.TidingsCountBean;
import com.fentavio.app.fragment.community.attention.AttentionFragment;
import com.fentavio.app.fragment.community.post.PostFragment;
import com.fentavio.app.fragment.community.square.SquareFragment;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.net.chatrocket.ChatClientFactory;
import com.fentavio.app.net.chatrocket.ChatEventListener;
import com.fentavio.app.net.chatrocket.MeteorClient;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.widget.colortitle.ScaleTitleView;
import com.fentavio.app.widget.loading.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityFragment extends BaseFragment<CommunityPresenter>
        implements View.OnClickListener, CommunityView, ChatEventListener  {
    private LogUtil log = LogUtil.getInstance();
    /**
     * Assigned in onViewCreated; every presenter call in this class goes through this field, so it
     * is null before then.
     */
    private CommunityPresenter presenter;
    private MagicIndicator magicIndicator;
    private CommonNavigator mCommonNavigator;
    ViewPager viewpager;
    private FixedFragmentPagerAdapter mPagerAdapter;
    /**
     * Tab titles; their count drives the navigator's getCount and the pager's offscreen limit.
     */
    ArrayList<String> mDataListData;
    /**
     * Tab fragments, kept in the same index order as mDataListData.
     */
    private ArrayList<Fragment> fragmentData;
    private RelativeLayout header;
    /**
     * These and the layouts below are alternative state panels; each state method sets the
     * visibility of all of them so nothing from an earlier state stays on screen.
     */
    private LinearLayout noLogin, forbidLogin, loading;
    private LoadingImageView loadingImageView;
    private LinearLayout inviteLayout, nickNameLayout, forbiddenLayout;
    private EditText inviteCode;
    private ImageView myselfAvatar, msgCenter;
    /**
     * Current chat client; null until initMeteor runs, and set back to null by logOutMeteor and
     * onDestroy.
     */
    private MeteorClient mMeteor;
    private ChatClientFactory meteorUtil;
    private String clientId;   // 监听开启成功，返回的client 用于登录
    private TextView qqTv, lottery;

    /**
     * Created only by initDotView while an activity is attached; getNewTidingsSuccess and the
     * message-center click both skip it when it is null.
     */
    private DotBadge tidingsDot;
    /**
     * Lottery page address built in showLuckSuccess; while it is null or empty, the lottery click
     * does nothing.
     */
    private String url;
    /**
     * Time and document ID of the last onDataAdded event that was accepted; together they drop
     * repeats of the same document within 3000 ms.
     */
    private long lastClickTime = 0;
    private String lastDocumentID = "";

    @Override
    protected CommunityPresenter createPresenter() {
        return new CommunityPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before checkNickName, which calls the presenter when a login token exists.
        presenter = createPresenter();
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before any state check, so a later initNavigator can clear and refill them.
        mDataListData = new ArrayList<>();
        fragmentData = new ArrayList<>();
        checkNickName();
    }

    /**
     * 初始化界面
     */
    protected void initView(View view) {
        // Only looks up views and wires click listeners; the goLogin and invitePlay buttons stay
        // local because only their listeners are needed.
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewpager = view.findViewById(R.id.viewpager);

        header = view.findViewById(R.id.header);
        noLogin = view.findViewById(R.id.noLogin);
        forbidLogin = view.findViewById(R.id.forbidLogin);
        Button goLogin = view.findViewById(R.id.goLogin);
        loading = view.findViewById(R.id.loading);
        loadingImageView = view.findViewById(R.id.loadingImage);
        inviteLayout = view.findViewById(R.id.inviteLayout);
        nickNameLayout = view.findViewById(R.id.nickNameLayout);
        forbiddenLayout = view.findViewById(R.id.forbiddenLayout);
        view.findViewById(R.id.nickNameUpdate).setOnClickListener(this);
        Button inviteBtn = view.findViewById(R.id.invitePlay);
        inviteCode = view.findViewById(R.id.inviteCode);
        myselfAvatar = view.findViewById(R.id.myself);
        myselfAvatar.setOnClickListener(this);
        msgCenter = view.findViewById(R.id.msgCenter);
        msgCenter.setOnClickListener(this);
        qqTv = view.findViewById(R.id.qq);
        // Fills the invite hint from a format string, inserting the contact value kept in Config.
        qqTv.setText(String.format(getResources().getString(R.string.chat_invite_info), Config.getQQ()));
        goLogin.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        lottery = view.findViewById(R.id.lottery);
        lottery.setOnClickListener(this);
        view.findViewById(R.id.newBath).setOnClickListener(this);
    }

    /**
     * 检查用户状态
     */
    private void checkNickName() {
        // Decides by login token, not by nickname: with no token the signed-out panel shows;
        // otherwise the presenter's access check answers later in getCheckAccess.
        if (TextUtils.isEmpty(Config.getLoginToken())) {
            initUnLoginView();
        } else {
            presenter.checkAccess();
        }
    }

    /**
     * 未登录
     */
    private void initUnLoginView() {
        // Signed-out state: only the login prompt is visible.
        noLogin.setVisibility(View.VISIBLE);
        forbidLogin.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        myselfAvatar.setVisibility(View.GONE);
        msgCenter.setVisibility(View.GONE);
    }

    /**
     * 服务器繁忙
     */
    private void initForbidLoginView() {
        // Busy state: only the forbidLogin panel is visible. It is also reached through Handler
        // code 3.
        noLogin.setVisibility(View.GONE);
        forbidLogin.setVisibility(View.VISIBLE);
        inviteLayout.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        myselfAvatar.setVisibility(View.GONE);
        msgCenter.setVisibility(View.GONE);
    }

    /**
     * 初始化导航 Tab
     */
    private void initNavigator() {
        // Both lists are cleared first because getChartUserSuccess can call this again, which
        // would otherwise leave six titles and six fragments instead of three.
        mDataListData.clear();
        mDataListData.add("帖子");
        mDataListData.add("关注");
        mDataListData.add("广场");

        // New fragment instances are made on each call, and the adapter below receives them.
        PostFragment postFragment = new PostFragment();
        AttentionFragment attentionFragment = new AttentionFragment();
        SquareFragment squareFragment = new SquareFragment();

        fragmentData.clear();
        fragmentData.add(postFragment);
        fragmentData.add(attentionFragment);
        fragmentData.add(squareFragment);

        mCommonNavigator = new CommonNavigator(getActivity());
        magicIndicator.setBackgroundColor(Color.WHITE);
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataListData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // One title per index; tapping it moves the pager to that same index.
                ScaleTitleView ScaleTitleView = new ScaleTitleView(context);
                ScaleTitleView.setText(mDataListData.get(index));
                ScaleTitleView.setNormalColor(Color.GRAY);
                ScaleTitleView.setSelectedColor(Color.BLACK);
                ScaleTitleView.setOnClickListener(view -> {
                    viewpager.setCurrentItem(index);
                });
                return ScaleTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator object is supplied, so the selected tab is shown only by its black
                // title against gray ones.
                return null;
            }
        });
        magicIndicator.setNavigator(mCommonNavigator);
        // Links pager scrolling and page changes to the title strip.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        // With three tabs the limit is 2, so all pages stay alive while the user switches tabs.
        viewpager.setOffscreenPageLimit(mDataListData.size() - 1);

        // The child fragment manager is used because the pages are nested inside this fragment.
        mPagerAdapter = new FixedFragmentPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(mPagerAdapter);
        mPagerAdapter.setFragments(fragmentData);
        viewpager.setCurrentItem(0);
    }

    /**
     * 没有邀请资格时显示邀请码输入，否则显示标题
     */
    private void checkAccess() {
        // The chat-code flag is stored by getCheckAccess just before this runs; false means only
        // the invite-code panel shows.
        if (!Config.isChatCode()) {
            inviteLayout.setVisibility(View.VISIBLE);
            nickNameLayout.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            noLogin.setVisibility(View.GONE);
            forbidLogin.setVisibility(View.GONE);
            forbiddenLayout.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            myselfAvatar.setVisibility(View.GONE);
            msgCenter.setVisibility(View.GONE);
        } else {
            inviteLayout.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            noLogin.setVisibility(View.GONE);
            forbidLogin.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            // The badge is made before the nickname branch, so it exists even when the nickname
            // prompt is shown.
            initDotView();
            // A nickname equal to the default placeholder blocks chat: the notice dialog and
            // nickname panel show, and no connection is opened.
            if (Config.getNickName().equals("默认昵称")) {
                presenter.showNoticeDialog(getActivity());
                myselfAvatar.setVisibility(View.GONE);
                msgCenter.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.VISIBLE);
            } else {
                myselfAvatar.setVisibility(View.VISIBLE);
                msgCenter.setVisibility(View.VISIBLE);
                nickNameLayout.setVisibility(View.GONE);
                // Order matters: initLoginData subscribes on mMeteor and, when it is null, shows a
                // toast and stops.
                initMeteor();
                initLoginData();
                presenter.showChatLuck();
            }
        }
    }

    @Override
    public void getCheckAccess(ChatCheckAccessBean model) {
        if (model.isSuccess()) {
            // Status "0" stores false and leads to the invite panel. Any other status, for example
            // "1", stores true and shows the header.
            if (model.getResult().getStatus().equals("0")) {
                Config.createChatCode(false);
            } else {
                Config.createChatCode(true);
            }
            checkAccess();
        } else {
            // On a failed check, the panels change only when the nickname is still the default;
            // otherwise only the toast appears.
            toastShow("您当前用户昵称-默认昵称，请前往个人中心更改");
            if (Config.getNickName().equals("默认昵称")) {
                presenter.showNoticeDialog(getActivity());
                myselfAvatar.setVisibility(View.GONE);
                msgCenter.setVisibility(View.GONE);
                header.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                noLogin.setVisibility(View.GONE);
                forbidLogin.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                forbiddenLayout.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 创建连接与监听
     */
    private void initMeteor() {
        // Registering this fragment as callback routes onConnect, onDisconnect, onException and
        // the onData methods here.
        meteorUtil = ChatClientFactory.getInstance();
        mMeteor = meteorUtil.createMeteor(Config.CHAT_URL, Config.CHAT_PORT);
        mMeteor.addCallback(this);
    }

    private String subscribeID;
    /**
     * 注册监听
     */
    private void initLoginData() {
        // A stored chat access token skips the login handshake and goes straight to role and
        // message-count requests.
        if (!TextUtils.isEmpty(Config.getChatAccessToken())) {
            log.e(Config.getChatUserId());
            presenter.getChartUserRole();
            presenter.getMsgCount();  // 获取消息数量
        } else {
            if (mMeteor == null) {
                toastShow("服务器火爆,请稍后再试.");
                return;
            }
            // Without a token, this subscribes to the login service configuration; its data
            // arrives in onDataAdded. The returned ID is kept so onDestroy can unsubscribe.
            subscribeID = mMeteor.subscribe("meteor.loginServiceConfiguration");
            log.e("订阅登录subID:  " + subscribeID);
        }
    }

    /**
     * 登录成功
     */
    private void initLoginView() {
        // Loading state used while the chat login handshake runs: only the loading panel is
        // visible.
        noLogin.setVisibility(View.GONE);
        forbidLogin.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        forbiddenLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        header.setVisibility(View.GONE);
        myselfAvatar.setVisibility(View.GONE);
        msgCenter.setVisibility(View.GONE);
    }

    /**
     * 提示消息数量
     */
    private void initDotView() {
        if (getActivity() != null) {
            // Starts with count 0 and red and white colours; it is only placed on msgCenter by
            // getNewTidingsSuccess when something is unread.
            tidingsDot = new DotBadge(getActivity(), 0, R.color.red,
                    R.color.white, 12, 50, 35, false);
        }
    }

    /**
     * 错误提示 1
     */
    @Override
    public void getError(String msg) {
        // isAdded keeps the toast from showing once the fragment is detached.
        if (isAdded()) {
            toastShow(msg);
        }
    }

    /**
     * 错误提示 2
     */
    @Override
    public void getRoomError(String msg) {
        if (isAdded()) {
            toastShow(msg);
        }
        // The panels switch to the busy state even when the fragment is not added; only the toast
        // depends on isAdded.
        noLogin.setVisibility(View.GONE);
        forbidLogin.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        myselfAvatar.setVisibility(View.GONE);
        msgCenter.setVisibility(View.GONE);
    }

    @Override
    public void getAccessTokenSuccess() {
        //2、获取token成功后，调用登录
        presenter.goRpc(mMeteor);
    }

    @Override
    public void goLoginError(String errorMsg) {
        // Code 3 clears stored chat credentials, closes the connection and shows the busy panel.
        toastShow(errorMsg);
        handler.sendEmptyMessage(3);
    }

    @Override
    public void getChartUserSuccess() {
        // Runs when the presenter reports that the chat user loaded; it rebuilds the tabs and then
        // shows the full header.
        initNavigator();
        //加载完成
        header.setVisibility(View.VISIBLE);
        noLogin.setVisibility(View.GONE);
        forbidLogin.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        myselfAvatar.setVisibility(View.VISIBLE);
        msgCenter.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLuckSuccess(BaseModel<List<BannerBean>> response) {
        // Only the first banner is used. A failure, a null list or an empty list hides the lottery
        // entry.
        if (response.isSuccess() && response.getResult() != null && response.getResult().size() > 0) {
            List<BannerBean> bannerBeans = response.getResult();
            String dataOne = bannerBeans.get(0).getNextId();
            // Each of front and last is a four-digit number from 1000 to 9999; for example a
            // random value of 0.5 gives 0.5*9000+1000 = 5500.
            int front = (int) (Math.random() * 9000 + 1000);
            int last = (int) (Math.random() * 9000 + 1000);
            // dataTwo is the login token with four digits added on each side.
            String dataTwo = front + Config.getLoginToken() + last;
            // Built from the API base URL, the banner's ars ID, and query parameters data and
            // dataOne; the lottery click opens it.
            url = PyApiService.netUrl + bannerBeans.get(0).getArsId() + "?data=" + dataTwo + "&dataOne=" + dataOne;
            lottery.setVisibility(View.VISIBLE);
        } else {
            lottery.setVisibility(View.GONE);
        }
    }

    @Override
    public void getNewTidingsSuccess(TidingsCountBean response) {
        try {
            // Without a badge there is nothing to update.
            if (tidingsDot == null) return;
            // Only the first three entries are checked. Any positive count shows the badge, and
            // all-zero or null entries hide it. Null data or fewer than three entries throws, the
            // catch below logs it, and the badge stays as it was.
            if (((response.getData().get(0) != null && response.getData().get(0).getCount() > 0)
                    || (response.getData().get(1) != null && response.getData().get(1).getCount() > 0)
                    || (response.getData().get(2) != null && response.getData().get(2).getCount() > 0))) {
                tidingsDot.setTargetView(msgCenter);
            } else {
                tidingsDot.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newBath:
                if (Config.productFlag) {
                }
                break;
            case R.id.msgCenter: //消息中心
                startActivity(new Intent(getActivity(), TidingsActivity.class));
                // Opening the message centre clears the unread badge right away.
                if (tidingsDot != null) {
                    tidingsDot.hide();
                }
                break;
            case R.id.lottery:
                if (TextUtils.isEmpty(url)) return;
                startActivity(new Intent(getActivity(), SteamWebActivity.class)
                        .putExtra("url", url).putExtra("title", "FentaVio-抽奖"));
                break;
            case R.id.myself:
                startActivity(new Intent(getActivity(), ChatUserActivity.class)
                        .putExtra("userId", Config.getChatUserId()));
                break;
            case R.id.goLogin:
                // Acts only when no login token is stored; goLogin passes straight on to
                // goOneLogin.
                if (TextUtils.isEmpty(Config.getLoginToken())) {
                    if (null == getActivity()) {
                        return;
                    }
                    goLogin();
                }
                break;
            case R.id.invitePlay:
                String code = inviteCode.getText().toString();
                // An empty code stops here with a prompt. Otherwise the presenter submits the
                // code.
                if (TextUtils.isEmpty(code)) {
                    toastShow("请输入邀请码");
                    return;
                }
                presenter.inviteChat(code);
                break;
            case R.id.nickNameUpdate:
                // While the nickname is still the default, this opens the editor; after a change
                // it re-runs the whole state check.
                if (Config.getNickName().equals("默认昵称")) {
                    getActivity().startActivity(new Intent(getActivity(), UpdateNicknameActivity.class));
                } else {
                    checkNickName();
                }
                break;
        }
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        if (mMeteor != null) {
            log.e(">>>>>signedInAutomatically " + signedInAutomatically);
            log.e(">>>>>ConnectedIs logged in: " + mMeteor.isLoggedIn());
            log.e(">>>>>User ID: " + mMeteor.getUserId());
        }
    }

    @Override
    public void onDisconnect() {
        log.e("链接断开");
    }

    @Override
    public void onException(Exception e) {
        log.e("链接报错了：Exception" + e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String fieldsJson) {
        log.e("collectionName: " + collectionName + "   ------document: " + documentID);
        log.e("newValuesJson: " + fieldsJson);
        // The same document within 3000 ms of the last accepted event is dropped. For example, if
        // A is accepted at t=0, A at 1200 ms is ignored and A at 3500 ms is handled. A different
        // document is always handled, and the time only moves forward on accepted events.
        long clickTime = System.currentTimeMillis();
        long mOffTime = 3000;
        if ((clickTime - lastClickTime) < mOffTime && lastDocumentID.equals(documentID)){
            return;
        }
        lastClickTime = clickTime;
        lastDocumentID = documentID;

        // Collection names are matched with contains, not equality.
        if (collectionName.contains("loginServiceConfiguration")) {  //登录成功，获取ID
            // The client ID is stored in Config so that Handler code 5 can request a new token
            // later without subscribing again.
            LoginServiceConfig service = JSONObject.parseObject(fieldsJson, LoginServiceConfig.class);
            clientId = service.getClientId();
            Config.setChatClientId(clientId);
            //1、请求token
            presenter.oauthFentaVioLogin(clientId);
        } else if (collectionName.contains("users")) {  //登录成功后，获取用户信息
            // A users document only updates the stored user name.
            JSONObject object = JSONObject.parseObject(fieldsJson);
            String userName = object.getString("username");
            Config.setChatUserName(userName);
        }
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        // Changes are only logged; nothing in the screen reacts to them.
        log.e("collectionName: " + collectionName + "   ------document:" + documentID);
        log.e("updatedValuesJson:  " + updatedValuesJson);
        log.e("removedValuesJson:  " + removedValuesJson);
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        // Removals are only logged.
        log.e("collectionName: " + collectionName + "   ------document:" + documentID);
    }

    /**
     * 处理登录、退出登录、重新授权、服务器繁忙及个人信息更改
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears every stored chat credential, closes the connection, then shows the
                // signed-out panel.
                case 0:  //人为退出登录
                    Config.setChatAccessToken(Config.EMPTY);
                    Config.setChatAuthToken(Config.EMPTY);
                    Config.setChatUserId(Config.EMPTY);
                    Config.setChatUserName(Config.EMPTY);
                    Config.setChartUserRole(Config.EMPTY);
                    Config.setChatExpire(0L);
                    Config.setChatClientId(Config.EMPTY);
                    logOutMeteor();
                    initUnLoginView();
                    break;
                case 1: //登录成功
                    // Order: show loading, create the client with its callback, then subscribe;
                    // the subscription needs the client to exist.
                    initLoginView();  //显示加载中界面
                    initMeteor();  // 创建meteor实例并注册回调
                    initLoginData(); //订阅登录配置，等待回调
                    break;
                case 2: //用户过期，需要重新授权；我们首先清除上一次登录数据，再调用登录
                    // Same clearing and teardown as code 0, then the same restart as code 1, so a
                    // new token is requested from a fresh connection.
                    Config.setChatAccessToken(Config.EMPTY);
                    Config.setChatAuthToken(Config.EMPTY);
                    Config.setChatUserId(Config.EMPTY);
                    Config.setChatUserName(Config.EMPTY);
                    Config.setChartUserRole(Config.EMPTY);
                    Config.setChatExpire(0L);
                    Config.setChatClientId(Config.EMPTY);
                    logOutMeteor();
                    initLoginView();
                    initMeteor();
                    initLoginData();
                    break;
                case 3:
                    // Same clearing and teardown as code 0, but ends on the busy panel instead.
                    Config.setChatAccessToken(Config.EMPTY);
                    Config.setChatAuthToken(Config.EMPTY);
                    Config.setChatUserId(Config.EMPTY);
                    Config.setChatUserName(Config.EMPTY);
                    Config.setChartUserRole(Config.EMPTY);
                    Config.setChatClientId(Config.EMPTY);
                    Config.setChatExpire(0L);
                    logOutMeteor();
                    initForbidLoginView();
                    break;
                case 4:
                    // Re-runs the full state check after a nickname change.
                    checkNickName();  //检查昵称，如果昵称非默认昵称显示内容
                    break;
                case 5: //头像更改
                    // Clears the tokens but keeps the client ID and the connection. A new token is
                    // requested only if a client ID is stored; if it is empty, nothing else
                    // happens.
                    Config.setChatAccessToken(Config.EMPTY);
                    Config.setChatAuthToken(Config.EMPTY);
                    Config.setChatUserId(Config.EMPTY);
                    Config.setChatUserName(Config.EMPTY);
                    Config.setChartUserRole(Config.EMPTY);
                    Config.setChatExpire(0L);
                    if (!TextUtils.isEmpty(Config.getChatClientId())) {
                        presenter.oauthFentaVioLogin(Config.getChatClientId());
                    }
                    break;
            }
        }
    };


    /**
     * 接收事件（登录、退出登录、重新授权、服务器繁忙、个人信息更改）
     */
    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        String message = event.getMessage();
        // Unknown messages fall through and do nothing; a null message would throw
        // NullPointerException from the string switch.
        switch (message) {
            case "USER_LOGIN": //人为登录
                log.e("广播 监听个人登录成功>>");
                handler.sendEmptyMessage(1);
                break;
            case "USER_UNLOGIN": //人为退出登录
                log.e("广播 监听个人退出登录>>");
                handler.sendEmptyMessage(0);
                break;
            case "CHAT_NETWORK_UNAUTHORIZED": //授权过期，重新授权
                log.e("广播 监听重新授权>>");
                handler.sendEmptyMessage(2);
                break;
            case "CHAT_SERVICE_BUSY":
                log.e("广播 监听 服务器火爆");
                handler.sendEmptyMessage(3);
                break;
            case "USER_INFO_SUCCESS":
                // A null type is ignored, and so is any type other than NICK_NAME and AVATAR.
                if (event.getType() == null) return;
                if (event.getType().equals("NICK_NAME")) {
                    log.e("广播 监听 昵称更改");
                    handler.sendEmptyMessage(4);
                } else if (event.getType().equals("AVATAR")) {
                    log.e("广播 监听 头像更改");
                    handler.sendEmptyMessage(5);
                }
                break;
        }
    }

    /**
     * 退出登录
     */
    private void logOutMeteor() {
        // The factory is released first. Then the callback is removed so no more events arrive
        // here, the connection closes, and the field is set to null, which initLoginData and
        // onDestroy check.
        if (meteorUtil != null) {
            meteorUtil.release();
        }
        if (mMeteor != null) {
            mMeteor.removeCallback(this);
            mMeteor.disconnect();
            mMeteor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page data is refreshed only when the tabs exist and a chat access token is stored.
        if (mPagerAdapter != null && !Config.getChatAccessToken().isEmpty()) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading animation is stopped whenever the screen is no longer visible.
        if (loadingImageView != null) {
            loadingImageView.stopAnimation();
        }
    }

    private void goLogin() {
        goOneLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. The client teardown below runs only when a
        // client still exists.
        EventBus.getDefault().unregister(this);
        if (mMeteor == null) return;
        mMeteor.unsubscribe(subscribeID);
        mMeteor.removeCallback(this);
        mMeteor.close();
        mMeteor = null;
    }

    @Override
    public BaseFragment<CommunityPresenter> getFragmentObject() {
        return this;
    }
}
