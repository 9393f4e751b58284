/*
 * Lets a seller choose how much of an account balance to sell and at what discount rate, shows a
 * live estimate of the amount they will receive, and submits both values through the presenter.
 * The balance and a review flag arrive as intent extras. The presenter then loads the platform fee
 * ratio and minimum, which replace the defaults held in fields. Edits to the amount field, the
 * rate field and the seek bar all feed calculateReceive, which reads the shared fields seller_rate
 * and currency_ratio. Submitting validates the inputs, keeps copies of them and asks for
 * confirmation in a dialog before calling one of two presenter endpoints.
 */
package com.fentavio.app.activity.sell.balance.discount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentavio.app.R;
import com.fentavio.app.activity.common.tipnet.TipInfoNetActivity;
import com.fentavio.app.base.BaseActivity;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CurrencyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.seller.AccBindBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.math.BigDecimal;

/**
 * The activity is its own listener for the amount field, the click targets and the seek bar, and
 * it is the view that receives the presenter's callbacks.
 */
public class SellerBalanceDiscountActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener, SellerBalanceDiscountView {
    private TextView              balance, status;
    private EditText              sellout, sellRate;
    private TextView              reception;
    private SeekBar               seekBar;
    private LayoutDialog          exitConfirmDialog;
    /**
     * savedSellout and savedSellRate are captured when submit is validated, so the confirm button
     * sends these checked copies rather than re-reading the fields. handCheck is the review flag
     * from the intent and picks both the status text and the endpoint.
     */
    private String                savedSellout, savedSellRate, handCheck;
    private String                steamBalance;          //Steam账号余额
    private TextView              errorBalance;
    private SellerBalanceDiscountPresenter presenter;

    /**
     * These defaults are used by calculateReceive and the hint until onCurrencyResult replaces
     * them. seller_rate holds the discount as a percent string such as "80", not as a fraction.
     */
    private String      currency_ratio = "0.5";            //平台比率
    private String      currency_thr   = "0";              //平台最低金额
    private String      seller_rate    = "0";              //折扣比例

    @Override
    protected RxLifecycleBase createPresenter() {
        return newPresenter();
    }

    /**
     * The activity is passed both as the view that gets callbacks and as the lifecycle provider
     * that ends the requests on destroy.
     */
    protected SellerBalanceDiscountPresenter newPresenter() {
        return new SellerBalanceDiscountPresenter(this, this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seller_balance_discount);

        presenter = newPresenter();

        initViews();
        initData();
    }

