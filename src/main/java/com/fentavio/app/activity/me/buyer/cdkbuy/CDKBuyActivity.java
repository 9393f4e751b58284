/*
 * Shows the buyer's CDK purchase orders as a paged, sortable, area-filtered list and handles
 * paying for or cancelling them. Every list query goes through loadOrders (page 1, replace) or
 * onLoadMore (next page, append), and showCdkList reads the shared loadMode and pageIndex fields
 * to tell which one it is answering. Paying runs showPayDialog, then presenter.checkCdkOrder, then
 * showOrderCheck. That last step hands off to Alipay on a worker thread, to the WeChat SDK, or to
 * a WeChat mini program, according to the payType the server returns. Results come back through
 * PayHandler, the EventBus subscriber, or onResume's confirmWantOrder call, and each success marks
 * the row at selectedPosition as paid.
 */
package com.fentavio.app.activity.me.buyer.cdkbuy;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose.CDKChooseActivity;
import com.fentavio.app.activity.buy.cdkey.purchase.login.CDKBuyLoginActivity;
import com.fentavio.app.activity.buy.mall.c2cmarket.createorder.MiniProgramLauncher;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.adapter.cdk.CDKAreaAdapter;
import com.fentavio.app.adapter.cdk.CdkBuyNowAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.plugin.richedit.popup.PopupDialog;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.androidveil.VeilRecyclerFrameView;
import com.fentavio.app.widget.dialog.CommonDialog.Builder;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新的CDK购买中心
 */
