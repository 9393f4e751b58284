/*
 * Runs a chest detail screen. It asks BlindBoxDetailPresenter for the chest header, the items
 * grouped into pool levels 1 to 4, a recent-award marquee, the enabled pay channels and the wallet
 * balance, and each reply comes back through one of the show callbacks. A draw tap opens an order
 * dialog whose checkboxes write payMode, useBalance and termsAgreed. The pay button then either
 * submits a skip-animation draw or asks for certification, and showCertify creates the pay order.
 * showPayOrder starts the channel named by the returned pay type, and results come back through
 * PayResultHandler, EventBus events or, for mini-program payments, cache keys that onResume reads
 * back. A draggable floating button opens the saved-chests list.
 */
package com.fentavio.app.activity.buy.blindbox.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.order.BlindBoxOrderActivity;
import com.fentavio.app.activity.buy.blindbox.result.BlindBoxResultActivity;
import com.fentavio.app.activity.buy.blindbox.save.BlindBoxSaveListActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.activity.me.withdraw.kycone.KycOneActivity;
import com.fentavio.app.activity.me.withdraw.kyctwo.KycTwoActivity;
import com.fentavio.app.adapter.py.BlindBoxDetailInfoAdapter;
import com.fentavio.app.adapter.py.BlindBoxGoodsPicAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BlindBoxAwardBean;
import com.fentavio.app.entity.py.BlindBoxBean;
import com.fentavio.app.entity.py.BlindBoxDetailBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.UserCertifyBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.click.DebouncedClickListener;
import com.fentavio.app.widget.countdown.CountDownView;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.recyclerview.MarqueeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Detail screen for the chest passed in the "chestId" extra. It shows the pools by level, the draw
 * prices, rates and countdown, and runs the order dialog and the payment channels. Item taps from
 * the four grids arrive in onItemClick.
 */
public class BlindBoxDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnItemClickListener, BlindBoxDetailView {
    /**
     * Passed to the marquee adapter as its tag when the adapter is built in initViews.
     */
    private final String logTag = "BlindBoxDetailActivity";
    private RelativeLayout rootLayout;
    private TextView titleText;
    private PopupDialog infoPopup;
    private TextView infoPopupText;
    /**
     * Filled from the chest header in showBoxInfo; while it is empty, showInfoPopup returns
     * without showing anything.
     */
    private String remark;

    private TextView leftCountText;
    private TextView recycleText;
    private TextView rate1Text;
    private TextView rate2Text;
    private TextView rate3Text;
    private TextView rate4Text;
    private LinearLayout countDownLayout;
    private CountDownView countDownView;
    private RelativeLayout chuanshuoLayout;
    private RelativeLayout shishiLayout;
    private RelativeLayout xiyouLayout;
    private RelativeLayout jingLiangLayout;
    private TextView onceDrawText;
    private TextView moreDrawText;
    private TextView moreDrawPriceText;
    private TextView moreDrawOriginPriceText;

    /**
     * One bucket per pool level, refilled by showDetailList and handed to the matching adapter.
     * onItemClick reads them by adapter position, so each list's order must stay the same as what
     * its adapter shows.
     */
    private List<BlindBoxDetailBean> chuanshuoList = new ArrayList<>();
    private List<BlindBoxDetailBean> shishiList = new ArrayList<>();
    private List<BlindBoxDetailBean> xiyouList = new ArrayList<>();
    private List<BlindBoxDetailBean> jingliangList = new ArrayList<>();

    private BlindBoxDetailInfoAdapter chuanshuoAdapter;
    private BlindBoxDetailInfoAdapter shishiAdapter;
    private BlindBoxDetailInfoAdapter xiyouAdapter;
    private BlindBoxDetailInfoAdapter jingliangAdapter;

    private PopupDialog goodsPopup;

    private RelativeLayout tipLayout;
    private TextView tipText;

    /**
     * Read from the "chestId" extra in initData and sent with every chest request. If the extra is
     * absent it stays null and is passed on as null.
     */
    private String chestId;

    private PopupDialog orderPopup;
    /**
     * Created in initData on the main thread, so its handleMessage runs there. It receives the
     * Alipay result from the worker thread and the codes posted by onEventMainThread.
     */
    private PayResultHandler payHandler;

    private TextView saveButton;
    private TextView saveFloatButton;

    /**
     * Raw screen coordinates feed the tap test on ACTION_UP and are refreshed on every move. The
     * view-local X and Y give the drag offset, and the down time feeds the duration test.
     */
    private int touchStartRawX;
    private int touchStartRawY;
    private float touchStartX;
    private float touchStartY;
    private long touchDownTime;

    private MarqueeView marqueeView;
    private MarqueeView.InnerAdapter marqueeAdapter;
    private BlindBoxDetailPresenter presenter;
    /**
     * Text form of the header's multidraw count. It stays empty until showBoxInfo runs, and the
     * multi-draw tap returns silently while it is empty.
     */
    private String multiDrawCount;
    /**
     * Comes from the optional "infinity" extra, then from each header reply. When it is not empty,
     * onResume schedules a delayed list load. The values "S" and "L" hide the remaining-count
     * text, and the value is given to every pool adapter as its filter type.
     */
    private String infinityType;
    /**
     * "AA" while the Alipay box is checked, "HMwa" while the mini-program box is checked, and
     * Config.EMPTY when neither is. It is sent unchanged to createPayOrder when the balance is not
     * used.
     */
    private String payMode = "AA";
    private TextView orderNameText;
    private TextView drawTimeText;
    private TextView drawPriceText;
    private TextView rateOneText;
    private TextView rateTwoText;
    private TextView rateThreeText;
    private TextView rateFourText;
    private LinearLayout alipayLayout;
    private LinearLayout weixinLayout;
    private CheckBox aliPayCheckBox;
    private CheckBox weixinCheckBox;
    /**
     * Mirrors pyCheckBox. It is reset to false on each draw tap and after every pay-order reply,
     * so balance use must be chosen again for each order.
     */
    private boolean useBalance = false;
    private TextView pyBalanceText;
    private CheckBox pyCheckBox;
    /**
     * Both prices are stored as BigDecimal.toString text in showBoxInfo and parsed back into
     * BigDecimal wherever the balance is compared.
     */
    private String oncePrice;
    private String multiPrice;
    private TextView agreementText;
    private CheckBox tipCheckBox;

    private Typeface typeface;
    private String boxName;
    private Button payButton;
    /**
     * Raw pool fractions from the header, for example "0.05" for five percent. fillOrderDialog
     * shows "0%" for any value still empty.
     */
    private String rate1Value;
    private String rate2Value;
    private String rate3Value;
    private String rate4Value;
    private LayoutDialog kycDialog;
    /**
     * Either 1 or the header's multidraw count, set on the draw tap. showCertify uses it to pick
     * the price and passes it as the draw count to createPayOrder.
     */
    private int drawCount;
    /**
     * Set by showPayOrder, or read back from the cache in onResume after a mini-program payment.
     * It is sent to loadPayResult and to the result page, and openResultPage clears it.
     */
    private String orderId;

    private BlindBoxBean blindBoxBean;
    /**
     * Mirrors tipCheckBox. The pay button stops with a toast while it is false, and each draw tap
     * and each pay-order reply resets it.
     */
    private boolean termsAgreed;
    private CheckBox jumpCheckBox;

    /**
     * Channel switches from showPayTypes. The aa and hmwa values "S" or "1" make the matching row
     * visible, and an empty hmwaPayType makes draw taps stop and request the pay types again.
     */
    private String wxPayType;
    private String aaPayType;
    private String hmwaPayType;
    private BigDecimal hfRate;

    private final int minLevel = 0;
    private final int maxLevel = 2;
    /**
     * Delay before the list load that onResume schedules: 10 ms on the first resume, then 2000 ms
     * once showDetailList has received any reply.
     */
    private long refreshDelayMillis = 10;
    /**
     * 0 until the first mini-program result query starts, then 1 for the rest of this instance.
     * onResume and the EventBus path each check it, so together they start at most one such query.
     */
    private int payResumeState = 0;

    /**
     * Gives BaseActivity its presenter. That instance is a separate object from the presenter
     * field this class calls, which initData fills.
     */
    @Override
    protected RxLifecycleBase createPresenter() {
        return buildPresenter();
    }

    /**
     * The presenter gets this activity both as its view callback and as its context.
     */
    protected BlindBoxDetailPresenter buildPresenter() {
        return new BlindBoxDetailPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_detail);

