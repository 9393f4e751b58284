/*
 * Lets a user withdraw balance to a WeChat account: load the bind state, show either the bind
 * prompt or the withdraw form, quote a fee, confirm in a dialog, then submit. The fragment keeps
 * the state those steps share: balance and maxBalance from the balance queries, plus amount,
 * realName and fee from the Next button and the fee reply. The first non-empty amount input
 * triggers one FIRST_CASH fee preview. Next triggers a SECOND_CASH fee query whose reply opens the
 * confirm dialog, and confirming that dialog leads to submitCashOut.
 */
package com.fentavio.app.activity.me.withdraw.detail.weixin;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.message.wechat.WechatBindActivity;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MsgConfigBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.math.BigDecimal;

public class WeixinWithdrawFragment extends LazyLoadFragments implements TextWatcher, View.OnClickListener, WeixinWithdrawView {

    private WeixinWithdrawPresenter presenter;

    private EditText amountInput;

    private TextView feeText;

    private TextView feeDiscountText;

    /**
     * Amount text saved once Next passes every check; it is reused for the confirm dialog and for
     * the submit call.
     */
    private String amount;

    private String realName;

    private String fee;

    private EditText realNameInput;

    /**
     * Null until the first successful balance query; Next checks it before anything else.
     */
    private BigDecimal balance;

    private LinearLayout bindLayout;

    private LinearLayout boundLayout;

    private com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    /**
     * At 0, the next text change may run one FIRST_CASH fee preview. afterTextChanged raises it to
     * 1, and Next sets it back to 0.
     */
    private int feeRequestCount = 0;

    /**
     * Starts at zero and then holds whatever the available-balance query returns, which may be
     * null.
     */
    private BigDecimal maxBalance = BigDecimal.ZERO;