public class CDKBuyActivity extends BaseActivity implements View.OnClickListener
        , OnLoadMoreListener, OnRefreshListener, CdkBuyView
        , CdkBuyNowAdapter.ItemActionListener {

    private SmartRefreshLayout refreshLayout;
    private VeilRecyclerFrameView veilRecyclerView;
    private LinearLayout emptyLayout;

    private CdkBuyPresenter presenter;
    private CdkBuyNowAdapter adapter;
    private List<CdkBuyListBean.ContentBean> orderList;
    /**
     * 1 means the next list response replaces the list (first load, refresh, sort or area change),
     * and 2 means it is appended as a further page. showCdkList and showError read this value to
     * decide what to do with the response.
     */
    private int loadMode = 1;
    /**
     * Page number last requested. It starts at 1 and is raised before a load-more request, then
     * lowered again if that page comes back empty or the request fails.
     */
    private int pageIndex = 1;
    /**
     * Id of the order the user last acted on. The cancel and pay dialogs, the order-check response
     * and the confirmation query in onResume all share it.
     */
    private String orderId;
    private final int initialValue = 0;
    /**
     * List index of the row last tapped for pay, cancel or confirm. markOrderPaid updates that
     * row, so the index must still point at the same order when a payment result arrives.
     */
    private int selectedPosition = 0;

    /**
     * Sort field and direction default to newest first. The sort popup overwrites both before each
     * reload, and they are sent with every page request.
     */
    private String sortField = "createTime"; // createTime|txStatus|txPrice
    private String sortOrder = "desc"; // asc|desc
    private PopupDialog sortPopup;
    private RelativeLayout sortAnchor;

    private RelativeLayout tipLayout;

    private LayoutDialog cancelDialog;
    private LayoutDialog payDialog;
    private boolean payChecked;
    /**
     * Pay type code sent to checkCdkOrder: "AA", "wa" or "HMwa", as chosen in the pay dialog. It
     * is reset to "AA" each time the dialog opens.
     */
    private String payType;
    private TextView payNumText, payTypeNumText, payServiceFeeText;

    /**
     * Availability flags from loadPayTypes; "S" or "1" shows the matching option in the pay
     * dialog. An empty hmwaPayType is taken to mean the pay types have not arrived yet.
     */
    private String wxPayType, aaPayType, hmwaPayType;
    /**
     * Rate multiplied by the order price to get the surcharge added for mini-program pay in the
     * pay dialog.
     */
    private BigDecimal serviceRate;

    /**
     * Receives payment outcomes on the main thread: what 0 carries an Alipay result map, and what
     * 1 signals a WeChat success.
     */
    private PayHandler payHandler;
    private IWXAPI wxApi;


    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Single factory for the presenter. createPresenter hands one instance to the base class, and
     * initViews stores another in the presenter field, which is the one every call in this class
     * uses.
     */
    protected CdkBuyPresenter newPresenter() {
        return new CdkBuyPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdk_buy_new);
        // Views, adapter and presenter must exist before loadOrders, which veils the list and
        // calls the presenter.
        initViews();
        loadOrders();
    }

    private void initViews() {
        // Guarded so a second call does not register the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created here on the main thread, so its messages are handled on the UI thread, including
        // those sent from the Alipay worker thread.
        payHandler = new PayHandler(this);
        presenter = newPresenter();

        // back
        findViewById(R.id.back_btn).setOnClickListener(this);
        // 帮助
        findViewById(R.id.info).setOnClickListener(this);
        // 筛选
        findViewById(R.id.imgSort).setOnClickListener(this);
        sortAnchor = findViewById(R.id.aaSort); // 筛选菜单锚点
        // 预定CDK（底部浮动按钮）
        ImageView payBot = findViewById(R.id.pyCdkBuy);
        payBot.setOnClickListener(this);

        refreshLayout = findViewById(R.id.cdkBuyRefresh);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        // 列表
        veilRecyclerView = findViewById(R.id.veilRecyclerViewCdkBuy);
        // 空布局
        emptyLayout = findViewById(R.id.emptyLayout);

        // 切换区域
        findViewById(R.id.switchAreaLayout).setOnClickListener(this);
        areaText = findViewById(R.id.textArea);

        // 切换区域tip提示
        tipLayout = findViewById(R.id.layout_guide_tip);
        // The stored flag becomes true once the user closes the tip, so the area tip is shown only
        // until it is first dismissed.
        int cdkBuyTipLayout = Config.getCDKBuyTipLayout() ? View.GONE : View.VISIBLE;
        tipLayout.setVisibility(cdkBuyTipLayout);

        // 手动关闭区域提示
        findViewById(R.id.imgClose).setOnClickListener(this);

        // Created without an app id; each PayReq built in launchWxPay carries the app id returned
        // by the server.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // 订单列表
        orderList = new ArrayList<>();
        // CDK购买列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        veilRecyclerView.setLayoutManager(linearLayoutManager);
        // Placeholder rows shown while veil() is active, until showCdkList calls unVeil().
        veilRecyclerView.addVeiledItems(10);
        adapter = new CdkBuyNowAdapter(BaseApplication.getInstance());
        // The adapter starts with the same empty list instance; showCdkList later swaps in the
        // server's list through setBeans.
        adapter.setBeans(orderList);
        veilRecyclerView.setAdapter(adapter);
        adapter.setItemActionListener(this);
        initSortPopup();

        // 滚动控制底部悬浮按钮显示与隐藏
        veilRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The floating button hides during any drag or scroll and comes back only when
                // scrolling stops with more content below. At the very bottom
                // canScrollVertically(1) is false, so the button stays hidden.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动，未到底部时显示
                    if (recyclerView.canScrollVertically(1)) {
                        payBot.setVisibility(View.VISIBLE);
                    } else {
                        payBot.setVisibility(View.GONE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //说明正在滑动
                    payBot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    //向上滑动时隐藏
                    payBot.setVisibility(View.GONE);
                } else if (dy > 0) {
                    //向下滑动时隐藏
                    payBot.setVisibility(View.GONE);
                }
            }
        });

        // Pay options are fetched up front so showPayDialog has them. The dialog requests them
        // again if they are still missing when it opens.
        presenter.loadPayTypes("AK");
    }

    private void loadOrders() {
        // Resets to page 1 in replace mode. Every sort, area, refresh and payment-success reload
        // goes through here, so a later load-more continues from page 2.
        veilRecyclerView.veil();
        loadMode = 1;
        pageIndex = 1;
        // 查询CDK订单列表
        presenter.loadCdkList(pageIndex, sortField, sortOrder, area);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.imgClose:
                tipLayout.setVisibility(View.GONE);
                Config.setCDKBuyTipLayout(true);
                break;
            case R.id.imgSort:
                sortPopup.showDropDown(sortAnchor, 0.5f);
                break;
            case R.id.info:
                startActivity(new Intent(CDKBuyActivity.this, TipInfoNetActivity.class)
                        .putExtra("type", "wantbuyer"));
                break;
            case R.id.pyCdkBuy:
                Intent intent = new Intent(this, CDKChooseActivity.class);
                intent.putExtra("type", "NO_ROOM");
                startActivity(intent);
                break;
            case R.id.switchAreaLayout:
                // Debounced so a quick double tap does not open two area dialogs; showAreaDialog
                // builds a new dialog each time it runs.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                showAreaDialog();
                break;
            default:
                break;
        }
    }

    private void initSortPopup() {
        View dropView = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cdk_buy, null);
        dropView.findViewById(R.id.linear_cancle).setOnClickListener(v -> onSortCancelClick(v));
        dropView.findViewById(R.id.status).setOnClickListener(v -> onStatusSortClick(v));
        dropView.findViewById(R.id.timeUp).setOnClickListener(v -> onTimeUpSortClick(v));
        dropView.findViewById(R.id.timeDown).setOnClickListener(v -> onTimeDownSortClick(v));
        dropView.findViewById(R.id.price).setOnClickListener(v -> onPriceSortClick(v));
        sortPopup = new PopupDialog.Builder(this)
                .setView(dropView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setAnimationStyle(R.style.pop_animation) // 动画
                .create();
        sortPopup.setOnDismissListener(() -> dismissSortPopup());
    }

    /**
     * 取消筛选
     */
    private void onSortCancelClick(View v) {
        sortPopup.dismiss();
    }

    /**
     * 支付状态筛选
     */
    private void onStatusSortClick(View v) {
        // Each sort choice stores its field and direction, reloads from page 1, then closes the
        // popup.
        sortField = "txStatus";
        sortOrder = "asc";
        loadOrders();
        sortPopup.dismiss();
    }

    /**
     * 时间降序筛选
     */
    private void onTimeUpSortClick(View v) {
        sortField = "createTime";
        sortOrder = "desc";
        loadOrders();
        sortPopup.dismiss();
    }

    /**
     * 时间升序筛选
     */
    private void onTimeDownSortClick(View v) {
        sortField = "createTime";
        sortOrder = "asc";
        loadOrders();
        sortPopup.dismiss();
    }

    /**
     * 最高价格筛选
     */
    private void onPriceSortClick(View v) {
        sortField = "txPrice";
        sortOrder = "desc";
        loadOrders();
        sortPopup.dismiss();
    }

    private void dismissSortPopup() {
        sortPopup.dismiss();
    }

    /**
     * 展示CDK买单申请列表
     */
    @Override
    public void showCdkList(BaseModel<CdkBuyListBean> objectBaseModel) {
        try {
            veilRecyclerView.unVeil();
            // A failed response, or one with no result, leaves the list as it was; only a
            // load-more rolls its page number back.
            if (objectBaseModel.isSuccess() && objectBaseModel.getResult() != null) {
                if (loadMode == 1) {
                    refreshLayout.finishRefresh();
                    // The old list is emptied before the field is pointed at the server's new
                    // content list.
                    if (orderList != null) {
                        orderList.clear();
                    }
                    orderList = objectBaseModel.getResult().getContent();
                    // An empty first page replaces the list with the empty layout instead of
                    // binding the adapter.
                    if (orderList.size() > 0) {
                        veilRecyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setBeans(orderList);
                        adapter.notifyDataSetChanged();
                    } else {
                        veilRecyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (loadMode == 2) {
                    // Example: after page 3, onLoadMore requests page 4. If page 4 is empty,
                    // pageIndex goes back to 3 and the footer is put into its no-more-data state.
                    if (objectBaseModel.getResult().getContent().size() > 0) {
                        orderList.addAll(objectBaseModel.getResult().getContent());
                        adapter.setBeans(orderList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        pageIndex -= 1;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                if (loadMode == 2) {
                    pageIndex -= 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error) {
        hideLoading();
        // This rolls back the page advanced by onLoadMore. It runs only for load-more errors,
        // since a refresh already starts from page 1.
        if (loadMode == 2) {
            pageIndex -= 1;
        }
        toastShow(error);
    }

    /****  落单预定   *****/

    /**
     * 下单CDK买单
     */
    @Override
    public void showOrderCheck(BaseModel<CDKOrderCheckBean> stringBaseModel) {
        hideLoading();
        if (stringBaseModel.isSuccess() && stringBaseModel.getResult() != null) {
            // 支付类型
            String type = stringBaseModel.getResult().getPayType();
            // Kept so onResume can confirm the order's pay state when the user returns from a
            // WeChat mini program.
            orderId = stringBaseModel.getResult().getOrderId();
            // The server's payType picks the channel. An unrecognised type does nothing beyond
            // storing orderId.
            if ("wa".equals(type)) {
                String prepayid = stringBaseModel.getResult().getPrepayid();
                String noncestr = stringBaseModel.getResult().getNoncestr();
                String timestamp = stringBaseModel.getResult().getTimestamp();
                String partnerid = stringBaseModel.getResult().getPartnerid();
                String stringBaseModelResultSign = stringBaseModel.getResult().getSign();
                String appId = stringBaseModel.getResult().getAppid();
                // Tags the payment source under WX_PAY_FROM_TYPE. Success on this path arrives
                // through the EventBus subscriber, not through onResume, which reads a different
                // key.
                Util.saveObject(BaseApplication.getInstance(), "CDKBuyActivity", "WX_PAY_FROM_TYPE");
                launchWxPay(prepayid, noncestr, timestamp, partnerid, stringBaseModelResultSign, appId);
            } else if("HFwa".equals(type)) {
                String wxapp = stringBaseModel.getResult().getWxApp();
                // miniapp_data is a JSON string that carries the mini program's gh_id and page
                // path.
                JSONObject jsonObject = JSON.parseObject(stringBaseModel.getResult().getMiniapp_data());
                String gh_id = jsonObject.getString("gh_id");
                String path = jsonObject.getString("path");
                StringBuilder builder = new StringBuilder();
                // Example: path "pages/pay" and pre-order id 123 give "pages/pay?p=123&s=app".
                builder.append(path).append("?").append("p=")
                        .append(stringBaseModel.getResult().getPre_order_id())
                        .append("&").append("s=").append("app");
                // Stored under the key onResume checks, so coming back to this screen triggers
                // confirmWantOrder for orderId.
                Util.saveObject(BaseApplication.getInstance(), "CDKBuyActivity", "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launchMiniProgram(CDKBuyActivity.this, wxapp, gh_id, builder.toString());
            } else if("HMwa".equals(type)) {
                JSONObject jsonObject = JSON.parseObject(stringBaseModel.getResult().getMiniapp_data());
                String gh_id = jsonObject.getString("gh_id");
                String path = jsonObject.getString("path");
                // Uses the same key as the HFwa branch, so onResume also confirms payment after
                // this launch.
                Util.saveObject(BaseApplication.getInstance(), "CDKBuyActivity", "HF_WX_PAY_FROM_TYPE");
                MiniProgramLauncher.launchMiniProgramByGhId(CDKBuyActivity.this, gh_id, path);
            } else if("AA".equals(type)) {
                // 支付宝支付
                String form = stringBaseModel.getResult().getForm();
                // The form string is passed as the order info for Alipay's payV2.
                startPayThread(form);
            }
        } else {
            toastShow(stringBaseModel.getMessage());
        }
    }

    @Override
    public void showPayResult(BaseModel<PyOrderResultBean> stringBaseModel) {
        hideLoading();
        if (stringBaseModel.isSuccess() && stringBaseModel.getResult() != null) {
            String txStatus = stringBaseModel.getResult().getTxStatus();
            // Only the two status codes 50 and 51 count as success and trigger a full reload; any
            // other code shows the failure toast.
            if (txStatus.equals("50") || txStatus.equals("51")) {
                toastShow("申请成功");
                loadOrders();
            } else {
                toastShow("申请失败");
            }
        } else {
            toastShow(stringBaseModel.getMessage());
        }
    }

    @Override
    public void showWantOrder(BaseModel<BuyWantOrder> stringBaseModel) {
        if (stringBaseModel.isSuccess() && stringBaseModel.getResult() != null) {
            // Status 02 marks the row paid, and 01 shows the retry toast. In both cases the
            // mini-program marker is removed so later onResume calls stop querying; any other
            // status leaves the marker in place.
            if ("02".equals(stringBaseModel.getResult().getTxStatus())) {
                markOrderPaid();
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }
            } else if ("01".equals(stringBaseModel.getResult().getTxStatus())) {
                toastShow("支付失败,请重新支付");
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }
            } else {
                toastShow(stringBaseModel.getMessage());
            }
        } else {
            toastShow(stringBaseModel.getMessage());
        }
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> trBaseModel) {
        hideLoading();
        if (trBaseModel.isSuccess() && trBaseModel.getResult() != null) {
            // Only a successful response replaces the stored types and rate; on failure the fields
            // keep their earlier values.
            wxPayType = trBaseModel.getResult().getWa();
            aaPayType = trBaseModel.getResult().getAa();
            hmwaPayType = trBaseModel.getResult().getHmwa();
            serviceRate = trBaseModel.getResult().getHfRate();
        }
    }


    /**
     * 支付宝支付SDK
     */
    private void startPayThread(final String orderInfo) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and posts its
        // result map to payHandler as message 0.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(CDKBuyActivity.this);
            final Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            payHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private class PayHandler extends Handler {

        WeakReference<Activity> mActivity;

        public PayHandler(Activity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checks its weak reference before acting, so a message that arrives after the
            // reference is cleared is dropped.
            if (mActivity.get() == null) {
                return;
            }
            Activity activity = mActivity.get();
            if (msg.what == 0) {
                // 支付宝支付结果
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                // 判断resultStatus 为9000则代表支付成功
                if (payResult.getResultStatus().equals("9000")) {
                    toastShow("支付成功");
                    // Marks the row at selectedPosition, the order chosen in onPay, as paid
                    // without reloading the list.
                    markOrderPaid();
                } else {
                    toastShow("支付失败");
                }
            } else if (msg.what == 1) {
                // 微信支付成功
                toastShow("支付成功");
                markOrderPaid();
            }
        }
    }


    /**
     * 拉起微信支付客户端
     */
    private void launchWxPay(String prepayId_,
                             String nonceStr_,
                             String timestamp,
                             String partnerId_,
                             String sign_,
                             String app_id_) {
        //封装请求参数
        PayReq request = new PayReq();
        request.appId = app_id_;
        try {
            request.partnerId = partnerId_;
            request.prepayId = prepayId_;
            request.nonceStr = nonceStr_;
            request.timeStamp = timestamp;
            // The fixed package value that a WeChat app-pay request uses. The other fields come
            // unchanged from the server's order-check response.
            request.packageValue = "Sign=WXPay";
            request.sign = sign_;
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe // 微信支付成功监听
    public void onEventMainThread(MessageEvent tag) {
        // Only success events tagged for this screen are forwarded, as message 1, so the row
        // update goes through the same handler as Alipay results.
        if (tag.getMessage().equals("USER_WX_PAY_SUCCESS") && tag.getType().equals("CDKBuyActivity")) {
            payHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Caps the footer spinner at one second; showCdkList also finishes it when the page
        // arrives.
        refreshLayout.finishLoadMore(1000);
        // The page number is advanced before the request. showCdkList or showError roll it back if
        // the page is empty or fails.
        pageIndex += 1;
        loadMode = 2;
        presenter.loadCdkList(pageIndex, sortField, sortOrder, area);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadOrders();
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onCancelRefund(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        selectedPosition = position;
        // orderId is overwritten here and is also passed to the cancel dialog, whose buttons
        // capture it.
        orderId = orderList.get(position).getId();
        showCancelDialog(orderId);
    }

    @Override
    public void onConfirm(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        selectedPosition = position;
        // The login screen receives the tapped order's id together with the current area.
        String id = orderList.get(position).getId();
        startActivity(new Intent(CDKBuyActivity.this, CDKBuyLoginActivity.class)
                .putExtra("orderId", id)
                .putExtra("area", area));
    }

    @Override
    public void onPay(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // The size check ignores taps while the list is empty.
        if (orderList.size() > 0) {
            selectedPosition = position;
            orderId = orderList.get(position).getId();
            showPayDialog(orderList.get(position).getPayPrice(),
                    orderList.get(position).getTechFee());
        }
    }

    @Override
    public void onItemClick(int position) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (orderList.size() > 0) {
            String id = orderList.get(position).getId();
            // Copies the tapped order's id to the clipboard as plain text.
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, id);
            cm.setPrimaryClip(mClipData);
            toastShow("复制订单Id成功");
        }
    }

    /**
     * 将当前订单标记为已支付
     */
    private void markOrderPaid() {
        // Updates the row in place with status 02 and redraws only that item.
        orderList.get(selectedPosition).setTxStatus("02");
        adapter.notifyItemChanged(selectedPosition);
    }

    private void showCancelDialog(String orderId) {
        // The dialog is created once and reused. Its buttons get fresh listeners on each show, so
        // they act on the order id passed this time.
        if (cancelDialog == null) {
            cancelDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_cdk_buy_order_cancel);
        }
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();
        TextView ok = (TextView) cancelDialog.findViewById(R.id.ok);
        TextView cancel = (TextView) cancelDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(v -> confirmCancelOrder(orderId, v));
        cancel.setOnClickListener(v -> dismissCancelDialog(v));
    }

    /**
     * 取消订单
     */
    private void confirmCancelOrder(String id, View v) {
        try {
            // Debounced so a double tap sends only one request.
            if (Util.isFastDoubleClick()) {
                return;
            }
            showLoading();
            // Sends the captured id to presenter.payCdkOrder with the current area, then closes
            // the dialog.
            presenter.payCdkOrder(id, area);
            cancelDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissCancelDialog(View v) {
        cancelDialog.dismiss();
    }

    private Builder areaDialog;
    private TextView areaText;

    private String area = Constant.AREA_CHINA;

    /**
     * 切换地区
     */
    public void showAreaDialog() {
        // Clears the stored area name each time the picker opens.
        Config.setCDKBuyAreaName(Config.EMPTY);
        areaDialog = new Builder(this)
                .setFullWidth()
                .setBottomStyle()
                .setContentView(R.layout.dialog_switch_area_bottom);
        areaDialog.setClickListener(R.id.delete_dialog, v -> onAreaDeleteClick(v));
        areaDialog.setCancelable(false);
        areaDialog.create().show();
        RecyclerView recyclerView = (RecyclerView) areaDialog.findView(R.id.recycleViewBottom);
        // The chosen display name becomes area as-is and is sent with later list, confirm and
        // order-check requests.
        final String[] areas = new String[]{"国区", "俄罗斯区", "土耳其区", "全球区"};
        LinearLayoutManager manager = new LinearLayoutManager(BaseApplication.getInstance());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        CDKAreaAdapter areaAdapter = new CDKAreaAdapter(BaseApplication.getInstance());
        areaAdapter.setAreas(areas);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setAreaClickListener(new CDKAreaAdapter.AreaClickListener() {//列表项点击事件
            @Override
            public void onItem(int position) {
                // Choosing an area updates the label, reloads from page 1 and closes the dialog.
                area = areas[position];
                areaText.setText(areas[position]);
                // 刷新列表
                loadOrders();
                // 关闭对话框
                areaDialog.dismiss();
            }
        });
        areaDialog.setClickListener(R.id.ok, v -> onAreaConfirmClick(v));
    }

    private void onAreaDeleteClick(View v) {
        areaDialog.dismiss();
    }

    private void onAreaConfirmClick(View v) {
        areaDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Confirms payment only when this screen set the mini-program marker and an order id
        // exists. Other keys, such as WX_PAY_FROM_TYPE, are not read here.
        if (!Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            return;
        }
        if (!"CDKBuyActivity".equals((String) Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE"))) {
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (!TextUtils.isEmpty(area)) {
            // showWantOrder clears the marker only for status 01 or 02, so with any other status
            // each later onResume queries again.
            presenter.confirmWantOrder(orderId, area);
        }
    }

    /**
     * 确认支付
     * @param payPrice  支付价格
     * @param fee       服务费用
     */
    private void showPayDialog(double payPrice, BigDecimal fee) {
        // An empty hmwaPayType means showPayTypes has not filled the types yet. The dialog is not
        // shown, and the types are requested again.
        if (TextUtils.isEmpty(hmwaPayType)) {
            toastShow("网络请求加载延迟,请稍后再确认支付");
            presenter.loadPayTypes("AK");
            return;
        }
        if (payDialog == null) {
            payDialog = new LayoutDialog(this, R.style.customDialog,
                    R.layout.dialog_cdk_order_repay);
        }
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();

        Button okButton = (Button) payDialog.findViewById(R.id.okButton);
        ImageView cancelImage = (ImageView) payDialog.findViewById(R.id.cancel);
        payNumText = (TextView) payDialog.findViewById(R.id.payNum);
        payTypeNumText = (TextView) payDialog.findViewById(R.id.payTypeNum);
        payServiceFeeText = (TextView) payDialog.findViewById(R.id.payServiceFee);
        LinearLayout hFWaPayLayout = (LinearLayout) payDialog.findViewById(R.id.hFWaPay);
        LinearLayout waPayLayout = (LinearLayout) payDialog.findViewById(R.id.waPay);
        CheckBox wxCheckBox = (CheckBox) payDialog.findViewById(R.id.wxCheckBox);
        CheckBox hFWxCheckBox = (CheckBox) payDialog.findViewById(R.id.hFWxCheckBox);
        CheckBox aliCheckBox = (CheckBox) payDialog.findViewById(R.id.aliCheckBox);

        // Surcharge for mini-program pay. Example: a rate of 0.01 and a price of 25.5 give 0.255,
        // shown as 0.26, and the total of 25.755 is shown as 25.76.
        BigDecimal serviceFee = serviceRate.multiply(BigDecimal.valueOf(payPrice));
        // Option rows are toggled only when both flags are present; otherwise the layout's default
        // visibility stays.
        if (!TextUtils.isEmpty(wxPayType) && !TextUtils.isEmpty(hmwaPayType)) {
            if ("S".equals(wxPayType) || "1".equals(wxPayType)) {
                // 微信收银台支付
                waPayLayout.setVisibility(View.VISIBLE);
            } else {
                waPayLayout.setVisibility(View.GONE);
            }
            if ("S".equals(hmwaPayType) || "1".equals(hmwaPayType)) {
                // 微信小程序支付
                hFWaPayLayout.setVisibility(View.VISIBLE);
            } else {
                hFWaPayLayout.setVisibility(View.GONE);
            }
            payTypeNumText.setText(Config.MONEY + "0");
        }

        // 手续费
        payServiceFeeText.setText(Config.MONEY + fee.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        // 支付金额
        payNumText.setText(Config.MONEY + BigDecimal.valueOf(payPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        // 默认使用支付宝支付
        payChecked = true;
        payType = "AA";

        hFWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking falls back to whichever other box is still checked. Only this box
                // adds the surcharge to the shown total, and unchecking it restores the plain
                // price.
                payType = isChecked ? "HMwa" : checkedPayType(aliCheckBox, wxCheckBox, hFWxCheckBox);
                payChecked = isChecked;
                hFWxCheckBox.setChecked(isChecked);
                if (payChecked) {
                    payTypeNumText.setText(Config.MONEY + serviceFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    payNumText.setText(Config.MONEY + BigDecimal.valueOf(payPrice).add(serviceFee).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                } else {
                    payTypeNumText.setText(Config.MONEY + "0");
                    payNumText.setText(Config.MONEY + BigDecimal.valueOf(payPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                }
            }
        });
        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking WeChat selects "wa"; the shown amounts are left as they are.
                payType = isChecked ? "wa" : checkedPayType(aliCheckBox, wxCheckBox, hFWxCheckBox);
                payChecked = isChecked;
                wxCheckBox.setChecked(isChecked);
            }
        });
        aliCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 支付宝支付
                payType = isChecked ? "AA" : checkedPayType(aliCheckBox, wxCheckBox, hFWxCheckBox);
                aliCheckBox.setChecked(isChecked);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // At least one box must be checked. When a box is unchecked, checkedPayType picks
                // Alipay, then WeChat, then mini program from those still checked.
                if (!aliCheckBox.isChecked() && !wxCheckBox.isChecked() && !hFWxCheckBox.isChecked()) {
                    toastShow("请选择支付方式");
                    return;
                }
                payDialog.dismiss();
                showLoading();
                // Uses the orderId set in onPay; the response arrives in showOrderCheck.
                presenter.checkCdkOrder(orderId, payType, area);
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }


    /**
     * Priority order is Alipay, then WeChat, then mini program. With none checked it returns the
     * current payType unchanged, and the OK button then refuses to proceed.
     */
    private String checkedPayType(CheckBox aliBox, CheckBox wxBox, CheckBox hFWxBox) {
        if (aliBox.isChecked()) {
            return "AA";
        }
        if (wxBox.isChecked()) {
            return "wa";
        }
        if (hFWxBox.isChecked()) {
            return "HMwa";
        }
        return payType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing open dialogs here avoids a leaked window when the activity is destroyed.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // Unregisters so EventBus stops delivering pay events to this destroyed instance.
        EventBus.getDefault().unregister(this);
        // 清除支付来源缓存
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")) {
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
        }
    }

}