        //透明状态栏，内容延伸到状态栏下
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // After the translucent flag is cleared, these flags lay the content out under the status
        // bar and ask for dark status-bar icons, and the bar itself is drawn transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        //初始化界面
        initViews();

        //获取传递数据并加载网络数据
        initData();
    }

    /**
     * Binds the header, the four pool grids, the draw buttons, the marquee, the order dialog and
     * the floating save button. It only builds views; the data arrives later through the show
     * callbacks.
     */
    private void initViews() {
        //详情弹框
        createInfoPopup(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvOrder).setOnClickListener(this);
        findViewById(R.id.detailLayout).setOnClickListener(this);
        // The rule image loads from a fixed URL constant, and tapping it opens the rule page in
        // onClick.
        SimpleDraweeView simpleDraweeView = findViewById(R.id.rule);
        simpleDraweeView.setImageURI(Constant.BLIND_BOX_RULE_BACKPACK_URL);
        simpleDraweeView.setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        // setCollected later makes this button visible and sets its label and tint from the
        // collect state.
        saveButton = findViewById(R.id.tvSave);
        saveButton.setOnClickListener(this);//宝箱收藏

        // rootLayout is the anchor for every popup, and each show call checks that it is attached
        // to a window first.
        rootLayout = findViewById(R.id.rootLayout);
        tipLayout = findViewById(R.id.tipLayout);
        tipText = findViewById(R.id.tip);

        titleText = findViewById(R.id.title);//宝箱名称
        countDownLayout = findViewById(R.id.countDownLayout);//宝箱倒计时
        countDownView = findViewById(R.id.countDownTime);//宝箱倒计时时间
        leftCountText = findViewById(R.id.tvLeft);//宝箱剩余次数
        recycleText = findViewById(R.id.tvRecycle);//宝箱回收比例
        rate1Text = findViewById(R.id.rate1);
        rate2Text = findViewById(R.id.rate2);
        rate3Text = findViewById(R.id.rate3);
        rate4Text = findViewById(R.id.rate4);

        chuanshuoLayout = findViewById(R.id.chuanshuoLayout);
        shishiLayout = findViewById(R.id.shishiLayout);
        xiyouLayout = findViewById(R.id.xiyouLayout);
        jingLiangLayout = findViewById(R.id.jingliangLayout);

        //宝箱内容展示
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Each pool is a three-column grid. The tag set on getRecyclerView() below is how
        // onItemClick tells which list a click came from.
        GridLayoutManager layoutManager = new GridLayoutManager(BaseApplication.getContext(), 3);
        // The four grids are built the same way; only the adapter, the list and the tag differ.
        recyclerView.setLayoutManager(layoutManager);
        chuanshuoAdapter = new BlindBoxDetailInfoAdapter(BaseApplication.getContext());
        recyclerView.setAdapter(chuanshuoAdapter);
        chuanshuoAdapter.getRecyclerView().setTag("RecyclerView");
        chuanshuoAdapter.setOnItemClickListener(this);

        RecyclerView recyclerViewTwo = findViewById(R.id.recyclerViewTwo);
        GridLayoutManager layoutManager2 = new GridLayoutManager(BaseApplication.getContext(), 3);
        recyclerViewTwo.setLayoutManager(layoutManager2);
        shishiAdapter = new BlindBoxDetailInfoAdapter(BaseApplication.getContext());
        recyclerViewTwo.setAdapter(shishiAdapter);
        shishiAdapter.getRecyclerView().setTag("RecyclerViewTwo");
        shishiAdapter.setOnItemClickListener(this);

        RecyclerView recyclerViewThree = findViewById(R.id.recyclerViewThree);
        GridLayoutManager layoutManager3 = new GridLayoutManager(BaseApplication.getContext(), 3);
        recyclerViewThree.setLayoutManager(layoutManager3);
        xiyouAdapter = new BlindBoxDetailInfoAdapter(BaseApplication.getContext());
        recyclerViewThree.setAdapter(xiyouAdapter);
        xiyouAdapter.getRecyclerView().setTag("RecyclerViewThree");
        xiyouAdapter.setOnItemClickListener(this);

        RecyclerView recyclerViewFour = findViewById(R.id.recyclerViewFour);
        GridLayoutManager layoutManager4 = new GridLayoutManager(BaseApplication.getContext(), 3);
        recyclerViewFour.setLayoutManager(layoutManager4);
        jingliangAdapter = new BlindBoxDetailInfoAdapter(BaseApplication.getContext());
        recyclerViewFour.setAdapter(jingliangAdapter);
        jingliangAdapter.getRecyclerView().setTag("RecyclerViewFour");
        jingliangAdapter.setOnItemClickListener(this);

        onceDrawText = findViewById(R.id.onceDraw);
        moreDrawText = findViewById(R.id.moreDraw);
        moreDrawPriceText = findViewById(R.id.moreDrawPrice);
        moreDrawOriginPriceText = findViewById(R.id.moreDrawOriginPrice);
        findViewById(R.id.onceDrawLayout).setOnClickListener(this);
        findViewById(R.id.moreDrawLayout).setOnClickListener(this);

        // Horizontal marquee of recent awards. It starts with an empty list, and showAwardList
        // fills it.
        marqueeView = findViewById(R.id.marqueView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        marqueeView.setLayoutManager(linearLayoutManager);

        marqueeAdapter = new MarqueeView.InnerAdapter(BaseApplication.getContext(), logTag);
        marqueeView.setAdapter(marqueeAdapter);
        ArrayList<BlindBoxAwardBean> list = new ArrayList<>();
        marqueeAdapter.setAwards(list);

        // The order dialog is built once, up front, so that fillOrderDialog can fill its views on
        // every draw tap.
        createOrderDialog();

        initFloatingSaveButton();
    }

    /**
     * Sets up the presenter, the pay handler, the WeChat API handle, EventBus and the price font,
     * reads the extras, then asks for the pay types. It runs from onCreate, so this is all ready
     * before onResume makes its requests.
     */
    private void initData() {
        // Only this method assigns the presenter field, so every later presenter call depends on
        // this step.
        if (presenter == null) {
            presenter = buildPresenter();
        }
        payHandler = new PayResultHandler(this);
        // The handle created here is the one startWechatPay uses to send the pay request.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // The isRegistered check keeps EventBus from being asked to register this subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // This font is applied to the draw prices on the page and to the price in the order
        // dialog.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/arch.ttf");

        if (getIntent() != null && getIntent().getExtras() != null) {
            chestId = getIntent().getExtras().getString("chestId");
            if (getIntent().getExtras().getString("infinity") != null) {
                infinityType = getIntent().getExtras().getString("infinity");
            }
        }

        // The loading indicator is hidden by showDetailList, showError or showPayOrder, whichever
        // reply comes first.
        showLoading();

        // The pay types feed the channel rows in the order dialog, and a draw tap is refused until
        // hmwaPayType has arrived.
        presenter.loadPayTypes("BL");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from payment, certification or the
        // order list refreshes the awards (page 1, 40 items, newest createTime first), the header
        // and the balance.
        presenter.loadAwardList(chestId, 1, 40, "createTime", "desc");
        presenter.loadBoxInfo(chestId);
        presenter.loadBalance();

        // Only used when infinityType is already known. Otherwise the list load starts from
        // showBoxInfo once the header reply shows no infinity type.
        if (!TextUtils.isEmpty(infinityType)) {
            //延迟加载宝箱内容
            new Handler().postDelayed(() -> loadBlindBoxInfo(), refreshDelayMillis);
        }

        //初始化时，需查询当前微信小程序是否支付成功
        try {
            // Recovers a mini-program payment. The HF marker must exist and name this screen, and
            // an order id must be cached under this screen's key. Only then is the result queried.
            if (!Util.isExistDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE")) {
                return;
            }
            // 判断是否为本页数据
            if (!"BlindBoxDetailActivity".equals((String) Util.readObject(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE"))) {
                return;
            }
            if (!Util.isExistDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity")) {
                return;
            }

            //支付回显文件存在，且存在订单Id
            orderId = (String) Util.readObject(BaseApplication.getContext(), "BlindBoxDetailActivity");
            // Checking payResumeState here and in onEventMainThread keeps the return from the mini
            // program from starting a second query.
            if (!TextUtils.isEmpty(orderId) && payResumeState == 0) {
                payResumeState = 1;
                presenter.loadPayResult(orderId);
            }
        } catch (Exception e) {
            // A failed cache read is printed and ignored, so the screen still works without the
            // recovered order.
            e.printStackTrace();
        }
    }

    /**
     * 加载宝箱内容列表
     */
    private void loadBlindBoxInfo() {
        // Header, pools and rates come from separate requests, so calling this alone refreshes
        // only the pool grids.
        presenter.loadDetailList(chestId);
    }

    @Override
    public void onClick(View view) {
        // A second tap that arrives too soon after the last one is ignored for every button on the
        // page.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.rule) {
            startActivity(new Intent(this, TipInfoNetActivity.class)
                    .putExtra("type", "sopashanggz")
                    .putExtra("title", "规则详情"));
        } else if (view.getId() == R.id.detailLayout) {
            //详情弹框
            showInfoPopup();
        } else if (view.getId() == R.id.onceDrawLayout) {
            // Each new order starts with Alipay selected, terms not agreed and no balance use,
            // whatever the last dialog held.
            termsAgreed = false;
            payMode = "AA";
            useBalance = false;
            drawCount = 1;
            // An empty balance means showBalance has not stored one yet, so the balance is
            // requested again and the dialog stays closed.
            if (TextUtils.isEmpty(Config.getPYBalance())) {
                toastShow("网络请求加载延迟,请稍后再确认支付");
                //PY余额未加载时主动查询
                presenter.loadBalance();
                return;
            } else if (TextUtils.isEmpty(hmwaPayType)) {
                toastShow("网络请求加载延迟,请稍后再确认支付");
                //支付类型未加载时主动查询
                presenter.loadPayTypes("BL");
                return;
            }
            openOrderDialog("1");
        } else if (view.getId() == R.id.moreDrawLayout) {
            termsAgreed = false;
            payMode = "AA";
            useBalance = false;
            // multiDrawCount is empty until the header has loaded, so a multi-draw tap before then
            // does nothing.
            if (TextUtils.isEmpty(multiDrawCount)) {
                return;
            }
            // Parsing is expected to succeed because the text was made from an int in showBoxInfo.
            drawCount = Integer.parseInt(multiDrawCount);
            if (TextUtils.isEmpty(Config.getPYBalance())) {
                toastShow("网络请求加载延迟,请稍后再确认支付");
                //PY余额未加载时主动查询
                presenter.loadBalance();
                return;
            } else if (TextUtils.isEmpty(hmwaPayType)) {
                toastShow("网络请求加载延迟,请稍后再确认支付");
                //支付类型未加载时主动查询
                presenter.loadPayTypes("BL");
                return;
            }
            openOrderDialog(multiDrawCount);
        } else if (view.getId() == R.id.tvOrder) {
            startActivity(new Intent(this, BlindBoxOrderActivity.class));
            // With infinityType cleared, the next onResume skips the delayed list load and the
            // list is loaded from showBoxInfo instead.
            infinityType = Config.EMPTY;
        } else if (view.getId() == R.id.tvSave) {
            // The header bean is sent along with the chest id. The reply reaches
            // showCollectSuccess.
            presenter.toggleCollect(chestId, blindBoxBean);
        }
    }

    /**
     * Kept as a separate step so that every draw tap opens the dialog the same way, with the
     * chosen draw count as text.
     */
    private void openOrderDialog(String times) {
        //填充弹窗内容
        fillOrderDialog(times);
    }

    /**
     * Shared failure path for presenter requests: the loading indicator is hidden and the message
     * shown as a toast.
     */
    @Override
    public void showError(String message) {
        hideLoading();
        toastShow(message);
    }

    /**
     * The tip bar appears only for a successful reply that has a result, and it shows that
     * result's text. The award marquee is hidden in every branch.
     */
    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        if (model.isSuccess()) {
            if (model.getResult() == null) {
                tipLayout.setVisibility(View.GONE);
                marqueeView.setVisibility(View.GONE);
            } else {
                String text = model.getResult().getContext();
                tipLayout.setVisibility(View.VISIBLE);
                marqueeView.setVisibility(View.GONE);
                tipText.setText(text);
                tipText.requestFocus();
            }
        } else {
            tipLayout.setVisibility(View.GONE);
            marqueeView.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the returned items into the four level buckets and shows a section only when its
     * bucket has items. A failed reply or a missing result only shows a toast, and the grids keep
     * their old content.
     */
    @Override
    public void showDetailList(BaseModelList<BlindBoxDetailBean> model) {
        // From now on onResume waits 2000 ms before its delayed list load, instead of 10 ms.
        refreshDelayMillis = 2000;
        hideLoading();
        // The collect state is refreshed together with every successful list load, and its reply
        // reaches setCollected.
        if (model.isSuccess() && model.getResult() != null) {
            //刷新收藏状态
            presenter.isBoxCollected(chestId);

            List<BlindBoxDetailBean> content = model.getResult().getContent();
            // The buckets are cleared first so that a reload replaces the items instead of adding
            // to them.
            chuanshuoList.clear();
            shishiList.clear();
            xiyouList.clear();
            jingliangList.clear();
            // Each bean goes into at most one bucket by its lv value. A bean whose level is
            // outside 1 to 4 is dropped and shown nowhere.
            for (BlindBoxDetailBean bean : content) {
                if (bean.getLv() == 1) {
                    chuanshuoList.add(bean);
                }
                if (bean.getLv() == 2) {
                    shishiList.add(bean);
                }
                if (bean.getLv() == 3) {
                    xiyouList.add(bean);
                }
                if (bean.getLv() == 4) {
                    jingliangList.add(bean);
                }
            }
            //内容展示
            if (chuanshuoList.size() > 0) {
                // Each visible section gets the current infinityType as its adapter's filter type,
                // as well as its list.
                chuanshuoLayout.setVisibility(View.VISIBLE);
                chuanshuoAdapter.setList(chuanshuoList);
                chuanshuoAdapter.setFilterType(infinityType);
                chuanshuoAdapter.notifyDataSetChanged();
            } else {
                chuanshuoLayout.setVisibility(View.GONE);
            }
            if (shishiList.size() > 0) {
                shishiLayout.setVisibility(View.VISIBLE);
                shishiAdapter.setFilterType(infinityType);
                shishiAdapter.setList(shishiList);
                shishiAdapter.notifyDataSetChanged();
            } else {
                shishiLayout.setVisibility(View.GONE);
            }
            if (xiyouList.size() > 0) {
                xiyouLayout.setVisibility(View.VISIBLE);
                xiyouAdapter.setFilterType(infinityType);
                xiyouAdapter.setList(xiyouList);
                xiyouAdapter.notifyDataSetChanged();
            } else {
                xiyouLayout.setVisibility(View.GONE);
            }
            if (jingliangList.size() > 0) {
                jingLiangLayout.setVisibility(View.VISIBLE);
                jingliangAdapter.setFilterType(infinityType);
                jingliangAdapter.setList(jingliangList);
                jingliangAdapter.notifyDataSetChanged();
            } else {
                jingLiangLayout.setVisibility(View.GONE);
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * Built once from initViews, when remark is still unset. showInfoPopup writes the text each
     * time it shows the popup.
     */
    public void createInfoPopup(Activity activity) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_blind_box_detail_info, null);
        infoPopupText = customView.findViewById(R.id.content);
        infoPopupText.setText(remark);
        infoPopup = new PopupDialog.Builder(activity)
                .setView(customView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                infoPopup.dismiss();
            }
        });
    }

    /**
     * Inflates a new goods popup on every call and stores it in goodsPopup, so the cancel button
     * and the dismiss listener both act on the newest one.
     */
    public void showGoodsDetailPopup(Activity activity, String imageUrl, int level, String nameCN, String priceCN, String remarkCN, String davasCN) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_pop_blind_box_goods_detail, null);
        customView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsPopup.dismiss();
            }
        });
        SimpleDraweeView imgGoods = customView.findViewById(R.id.imgGoods);
        imgGoods.setImageURI(imageUrl);
        TextView goodsType = customView.findViewById(R.id.goodsType);
        // Levels 1 to 4 get their own label and colour. Any other level keeps whatever the layout
        // defines for goodsType.
        if (level == 1) {
            goodsType.setText("传说");
            goodsType.setTextColor(ContextCompat.getColor(this, R.color.text_red7));
        } else if (level == 2) {
            goodsType.setText("史诗");
            goodsType.setTextColor(ContextCompat.getColor(this, R.color.text_orange4));
        } else if (level == 3) {
            goodsType.setText("稀有");
            goodsType.setTextColor(ContextCompat.getColor(this, R.color.text_pink));
        } else if (level == 4) {
            goodsType.setText("精良");
            goodsType.setTextColor(ContextCompat.getColor(this, R.color.text_blue7));
        }
        TextView goodsName = customView.findViewById(R.id.goodsName);
        goodsName.setText(nameCN);
        TextView goodsPrice = customView.findViewById(R.id.goodsPrice);
        // Prefixes the given price with the currency symbol from Config.
        goodsPrice.setText("参考价：" + Config.MONEY + priceCN);
        TextView goodsRemark = customView.findViewById(R.id.goodsRemark);
        if (TextUtils.isEmpty(remarkCN)) {
            goodsRemark.setVisibility(View.GONE);
        } else {
            goodsRemark.setVisibility(View.VISIBLE);
            goodsRemark.setText(remarkCN);
        }
        RecyclerView recyclerView = customView.findViewById(R.id.recyclerView);
        // The picture list is shown only when davasCN is not empty.
        if (!TextUtils.isEmpty(davasCN)) {
            recyclerView.setVisibility(View.VISIBLE);

            List<String> picList = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            BlindBoxGoodsPicAdapter adapter = new BlindBoxGoodsPicAdapter(BaseApplication.getContext());
            recyclerView.setAdapter(adapter);
            // The image URLs are joined by "!!". For example, "a.png!!b.png" gives two pictures,
            // and a value with no "!!" gives one.
            picList = Arrays.asList(davasCN.split("!!").clone());
            adapter.setList(picList);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        goodsPopup = new PopupDialog.Builder(activity)
                .setView(customView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();
        goodsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                goodsPopup.dismiss();
            }
        });

        // A PopupWindow needs the window token of an attached view, so the popup is shown only
        // once rootLayout is attached; otherwise nothing appears.
        if (rootLayout != null && rootLayout.getWindowToken() != null) {
            goodsPopup.show(rootLayout, 0.9f);
        }
    }

    /**
     * Does nothing until showBoxInfo has stored a remark, and the text is written again after each
     * show.
     */
    public void showInfoPopup() {
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        if (rootLayout != null && rootLayout.getWindowToken() != null) {
            infoPopup.show(rootLayout, 0.9f);
            infoPopupText.setText(remark);
        }
    }

    /**
     * Inflates the order dialog once and keeps references to its text views, checkboxes and pay
     * button. fillOrderDialog refills these on every draw tap, and bindOrderDialogListeners writes
     * the user's choices back into the activity's fields.
     */
    public void createOrderDialog() {

        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_blind_box_detail_order, null);
        ImageView close = customView.findViewById(R.id.cancel);
        SimpleDraweeView imageView = customView.findViewById(R.id.imgOrder);

        // The dialog's title image is a fixed URL constant.
        imageView.setImageURI(Constant.BLIND_BOX_ORDER_TITLE_URL);

        orderNameText = customView.findViewById(R.id.name);

        drawTimeText = customView.findViewById(R.id.drawTime);
        drawPriceText = customView.findViewById(R.id.drawPrice);

        rateOneText = customView.findViewById(R.id.rateOne);
        rateTwoText = customView.findViewById(R.id.rateTwo);
        rateThreeText = customView.findViewById(R.id.rateThree);
        rateFourText = customView.findViewById(R.id.rateFour);

        //同意服务条款的文本内容
        agreementText = customView.findViewById(R.id.agreement);
        //跳过开箱动画单独文本内容提示
        String hintText = "跳过开箱动画（慎选，勾选后支付成功直接跳过，请主动在背包内查看结果）";
        // The span covers characters 7 to 9 of the hint, the first words inside the parentheses,
        // and colours them red.
        TextView infoPopupText2 = customView.findViewById(R.id.tipInfoTwo);
        SpannableString spannableString2 = new SpannableString(hintText);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#EC250D"));
        spannableString2.setSpan(colorSpan2, 7, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        infoPopupText2.setText(spannableString2);

        //py余额展示
        pyBalanceText = customView.findViewById(R.id.pyBalance);

        //已阅读并同意
        tipCheckBox = customView.findViewById(R.id.tipCheckBox);
        //跳过动画
        jumpCheckBox = customView.findViewById(R.id.tipCheckBoxTwo);

        //aa支付
        aliPayCheckBox = customView.findViewById(R.id.aliPayCheckBox);
        //微信支付
        weixinCheckBox = customView.findViewById(R.id.weixinCheckBox);

        pyCheckBox = customView.findViewById(R.id.pyCheckBox);
        //支付按钮
        payButton = customView.findViewById(R.id.payButton);

        alipayLayout = customView.findViewById(R.id.alipayLayout);
        weixinLayout = customView.findViewById(R.id.weixinLayout);

        // The same popup instance is reused for every order; only its content changes.
        orderPopup = new PopupDialog.Builder(this)
                .setView(customView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation)
                .build();

        // Closing the dialog in any way leaves payMode, useBalance and termsAgreed as they were,
        // and the next draw tap resets them.
        orderPopup.setOnDismissListener(() -> dismissOrderDialog());
        close.setOnClickListener((View v) -> onOrderCancelClick(v));
        bindOrderDialogListeners();
    }

    /**
     * Called by the dialog's dismiss listener.
     */
    private void dismissOrderDialog() {
        orderPopup.dismiss();
    }

    /**
     * The close icon only dismisses; no order state is changed.
     */
    private void onOrderCancelClick(View v) {
        orderPopup.dismiss();
    }

    /**
     * Opens the service terms page: the API base URL followed by "/blPrivacy".
     */
    private void openServiceTerms(View v) {
        startActivity(new Intent(BaseApplication.getContext(), SteamWebActivity.class)
                .putExtra("url", PyApiService.netUrl + "/blPrivacy").putExtra("title", "服务条款"));
    }

    /**
     * Connects the dialog's controls to the activity's fields. The Alipay and mini-program boxes
     * uncheck each other, so at most one channel is selected, and unchecking the selected one
     * leaves payMode empty.
     */
    private void bindOrderDialogListeners() {
        agreementText.setOnClickListener(v -> openServiceTerms(v));
        //查看并同意服务条款
        tipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pay button reads termsAgreed, so it must always match this box.
                termsAgreed = isChecked;
            }
        });

        //跳过动画
        jumpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored in Config rather than in a field, so the choice carries over to later
                // dialogs and is read again by the pay button and by the result paths.
                Config.setBlindBoxJumpOpen(isChecked);
            }
        });

        aliPayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking Alipay unchecks the mini-program box, whose own listener then briefly
                // empties payMode. This listener sets "AA" afterwards, so "AA" is the value left.
                if (isChecked) {
                    //设置微信支付类型为未选中
                    weixinCheckBox.setChecked(false);
                    payMode = "AA";
                } else {
                    payMode = Config.EMPTY;
                }
            }
        });
        weixinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mirror of the Alipay rule: the result is "HMwa" and the Alipay box is
                // unchecked.
                if (isChecked) {
                    aliPayCheckBox.setChecked(false);
                    payMode = "HMwa";

                } else {
                    payMode = Config.EMPTY;
                }
            }
        });

        // Balance use can be combined with either channel. The pay button and showCertify decide
        // how the two are combined.
        pyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useBalance = isChecked;
            }
        });
    }

    /**
     * Fills the shared order dialog for a draw count given as text, then shows it. The pay
     * button's listener is replaced on each call, so it always holds this call's times value.
     */
    public void fillOrderDialog(String times) {
        if (orderPopup == null) {
            createOrderDialog();
        }

        // boxName is null until the header has loaded, so the name line is blank before that.
        orderNameText.setText(boxName);

        String timesText = "抽" + times + "次";
        drawTimeText.setText(timesText);

        // Only the text "1" uses the single-draw price; any other count uses the multi-draw price.
        if ("1".equals(times)) {
            String priceText = Config.MONEY + oncePrice;
            drawPriceText.setText(priceText);
        } else {
            String priceText = Config.MONEY + multiPrice;
            drawPriceText.setText(priceText);
        }
        drawPriceText.setTypeface(typeface);

        if (!TextUtils.isEmpty(rate1Value)) {
            BigDecimal rate1 = new BigDecimal(rate1Value);
            // Legend rates use 5, 4, 3 and 3 decimal places. For example, "0.0012345" times 100 is
            // 0.1234500, and rounding to 5 places gives 0.12345 before subZeroAndDot and the
            // percent sign.
            BigDecimal rateResult = rate1.multiply(new BigDecimal(100)).setScale(5, BigDecimal.ROUND_HALF_UP);
            String rateResultValue = StringUtil.subZeroAndDot(rateResult.toString());
            String rateText = "传说池  " + rateResultValue + "%";
            rateOneText.setText(rateText);
        } else {
            String rateText = "传说池  0%";
            rateOneText.setText(rateText);
        }
        if (!TextUtils.isEmpty(rate2Value)) {
            BigDecimal rate2 = new BigDecimal(rate2Value);
            BigDecimal rateResult = rate2.multiply(new BigDecimal(100)).setScale(4, BigDecimal.ROUND_HALF_UP);
            String rateResultValue = StringUtil.subZeroAndDot(rateResult.toString());
            String rateText = "史诗池  " + rateResultValue + "%";
            rateTwoText.setText(rateText);
        } else {
            String rateText = "史诗池  0%";
            rateTwoText.setText(rateText);
        }
        if (!TextUtils.isEmpty(rate3Value)) {
            BigDecimal rate3 = new BigDecimal(rate3Value);
            BigDecimal rateResult = rate3.multiply(new BigDecimal(100)).setScale(3, BigDecimal.ROUND_HALF_UP);
            String rateResultValue = StringUtil.subZeroAndDot(rateResult.toString());
            String rateText = "稀有池  " + rateResultValue + "%";
            rateThreeText.setText(rateText);
        } else {
            String rateText = "稀有池  0%";
            rateThreeText.setText(rateText);
        }
        if (!TextUtils.isEmpty(rate4Value)) {
            BigDecimal rate4 = new BigDecimal(rate4Value);
            BigDecimal rateResult = rate4.multiply(new BigDecimal(100)).setScale(3, BigDecimal.ROUND_HALF_UP);
            String rateResultValue = StringUtil.subZeroAndDot(rateResult.toString());
            String rateText = "精良池  " + rateResultValue + "%";
            rateFourText.setText(rateText);
        } else {
            String rateText = "精良池  0%";
            rateFourText.setText(rateText);
        }

        // Only when both switches have arrived do they control the rows, each showing on "S" or
        // "1". If either is missing, only the Alipay row is shown.
        if (!TextUtils.isEmpty(hmwaPayType) && !TextUtils.isEmpty(aaPayType)) {
            if ("S".equals(aaPayType) || "1".equals(aaPayType)) {
                alipayLayout.setVisibility(View.VISIBLE);
            } else {
                alipayLayout.setVisibility(View.GONE);
            }
            if ("S".equals(hmwaPayType) || "1".equals(hmwaPayType)) {
                weixinLayout.setVisibility(View.VISIBLE);
            } else {
                weixinLayout.setVisibility(View.GONE);
            }
        } else {
            alipayLayout.setVisibility(View.VISIBLE);
            weixinLayout.setVisibility(View.GONE);
        }

        // Shows whatever balance showBalance last stored in Config.
        String pyBalanceValue = "Py余额抵扣(可用余额" + Config.MONEY + Config.getPYBalance() + ")";
        pyBalanceText.setText(pyBalanceValue);

        //已阅读并同意
        tipCheckBox.setChecked(termsAgreed);
        //跳过动画
        jumpCheckBox.setChecked(Config.getBlindBoxJumpOpen());

        //py 余额支付
        pyCheckBox.setChecked(useBalance);

        //支付方式选中状态与payMode保持一致
        String selectedPayMode = payMode;
        // Setting these boxes fires their listeners, which can briefly overwrite payMode. The
        // chosen value was saved in selectedPayMode first and is written back afterwards, so the
        // dialog opens with the selection made before.
        weixinCheckBox.setChecked("HMwa".equals(selectedPayMode));
        aliPayCheckBox.setChecked("AA".equals(selectedPayMode));
        payMode = selectedPayMode;

        //同意服务条款提示信息
        String agreementText2 = "同意《肥皂盒用户服务条款》";
        SpannableString spannableString = new SpannableString(agreementText2);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#09B3FC"));
        spannableString.setSpan(colorSpan, 2, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementText.setText(spannableString);

        // The checks run in order: tap rate, terms, the balance-only case, then a chosen channel.
        // Only then does the order go on.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }

                // Without the terms box checked, nothing is submitted.
                if (!termsAgreed) {
                    toastShow("请先阅读并同意肥皂盒用户服务条款");
                    return;
                }

                // Balance is the only payment here, so the balance must be strictly greater than
                // the price. For example, a balance of 10.00 against a price of 10.00 compares as
                // 0 and is refused.
                if (useBalance && TextUtils.isEmpty(payMode)) {
                    //价格尚未加载完成
                    if (TextUtils.isEmpty(oncePrice) || TextUtils.isEmpty(multiPrice)) {
                        // The balance check below needs both prices, so it is skipped while either
                        // has not loaded.
                        toastShow("网络请求加载延迟,请退出页面,再重新加载.");
                        return;
                    }

                    // PY余额不足
                    boolean isEnough = new BigDecimal(Config.getPYBalance()).compareTo("1".equals(times)
                            ? new BigDecimal(oncePrice) : new BigDecimal(multiPrice)) > 0;
                    if (!isEnough) {
                        toastShow("PY余额不足,请选择支付方式");
                        return;
                    }
                }

                // This stops the order only when there is neither a channel nor balance use; a
                // channel plus balance goes through.
                if (TextUtils.isEmpty(payMode) && !useBalance) {
                    toastShow("请选择支付方式");
                    return;
                }

                //无论是余额支付还是其他支付都可支持跳过开箱
                if (Config.getBlindBoxJumpOpen()) {
                    // A skip-animation draw goes straight to the presenter and skips the
                    // certification step that a normal draw takes.
                    presenter.submitBlindBoxJump(chestId, times);
                } else {
                    presenter.loadCertify();
                }
            }
        });

        // The dialog appears only while rootLayout is attached, as with the other popups.
        if (rootLayout != null && rootLayout.getWindowToken() != null) {
            orderPopup.show(rootLayout, 0.4f);
        }
    }

    /**
     * Takes the certification reply after a pay tap or a collect toggle and closes the order
     * dialog first. Balance use needs the isKycDun flag and a normal payment needs the isKycSms
     * flag; otherwise the matching verification dialog opens.
     */
    @Override
    public void showCertify(BaseModel<UserCertifyBean> model) {
        // The dialog is closed before the branches below, so it also closes when the reply fails.
        if (orderPopup != null) {
            orderPopup.dismiss();
        }
        if (model.isSuccess() && model.getResult() != null) {
            boolean kycDun = model.getResult().isKycDun();
            boolean kycSms = model.getResult().isKycSms();
            // The balance path depends only on isKycDun and never reads isKycSms.
            if (useBalance) {
                //py钱包抵扣 需要读取易盾认证状态
                if (kycDun) {
                    // A flag value is stored in Config before the order is created.
                    Config.setPyBalancePayWithAuth("11");
                    showLoading();
                    String payModeActual = payMode;
                    // With no channel chosen, "AA" is sent as the channel in case the balance is
                    // short.
                    if (TextUtils.isEmpty(payModeActual)) {
                        payModeActual = "AA";
                    }
                    //自行计算，判定余额与实际支付价格
                    String actualPrice;
                    // drawCount, not the times text, picks the price here. A count of 1 uses
                    // oncePrice and any other count uses multiPrice.
                    if (drawCount == 1) {
                        actualPrice = oncePrice;
                    } else {
                        actualPrice = multiPrice;
                    }
                    if (!TextUtils.isEmpty(actualPrice)){
                        // If the balance is strictly greater than the price, the whole order is
                        // sent as "py". For example, a balance of 20 against a price of 12.5 gives
                        // "py", and 12.5 against 12.5 sends the chosen channel instead.
                        boolean isEnough = new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(actualPrice)) > 0;
                        if (isEnough){
                            presenter.createPayOrder(chestId, "py", drawCount, "useBalance");
                        }else{
                            presenter.createPayOrder(chestId, payModeActual, drawCount, "useBalance");
                        }
                    }else {
                        presenter.createPayOrder(chestId, payModeActual, drawCount, "useBalance");
                    }
                } else {
                    //弹出认证对话框
                    showKycDialog("2");
                }
            } else {
                //非py钱包抵扣 需要读取短信认证状态
                if (kycSms) {
                    // payMode can only be a channel here, because the pay button refused an order
                    // with neither a channel nor balance use.
                    showLoading();
                    presenter.createPayOrder(chestId, payMode, drawCount, Config.EMPTY);
                } else {
                    Config.setPyBalancePayWithAuth("00");
                    //弹出认证对话框
                    showKycDialog("1");
                }
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * kyc认证提示弹框
     */
    private void showKycDialog(String type) {
        // The dialog is created on first use and then reused. Its buttons are bound again on each
        // show, so they always act on this call's type.
        if (kycDialog == null) {
            kycDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_kyc_confirm_pay);
        }

        kycDialog.setCanceledOnTouchOutside(false);
        kycDialog.show();
        // The views are found after show(), once the dialog's content exists.
        TextView hint = kycDialog.findViewById(R.id.content);
        TextView confirm = kycDialog.findViewById(R.id.ok);
        TextView cancel = kycDialog.findViewById(R.id.cancel);

        hint.setText("请完成实名认证后再继续.");

        confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                // Type "1" opens the first verification level and any other type the second,
                // matching the SMS and balance paths in showCertify.
                if ("1".equals(type)) {
                    startActivity(new Intent(BaseApplication.getContext(), KycOneActivity.class));
                } else {
                    startActivity(new Intent(BaseApplication.getContext(), KycTwoActivity.class));
                }
                kycDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick() {
                kycDialog.dismiss();
            }
        });
    }

    /**
     * Handles the created order. A zero price finishes at once, and otherwise the pay type chooses
     * the channel: "wa", "HFwa", "HMwa", or Alipay for any other type. A failed reply is handled
     * by its code or message.
     */
    @Override
    public void showPayOrder(BaseModel<BlindBoxPayOrderBean> model) {
        hideLoading();
        // Both flags are reset whatever the reply is, so the next dialog starts with terms
        // unchecked and no balance use.
        termsAgreed = false;
        useBalance = false;
        if (model.isSuccess() && model.getResult() != null) {
            String payType = model.getResult().getPayType();
            BigDecimal payPrice = model.getResult().getPayPrice();
            // The order id is stored before any channel starts, so later result checks and the
            // result page can use it.
            orderId = model.getResult().getOrderId();

            //无需额外支付
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                // A zero pay price means nothing is left to pay. With skip-animation on, the user
                // gets only a centred toast; otherwise the result page opens.
                if (Config.getBlindBoxJumpOpen()) {
                    toastShow("支付成功,可以继续下一单支付购买", Gravity.CENTER);
                } else {
                    toastShow("支付成功");
                    openResultPage();
                }
            } else if ("wa".equals(payType)) {
                String prepayId = model.getResult().getPrepayid();
                String noncestr = model.getResult().getNoncestr();
                String timestamp = model.getResult().getTimestamp();
                String partnerid = model.getResult().getPartnerid();
                String sign = model.getResult().getSign();
                String appid = model.getResult().getAppid();

                //记录微信支付来源页面
                Util.saveObject(BaseApplication.getContext(), "BlindBoxDetailActivity", "WX_PAY_FROM_TYPE");

                // The WeChat result is not read here; it arrives later as a USER_WX_PAY_SUCCESS
                // event for this screen.
                startWechatPay(prepayId, noncestr, timestamp, partnerid, sign, appid);
            } else if ("HFwa".equals(payType)) {
                // 拉起汇付微信小程序
                String wxOrigId = model.getResult().getWxApp();
                // miniapp_data is a JSON text. Its gh_id gives the mini program, and its path
                // gives the page to open.
                String miniApp_data = model.getResult().getMiniapp_data();
                JSONObject miniApp_dataObject = JSON.parseObject(miniApp_data);
                String stamp = miniApp_dataObject.getString("gh_id");
                // The pre-order id and a source marker are added to the path. For example,
                // "pages/pay" with pre-order id 88 becomes "pages/pay?p=88&s=app".
                String path = miniApp_dataObject.getString("path") + "?p=" + model.getResult().getPre_order_id() + "&s=app";
                // The order id and the HF marker are saved before the launch, so that onResume can
                // query the result after the app comes back.
                Util.saveObject(BaseApplication.getContext(), orderId, "BlindBoxDetailActivity");
                Util.saveObject(BaseApplication.getContext(), "BlindBoxDetailActivity", "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.openMiniProgramWithApp(this, wxOrigId, stamp, path);
            } else if ("HMwa".equals(payType)) {
                // The same cache setup as the HFwa branch, but the path is used as given and the
                // launch passes no app id.
                String miniApp_data = model.getResult().getMiniapp_data();
                JSONObject miniApp_dataObject = JSON.parseObject(miniApp_data);
                String stamp = miniApp_dataObject.getString("gh_id");
                String path = miniApp_dataObject.getString("path");
                Util.saveObject(BaseApplication.getContext(), orderId, "BlindBoxDetailActivity");
                Util.saveObject(BaseApplication.getContext(), "BlindBoxDetailActivity", "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.openMiniProgram(this, stamp, path);
            } else {
                // Any pay type not matched above is treated as an Alipay order form.
                String form = model.getResult().getForm();
                startAlipayPay(form);
            }
        } else if (model.getCode() == 262) {
            // Code 262 hands over to the presenter's pay verification dialog instead of a toast.
            presenter.showPayVerifyDialog(this);
        } else if (model.getMessage() != null && model.getMessage().contains("实名认证")) {
            // A failure message that mentions real-name verification opens the second-level
            // verification dialog.
            toastShow("PY余额支付，需要完成二级实名认证");
            showKycDialog("2");
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * py钱包余额数据获取
     */
    @Override
    public void showBalance(BanlanceModel model) {
        // The balance is kept in Config as text, and it is read there by the draw taps, the dialog
        // label and both balance comparisons.
        if (model.isSuccess() && model.getResult() != null) {
            Config.setPYBalance(String.valueOf(model.getResult().getBalance()));
        }
    }

    @Override
    public void showBoxInfo(BaseModel<BlindBoxBean> model) {
        if (model.isSuccess()) {
            if (model.getResult() != null) {
                // The list load happens here only when no infinity type is known yet; otherwise
                // onResume has already scheduled it.
                if (TextUtils.isEmpty(infinityType)){
                    presenter.loadDetailList(chestId);
                }

                BlindBoxBean bean = model.getResult();
                LogUtil.getInstance().e(">>>>>>>>>>>>>>>" + bean.toString());
                blindBoxBean = bean;

                boxName = bean.getName();//宝箱名称
                titleText.setText(boxName);

                // Overwritten by every header reply, so the extra's value only lasts until the
                // first reply.
                infinityType = bean.getInfinity();//获取无限赏标记
                if ("S".equals(infinityType) || "L".equals(infinityType)) {
                    leftCountText.setVisibility(View.INVISIBLE);
                } else {
                    // Remaining is total plus recycleTx minus curDraw. For example, 100 + 5 − 30
                    // shows "剩余75/总计100".
                    int left = bean.getTotalDraw() + bean.getRecycleTx() - bean.getCurDraw();
                    int total = bean.getTotalDraw();
                    leftCountText.setVisibility(View.VISIBLE);
                    leftCountText.setText("剩余" + left + "/总计" + total);
                }

                BigDecimal rate1 = bean.getRate1();
                BigDecimal rate2 = bean.getRate2();
                BigDecimal rate3 = bean.getRate3();
                BigDecimal rate4 = bean.getRate4();
                // A pool whose rate is null hides its label and keeps its previous rate value for
                // the order dialog.
                if (rate1 != null) {
                    rate1Value = rate1.toString();
                    BigDecimal rateResult1 = rate1.multiply(new BigDecimal(100)).setScale(5, BigDecimal.ROUND_HALF_UP);
                    rate1Text.setVisibility(View.VISIBLE);
                    rate1Text.setText("此池概率 " + StringUtil.subZeroAndDot(rateResult1.toString()) + "%");
                } else {
                    rate1Text.setVisibility(View.GONE);
                }
                if (rate2 != null) {
                    rate2Value = rate2.toString();
                    BigDecimal rateResult2 = rate2.multiply(new BigDecimal(100)).setScale(4, BigDecimal.ROUND_HALF_UP);
                    rate2Text.setVisibility(View.VISIBLE);
                    rate2Text.setText("此池概率 " + StringUtil.subZeroAndDot(rateResult2.toString()) + "%");
                } else {
                    rate2Text.setVisibility(View.GONE);
                }
                if (rate3 != null) {
                    rate3Value = rate3.toString();
                    BigDecimal rateResult3 = rate3.multiply(new BigDecimal(100)).setScale(3, BigDecimal.ROUND_HALF_UP);
                    rate3Text.setVisibility(View.VISIBLE);
                    rate3Text.setText("此池概率 " + StringUtil.subZeroAndDot(rateResult3.toString()) + "%");
                } else {
                    rate3Text.setVisibility(View.GONE);
                }
                if (rate4 != null) {
                    rate4Value = rate4.toString();
                    BigDecimal rateResult4 = rate4.multiply(new BigDecimal(100)).setScale(3, BigDecimal.ROUND_HALF_UP);
                    rate4Text.setVisibility(View.VISIBLE);
                    rate4Text.setText("此池概率 " + StringUtil.subZeroAndDot(rateResult4.toString()) + "%");
                } else {
                    rate4Text.setVisibility(View.GONE);
                }
                String recycleFlag = bean.getRecycleFlag();
                String recycleRate = bean.getRecycleRate().toString();
                recycleText.setVisibility(View.VISIBLE);
                // A recycle rate of 0.85 times 100, rounded to 0 places, shows as "85". When the
                // flag is not "1", the tag is greyed out instead.
                if ("1".equals(recycleFlag)) {
                    String recycleValue = new BigDecimal(recycleRate).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                    recycleText.setText("支持回收" + recycleValue + "%");
                    recycleText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_red)));
                } else {
                    recycleText.setText("不支持回收");
                    recycleText.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                    recycleText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_gray)));
                }

                // Both prices are read without a null check and stored as text for the dialog and
                // the balance checks.
                oncePrice = bean.getOncePrice().toString();
                multiPrice = bean.getMultiPrice().toString();
                multiDrawCount = String.valueOf(bean.getMultidraw());

                remark = bean.getRemark();

                //单抽多抽详情
                String once = "抽 1 次\n" + Config.MONEY + StringUtil.subZeroAndDot(oncePrice);
                // The single-draw price is shown as "抽 1 次" over the currency and the price text.
                onceDrawText.setText(once);
                String more = "抽 " + multiDrawCount + " 次";
                moreDrawText.setText(more);
                String single = Config.MONEY + StringUtil.subZeroAndDot(multiPrice);
                moreDrawPriceText.setText(single);
                // The crossed-out price is the count times the single price, rounded to 2 places.
                // For example, 10 × 9.9 gives 99.00.
                BigDecimal originPrice = new BigDecimal(multiDrawCount).multiply(new BigDecimal(oncePrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                String origin = Config.MONEY + StringUtil.subZeroAndDot(originPrice.toString());
                moreDrawOriginPriceText.setText(origin);
                moreDrawOriginPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                onceDrawText.setTypeface(typeface);
                moreDrawPriceText.setTypeface(typeface);
                moreDrawOriginPriceText.setTypeface(typeface);
                moreDrawText.setTypeface(typeface);

                //抽赏结束时间
                String drawEnd = String.valueOf(bean.getDrawEnd());
                //销毁
                if (countDownView != null) {
                    // The old countdown is stopped on every header reply, because onResume reloads
                    // the header and would otherwise start another timer.
                    countDownView.stop();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // drawEnd is epoch milliseconds, compared with the current time and formatted as
                // yyyy-MM-dd HH:mm:ss for the countdown view.
                long end = Long.parseLong(drawEnd);
                long diff = end - System.currentTimeMillis();
                if (diff > 0) {
                    countDownLayout.setVisibility(View.VISIBLE);
                    int color;
                    // More than 12 hours left (43,200,000 ms) uses the lighter blue tint, and
                    // anything less uses the darker one. A past or current end hides the
                    // countdown.
                    if (diff > 12 * 60 * 60 * 1000) {
                        color = R.color.text_blue3;
                    } else {
                        color = R.color.text_darkblue3;
                    }
                    countDownLayout.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(BaseApplication.getContext(), color)));
                    countDownView.setBackgroundRes(color)
                            .setColonTextColor("#ffffff")
                            .setTextColor("#ffffff")
                            .setColonTextSize(9.0f)
                            .setTextSize(9.0f)
                            .setTargetDate(sdf.format(new Date(end)))
                            .calculateRemaining()
                            .start()
                            .setListener(new CountDownView.CountDownListener() {});
                } else {
                    countDownLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void showAwardList(BaseModelList<BlindBoxAwardBean> model) {
        if (model.getResult() != null) {
            List<BlindBoxAwardBean> content = model.getResult().getContent();
            marqueeAdapter.setAwards(content);
        }
    }


    /**
     * 获取支付方式是否生效
     */
    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            wxPayType = model.getResult().getWa();
            aaPayType = model.getResult().getAa();
            hmwaPayType = model.getResult().getHmwa();
            hfRate = model.getResult().getHfRate();
        }
    }

    /**
     * 支付结果回调
     */
    @Override
    public void showPayResult(BaseModel<BlindBoxPayResultBean> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            // When paid, the cached marker and order id are removed so that a later onResume does
            // not query the same order again.
            if (model.getResult().getTxStatus().equals("02") || model.getResult().getTxStatus().equals("03")) {
                //支付成功后，清空缓存
                if (Util.isExistDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");
                }

                if (Util.isExistDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity")) {
                    Util.clearDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity");
                }
                if (Config.getBlindBoxJumpOpen()) {
                    toastShow("支付成功,可以继续下一单支付购买", Gravity.CENTER);
                } else {
                    //打开结果页
                    openResultPage();
                }
            } else if (model.getResult().getTxStatus().equals("01")) {
                // A failed payment also clears the cache, so the user starts over with a new
                // order.
                toastShow("支付失败,请重新支付");
                if (Util.isExistDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");
                }

                if (Util.isExistDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity")) {
                    Util.clearDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity");
                }
            } else {
                toastShow(model.getMessage());
            }
        } else {
            toastShow(model.getMessage());
        }
    }

    /**
     * Set in initData, before startWechatPay can run.
     */
    private IWXAPI wxApi;

    @Override
    public void showCollectSuccess(String type) {
        presenter.loadCertify();
    }

    @Override
    public void setCollected(boolean flag) {
        saveButton.setVisibility(View.VISIBLE);

        if (flag) {
            saveButton.setText("已收藏");
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
            saveButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_gray)));
        } else {
            saveButton.setText("点击收藏");
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.text_red));
            saveButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.text_red)));
        }
    }

    /**
     * 支付宝支付，开子线程调用支付
     *
     * @param orderInfo
     */
    private void startAlipayPay(String orderInfo) {
        // The payment runs on a new thread because PayTask.payV2 blocks until the Alipay flow
        // returns. The result goes back to the main thread through payHandler.
        Runnable payRunnable = () -> runAlipayTask(orderInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void runAlipayTask(String orderInfo) {
        // The result map is posted with what = 0, which PayResultHandler reads as an Alipay
        // result.
        PayTask alipay = new PayTask(BlindBoxDetailActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * 微信支付
     */
    private void startWechatPay(String prepayId, String noncestr, String timestamp, String partnerid, String sign, String appid) {
        // Builds the app-pay request from the server's order fields. packageValue is the fixed
        // constant the request carries.
        PayReq request = new PayReq();//调用微信支付的方法
        request.appId = appid;
        try {
            //商户号
            request.partnerId = partnerid;
            //预支付交易会话ID
            request.prepayId = prepayId;
            //随机字符串
            request.nonceStr = noncestr;
            //时间戳
            request.timeStamp = timestamp;
            request.packageValue = "Sign=WXPay";
            //签名
            request.sign = sign;
            // An exception while sending is printed and ignored, so the order dialog stays closed
            // and no result follows.
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the goods popup for a tapped pool item. The grid's tag selects the bucket and the
     * position selects the item in it.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        //详细查看
        String filterType = adapter.getRecyclerView().getTag().toString();// 如：RecyclerView
        // Stays null for a grid with an unknown tag, and the method then returns without showing
        // anything.
        BlindBoxDetailBean bean = null;

        if ("RecyclerView".equals(filterType)) {
            bean = chuanshuoList.get(position);
        } else if ("RecyclerViewTwo".equals(filterType)) {
            bean = shishiList.get(position);
        } else if ("RecyclerViewThree".equals(filterType)) {
            bean = xiyouList.get(position);
        } else if ("RecyclerViewFour".equals(filterType)) {
            bean = jingliangList.get(position);
        }

        if (bean == null) {
            return;
        }
        // Only material "M" or "C" opens the popup; taps on other items do nothing.
        if (bean.getMaterial().equals("M") || bean.getMaterial().equals("C")) {
            //实物&CD-key 显示弹框
            showGoodsDetailPopup(this, bean.getGameAva(), bean.getLv(), bean.getGameNameCn(), bean.getSellPrice().toString(), bean.getRemark(), bean.getDavas());
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only events whose type names this screen are handled. A WeChat app payment success goes
        // to code 2, and a mini-program return goes to code 101, at most once per instance.
        if (event.getMessage().equals("USER_WX_PAY_SUCCESS") && event.getType().equals("BlindBoxDetailActivity")) {
            payHandler.sendEmptyMessage(2);
        } else if (event.getMessage().equals("USER_HF_WX_PAY_SUCCESS") && event.getType().equals("BlindBoxDetailActivity") && payResumeState == 0) {
            //小程序支付返回后手动查询支付结果
            payResumeState = 1;
            payHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Opens the result page for the current order, then clears infinityType and orderId so the
     * next resume reloads through showBoxInfo and carries no old order.
     */
    private void openResultPage() {
        startActivity(new Intent(this, BlindBoxResultActivity.class).putExtra("orderId", orderId));
        infinityType = Config.EMPTY;
        orderId = Config.EMPTY;
    }

    /**
     * Receives pay outcomes on the main thread: 0 is an Alipay result, 2 a WeChat app success, and
     * 101 a mini-program return that needs a result query.
     */
    private class PayResultHandler extends Handler {
        WeakReference<Activity> mActivity;

        public PayResultHandler(Activity activity) {
            // Holds the outer activity through a weak reference, so queued messages do not keep a
            // finished screen in memory.
            mActivity = new WeakReference<>(BlindBoxDetailActivity.this);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // When the activity has been collected, pending messages are dropped.
            if (mActivity.get() == null) {
                return;
            }
            Activity activity = mActivity.get();

            if (msg.what == 0) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // Alipay status "9000" is its success code. Even then, the order is checked with
                // loadPayResult before the result page opens.
                if (payResult.getResultStatus().equals("9000")) {//同步返回成功
                    ((BlindBoxDetailActivity) activity).toastShow("支付成功");
                    //检查支付结果
                    if (!TextUtils.isEmpty(((BlindBoxDetailActivity) activity).orderId)) {
                        ((BlindBoxDetailActivity) activity).showLoading();
                        ((BlindBoxDetailActivity) activity).presenter.loadPayResult(((BlindBoxDetailActivity) activity).orderId);
                    } else {
                        ((BlindBoxDetailActivity) activity).toastShow("订单Id获取异常，请前往个人中心买家订单中查看");
                    }
                } else {
                    ((BlindBoxDetailActivity) activity).toastShow("支付失败");
                }
            } else if (msg.what == 2) {
                ((BlindBoxDetailActivity) activity).toastShow("支付成功");
                ((BlindBoxDetailActivity) activity).openResultPage();
            } else if (msg.what == 101) {
                // With no order id, or with the activity already destroyed, only a toast is shown;
                // otherwise the result is queried.
                if (TextUtils.isEmpty(((BlindBoxDetailActivity) activity).orderId) || activity.isDestroyed()) {
                    ((BlindBoxDetailActivity) activity).toastShow("订单Id获取异常，请前往CDK组合包订单中查看");
                } else {
                    //检查支付结果
                    ((BlindBoxDetailActivity) activity).showLoading();
                    ((BlindBoxDetailActivity) activity).presenter.loadPayResult(((BlindBoxDetailActivity) activity).orderId);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //对象销毁后，清除支付返回的缓存
        if (Util.isExistDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE")) {
            // Both keys are removed even when the payment is still pending, so recovery after a
            // return only works while this instance exists.
            Util.clearDataCache(BaseApplication.getContext(), "HF_WX_PAY_FROM_TYPE");
        }
        if (Util.isExistDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity")) {
            Util.clearDataCache(BaseApplication.getContext(), "BlindBoxDetailActivity");
        }
        if (countDownView != null) {
            countDownView.stop();
            countDownView = null;
        }

        if (kycDialog != null && kycDialog.isShowing()) {
            kycDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        // Removing every pending message means no pay result reaches the handler after the screen
        // is gone.
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initFloatingSaveButton() {
        // 初始化悬浮按钮
        saveFloatButton = findViewById(R.id.tvSaveFloat);

        // For example, at density 3 the button is 105 px wide and 241 px tall (105 × 2.3 = 241.5,
        // truncated).
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // 按钮宽35dp，高为宽的2.3倍
        float buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, displayMetrics);

        // 设置按钮大小
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) buttonSize,
                (int) (buttonSize * 2.3)
        );

        // 设置初始位置（屏幕右侧，距底部600像素）
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // On a 1080 × 2340 screen with that button, leftMargin is 975 and topMargin is 2340 − 241
        // − 600 = 1499.
        params.leftMargin = screenWidth - params.width;
        params.topMargin = screenHeight - params.height - 600;

        saveFloatButton.setLayoutParams(params);
        saveFloatButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // 获取Action
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // 获取手触摸屏幕时的XY
                touchStartRawX = (int) event.getRawX();
                // The raw coordinates are screen-based and are used for the tap test; the local X
                // and Y are used for the drag offset.
                touchStartRawY = (int) event.getRawY();
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchDownTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 记录触摸时间
                long duration = System.currentTimeMillis() - touchDownTime;
                // 获取抬起时的XY
                int moveRawX = (int) event.getRawX();
                int moveRawY = (int) event.getRawY();
                // 计算移动的距离
                float deltaX = Math.abs(moveRawX - touchStartRawX);
                // A tap needs under 200 ms and under 10 px of movement on each axis. For example,
                // 150 ms with a 4 px shift opens the list, but a 12 px shift does not.
                float deltaY = Math.abs(moveRawY - touchStartRawY);

                // 如果移动距离小于阈值且触摸时间小于阈值，则视为点击
                if (duration < 200 && deltaX < 10 && deltaY < 10) {
                    // 处理点击事件
                    Intent intent = new Intent(v.getContext(), BlindBoxSaveListActivity.class);
                    // The saved list opens and this screen finishes, so going back does not return
                    // here.
                    v.getContext().startActivity(intent);
                    finish();
                    return true; // 消费事件
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 计算移动的距离
                float deltaX = event.getX() - touchStartX;
                // The offset is the current point inside the view minus the point where it was
                // first pressed, and it is added to the current margins.
                float deltaY = event.getY() - touchStartY;

                // 获取屏幕尺寸
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;

                // 计算按钮可以移动的边界
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) saveFloatButton.getLayoutParams();
                int maxLeft = screenWidth - layoutParams.width;
                int maxTop = screenHeight - layoutParams.height;

                // 获取当前按钮的位置
                int newLeft = layoutParams.leftMargin + (int) deltaX;
                int newTop = layoutParams.topMargin + (int) deltaY;

                // 限制按钮不能移动到屏幕外部
                newLeft = Math.max(0, newLeft); // 最小值为0
                // Margins are clamped between 0 and the screen size minus the button size. For
                // example, a left of −20 becomes 0, and 1100 on a 1080 px screen with a 105 px
                // button becomes 975.
                newTop = Math.max(0, newTop);   // 最小值为0
                newLeft = Math.min(maxLeft, newLeft); // 最大值为最大左位置
                newTop = Math.min(maxTop, newTop);   // 最大值为最大上位置

                // 设置新的位置
                layoutParams.leftMargin = newLeft;
                layoutParams.topMargin = newTop;
                saveFloatButton.setLayoutParams(layoutParams);

                // 更新触摸起始位置
                touchStartRawX = (int) event.getRawX();
                // Only the raw start point is moved forward, so the tap test on release measures
                // from the last move.
                touchStartRawY = (int) event.getRawY();
                break;
            }

            default:
                break;
        }
        // 通知更改
        rootLayout.invalidate();
        // Always consumes the event, so the button never gets a normal click or long press.
        return true;
    }
}
