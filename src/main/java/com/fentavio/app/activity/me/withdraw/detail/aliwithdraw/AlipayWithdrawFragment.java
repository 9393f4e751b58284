/*
 * Alipay withdrawal form that collects an amount, an account and a real name, checks them against
 * the loaded balance, quotes the fee, confirms and submits. Each resume reloads the balance and
 * the maximum amount. The submit button validates the input and stores it in fields, then requests
 * a fee tagged SECOND_CASH. That fee opens the confirmation dialog, whose confirm callback submits
 * the request and saves the account to a local SQLite table. Editing either name field triggers a
 * single fee preview tagged FIRST_CASH. A local history screen can fill both name fields.
 */
package com.fentavio.app.activity.me.withdraw.detail.aliwithdraw;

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

public class AlipayWithdrawFragment extends LazyLoadFragments implements TextWatcher, View.OnClickListener, AliWithdrawView {

    /**
     * Field initializers run before the constructor body, so the provider is already set when the
     * constructor builds the presenter.
     */
    private LifecycleProvider<Lifecycle.Event> lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);

    private AliWithdrawPresenter presenter;

    private EditText amountEdit;
    private EditText aliNameEdit;
    private EditText realNameEdit;
    private TextView feeText;

    private BigDecimal balance;
    private BigDecimal maxAmount = BigDecimal.ZERO;
    /**
     * Gates the preview query in afterTextChanged: a query runs only while this is 0, and each
     * submit sets it back to 0.
     */
    private int feeQueryCount = 0;

    /**
     * Identifies the result coming back from the local history activity in onActivityResult.
     */
    private final int REQUEST_CODE = 18;

    /**
     * All of the fragment's own requests go through this instance; createPresenter returns a
     * separate new instance to the base class.
     */
    public AlipayWithdrawFragment() {
        presenter = createAliWithdrawPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ali_withdraw;
    }

    @Override
    protected RxLifecycleBase createPresenter() {
        return createAliWithdrawPresenter();
    }

    protected AliWithdrawPresenter createAliWithdrawPresenter() {
        return new AliWithdrawPresenter(this, lifecycleProvider);
    }


    /**
     * Nothing loads here because refreshData runs on every onResume instead.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void initView(View root) {
        amountEdit = root.findViewById(R.id.amount);
        aliNameEdit = root.findViewById(R.id.aliName);
        realNameEdit = root.findViewById(R.id.realName);
        feeText = root.findViewById(R.id.feeText);

        root.findViewById(R.id.maxNum).setOnClickListener(this);
        root.findViewById(R.id.submit).setOnClickListener(this);
        root.findViewById(R.id.local).setOnClickListener(this);

        // Only the name fields are watched, so typing an amount alone starts no preview; the
        // amount is read when a name field changes.
        aliNameEdit.addTextChangedListener(this);
        realNameEdit.addTextChangedListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Also runs when returning from the history activity, so the balance and maximum amount
        // are fresh before the next submit.
        refreshData();
    }

    private void refreshData() {
        presenter.loadBalance();
        presenter.loadMaxAmount();
    }

    @Override
    public void onRequestError(String errorMsg) {
        // Every error path hides the loader, which covers a submission that showLoading started in
        // confirmWithdraw.
        hideLoading();
        toastShow(errorMsg);
    }

    @Override
    public void onBalanceLoaded(BanlanceModel balanceModel) {
        // The balance is kept twice: as a string in Config and as a BigDecimal that the submit
        // checks compare against.
        Config.setPYBalance(String.valueOf(balanceModel.getResult().getBalance()));
        this.balance = balanceModel.getResult().getBalance();
    }


    @Override
    public void confirmWithdraw() {
        showLoading();
        // Uses the values stored at submit time, not the current text. The record below is written
        // as soon as the request is sent, whatever its outcome.
        presenter.submitWithdraw("al", amount, aliAccount, realName, "");
        // Remember the account locally so it can be picked again later
        DataBaseDao dataBaseDao = new DataBaseDao(BaseApplication.getInstance());
        boolean tableExists = dataBaseDao.isTableExists(dataBaseDao.getSQLiteDatabase(), "withdraw_info");
        if (!tableExists) {
            DataBaseHelper.getInstance(BaseApplication.getInstance()).createWithdrawInfo();
        }

        // The "ALI" type matches the type extra sent to WithdrawLocalActivity, which is how the
        // history screen can offer these entries.
        dataBaseDao.insertWithdraw(aliAccount, realName, Config.EMPTY, "ALI", "0");
    }


    @Override
    public void onWithdrawSuccess(BaseModel<CashOutBean> baseModel) {
        hideLoading();
        toastShow("提现申请已提交，请等待客服确认");
        // The amount is cleared first, so the watcher calls fired by clearing the name fields see
        // an empty amount and send no fee query.
        amountEdit.setText(Config.EMPTY);
        aliNameEdit.setText(Config.EMPTY);
        realNameEdit.setText(Config.EMPTY);
    }

    @Override
    public void onFeeLoaded(BaseModel<CashOutBean> baseModel, String tag) {
        if (baseModel.isSuccess()) {
            // A FIRST_CASH reply only shows the fee below the form; a SECOND_CASH reply keeps the
            // fee and opens the confirmation dialog with the stored account and name.
            if ("FIRST_CASH".equals(tag)) {
                feeText.setText("服务费用：" + Constant.MONEY + baseModel.getResult().getFee().toString());
            } else if ("SECOND_CASH".equals(tag)) {
                fee = baseModel.getResult().getFee().toString();
                presenter.showConfirmDialog(getActivity(), aliAccount, realName, fee, amount);
            }
        }
    }

    @Override
    public void onMaxAmountLoaded(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
    }

    private String amount, aliAccount, realName, fee;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.maxNum) {
            // maxAmount starts as ZERO, so it is null only when the server returned a null result.
            if (maxAmount != null) {
                amountEdit.setText(String.valueOf(maxAmount));
                // Moves the cursor to the end of the filled-in value.
                amountEdit.setSelection(String.valueOf(this.maxAmount).length());
            }
        } else if (i == R.id.submit) {
            String amountInput = amountEdit.getText().toString().trim();
            // All spaces are removed, not just the ones at the ends, so "a b" becomes "ab".
            String aliAccountInput = aliNameEdit.getText().toString().trim().replaceAll(" ", "");
            String realNameInput = realNameEdit.getText().toString().trim().replaceAll(" ", "");


            // The input above is re-read even when the click is ignored as a double click.
            if (Util.isFastDoubleClick()) {
                return;
            }


            // The checks run in order: balance loaded, balance non-zero, amount present, amount
            // not above balance, amount at least 1, both names present. For example, with a
            // balance of 50, an input of 60 fails the fourth check and 0.5 fails the fifth.
            if (balance == null) {
                toastShow("余额查询超时，请稍后尝试");
                // When no balance has arrived yet, another load is started so a later tap can pass
                // this check.
                presenter.loadBalance();
                return;
            }
            if (balance.compareTo(BigDecimal.ZERO) == 0) {
                toastShow("余额不足");
                return;
            }
            if (TextUtils.isEmpty(amountInput)) {
                toastShow("提现余额不为空");
                return;
            }

            if (new BigDecimal(amountInput).compareTo(balance) > 0) {
                toastShow("提现余额不能大于余额");
                return;
            }

            if (Double.parseDouble(amountInput) < 1) {
                toastShow("提现余额至少1元");
                return;
            }

            if (TextUtils.isEmpty(aliAccountInput) || TextUtils.isEmpty(realNameInput)) {
                toastShow("请填写支付宝账号和真实姓名");
                return;
            }

            amount = amountInput;
            aliAccount = aliAccountInput;
            realName = realNameInput;
            // The fee reply, not this click, opens the dialog. Resetting the counter lets the next
            // name edit send a new preview.
            presenter.queryFee(Long.parseLong(amount), "SECOND_CASH");
            feeQueryCount = 0;

        } else if (i == R.id.local) {
            Intent intent = new Intent(getActivity(), WithdrawLocalActivity.class);
            intent.putExtra("type", "ALI");
            startActivityForResult(intent, REQUEST_CODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and any result not started with REQUEST_CODE.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            String name = data.getExtras().getString("name");
            String branchName = data.getExtras().getString("branchName");
            String userName = data.getExtras().getString("userName");

            // The "name" extra fills the account field and "userName" fills the real-name field.
            aliNameEdit.setText(name);
            realNameEdit.setText(userName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the amount field rather than the edited text, because this watcher sits on the
        // name fields.
        String amountContent = amountEdit.getText().toString().trim();
        // Only query the fee once until the next submit resets the counter
        if (!TextUtils.isEmpty(amountContent)) {
            if (amountContent.length() > 0) {
                // With "100" in the amount field, the first keystroke in a name field queries the
                // fee and raises the counter to 1. Later keystrokes send nothing until a submit
                // resets it.
                if (feeQueryCount == 0) {
                    presenter.queryFee(Long.parseLong(amountContent), "FIRST_CASH");
                    feeQueryCount++;
                }
            }
        }
    }
}
