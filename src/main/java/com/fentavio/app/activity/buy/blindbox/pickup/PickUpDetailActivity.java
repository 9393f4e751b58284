/*
 * Shows the blind-box orders chosen for pick-up, lets the user pick a delivery address and a
 * payment route, and pays for the pick-up. Input arrives as a JSON list in the "data" extra. Every
 * onResume asks the presenter for balance, address and pay types, and a loaded address triggers
 * the total-price request that sets totalFee. The shared fields payMethod, useBalance, totalFee
 * and hfRate drive both the displayed amount in refreshPayFee and the createOrder call. Paying
 * goes either through the Alipay PayTask on a worker thread, whose result returns through
 * PickUpHandler, or through a WeChat mini program, whose outcome onResume queries later via cached
 * markers.
 */
package com.fentavio.app.activity.buy.blindbox.pickup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.blindbox.pickupaddress.PickUpAddressActivity;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.activity.common.webview.py.SteamWebActivity;
import com.fentavio.app.adapter.py.BlindBoxChooseAdapter;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BlindBoxAreaEditBean;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayOrderBean;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.net.api.service.PyApiService;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.util.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PickUpDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BlindBoxPickupView {
    private TextView updateAddressText;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView amountText;
    private TextView moreText;
    /**
     * Shows either foldedOrders or allOrders, switched by the addMore toggle in onClick.
     */
    private BlindBoxChooseAdapter adapter;
    private RecyclerView recyclerView;
    private TextView payFeeText;
    private TextView balanceText;
    private TextView agreementText;
    private CheckBox tipCheckBox;
    private CheckBox pyCheckBox;
    private CheckBox aliPayCheckBox;
    private CheckBox weixinCheckBox;
    private LinearLayout alipayLayout;
    private LinearLayout weixinLayout;
    private BlindBoxPickupPresenter presenter;
    /**
     * Mirrors tipCheckBox; createOrder is refused while this is false.
     */
    private boolean agreedToTerms;
    /**
     * Mirrors pyCheckBox; when true, the balance is subtracted from totalFee in refreshPayFee and
     * "useBalance" is sent to createOrder.
     */
    private boolean useBalance;
    private List<BlindBoxMarketOrderBean> allOrders;
    /**
     * Starts at zero in initData and becomes the server total only after showTotalPrice, so fee
     * math before that works on zero.
     */
    private BigDecimal totalFee;
    /**
     * Starts as "AA", the same value the Alipay check box sets; becomes empty when both boxes are
     * unchecked, and may be replaced by "py" at pay time.
     */
    private String payMethod = "AA";
    private PickUpHandler handler;
    private String waType;
    private String aaType;

    private String hmwaType;
    /**
     * Multiplier from showPayTypes applied to the amount due when payMethod is "HMwa".
     */
    private BigDecimal hfRate;
    /**
     * Used both as a cache key for the pending order id and as the value stored under
     * "HF_WX_PAY_FROM_TYPE", so onResume can tell that a mini-program payment started from this
     * screen.
     */
    private final String tag="PickUpDetailActivity";
    private String orderId;
    /**
     * At most the first two orders, shown while the list is collapsed.
     */
    private List<BlindBoxMarketOrderBean> foldedOrders;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * Single construction point for the presenter, protected so a subclass can supply its own.
     */
    protected BlindBoxPickupPresenter newPresenter() {
        return new BlindBoxPickupPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blindbox_pickup_detail);

        // Makes the status bar transparent with dark icons and lets the layout draw beneath it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Views must exist before initData, which writes into them.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        updateAddressText = findViewById(R.id.pUpdate);
        updateAddressText.setOnClickListener(this);
        nameText = findViewById(R.id.pName);
        phoneText = findViewById(R.id.pPhone);
        addressText = findViewById(R.id.pAddress);

        amountText = findViewById(R.id.chooseAmount);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlindBoxChooseAdapter(BaseApplication.getInstance());
        recyclerView.setAdapter(adapter);
        moreText = findViewById(R.id.addMore);
        moreText.setOnClickListener(this);

        payFeeText = findViewById(R.id.payFee);
        balanceText = findViewById(R.id.balanceText);
        agreementText = findViewById(R.id.agreeText);
        tipCheckBox = findViewById(R.id.tipCheckBox);

        alipayLayout = findViewById(R.id.alipayLayout);
        weixinLayout = findViewById(R.id.weixinLayout);

        findViewById(R.id.payButton).setOnClickListener(this);
        pyCheckBox = findViewById(R.id.pyCheckBox);
        aliPayCheckBox = findViewById(R.id.aliPayCheckBox);
        weixinCheckBox = findViewById(R.id.weixinCheckBox);

        aliPayCheckBox.setOnCheckedChangeListener(this);
        weixinCheckBox.setOnCheckedChangeListener(this);
    }

    private void initData() {
        if (presenter==null){
            presenter =newPresenter();
        }
        // Created here on the main thread, so its messages and posted runnables run on the UI
        // thread.
        handler = new PickUpHandler(PickUpDetailActivity.this);

        //数据回显
        if (getIntent() != null) {
            // Decodes the order list passed by the caller; with five orders, the title reads 5 and
            // only the first two are listed until "more" is pressed.
            String data = getIntent().getExtras().getString("data");

            Gson gson = new Gson();
            List<BlindBoxMarketOrderBean> objectList = gson.fromJson(data, new TypeToken<List<BlindBoxMarketOrderBean>>() {
            }.getType());
            allOrders = objectList;
            amountText.setText("订单总计: " + objectList.size());
            foldedOrders = new ArrayList<>();
            // Lists of one or two orders are shown whole and the "more" link is hidden but keeps
            // its space.
            if (objectList.size() > 2) {
                for (int i = 0; i < objectList.size(); i++) {
                    // Stops after index 1, so foldedOrders holds exactly two entries.
                    if (i == 2) {
                        break;
                    }
                    foldedOrders.add(objectList.get(i));
                }
                adapter.setList(foldedOrders);
                moreText.setVisibility(View.VISIBLE);

                totalFee=BigDecimal.ZERO;
            } else {
                adapter.setList(objectList);
                moreText.setVisibility(View.INVISIBLE);

                totalFee=BigDecimal.ZERO;
            }
        }
        // Placeholder until showTotalPrice arrives after the address loads.
        payFeeText.setText("更新中");
        balanceText.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));

        //用户协议
        SpannableString spannableString = new SpannableString("同意《青橙云用户服务条款》");
        // Indices 2 to 13 cover the bracketed title, from the opening 《 to the closing 》, leaving
        // the leading verb uncolored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#09B3FC")), 2, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementText.setText(spannableString);
        agreementText.setOnClickListener(view -> {
            showServiceTerms(view);
        });
        tipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreedToTerms = b;
            }
        });
        pyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling the balance changes the amount due, so the displayed fee is recomputed
                // at once.
                useBalance = b;
                refreshPayFee();
            }
        });
    }

    private void showServiceTerms(View v) {
        startActivity(new Intent(this, SteamWebActivity.class)
                .putExtra("url", PyApiService.netUrl + "/blPrivacy")
                .putExtra("title", "服务条款"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so an address edited in PickUpAddressActivity is
        // reloaded and the total is requested again.
        presenter.loadBalance();
        presenter.loadPickUpAddress();
        presenter.loadPayTypes("BL");
        //支付后访问服务回调是否成功
        try {
            // The pay-result check runs only when a mini-program payment left the marker and that
            // marker names this screen.
            if (!Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")){
                return;
            }
         String HFWxFromType = (String) Util.readObject(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
            if (!tag.equals(HFWxFromType)){
                return;
            }
            // The order id under the tag key is written only by the "HMwa" branch of
            // showOrderCreated.
            if (Util.isExistDataCache(BaseApplication.getInstance(), tag)){
                orderId = (String) Util.readObject(BaseApplication.getInstance(), tag);
                LogUtil.getInstance().i(TextUtils.isEmpty(orderId));
                if (!TextUtils.isEmpty(orderId)){
                    LogUtil.getInstance().i(orderId);
                    presenter.loadPayResult(orderId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The two external payment boxes act as a radio pair: checking one unchecks the other,
        // whose own callback then runs before payMethod is set here.
        if (compoundButton.getId() == R.id.aliPayCheckBox) {
            if (b) {
                weixinCheckBox.setChecked(false);
                payMethod = "AA";
            } else {
                payMethod = Config.EMPTY;
            }
            refreshPayFee();
        } else if (compoundButton.getId() == R.id.weixinCheckBox) {
            if (b) {
                aliPayCheckBox.setChecked(false);
                payMethod = "HMwa";
            } else {
                payMethod = Config.EMPTY;
            }
            refreshPayFee();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps so one press cannot create two orders.
        if (Util.isFastDoubleClick()) return;
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.pUpdate) {
            startActivity(new Intent(this, PickUpAddressActivity.class));
        } else if (view.getId() == R.id.addMore) {
            // Toggles by comparing the visible label, so it only works while the text equals one
            // of these two strings.
            if (moreText.getText().equals("点击查看更多")){
                adapter.setList(allOrders);
                adapter.notifyDataSetChanged();
                moreText.setText("折叠返回");
            }else if (moreText.getText().equals("折叠返回")){
                adapter.setList(foldedOrders);
                adapter.notifyDataSetChanged();
                moreText.setText("点击查看更多");
            }
        } else if (view.getId() == R.id.payButton) {
            if (!agreedToTerms) {
                toastShow("请先阅读并同意青橙云用户服务条款");
                return;
            }
            if (TextUtils.isEmpty(payMethod) && !useBalance) {
                toastShow("请选择支付方式");
                return;
            }
            // When the balance covers the whole total, the chosen external method is replaced by
            // "py"; e.g. balance 120 against total 100 sends "py" with "useBalance".
            if (useBalance && new BigDecimal(Config.getPYBalance()).compareTo(totalFee) >= 0) {
                //仅余额支付
                payMethod = "py";
            }
            // Empty flag means the balance is not used; the presenter receives both values.
            String balanceFlag = (useBalance) ? "useBalance" : Config.EMPTY;
            showLoading();
            presenter.createOrder(payMethod, balanceFlag);
        } else if (view.getId() == R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "mangheddshuoming"));
        }
    }

    /**
     * Computes the display amount from totalFee, the cached balance and payMethod. Example: total
     * 100, balance 30, balance on, "HMwa", rate 0.006: 70 remains, fee 0.42, shown as 70.42.
     * Without balance and with Alipay, 100 is shown as 100.00.
     */
    private void refreshPayFee() {
        if (useBalance) {
            // Balance is re-read from Config each time, so showBalance updates feed in on the next
            // recompute.
            if (new BigDecimal(Config.getPYBalance()).compareTo(totalFee) >= 0) {
                //佣金大于或者等于订单时，仅显示手续费￥0
                payFeeText.setText(Config.MONEY + "0");
            } else {
                //佣金小于订单时 用户支付一部分金额
                BigDecimal usageAmount = totalFee.subtract(new BigDecimal(Config.getPYBalance()));
                if ("HMwa".equals(payMethod)) {
                    BigDecimal fee = hfRate.multiply(usageAmount);
                    BigDecimal handlingCharge = usageAmount.add(fee);
                    payFeeText.setText(Config.MONEY + (handlingCharge.setScale(2, BigDecimal.ROUND_HALF_UP)).toString());
                } else {
                    payFeeText.setText(Config.MONEY + (usageAmount.setScale(2, BigDecimal.ROUND_HALF_UP)).toString());
                }
            }
        } else {
            //佣金金额不变  实付金额 = 订单金额 计算手续费
            if ("HMwa".equals(payMethod)) {
                // The rate applies to the full total when the balance is not used.
                BigDecimal handlingCharge = hfRate.multiply(totalFee);
                BigDecimal payFee = totalFee.add(handlingCharge);
                payFeeText.setText(Config.MONEY + (payFee.setScale(2, BigDecimal.ROUND_HALF_UP)).toString());

            } else {

                payFeeText.setText(Config.MONEY + (totalFee.setScale(2, BigDecimal.ROUND_HALF_UP)).toString());
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Clears any loading shown by the pay button before showing the message.
        hideLoading();
        toastShow(errorMsg);
    }

    @Override
    public void showBalance(BanlanceModel model) {
        if (model.isSuccess() && model.getResult() != null) {
            // Caches the new balance globally; on failure the previous cached value is still
            // rendered below.
            Config.setPYBalance(String.valueOf(model.getResult().getBalance()));
        }
        balanceText.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));
    }

    @Override
    public void showPickUpAddress(BaseModel<BlindBoxAreaEditBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            BlindBoxAreaEditBean data = model.getResult();
            nameText.setText(data.getName());
            updateAddressText.setText("修改地址");
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(data.getPhone());
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(data.getArea() + data.getAddress());

            StringBuilder sb = new StringBuilder();
            LogUtil.getInstance().e(allOrders.size());
            // Joins order ids with commas: ids 11 and 12 build ",11,12" and the leading comma is
            // dropped to send "11,12".
            if (allOrders.size() > 0) {
                for (BlindBoxMarketOrderBean order : allOrders) {
                    sb.append(",").append(order.getId());
                }
                LogUtil.getInstance().e(sb.toString());
                if (!TextUtils.isEmpty(sb.toString())) {
                    LogUtil.getInstance().e(sb.substring(1));
                    presenter.loadTotalPrice(sb.substring(1));
                }
            }

        } else {
            toastShow(model.getMessage());
            // Only code 606 switches the header into the "add address" state; other failures just
            // show the message.
            if (model.getCode() == 606) {

                nameText.setText("暂无提货地址信息");
                updateAddressText.setText("添加地址");
                phoneText.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTotalPrice(BaseModel<BigDecimal> model) {
        if (model.isSuccess() && model.getResult() != null) {
            //总支付价格
            totalFee = model.getResult();
            // Shows the raw total without balance or fee; refreshPayFee applies those only on the
            // next check-box change.
            payFeeText.setText(Config.MONEY + (StringUtil.subZeroAndDot(totalFee.toString())));

        }
    }

    @Override
    public void showOrderCreated(BaseModel<BlindBoxPayOrderBean> model) {
        hideLoading();
        // A zero payPrice is treated as paid at once, with no external payment step.
        if (model.isSuccess() && model.getResult() != null) {
            String payType = model.getResult().getPayType();
            BigDecimal payPrice = model.getResult().getPayPrice();
            orderId=model.getResult().getOrderId();
            if (payPrice.compareTo(BigDecimal.ZERO) == 0) {
                onPaySuccess();
            } else {
                // The "wa" branch reads the signing fields and stores the tag under
                // "WX_PAY_FROM_TYPE"; it launches nothing.
                if ("wa".equals(payType)) {
                    String prepayid = model.getResult().getPrepayid();
                    String noncestr = model.getResult().getNoncestr();
                    String timestamp = model.getResult().getTimestamp();
                    String partnerId = model.getResult().getPartnerid();
                    String sign = model.getResult().getSign();
                    String appId = model.getResult().getAppid();
                    Util.saveObject(BaseApplication.getInstance(), tag, "WX_PAY_FROM_TYPE");

                } else if ("HFwa".equals(payType)) {
                    String appId = model.getResult().getWxApp();
                    String data = model.getResult().getMiniapp_data();
                    JSONObject jsonObject = JSON.parseObject(data);
                    String miniId = jsonObject.getString("gh_id");
                    String path = jsonObject.getString("path");
                    //小程序支付回调处理
                    path = path + "?p=" + model.getResult().getPre_order_id() +"&s="+"app";
                    Util.saveObject(BaseApplication.getInstance(), tag, "HF_WX_PAY_FROM_TYPE");

                    launchWxMiniProgram(appId, miniId, path);

                } else if ("HMwa".equals(payType)) {
                    String appId = model.getResult().getWxApp();
                    String data = model.getResult().getMiniapp_data();
                    JSONObject jsonObject = JSON.parseObject(data);
                    String miniId = jsonObject.getString("gh_id");
                    String path = jsonObject.getString("path");

                    // Stores the order id under the tag key and the tag under the marker key;
                    // onResume reads both back to call loadPayResult.
                    Util.saveObject(BaseApplication.getInstance(), orderId, tag);
                    Util.saveObject(BaseApplication.getInstance(), tag, "HF_WX_PAY_FROM_TYPE");
                    launchWxMiniProgram(appId, miniId, path);
                } else {
                    // Any other pay type is handed to Alipay with the server-built order string.
                    startAliPay(model.getResult().getForm());
                }
            }
        } else {
            toastShow(model.getMessage());
        }

        // Resets the form whatever the outcome; unchecking fires the box listeners, and checking
        // Alipay runs onCheckedChanged, which sets payMethod to "AA" and recomputes the fee.
        agreedToTerms = false;
        useBalance = false;
        tipCheckBox.setChecked(false);
        pyCheckBox.setChecked(false);
        aliPayCheckBox.setChecked(true);
        weixinCheckBox.setChecked(false);
        payMethod = "AA";
    }

    private void launchWxMiniProgram(String appId, String miniId, String path) {
        // Launches the release build of the mini program, addressed by the gh_id from the server
        // data.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WX_PAY_APP);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id 从后台拿来的原始ID
        req.path = path;                            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    public void showPayTypes(BaseModel<PayTypeAllBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            waType = model.getResult().getWa();
            aaType = model.getResult().getAa();
            hmwaType = model.getResult().getHmwa();
            hfRate = model.getResult().getHfRate();
            // If either type string is missing, only Alipay is offered; otherwise each layout
            // shows when its value is "S" or "1".
            if (TextUtils.isEmpty(hmwaType) || TextUtils.isEmpty(aaType)) {
                alipayLayout.setVisibility(View.VISIBLE);
                weixinLayout.setVisibility(View.GONE);
            } else {
                if ("S".equals(aaType) || "1".equals(aaType)) {
                    alipayLayout.setVisibility(View.VISIBLE);
                } else {
                    alipayLayout.setVisibility(View.GONE);
                }
                if ("S".equals(hmwaType) || "1".equals(hmwaType)) {
                    weixinLayout.setVisibility(View.VISIBLE);
                } else {
                    weixinLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showPayResult(BaseModel<BlindBoxPayResultBean> model) {
        if (model.isSuccess()&& model.getResult() != null) {
            // "02" counts as paid and "01" as failed; both clear the marker so a later resume does
            // not query again, and any other status only shows the server message.
            if (model.getResult().getTxStatus().equals("02")) {
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")){
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }
                onPaySuccess();
            }else if (model.getResult().getTxStatus().equals("01")){
                toastShow("支付失败,请重新支付");
                if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")){
                    Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
                }

                // Leaves the screen a second later so the failure toast is still seen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
            }else {
                toastShow(model.getMessage());
            }
        }else {
            toastShow(model.getMessage());
        }
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * to the handler as message 100.
     */
    private void startAliPay(String data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(PickUpDetailActivity.this);
                Map<String, String> map = payTask.payV2(data, true);
                Message message = new Message();
                message.what = 100;
                message.obj = map;
                handler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(runnable);
        payThread.start();
    }

    private void onPaySuccess() {
        toastShow("支付成功");
        // Posts an event for listeners elsewhere, then closes the screen after one second so the
        // toast shows.
        EventBus.getDefault().post(new MessageEvent("PICK_UP_PAY_SUCCESS"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }


    /**
     * Holds the activity weakly so a late Alipay result does not keep a finished screen in memory;
     * messages arriving after it is collected are dropped.
     */
    private static class PickUpHandler extends Handler {
        WeakReference<PickUpDetailActivity> activityRef;

        public PickUpHandler(Activity activity) {
            activityRef = new WeakReference<PickUpDetailActivity>((PickUpDetailActivity) activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            PickUpDetailActivity activity = activityRef.get();
            if (msg.what == 100) {
                Map<String, String> pay = (Map<String, String>) msg.obj;
                PayResult payResult = new PayResult(pay);
                String resultStatus = payResult.getResultStatus();
                // Only result status "9000" is treated as success; any other status shows a
                // failure and closes the screen.
                if (resultStatus.equals("9000")) {
                    activity.onPaySuccess();
                } else {
                    activity.toastShow("支付失败");
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending results and delayed finish calls, then clears the mini-program marker so a
        // later screen does not query for this one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (Util.isExistDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE")){
            Util.clearDataCache(BaseApplication.getInstance(), "HF_WX_PAY_FROM_TYPE");
        }
    }
}
