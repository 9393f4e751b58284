/*
 * Fragment that shows a payment tip, confirms a purchase in a dialog and starts a WeChat payment
 * for the order. After the view is created it reads "type" and "price" from its arguments and asks
 * SteamPayPresenter for the tip text, the pay-method hint and the balance. The presenter answers
 * through the SteamPayView callbacks, which fill the tip view, payHint and the balance stored in
 * Config. Confirming in the dialog creates a "wa" pay order, and showPayResult keeps the order id
 * and launches WeChat pay. A "USER_WX_PAY_SUCCESS" event tagged for this fragment then posts
 * message 1 to PayHandler, which opens SteamPlayEditActivity with that order id.
 */
package com.fentavio.app.activity.account.steamPlay.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.account.steamPlay.editinfo.SteamPlayEditActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SteamMaterialFragment extends BaseFragment implements View.OnClickListener, SteamPayView {
    private TextView tipView;
    private IWXAPI wxApi;
    private LayoutDialog payDialog;
    private Button payButton;
    private boolean balanceChecked = false;
    /**
     * Decimal string from the arguments; it is parsed as a BigDecimal for the balance arithmetic
     * and shown after Config.MONEY.
     */
    private String price;
    /**
     * Null until showPayMethod receives a successful result, so a dialog opened before then shows
     * no hint.
     */
    private String payHint;
    /**
     * Set from a successful pay result; PayHandler opens the edit screen only when this is
     * non-empty.
     */
    private String orderId;
    private SteamPayPresenter presenter;
    /**
     * Lifecycle events of this fragment, which the presenter uses to bind its requests.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    private PayHandler handler;
    /**
     * The "type" argument. It is sent with the pay order, and the value "STEAMDT" hides the
     * balance row in the dialog.
     */
    private String payType;

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected SteamPayPresenter newPresenter() {
        return new SteamPayPresenter(this, lifecycleProvider);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_detail_steam_play, container, false);
        tipView = view.findViewById(R.id.content);
        payButton = view.findViewById(R.id.btn_sub);
        payButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        presenter = newPresenter();
        // The handler is created on the main thread, so its messages are handled there.
        handler = new PayHandler(getActivity());
        // The WeChat API is created with a null app id; each PayReq carries its own appId.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();
        // Arguments must be present, because a null bundle throws here.
        payType = arguments.getString("type");
        price = arguments.getString("price");
        // These three requests are independent, and their callbacks may arrive in any order.
        presenter.loadTipInfo(payType);
        presenter.loadPayMethod();
        presenter.loadBalance();
    }

    @Override
    public void onClick(View v) {
        showPayDialog();
    }

    private void showPayDialog() {
        // The dialog is built once and reused. Each show looks up its views again and sets new
        // listeners that replace the earlier ones.
        if (payDialog == null) {
            payDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm);
        }
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.show();
        Button payBtn = payDialog.findViewById(R.id.payBtn);
        // This local shadows the payType field, so the pay button below reaches the field through
        // SteamMaterialFragment.this.
        TextView payType = payDialog.findViewById(R.id.payType);
        TextView payAmount = payDialog.findViewById(R.id.payAmount);
        ImageView cancelView = payDialog.findViewById(R.id.cancel);
        TextView hintView = payDialog.findViewById(R.id.d_tipAlipay);
        LinearLayout blayout = payDialog.findViewById(R.id.balanceLayout);
        TextView balanceView = payDialog.findViewById(R.id.balance);
        CheckBox checkBox = payDialog.findViewById(com.sfyc.ctpv.R.id.checkbox);
        // The pay-type label is fixed to WeChat.
        payType.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "微信"));
        // The full price is shown on open; the checkbox is cleared on pay and on cancel, so a
        // reopened dialog starts unchecked.
        payAmount.setText(Config.MONEY + price);
        hintView.setText(payHint);
        if ("STEAMDT".equals(this.payType)) {
            blayout.setVisibility(View.GONE);
        } else {
            blayout.setVisibility(View.VISIBLE);
        }
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showLoading();
                    // The order is created with "wa" and the fragment's type. Loading stays
                    // visible until a presenter callback hides it, and the dialog is dismissed
                    // right away.
                    presenter.createPayOrder("wa", SteamMaterialFragment.this.payType);
                    checkBox.setChecked(false);
                    payDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking fires the listener below, which resets the shown amount to the full
                // price before the dialog closes.
                checkBox.setChecked(false);
                payDialog.dismiss();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked with a positive balance below the price, it shows price minus balance,
                // rounded half-up to 2 places: price 30.00, balance 12.50 gives 17.50. A balance
                // that covers the price shows 0. An empty or zero balance leaves the full price.
                // Unchecked shows the full price.
                balanceChecked = isChecked;
                String useBalance = price;
                if (isChecked) {
                    // The balance is the string showBalance stored in Config, so it is empty until
                    // a balance load succeeds.
                    if (!TextUtils.isEmpty(Config.getPYBalance()) && new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) > 0) {
                        if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(price)) < 0) {//余额不足支付订单金额，用订单金额减余额，得出需支付金额
                            useBalance = new BigDecimal(price).subtract(new BigDecimal(Config.getPYBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        } else {
                            useBalance = BigDecimal.ZERO.toString();
                        }
                    }
                } else {
                    useBalance = price;
                }
                payAmount.setText(Config.MONEY + useBalance);
            }
        });
    }

    @Override
    public void showError() {
        // getResources throws on a fragment that is not attached, so the error is shown only while
        // the fragment is added.
        if (isAdded()) {
            hideLoading();
            toastShow(getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void showPayResult(AliOrWxPayBean result) {
        hideLoading();
        if (result.isSuccess()) {
            // The order id is kept before WeChat is launched so that PayHandler can use it after
            // the success event arrives.
            orderId = result.getResult().getOrderId();
            String payType = result.getResult().getPayType();
            if ("wa".equals(payType)) {
                result.getResult().getPayPrice();
                String prepayid = result.getResult().getPrepayid();
                String noncestr = result.getResult().getNoncestr();
                String timestamp = result.getResult().getTimestamp();
                String partnerid = result.getResult().getPartnerid();
                String sign = result.getResult().getSign();
                String appid = result.getResult().getAppid();
                // Stores "SteamMaterialFragment" under WX_PAY_FROM_TYPE, the same string
                // onEventMainThread requires as the event type.
                Util.saveObject(BaseApplication.getContext(), "SteamMaterialFragment", "WX_PAY_FROM_TYPE");
                launchWxPay(prepayid, noncestr, timestamp, partnerid, sign, appid);
            } else if ("AA".equals(payType)) {
            }
        } else {
            toastShow(result.getMessage());
        }
    }

    private void launchWxPay(String prepayid, String noncestr, String timestamp, String partnerid, String sign, String appid) {
        PayReq request = new PayReq();
        request.appId = appid;
        try {
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            // "Sign=WXPay" is the fixed package value of a WeChat app-pay request.
            request.packageValue = "Sign=WXPay";
            request.sign = sign;
            // Any exception is printed and swallowed; loading has already been hidden by
            // showPayResult.
            wxApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> model) {
        try {
            if (model.isSuccess()) {
                // The "****" placeholder in the server's HTML is replaced with Config.getQQ()
                // before the HTML is rendered. A failure here is caught and leaves the tip
                // unchanged.
                Spanned Text = Html.fromHtml(model.getResult().getContext().replace("****", Config.getQQ()));
                tipView.setText(Text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showPayMethod(BaseModel<String> model) {
        if (model.isSuccess()) {
            payHint = model.getResult();
        }
    }

    @Override
    public void showBalance(BanlanceModel model) {
        if (model.isSuccess() && model.getResult() != null) {
            // The balance is stored as a string in Config, where the dialog's checkbox listener
            // reads it.
            Config.setPYBalance(String.valueOf(model.getResult().getBalance()));
        }
    }

    @Subscribe
    @Override
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("USER_WX_PAY_SUCCESS") && event.getType().equals("SteamMaterialFragment")) {
            // The success is passed to PayHandler instead of being handled inline.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A dialog still showing is dismissed so it does not outlive the fragment's window.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public BaseFragment<SteamPayPresenter> getFragmentObject() {
        return this;
    }

    /**
     * Holds the host activity only through a WeakReference, so a pending message does not keep the
     * activity alive.
     */
    private class PayHandler extends Handler {
        WeakReference<Activity> activityRef;

        public PayHandler(Activity activity) {
            activityRef = new WeakReference<>(getActivity());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped.
            if (activityRef.get() == null) {
                return;
            }
            Activity activity = activityRef.get();
            // Message 0 carries a result Map; any status other than "9000" toasts a failure.
            if (msg.what == 0) {
                Map msgMap = (Map) msg.obj;
                PayResult payResult = new PayResult(msgMap);
                String resultStatus = payResult.getResultStatus();
                if (resultStatus.equals("9000")) {
                    toastShow("\u652f\u4ed8\u5b9d\u652f\u4ed8\u6210\u529f");
                } else {
                    toastShow("支付失败");
                }
            } else if (msg.what == 1) {
                // The edit screen is started only while the activity is alive and only when
                // showPayResult has stored an order id.
                if (activity != null && !activity.isDestroyed()) {
                    if (!TextUtils.isEmpty(orderId)) {
                        toastShow("微信支付成功");
                        Intent intent = new Intent(activity, SteamPlayEditActivity.class);
                        intent.putExtra("orderId",orderId);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
