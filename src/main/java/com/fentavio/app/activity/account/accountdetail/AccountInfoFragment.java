/*
 * Shows the payment instructions for one order type and runs the confirm-and-pay flow. After the
 * view is created, loadData builds the presenter and result handler, reads "type" and "price" from
 * the arguments, and requests the tip HTML, the pay hint and the balance. The presenter answers
 * through showTipInfo, showNotice and showBalance. The pay button opens a reusable confirm dialog
 * whose checkbox toggles useBalance and recomputes the displayed amount. Confirming sends a pay
 * request, and showPayResult either finishes at once when the payable amount is zero or runs the
 * Alipay SDK on a worker thread, whose result comes back to PayResultHandler on the main thread.
 */
package com.fentavio.app.activity.account.accountdetail;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.fentavio.app.R;
import com.fentavio.app.activity.account.custaccount.CustAccountActivity;
import com.fentavio.app.base.BaseFragment;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.PayResult;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.model.event.MessageEvent;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.StringUtil;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener, AccountPayView {
    /**
     * Receives the tip HTML from showTipInfo.
     */
    private TextView contentText;

    private Button payButton;
    private String type;
    private LayoutDialog confirmDialog;
    private String price;
    private AccountPayPresenter presenter;
    /**
     * Carries the Alipay result from the worker thread in payWithAlipay back to the thread that
     * created it.
     */
    private PayResultHandler handler;
    /**
     * Set by showPayResult and later read by the handler to open CustAccountActivity for "CUST"
     * orders.
     */
    private String orderId;
    /*dialog 中payTipText.text*/
    private String payTip;
    /**
     * Mirrors the dialog checkbox and is read when the confirm button is pressed; unchecking the
     * box on dismiss resets it to false through the checkbox listener.
     */
    private boolean useBalance = false;


    @Override
    protected RxLifecycleBase createPresenter() {
        return createAccountPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_detail, container, false);
        contentText = view.findViewById(R.id.content);
        payButton = view.findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData runs here, not in onCreateView, so that contentText already exists when the tip
        // response arrives.
        loadData();
    }

    protected AccountPayPresenter createAccountPresenter() {
        return new AccountPayPresenter(this);
    }

    private void loadData() {
        // This instance is kept in the presenter field and used for every request this fragment
        // makes.
        presenter = createAccountPresenter();
        handler = new PayResultHandler(getActivity());
        Bundle bundle = getArguments();
        // The arguments bundle and its "type" must be non-null, because the startsWith checks
        // below dereference type.
        type = bundle.getString("type");
        price = bundle.getString("price");

        // Types starting with ECNS or ECPS map to fixed keys; any other type, e.g. "ABC", simply
        // becomes "ABCACC".
        if (type.startsWith("ECNS")) {
            presenter.fetchTipInfo("ECNSACC");
        } else if (type.startsWith("ECPS")) {
            presenter.fetchTipInfo("ECPSACC");
        } else if (type.startsWith("BX") || type.startsWith("CSGOB")) {
            presenter.fetchTipInfo("" + type + "ACC");
        } else {
            presenter.fetchTipInfo("" + type + "ACC");
        }
        // The pay hint and balance arrive asynchronously, so the dialog shows whatever has arrived
        // by the time it opens.
        presenter.fetchPayHint();
        presenter.fetchBalance();
    }


    @Override
    public void showNetError() {
        // getResources throws once the fragment is detached, so a late network error is dropped in
        // that case.
        if (isAdded()) {
            toastShow(getResources().getString(R.string.net_error));
        }
    }

    @Override
    public void showPayResult(BaseModel<PayAccountModel> t) {
        if (t.isSuccess()) {
            String alipay = t.getResult().getForm();
            orderId = t.getResult().getOrderId();
            double payPrice = t.getResult().getPayPrice();
            // A zero payable amount needs no Alipay step: "CUST" orders go straight to
            // CustAccountActivity, and any other order is reported as paid.
            if (payPrice == 0) {
                if (type.contains("CUST")) {
                    startActivity(new Intent(getActivity(), CustAccountActivity.class).putExtra("orderId", orderId));
                } else {
                    toastShow("您的订单已支付成功");
                    // AccountDetailActivity listens for this message and switches to its order
                    // tab.
                    EventBus.getDefault().post(new MessageEvent("ACCOUNT_DETAIL_PAY_BY_BALANCE"));
                }

            } else {
                // The form string returned by the server is passed unchanged to the SDK's payV2
                // call.
                payWithAlipay(alipay);
            }
        } else {
            toastShow(t.getMessage());
        }
    }

    @Override
    public void showTipInfo(BaseModel<TipInfoNetModel> t) {
        try {
            if (t.isSuccess()) {
                String tipHtml = t.getResult().getContext();
                // Each "****" in the HTML is replaced with Config.getQQ() before parsing. Any
                // exception, such as a null result, is swallowed and leaves the previous text in
                // place.
                Spanned spanned = Html.fromHtml(tipHtml.replace("****", Config.getQQ()));
                contentText.setText(spanned);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotice(BaseModel<String> t) {
        if (t.isSuccess()) {
            payTip = t.getResult();
        }
    }

    @Override
    public void showBalance(BanlanceModel model) {
        if (model.isSuccess() && model.getResult() != null) {
            // The balance is kept in Config as a string, where the dialog label and the checkbox
            // calculation read it back.
            Config.setPYBalance(String.valueOf(model.getResult().getBalance()));
        }
    }

    @Override
    public void onClick(View v) {
        showPayDialog();
    }

    private void showPayDialog() {
        // The dialog is created once and reused; each show reassigns the listeners below,
        // replacing the ones from the previous opening.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(getActivity(), R.style.customDialog, R.layout.dialog_account_detail_confirm_account_info);
        }
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

        Button btn = confirmDialog.findViewById(R.id.payBtn);
        TextView payPriceText = confirmDialog.findViewById(R.id.payAmount);
        TextView payTypeText = confirmDialog.findViewById(R.id.payType);
        ImageView cancel = confirmDialog.findViewById(R.id.cancel);
        TextView payTipText = confirmDialog.findViewById(R.id.payTip);
        TextView tvBalance = confirmDialog.findViewById(R.id.p_tvBalance);
        CheckBox checkBox = confirmDialog.findViewById(com.sfyc.ctpv.R.id.checkbox);

        payTypeText.setText(String.format(getActivity().getResources().getString(R.string.verify_pay_type), "支付宝"));
        payPriceText.setText(Config.MONEY + price);
        payTipText.setText(payTip);
        tvBalance.setText(String.format(getResources().getString(R.string.py_balance_pay), StringUtil.subZeroAndDot(Config.getPYBalance())));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The pay request reads useBalance before the checkbox is reset, so the user's
                    // choice is sent; "CUST" types go through payByThirdParty and all others
                    // through payByBalance.
                    if (type.contains("CUST")) {
                        presenter.payByThirdParty("AA", type, useBalance ? "useBalance" : Config.EMPTY);
                    } else {
                        presenter.payByBalance("AA", type, useBalance ? "useBalance" : Config.EMPTY);
                    }
                    // Unchecking fires the listener below, which clears useBalance and restores
                    // the full price, so the next opening starts from a clean state.
                    checkBox.setChecked(false);
                    confirmDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(false);
                confirmDialog.dismiss();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useBalance = isChecked;
                String shownPrice;
                if (isChecked) {
                    // Display only, e.g. price "50" with balance "30" shows 20.00, and balance 60
                    // shows 0. An empty or non-positive balance shows the full price. Price must parse as a
                    // decimal or BigDecimal throws.
                    if (TextUtils.isEmpty(Config.getPYBalance()) || new BigDecimal(Config.getPYBalance()).compareTo(BigDecimal.ZERO) <= 0) {
                        shownPrice = price;
                    } else if (new BigDecimal(Config.getPYBalance()).compareTo(new BigDecimal(price)) < 0) {
                        // The difference is rounded half-up to two places, e.g. price "50" with
                        // balance "29.995" shows 20.01.
                        shownPrice = new BigDecimal(price).subtract(new BigDecimal(Config.getPYBalance())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    } else {
                        shownPrice = BigDecimal.ZERO.toString();
                    }
                } else {
                    shownPrice = price;
                }
                payPriceText.setText(Config.MONEY + shownPrice);
            }
        });
    }

    private void payWithAlipay(final String alipay) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // getActivity returns null once the fragment is detached, and PayTask needs an
                // Activity.
                if (getActivity() != null) {
                    PayTask alipay1 = new PayTask(getActivity());
                    // payV2 blocks until the user finishes in Alipay, which is why it runs on a
                    // separate thread; passing true shows the SDK's loading indicator.
                    Map<String, String> result = alipay1.payV2(alipay, true);

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    // The handler was created in loadData on the main thread, so handleMessage
                    // runs there and can touch the UI.
                    handler.sendMessage(msg);
                } else {
                    toastShow("支付宝启动加载异常,请退出当前页面重新启动支付");
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private class PayResultHandler extends Handler {

        /**
         * The activity captured when the handler is built is held weakly, so a pending result
         * cannot keep a finished activity alive.
         */
        WeakReference<Activity> activityRef = new WeakReference<>(getActivity());

        public PayResultHandler(Activity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the activity is gone is ignored.
            if (activityRef.get() == null)
                return;
            Activity activity = activityRef.get();

            switch (msg.what) {
                case 0:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // PayResult wraps the SDK's map so that the status string can be read from it.
                    PayResult result = new PayResult(map);
                    String resultInfo = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultInfo.equals("9000")) {
                        toastShow("支付成功");
                        // As in showPayResult, "CUST" orders continue to CustAccountActivity with
                        // the orderId stored from the pay response.
                        if (type.contains("CUST")) {
                            startActivity(new Intent(activity, CustAccountActivity.class).putExtra("orderId", orderId));
                        }
                    } else {
                        toastShow("支付失败");
                    }
                    break;
            }
        }
    }

    @Override
    public BaseFragment<AccountPayPresenter> getFragmentObject() {
        return this;
    }

}
