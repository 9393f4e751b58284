/*
 * Drives the bank withdrawal form. It loads the balance and the maximum amount, asks for a service
 * fee, and checks the entered amount and payee fields. After a confirmation dialog it submits the
 * withdrawal and stores the payee locally. All network work goes through BankWithDrawPresenter,
 * which answers through the BankWithDrawView callbacks implemented here. The fee lookup runs in
 * two modes: FIRST_CASH only fills the fee label, while SECOND_CASH, sent from the submit button,
 * opens the confirmation dialog. The form values are copied into fields at submit time, so the
 * dialog and onConfirmWithdraw use exactly the values that were checked.
 */
package com.fentavio.app.activity.me.withdraw.detail.bankwithdraw;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.activity.me.withdraw.localhistory.WithdrawLocalActivity;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.LazyLoadFragments;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.Util;
import com.fentavio.app.util.sqllite.DataBaseDao;
import com.fentavio.app.util.sqllite.DataBaseHelper;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.math.BigDecimal;

public class BankWithDrawFragment extends LazyLoadFragments implements TextWatcher, View.OnClickListener, BankWithDrawView {

    private EditText amountInput;
    private EditText aliNameInput;
    private EditText realNameInput;
    private EditText realBankInput;
    private TextView feeView;

    /**
     * Null until the first balance response arrives; the submit handler treats null as a timed-out
     * lookup and asks again.
     */
    private BigDecimal balance;
    /**
     * Starts at zero, so the fill-max button writes "0" until onMaxAmountLoaded replaces it; the
     * server may also set it to null.
     */
    private BigDecimal maxAmount;

    /**
     * These four hold a snapshot of the checked form, taken on submit. onFeeLoaded reads them to
     * fill the dialog, and onConfirmWithdraw reads them for the request and the local insert.
     */
    private String amountText;
    private String aliName;
    private String realName;
    private String realBank;

    /**
     * Matches results coming back from WithdrawLocalActivity in onActivityResult.
     */
    private final int requestCode = 19;

    /**
     * Gates the FIRST_CASH fee lookup. afterTextChanged requests a fee only while this is 0 and
     * then increments it, so repeated edits send one request. The submit handler sets it back to
     * 0.
     */
    private int feeRequestCount;

    private BankWithDrawPresenter presenter;

