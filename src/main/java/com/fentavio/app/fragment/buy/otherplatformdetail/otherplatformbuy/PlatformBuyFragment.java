/*
 * Runs a purchase screen for a product sold through another platform. After the lazy load it asks
 * the presenter for buy info, the wallet balance and a notice. It turns the platform, area and
 * edition lists into option groups and indexes SKUs by their concatenated names, then prices the
 * SKU that matches all three choices against the typed quantity. The buy button opens a confirm
 * dialog where coupons and wallet balance adjust the amount due. Confirming submits payment: a
 * zero pay price opens the fill-message dialog at once, otherwise PayTask runs on a worker thread
 * and PayHandler handles its result. The presenter and handler exist only once loadData has run.
 */
package com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentavio.app.R;
import com.fentavio.app.activity.buy.otherplatform.fillinfo.FillMessageDialog;
import com.fentavio.app.activity.me.coupon.center.CouponCenterActivity;
import com.fentavio.app.adapter.PlatformOptionAdapter;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.androidveil.VeilLayout;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.fentavio.app.widget.scrollview.RcoverScrollView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台购买
 */
public class PlatformBuyFragment extends LazyLoadFragments implements View.OnClickListener, PlatformOptionAdapter.PlatformOptionSelectListener, OtherPlatformBuyView {

    private SimpleDraweeView coverImage;
    private EditText buyNumInput;
    private TextView limitView;
    private TextView priceView;
    private RelativeLayout payBtn;
    private VeilLayout loadingVeil;
    private RecyclerView mOptionRecyclerView;
    private OtherPlatformBuyPresenter presenter;
    private PlatformOptionAdapter optionAdapter;
    private String productId;
    private boolean platformSelected = false;
    private boolean areaSelected = false;
    private boolean editionSelected = false;
    private ArrayList<PlatformBuyInfoBean.option> options;
    private ArrayList<PlatformBuyInfoBean.SkuAllBean> skuList;
    /**
     * Keyed by platform name + area name + edition name with no separator, filled by indexSkus and
     * read by selectSku.
     */
    private Map<String, PlatformBuyInfoBean.SkuAllBean> skuMap = new HashMap<>();
    private String platformName;
    private String areaName;
    private String editionName;
    private Double unitPrice;
    private String buyNum;
    private String skuId;
    private String totalPrice;
    private RcoverScrollView scrollView;

    /**
     * Quantity used for pricing and submission; stays 1 until valid text is typed, and falls back
     * to 1 when the typed number exceeds multiLimit.
     */
    private int buyCount = 1;
    private int multiLimit = 1;
    private FillMessageDialog messageDialog;
    private String orderId;
    private boolean useBalance = false;
    private LayoutDialog payDialog;
    private TextView payAmountView;
    private TextView couponText;
    private TextView tipsView;
    private String couponId;
    /**
     * Coupon face value as a decimal string; "0" means no coupon, so the amount-due formulas
     * subtract nothing.
     */
    private String couponPrice = "0";
    /**
     * Amount shown in the pay dialog after balance and coupon; recomputed by the coupon callback
     * and onBalanceToggle, and reset to "0" on each buy click.
     */
    private String payAmountDue;
    private String couponCount;
    private ActivityResultLauncher<Intent> couponLauncher;