    public WeixinWithdrawFragment() {
        // Field initializers run before this body, so lifecycleProvider is already set when the
        // presenter is built.
        this.presenter = newPresenter();
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected WeixinWithdrawPresenter newPresenter() {
        return new WeixinWithdrawPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wei_withdraw;
    }

    @Override
    protected void initView(View v) {
        bindLayout = v.findViewById(R.id.bindLayout);
        boundLayout = v.findViewById(R.id.cashLayout);
        realNameInput = v.findViewById(R.id.realName);
        v.findViewById(R.id.goBind).setOnClickListener(this);
        v.findViewById(R.id.maxNum).setOnClickListener(this);
        amountInput = v.findViewById(R.id.amount);
        amountInput.addTextChangedListener(this);
        feeText = v.findViewById(R.id.fee);
        feeDiscountText = v.findViewById(R.id.feeDec);
        v.findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Only the bind state is loaded lazily; balances are reloaded on every resume instead.
        presenter.loadMsgConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBalances();
    }

    /**
     * 刷新余额
     */
    private void refreshBalances() {
        presenter.loadBalance();
        presenter.loadAvailableBalance();
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        toastShow(msg);
    }

    @Override
    public void showBalance(BanlanceModel banlanceModel) {
        // The balance is saved as a string through Config and also kept in the balance field for
        // the checks run by Next.
        Config.setPYBalance(String.valueOf(banlanceModel.getResult().getBalance()));
        balance = banlanceModel.getResult().getBalance();
    }

    @Override
    public void confirmWithdraw() {
        showLoading();
        // Only amount and realName carry values. The account and bank arguments are Config.EMPTY,
        // and realName goes in the real-name position.
        presenter.submitCashOut("wx", amount, Config.EMPTY, realName, Config.EMPTY);
    }

    @Override
    public void showWithdrawResult(BaseModel<CashOutBean> result) {
        hideLoading();
        toastShow("提现申请已提交，请等待客服确认");

        // A feeDec above zero shows the discount line; zero or less hides it.
        if (result.getResult().getFeeDec().compareTo(BigDecimal.ZERO) > 0) {
            feeDiscountText.setVisibility(View.VISIBLE);
            feeDiscountText.setText("提现手续费优惠" + result.getResult().getFeeDec() + "元");
        } else {
            feeDiscountText.setVisibility(View.GONE);
        }

        // Clearing the input fires afterTextChanged with empty text, which queries no fee.
        amountInput.setText(Config.EMPTY);
    }

    @Override
    public void showFee(BaseModel<CashOutBean> result, String type) {
        if (result.isSuccess()) {
            // FIRST_CASH only updates the fee line. SECOND_CASH stores the fee and opens the
            // confirm dialog with the amount saved by Next.
            if ("FIRST_CASH".equals(type)) {
                feeText.setText("服务费用：" + Constant.MONEY + result.getResult().getFee().toString());

            } else if ("SECOND_CASH".equals(type)) {
                fee = result.getResult().getFee().toString();
                presenter.showConfirmDialog(getActivity(), Config.EMPTY, Config.EMPTY, fee, amount);
            }
        }
    }

    @Override
    public void showMaxAmount(BigDecimal data) {
        maxBalance = data;
    }

    @Override
    public void showBindState(BaseModel<MsgConfigBean> result) {
        if (result.isSuccess() && result.getResult() != null) {
            if ("1".equals(result.getResult().getWcBind())) {
                //已绑定
                boundLayout.setVisibility(View.VISIBLE);
                bindLayout.setVisibility(View.GONE);
            } else {
                //未绑定
                boundLayout.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
            }
        } else {
            toastShow(result.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBind:
                startActivity(new Intent(getActivity(), WechatBindActivity.class));
                // The host activity is finished right after the bind screen is opened.
                getActivity().finish();
                break;
            case R.id.maxNum:
                if (maxBalance != null) {
                    // setText fires afterTextChanged, so picking the maximum can trigger the
                    // one-time FIRST_CASH preview; the cursor is then moved to the end of the
                    // text.
                    amountInput.setText(String.valueOf(maxBalance));
                    amountInput.setSelection(String.valueOf(maxBalance).length());
                }
                break;
            case R.id.next:
                String amountText = amountInput.getText().toString().trim();
                String name = realNameInput.getText().toString().trim();
                // Checks run in this order and stop at the first failure: fast repeat tap, balance
                // not loaded yet (which also re-queries it), zero balance, empty amount, amount
                // above balance, amount below 1, empty name.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                if (balance == null) {
                    toastShow("余额查询超时，请稍后尝试");
                    presenter.loadBalance();
                    return;
                }
                // compareTo ignores scale, so a balance of 0.00 also counts as zero.
                if (balance.compareTo(BigDecimal.ZERO) == 0) {
                    toastShow("余额不足");
                    return;
                }
                if (TextUtils.isEmpty(amountText)) {
                    toastShow("提现余额不为空");
                    return;
                }
                BigDecimal currentCash = new BigDecimal(amountText);
                // With a balance of 50, "60" fails here, while "0.5" passes here but fails the
                // next check.
                if (currentCash.compareTo(balance) > 0) {
                    toastShow("提现余额不能大于余额");
                    return;
                }
                if (Double.parseDouble(amountText) < 1) {
                    toastShow("提现余额至少1元");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    toastShow("微信真实姓名不为空");
                    return;
                }
                amount = amountText;
                realName = name;
                presenter.queryFee(Long.parseLong(amount), "SECOND_CASH");
                // Resetting the counter lets the next edit of the amount show a fresh fee preview.
                feeRequestCount = 0;
                return;
            default:
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String trim = amountInput.getText().toString().trim();
        //只在首次输入时查询服务费
        if (!TextUtils.isEmpty(trim) && trim.length() > 0 && feeRequestCount == 0) {
            // With the counter at 0, the first non-empty text queries the fee once; later edits
            // show no new preview until Next resets the counter.
            presenter.queryFee(Long.parseLong(trim), "FIRST_CASH");
            feeRequestCount++;
        }
    }
}