    private void initViews() {
        findViewById(2131362639).setOnClickListener(this);              //返回
        findViewById(androidx.work.R.id.info).setOnClickListener(this);     //详情
        balance = findViewById(R.id.p_balance);                            //账号余额
        sellout = findViewById(R.id.sellout);                            //出售金额
        sellout.addTextChangedListener(this);
        reception = findViewById(R.id.reception);                          //预计收取余额
        sellRate = findViewById(R.id.sellRate);                           //出售折扣比率
        seekBar = findViewById(R.id.p_seekBar);                                                   //折扣率条
        findViewById(2131363818).setOnClickListener(this);                     //上传资料
        status = findViewById(R.id.p_status);
        errorBalance = findViewById(R.id.steamMaxContent);
        // Rate edits re-run the estimate. Non-numeric text is ignored, a value above 100 only
        // shows a toast, and an empty amount shows the inline error instead. The rate is stored
        // into seller_rate only when an amount is present.
        sellRate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s)){
                            String  string  = s.toString ();
                            BigDecimal ratio;
                            try {
                                ratio = new BigDecimal (string);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if(ratio.compareTo (new BigDecimal ("100")) > 0){
                                toastShow("输入折扣比率不得大于100");
                                return;
                            }
                            String  out  = sellout.getText ().toString ().trim ();
                            if (TextUtils.isEmpty (out)){
                                errorBalance.setVisibility (View.VISIBLE);
                                errorBalance.setText ("出售金额不能为空");
                                return;
                            }
                            errorBalance.setVisibility (View.GONE);
                            seller_rate = string;
                            BigDecimal am = calculateReceive(out);
                            reception.setText(Config.MONEY + am.toString());
                        }
                    }
                }
        );
    }



    //初始化界面
    private void initData() {
        // steamBalance is later parsed with new BigDecimal in afterTextChanged and onClick, so the
        // extra must be a plain decimal string.
        if (getIntent() != null) {
            steamBalance = getIntent().getExtras().getString("steamBalance");
            handCheck = getIntent().getExtras().getString("handCheck");
            if ("20".equals(handCheck)) {
                status.setText("审核通过");
            } else {
                status.setText("等待提交");
            }

            // The fee request runs asynchronously. Until onCurrencyResult arrives, the hint shows
            // the default minimum of 0 and estimates use the 0.5 ratio.
            showLoading();
            presenter.loadCurrency ("cn");

            balance.setText("¥ " + steamBalance);
            sellout.setHint("最高出售金额不超过余额:" + steamBalance+ "   平台限定最低出售金额:"+currency_thr);
            // The rate starts at 80 percent. The seek bar listener is attached only after
            // setProgress, so this initial value does not fire onProgressChanged.
            sellRate.setText("80");
            seekBar.setProgress(80);
            seller_rate = "80";
            seekBar.setOnSeekBarChangeListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        if (Util.isFastDoubleClick())
            return;
        //返回
        if (view.getId() == 2131362639) {
            finish();
        }

        //详情
        else if (view.getId() == androidx.work.R.id.info) {
            startActivity(new Intent(this, TipInfoNetActivity.class).putExtra("type", "yueC2Csell"));
        }

        //上传资料
        else if (view.getId() == 2131363818) {
            // Validation runs in this order: both fields must be non-empty, both must parse as
            // numbers (a parse failure returns silently), the amount must not exceed the Steam
            // balance, and the rate must not exceed 100. Only then is the dialog shown. For
            // example, a balance of 50 with an amount of 60 stops at the balance toast.
            savedSellout = sellout.getText().toString().trim();
            savedSellRate = sellRate.getText().toString();
            if (TextUtils.isEmpty(savedSellout)) {
                toastShow("最大出售金额不能输入为空");
                return;
            }

            if (TextUtils.isEmpty(savedSellRate)) {
                toastShow("出售折扣比率不能输入为空");
                return;
            }
            BigDecimal outAmount, rateValue;
            try {
                outAmount = new BigDecimal(savedSellout);
                rateValue = new BigDecimal(savedSellRate);
            } catch (NumberFormatException e) {
                return;
            }
            if (outAmount.compareTo(new BigDecimal(steamBalance)) > 0) {
                toastShow("输入最高出售金额不得大于Steam余额");
                return;
            }
            if (rateValue.compareTo(new BigDecimal("100")) > 0) {
                toastShow("输入折扣比率不得大于100");
                return;
            }
            showConfirmDialog();
        }
    }



    @Override
    public void showError(String error) {
        hideLoading();
        toastShow (error);
    }

    @Override
    public void onBindResult(BaseModel<AccBindBean> result) {
        hideLoading();
        // Success needs both the flag and a non-null payload, and then the screen closes.
        // Otherwise the server message is shown as a toast and the user stays on the screen to
        // retry.
        if (result.isSuccess() && result.getResult() != null) {
            toastShow("挂单设定成功");
            finish();
        } else toastShow(result.getMessage());
    }

    @Override
    public void onCurrencyResult(BaseModel<CurrencyBean> result) {
        hideLoading();
        // On failure the defaults 0.5 and 0 stay in use. On success, later estimates use the new
        // ratio, but a reception value already on screen is not recomputed here.
        if (result.isSuccess()){
            currency_ratio = result.getResult().getSaRate().toString();
            currency_thr = result.getResult().getSaTxMini().toString();
            sellout.setHint("最高出售金额不超过余额:" + steamBalance+ "   平台限定最低出售金额:"+currency_thr);
        }
    }




    /**
     * In the amount field watcher, empty text shows the inline error and non-numeric text is
     * ignored. An amount above the Steam balance shows the error and leaves the previous estimate
     * in place. Any other amount refreshes the estimate and hides the error.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            String string = s.toString();
            BigDecimal amount;
            try {
                amount = new BigDecimal(string);
            } catch (NumberFormatException e) {
                return;
            }
            BigDecimal bsteamBalance = new BigDecimal(steamBalance);
            if (amount.compareTo(bsteamBalance) > 0) {
                toastShow("输入最高出售金额不得大于Steam余额");
                errorBalance.setVisibility(View.VISIBLE);
                errorBalance.setText("输入最高出售金额不得大于Steam余额");
                return;
            }
           BigDecimal am = calculateReceive(string);
            reception.setText(Config.MONEY + am.toString());
            errorBalance.setVisibility(View.GONE);
        }else {
            errorBalance.setVisibility(View.VISIBLE);
            errorBalance.setText("出售金额不能为空");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress maps directly to a percent, so the bar only yields whole-number rates. Writing
        // sellRate here also fires the rate field's watcher, which recomputes the same estimate.
        seller_rate = String.valueOf(progress);
        sellRate.setText(String.valueOf(progress));
        String out = sellout.getText().toString().trim();
        if (!TextUtils.isEmpty(out)) {
            BigDecimal am = calculateReceive(out);
            reception.setText(Config.MONEY + am.toString());
        }
    }

    //用于计算交易金额，保留两位小数并向下舍去
    private BigDecimal calculateReceive(String money) {
        BigDecimal b1 = BigDecimal.ONE;
        BigDecimal rate = new BigDecimal(currency_ratio);
        BigDecimal b_r = b1.subtract(rate);
        BigDecimal rate_b = new BigDecimal(seller_rate);
        BigDecimal b100 = new BigDecimal (100);
        BigDecimal o = rate_b.divide (b100);
        BigDecimal money_b = new BigDecimal(money);
        BigDecimal steam_rate = new BigDecimal("0.85");
        BigDecimal a = money_b.multiply(steam_rate);
        BigDecimal ao = a.multiply (o);
        BigDecimal am  =  ao.multiply(b_r);
        return am.setScale(2, BigDecimal.ROUND_DOWN);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }






    //上传资料确认
    private void showConfirmDialog() {
        // The dialog is built once and reused. Its click listeners are reassigned on every show,
        // replacing the previous ones.
        if (exitConfirmDialog == null){
            exitConfirmDialog = new LayoutDialog(this, R.style.customDialog, R.layout.dialog_eixt_confirm_info);
        }
        exitConfirmDialog.setCanceledOnTouchOutside(false);
        exitConfirmDialog.show();
        TextView confirm = exitConfirmDialog.findViewById(R.id.ok);
        TextView btn_cancel = exitConfirmDialog.findViewById(R.id.cancel);
        TextView title = exitConfirmDialog.findViewById(R.id.title);
        TextView content = exitConfirmDialog.findViewById(R.id.content);
        title.setText("上传资料");
        content.setText("是否上传当前折扣金额?");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isFastDoubleClick())
                    return;
                //确认上传
                showLoading();
                // The saved percent is turned into a fraction with two decimals, rounding half up.
                // "80" becomes 0.80, and "80.5" becomes 0.81 because 0.805 rounds up.
                BigDecimal rate = new BigDecimal(savedSellRate);
                BigDecimal  b100 = new BigDecimal (100);
                String ratio = rate.divide (b100).setScale (2,BigDecimal.ROUND_HALF_UP).toString ();
                // A handCheck of "20" routes to the reviewed-account endpoint, and any other value
                // uses the standard one.
                if ("20".equals(handCheck)) {
                    presenter.bindAccountWithHand (savedSellout, ratio);
                } else presenter.bindAccount (savedSellout, ratio);
                // The dialog closes as soon as the request starts. The outcome arrives later
                // through onBindResult or showError.
                exitConfirmDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitConfirmDialog.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the destroyed
        // activity's window.
        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()){
            exitConfirmDialog.dismiss ();
        }
    }
}