    private class PayHandler extends Handler {
        /**
         * The reference is taken from getActivity() when the handler object is built; the
         * constructor argument is not stored.
         */
        WeakReference<Activity> weakReference = new WeakReference<>(getActivity());
        public PayHandler(Activity context) {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null) {
                return;
            }
            final Activity context = weakReference.get();
            switch (msg.what) {
                case 0:
                    PayResult alipayResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    // Only status "9000" counts as success; any other status shows the failure
                    // toast and opens no dialog.
                    if (resultStatus.equals("9000")) {
                        toastShow("支付成功");
                        if (getActivity() != null) {
                            // orderId was stored by showPayResult before the payment thread
                            // started, so the dialog is bound to the order just paid.
                            messageDialog.setOrderId(orderId);
                            // commitAllowingStateLoss lets the dialog be added even if the
                            // activity has already saved its state, which can happen while the
                            // payment screen was in front.
                            getActivity().getSupportFragmentManager().beginTransaction().add(messageDialog, "Dialog").commitAllowingStateLoss();
                        }
                    } else {
                        toastShow("支付失败");
                    }
                    break;
            }
        }
    }

    private PayHandler handler;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_buy;
    }

    protected OtherPlatformBuyPresenter newPresenter() {
        return new OtherPlatformBuyPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        scrollView = rootView.findViewById(R.id.ScrollView);
        payBtn = rootView.findViewById(R.id.buyPay);
        mOptionRecyclerView = rootView.findViewById(R.id.mOptionRecyclerView);
        loadingVeil = rootView.findViewById(R.id.veilLayout);
        priceView = rootView.findViewById(R.id.item_money);
        payBtn.setOnClickListener(this);
        coverImage = rootView.findViewById(R.id.imageBg);
        buyNumInput = rootView.findViewById(R.id.buyNum);
        limitView = rootView.findViewById(R.id.limitView);
        tipsView = rootView.findViewById(R.id.tips);

        buyNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to y=300 after a 300 ms delay on both gaining and losing focus; relies
                // on handler, which initData creates.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 300);
                    }
                }, 300);
            }
        });

        buyNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input is treated as "0", so clearing the field gives buyCount 0 and a
                // total of 0.
                buyNum = editable.toString();
                if (TextUtils.isEmpty(buyNum)) {
                    buyNum = "0";
                }
                if (TextUtils.isDigitsOnly(buyNum)) {
                    // BigDecimal comparison avoids int overflow on long digit strings;
                    // Integer.parseInt below is reached only when the value is at most multiLimit.
                    // Example: limit 5, typing "7" turns the hint red and prices 1 unit, typing
                    // "3" prices 3.
                    if (new BigDecimal(buyNum).compareTo(new BigDecimal(multiLimit)) > 0) {
                        limitView.setTextColor(getResources().getColor(R.color.text_red2));
                        buyCount = 1;
                    } else {
                        limitView.setTextColor(getResources().getColor(R.color.text_gray));
                        buyCount = Integer.parseInt(buyNum);
                    }
                    updatePrice();
                } else {
                    // Non-digit text leaves buyCount and the shown price unchanged.
                    toastShow("购买数量必须是整数");
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mOptionRecyclerView.setHasFixedSize(true);
        mOptionRecyclerView.setLayoutManager(linearLayoutManager);
        optionAdapter = new PlatformOptionAdapter(getActivity());
        options = new ArrayList<>();
        optionAdapter.setData(options);
        mOptionRecyclerView.setAdapter(optionAdapter);
        optionAdapter.setListener(this);
        skuList = new ArrayList<>();
        // Registered in initView so the launcher exists before the fragment starts, as
        // registerForActivityResult requires.
        couponLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                handleCouponResult((ActivityResult) o);
            }

            public void handleCouponResult(ActivityResult result) {
                // Only an OK result that carries data applies a coupon; cancelling keeps the
                // previous couponId and couponPrice.
                if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK) {
                    couponId = result.getData().getStringExtra("codeId");
                    couponPrice = result.getData().getStringExtra("codePrice");
                    // couponText and payAmountView are set by showPayDialog, which runs before the
                    // coupon center can be opened.
                    couponText.setText("- ￥ " + couponPrice);
                    // 如果py钱包大于0，并且用户使用了余额付款
                    if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                        if (useBalance) {
                            // 余额大于订单总额
                            if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) > 0) {
                                payAmountDue = BigDecimal.ZERO.toString();
                            } else if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalPrice)) >= 0) {
                                payAmountDue = BigDecimal.ZERO.toString();
                            } else {
                                //订单总额减去余额抵扣，再减去优惠券面额的差值
                                payAmountDue = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            }
                        } else {
                            // Balance not used: due is total minus coupon, e.g. 100 − 20 = 80.00,
                            // clamped to "0" if the coupon exceeds the total.
                            payAmountDue = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            if (new BigDecimal(payAmountDue).compareTo(BigDecimal.ZERO) <= 0){
                                payAmountDue = "0";
                            }
                        }
                    } else {
                        // No positive stored balance: same total-minus-coupon formula with the
                        // same clamp at zero.
                        payAmountDue = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        if (new BigDecimal(payAmountDue).compareTo(BigDecimal.ZERO) <= 0) {
                            payAmountDue = "0";
                        }
                    }
                    payAmountView.setText(Config.MONEY + payAmountDue);
                }
            }
        });
    }

    private void initData() {
        // Created here rather than in initView, so the focus listener and payment result depend on
        // loadData having run.
        handler = new PayHandler(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            productId = bundle.getString("id");
        }
        // Without a product id no request is made, and the loading veil shown by loadData stays
        // visible.
        if (TextUtils.isEmpty(productId))
            return;
        presenter.loadBuyInfo(productId);
        presenter.loadBalance();
        // The notice key is passed as-is; its reply arrives in showNotice.
        presenter.loadNotice("JZSM");
    }

    @Override
    protected void loadData() {
        // Sets the field that every presenter call in this fragment uses; createPresenter builds
        // its own separate instance through newPresenter.
        presenter = newPresenter();
        loadingVeil.show();
        initData();
        initMessageDialog();
    }

    private void initMessageDialog() {
        if (messageDialog == null) {
            // Built once and reused for every successful payment, with setOrderId updating it
            // before each show.
            messageDialog = new FillMessageDialog().newInstance("messageItem");
        }
    }

    @Override
    public void showError(String msg) {
        toastShow(msg);
    }

    @Override
    public void showBuyInfo(BaseModel<PlatformBuyInfoBean> bean) {
        // The veil is hidden whether or not the request succeeded.
        loadingVeil.hide();
        if (bean.isSuccess() && bean.getResult() != null) {
            coverImage.setImageURI(bean.getResult().getImageFull());
            // Groups are appended in the fixed order platform, area, edition, and a group is left
            // out when its list is null.
            if (bean.getResult().getPlatforms() != null) {
                PlatformBuyInfoBean.option platformOption = new PlatformBuyInfoBean.option();
                platformOption.setName("选择平台");
                platformOption.setSelected(false);
                platformOption.setTypeBean(bean.getResult().getPlatforms());
                options.add(platformOption);
                platformSelected = false;
            }

            if (bean.getResult().getAreas() != null) {
                PlatformBuyInfoBean.option areaOption = new PlatformBuyInfoBean.option();
                areaOption.setName("选择地区");
                areaOption.setSelected(false);
                areaOption.setTypeBean(bean.getResult().getAreas());
                options.add(areaOption);
                areaSelected = false;
            }

            if (bean.getResult().getEditions() != null) {
                PlatformBuyInfoBean.option editionOption = new PlatformBuyInfoBean.option();
                editionOption.setName("选择版本");
                editionOption.setSelected(false);
                editionOption.setTypeBean(bean.getResult().getEditions());
                options.add(editionOption);
                editionSelected = false;
            }

            optionAdapter.notifyDataSetChanged();

            // Replaces the list from initView with the server list; indexSkus assumes it is not
            // null.
            skuList = bean.getResult().getSkuAll();
            indexSkus(skuList);
            // The new limit applies to text typed later; a quantity already entered is not
            // rechecked here.
            multiLimit = bean.getResult().getMultiLimit();
            limitView.setText("购买数量最大限制" + multiLimit);
        }
    }

    private void indexSkus(ArrayList<PlatformBuyInfoBean.SkuAllBean> list) {
        for (PlatformBuyInfoBean.SkuAllBean bean : list) {
            // Plain concatenation: names "A", "B" and "C" give key "ABC", the same string
            // selectSku builds from the chosen names. A later SKU with the same key replaces an
            // earlier one.
            skuMap.put(bean.getPlatform() + bean.getArea() + bean.getEdition(), bean);
        }
    }

    @Override
    public void showPayResult(BaseModel<PayAccountModel> model) {
        hideLoading();
        if (model.isSuccess() && model.getResult() != null) {
            String form = model.getResult().getForm();
            orderId = model.getResult().getOrderId();
            // An exact pay price of 0.0 skips PayTask and goes straight to the fill-message dialog
            // with the new order id.
            if (model.getResult().getPayPrice() == 0.0) {
                if (getActivity() != null) {
                    messageDialog.setOrderId(orderId);
                    getActivity().getSupportFragmentManager().beginTransaction().add(messageDialog, "Dialog").commitAllowingStateLoss();
                }
            } else {
                startAlipay(form);
            }
        } else {
            // On failure the server message is shown and orderId keeps its earlier value.
            toastShow(model.getMessage());
        }
    }

    @Override
    public void showBalance(BanlanceModel balanceModel) {
        if (balanceModel.isSuccess() && balanceModel.getResult() != null) {
            // Stored as a string in Config; the pay dialog and the amount-due formulas parse it
            // again with BigDecimal.
            Config.setPYBalance(String.valueOf(balanceModel.getResult().getBalance()));
        }
    }

    @Override
    public void showNotice(BaseModel<NoticeType> model) {
        try {
            if (model.isSuccess() && model.getResult() != null) {
                // The notice body is rendered as HTML; any exception is caught and printed,
                // leaving the tips view unchanged.
                Spanned spanned = Html.fromHtml(model.getResult().getContext());
                tipsView.setText(spanned);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCoupons(BaseModel<PyOrderCouponUseBean> model) {
        if (model.isSuccess() && model.getResult() != null) {
            // A count above zero shows the number of usable coupons; zero, a failed reply or an
            // empty result shows the no-coupon text.
            if (model.getResult().getTotalElements() > 0) {
                couponCount = String.valueOf(model.getResult().getTotalElements());
                couponText.setText(couponCount + "张可用券");
            } else {
                couponText.setText("暂无可用券");
            }
        } else {
            couponText.setText("暂无可用券");
        }
    }

    private void startAlipay(String form) {
        // payV2 blocks until the payment screen finishes, so it runs on a new thread and hands its
        // result map to handler with what = 0, the only case PayHandler handles.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(form, true);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    // Reached only when the fragment is no longer attached when the thread starts;
                    // no message is sent in that case.
                    toastShow("支付宝启动加载异常,请退出当前页面重新启动支付");
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onOptionDeselected(String tag) {
        if (tag.equals("area")) {
            areaSelected = false;
            areaName = null;
        }
        if (tag.equals("edition")) {
            editionSelected = false;
            editionName = null;
        }
        if (tag.equals("platform")) {
            platformSelected = false;
            platformName = null;
        }
        priceView.setText(Config.MONEY + "0");
    }

    @Override
    public void onOptionSelected(String tag, String name, int position) {
        // Tags other than "area", "edition" and "platform" change nothing, though selectSku still
        // runs.
        if (tag.equals("area")) {
            areaSelected = true;
            areaName = name;
        }
        if (tag.equals("edition")) {
            editionSelected = true;
            editionName = name;
        }
        if (tag.equals("platform")) {
            platformSelected = true;
            platformName = name;
        }
        selectSku();
    }

    private void selectSku() {
        // Does nothing until all three groups are chosen, so the price keeps its previous text
        // while choices are partial.
        if (areaSelected && editionSelected && platformSelected) {
            PlatformBuyInfoBean.SkuAllBean skuBean = skuMap.get(platformName + areaName + editionName);
            // No SKU for this combination: price, id and total are cleared, and the buy button
            // then shows the zero-amount toast.
            if (skuBean == null) {
                unitPrice = null;
                skuId = null;
                totalPrice = null;
                priceView.setText(Config.MONEY + "0");
                return;
            }
            unitPrice = skuBean.getPrice();
            updatePrice();
            // Set after updatePrice, which reads neither skuId nor any value set after it.
            skuId = skuBean.getId();
        }
    }

    private void updatePrice() {
        // Also runs from the quantity watcher, so it must tolerate a missing unit price before a
        // SKU is found.
        if (areaSelected && editionSelected && platformSelected && unitPrice != null) {
            // Exact decimal product, so totalPrice is a string such as "25.0" for unit price 12.5 and
            // count 2. It is later parsed again with BigDecimal.
            BigDecimal total = BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(buyCount));
            totalPrice = total.toPlainString();
            priceView.setText(Config.MONEY + totalPrice);
        }
    }

    @Override
    public void onClick(View v) {
        if (areaSelected && editionSelected && platformSelected) {
            // totalPrice is null until a matching SKU has been priced, or after selectSku found no
            // match.
            if (TextUtils.isEmpty(totalPrice)) {
                toastShow("金额不能为0");
                return;
            }
            // buyNum stays null until the field is edited, in which case the default count of 1 is
            // used. "0" and an emptied field are rejected here.
            if (!TextUtils.isEmpty(buyNum) && new BigDecimal(buyNum).equals(BigDecimal.ZERO)) {
                toastShow("购买数量必须大于0");
                return;
            }
            // The dialog must be shown first because showCoupons writes to couponText, which
            // showPayDialog looks up.
            showPayDialog();
            // The coupon query arguments are passed as-is with the current total; the reply
            // arrives in showCoupons.
            presenter.loadCoupons("ea", totalPrice, "cn", Config.EMPTY, 1);
            // Each new dialog starts with no coupon and a due amount of "0" until a coupon or the
            // balance checkbox recomputes it.
            payAmountDue = "0";
            couponId = Config.EMPTY;
            couponPrice = "0";
        } else {
            toastShow("请选中相应选项");
        }
    }

    private void showPayDialog() {
        // The dialog is created once; its views are looked up and listeners rebound on every show,
        // so the fields always point at the current views.
        if (payDialog == null) {
            payDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_platform_confirm);
        }
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
        Button payBtn = (Button) payDialog.findViewById(R.id.payBtn);
        TextView payType = (TextView) payDialog.findViewById(R.id.payType);
        payAmountView = (TextView) payDialog.findViewById(R.id.payAmount);
        ImageView cancel = (ImageView) payDialog.findViewById(R.id.cancel);
        TextView balanceBtn = (TextView) payDialog.findViewById(R.id.py_balance_pay);
        CheckBox pyBalancePayCheck = (CheckBox) payDialog.findViewById(R.id.py_balance_pay_check);
        RelativeLayout couponButton = payDialog.findViewById(R.id.couponButton);
        RelativeLayout balanceButton = payDialog.findViewById(R.id.button3);
        couponText = payDialog.findViewById(R.id.availableCou);
        // The balance row appears only when the stored balance parses to a value above zero.
        if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
            balanceButton.setVisibility(View.VISIBLE);
            balanceBtn.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));
        } else {
            balanceButton.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
        }
        // Shows the full total first; coupon and balance deductions replace this text later.
        payAmountView.setText(Config.MONEY + totalPrice);

        payBtn.setOnClickListener(this::onPayConfirm);
        cancel.setOnClickListener(this::onPayCancel);
        pyBalancePayCheck.setOnCheckedChangeListener(this::onBalanceToggle);

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(couponCount)) {
                    return;
                }
                openCouponCenter();
            }
        });
    }

    private void onPayConfirm(View view) {
        showLoading();
        String payMethod = "AA";
        // The balance flag is sent as "useBalance" or Config.EMPTY, and couponId stays empty
        // unless a coupon was chosen; the reply arrives in showPayResult.
        presenter.submitPayment(payMethod, String.valueOf(buyCount), skuId, useBalance ? "useBalance" : Config.EMPTY, couponId);
        payDialog.dismiss();
    }

    private void onPayCancel(View view) {
        payDialog.dismiss();
    }

    private void onBalanceToggle(CompoundButton view, boolean isChecked) {
        useBalance = isChecked;
        if (isChecked) {
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                // A balance above the total covers the order completely. Example: total 50,
                // balance 60 gives due 0.
                if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(totalPrice)) > 0) {
                    payAmountDue = BigDecimal.ZERO.toString();
                } else if (new BigDecimal(Config.getPYBalance()).add(new BigDecimal(couponPrice)).compareTo(new BigDecimal(totalPrice)) >= 0) {
                    payAmountDue = BigDecimal.ZERO.toString();
                } else {
                    //订单总额减去余额抵扣，再减去优惠券面额的差值
                    payAmountDue = new BigDecimal(totalPrice).subtract(new BigDecimal(Config.getPYBalance())).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
            }
        } else {
            // Unchecking with a positive balance recomputes total minus coupon, clamped at zero;
            // with no positive balance payAmountDue keeps its prior value.
            if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal calculateAmount = new BigDecimal(totalPrice).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                if (calculateAmount.compareTo(BigDecimal.ZERO) < 0) {
                    payAmountDue = "0";
                } else {
                    payAmountDue = calculateAmount.toString();
                }
            }
        }
        payAmountView.setText(Config.MONEY + payAmountDue);
    }

    private void openCouponCenter() {
        // Passes the trade type and the current total; the chosen coupon comes back through
        // couponLauncher.
        Intent intent = new Intent(getActivity(), CouponCenterActivity.class);
        intent.putExtra("gameId", "");
        intent.putExtra("tradeType", "ea");
        intent.putExtra("txPrice", totalPrice);
        couponLauncher.launch(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen so its window is not left attached after the fragment
        // is destroyed.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }
}