    /**
     * Tied to this fragment's lifecycle and handed to the presenter, which ends every subscription
     * at ON_DESTROY.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    public BankWithDrawFragment() {
        feeRequestCount = 0;
        maxAmount = BigDecimal.ZERO;
        presenter = newPresenter();
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    protected BankWithDrawPresenter newPresenter() {
        return new BankWithDrawPresenter(this, lifecycleProvider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank;
    }

    @Override
    protected void initView(View view) {
        amountInput = view.findViewById(R.id.amount);
        aliNameInput = view.findViewById(R.id.aliName);
        realNameInput = view.findViewById(R.id.realName);
        realBankInput = view.findViewById(R.id.realBank);
        feeView = view.findViewById(R.id.tv_fee);

        view.findViewById(R.id.maxNum).setOnClickListener(this);
        view.findViewById(R.id.localBank).setOnClickListener(this);
        view.findViewById(R.id.withDrawBtn).setOnClickListener(this);

        // The watcher is attached only to the account, name and bank fields. Editing those, not
        // the amount, is what triggers a fee lookup.
        aliNameInput.addTextChangedListener(this);
        realNameInput.addTextChangedListener(this);
        realBankInput.addTextChangedListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from WithdrawLocalActivity, so the balance
        // and maximum are fetched again each time the page is shown.
        loadBalanceData();
    }

    private void loadBalanceData() {
        presenter.loadBalance();
        presenter.loadBalanceAmount();
    }

    @Override
    public void onErrorMessage(String message) {
        hideLoading();
        toastShow(message);
    }

    @Override
    public void onBalanceLoaded(BanlanceModel banlanceModel) {
        // Stores the balance as a string in Config as well as in the field used for checks.
        Config.setPYBalance(String.valueOf(banlanceModel.getResult().getBalance()));
        balance = banlanceModel.getResult().getBalance();
    }

    @Override
    public void onCashOutSubmitted(BaseModel<CashOutBean> cashOutBeanBaseModel) {
        hideLoading();

        toastShow("提现申请已提交，请等待客服确认");
        // Resets all four inputs to Config.EMPTY after a successful submission.
        amountInput.setText(Config.EMPTY);
        aliNameInput.setText(Config.EMPTY);
        realNameInput.setText(Config.EMPTY);
        realBankInput.setText(Config.EMPTY);
    }

    @Override
    public void onFeeLoaded(BaseModel<CashOutBean> cashOutBeanBaseModel, String type) {
        if (cashOutBeanBaseModel.isSuccess()) {

            // Type is the tag passed to presenter.loadFee; any other tag is ignored.
            if ("FIRST_CASH".equals(type)) {
                feeView.setText("服务费用：" + Constant.MONEY + cashOutBeanBaseModel.getResult().getFee().toString());
            } else if ("SECOND_CASH".equals(type)) {
                String fee = cashOutBeanBaseModel.getResult().getFee().toString();
                // Uses the fields captured at submit time, not the current input text.
                presenter.showConfirmDialog(getActivity(), aliName, realName, fee, realBank);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localBank:
                Intent intent = new Intent(getActivity(), WithdrawLocalActivity.class);
                intent.putExtra("type", "BANK");
                startActivityForResult(intent, requestCode);
                break;
            case R.id.maxNum:
                // A null or negative maximum leaves the amount field unchanged. Otherwise the text
                // is written and the cursor is moved to its end.
                if (maxAmount != null && maxAmount.compareTo(BigDecimal.ZERO) >= 0) {
                    String maxAmountText = maxAmount.toString();
                    amountInput.setText(maxAmountText);
                    amountInput.setSelection(maxAmountText.length());
                }
                break;
            case R.id.withDrawBtn:
                String amount = amountInput.getText().toString().trim();
                // Spaces are removed anywhere in the account, name and bank text, while the amount
                // is only trimmed.
                String account = aliNameInput.getText().toString().trim().replaceAll(" ", "");
                String name = realNameInput.getText().toString().trim().replaceAll(" ", "");
                String bank = realBankInput.getText().toString().trim().replaceAll(" ", "");

                // Checked after the inputs are read but before any other check.
                if (Util.isFastDoubleClick()) {
                    return;
                }

                // Checks run in this order: balance known, balance not zero, amount present,
                // amount not above balance, amount at least 1000, then all three payee fields
                // filled. With a balance of 2000, "1500" passes the amount checks, "2500" fails
                // the balance check, and "800" fails the minimum.
                if (balance == null) {
                    toastShow("余额查询超时，请稍后尝试");
                    presenter.loadBalance();
                    return;
                } else if (balance.compareTo(BigDecimal.ZERO) == 0) {
                    toastShow("余额不足");
                    return;
                }

                if (TextUtils.isEmpty(amount)) {
                    toastShow("提现余额不为空");
                    return;
                }

                if (new BigDecimal(amount).compareTo(balance) > 0) {
                    toastShow("提现余额不能大于余额");
                    return;
                }

                if (Double.parseDouble(amount) < 1000) {
                    toastShow("银行提现金额至少1000元");
                    return;
                }

                if (TextUtils.isEmpty(account)
                        || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(bank)) {
                    toastShow("请填写银行账号和真实姓名以及开户行名称");
                    return;
                }

                amountText = amount;
                aliName = account;
                realName = name;
                realBank = bank;
                //点击提现，需重新请求计算一次手续费
                presenter.loadFee(Long.parseLong(amountText), "SECOND_CASH");
                feeRequestCount = 0;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only results for this fragment's request code that came back with RESULT_OK.
        // Missing extras leave the form as it was.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }

            String aliNameStr = data.getExtras().getString("name");
            String realBankStr = data.getExtras().getString("branchName");
            String realNameStr = data.getExtras().getString("userName");

            // Filling these fields fires afterTextChanged, which can start the first fee lookup if
            // an amount is already entered.
            aliNameInput.setText(aliNameStr);
            realNameInput.setText(realNameStr);
            realBankInput.setText(realBankStr);
        }
    }

    @Override
    public void onConfirmWithdraw() {
        showLoading();
        // "yh" is the type this page passes to the cash-out request.
        presenter.submitCashOut("yh", amountText, aliName, realName, realBank);

        //插入提现信息到本地数据库
        DataBaseDao dbDao = new DataBaseDao(BaseApplication.a());
        //判断数据表是否存在
        boolean tableExist = dbDao.isTableExists(dbDao.getSQLiteDatabase(), "withdraw_info");
        if (!tableExist) {
            //不存在则需要创建表
            DataBaseHelper.getInstance(BaseApplication.a()).createWithdrawInfo();
        }
        new DataBaseDao(BaseApplication.a()).insertWithdraw(aliName, realName, realBank, "BANK", "0");
    }

    @Override
    public void onMaxAmountLoaded(BigDecimal maxAmount) {
        // Stored as given, even null; the maxNum handler checks for null.
        this.maxAmount = maxAmount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amountTxt = amountInput.getText().toString().trim();
        // An empty amount never requests a fee.
        if (amountTxt.length() > 0) {
            //有输入金额，可以计算手续费
            if (feeRequestCount == 0) {
                presenter.loadFee(Long.parseLong(amountTxt), "FIRST_CASH");
                feeRequestCount++;
            }
        }
    }
}
