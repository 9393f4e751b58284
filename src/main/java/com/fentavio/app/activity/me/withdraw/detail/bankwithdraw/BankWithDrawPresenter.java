/*
 * Does the withdrawal page's network work through ApiManager and turns each response into a call
 * on BankWithDrawView. All four requests run on the io scheduler, deliver on the main thread, and
 * are cut off when the lifecycle provider reaches ON_DESTROY, so no callback reaches a destroyed
 * view. Each response goes through a handle method that checks the success flags. It either
 * forwards the result or reports the response message through onErrorMessage. It also owns the
 * confirmation dialog, whose OK button calls back into the view to do the actual submission.
 */
package com.fentavio.app.activity.me.withdraw.detail.bankwithdraw;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class BankWithDrawPresenter extends RxLifecycleBase {

    private BankWithDrawView view;
    private ApiManager apiManager;
    /**
     * Supplied by the view; bindUntilEvent on it is applied to every request.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private LogUtil logUtil = LogUtil.getInstance();

    /**
     * Created lazily by showConfirmDialog and kept for the presenter's lifetime.
     */
    private LayoutDialog dialog;

    public BankWithDrawPresenter(BankWithDrawView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.apiManager = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadBalance() {
        apiManager.getBalanceModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BanlanceModel>() {
                    @Override
                    public void onNext(@NonNull BanlanceModel banlanceModel) {
                        handleBalance(banlanceModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every transport error reports the same fixed text. Server-side failures
                        // instead report the server's own message through the handle methods.
                        view.onErrorMessage("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The result is the maximum withdrawable amount, which is forwarded to onMaxAmountLoaded.
     */
    public void loadBalanceAmount() {
        apiManager.getBalanceAmount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<BigDecimal>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<BigDecimal> balanceBaseModel) {
                        handleBalanceAmount(balanceBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void submitCashOut(String type, String amount, String bankAccount, String realName, String bankName) {
        apiManager.cashOut(type, amount, bankAccount, realName, bankName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<CashOutBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CashOutBean> cashOutBeanBaseModel) {
                        handleCashOut(cashOutBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onErrorMessage("网络查询异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * feeType is not sent to the server. The observer captures it and hands it back with the
     * response, so the view knows whether to show the fee or open the dialog.
     */
    public void loadFee(long amount, final String feeType) {
        apiManager.getCashOutByLong(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<CashOutBean>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<CashOutBean> cashOutBeanBaseModel) {
                        handleFee(cashOutBeanBaseModel, feeType);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.onErrorMessage("查询提现费用网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A successful response with no result is reported as an error with the response message
     * rather than passed on.
     */
    private void handleBalance(@NonNull BanlanceModel banlanceModel) {
        if (banlanceModel.isSuccess()) {
            if (banlanceModel.getResult() != null) {
                view.onBalanceLoaded(banlanceModel);
            } else {
                view.onErrorMessage(banlanceModel.getMessage());
            }

        } else {
            view.onErrorMessage(banlanceModel.getMessage());
        }
    }

    /**
     * Unlike the other handlers, this one forwards a successful response even when its result is
     * null.
     */
    private void handleBalanceAmount(@NonNull BaseModel<BigDecimal> amountBaseModel) {
        if (amountBaseModel.isSuccess()) {
            view.onMaxAmountLoaded(amountBaseModel.getResult());
        } else {
            view.onErrorMessage(amountBaseModel.getMessage());
        }
    }

    private void handleCashOut(@NonNull BaseModel<CashOutBean> cashOutBeanBaseModel) {
        if (cashOutBeanBaseModel.isSuccess()) {

            // Requires both the success flag and code 200; a successful response with any other
            // code is reported as an error.
            if (cashOutBeanBaseModel.getCode() == 200) {
                view.onCashOutSubmitted(cashOutBeanBaseModel);
            } else {
                view.onErrorMessage(cashOutBeanBaseModel.getMessage());
            }
        } else {
            view.onErrorMessage(cashOutBeanBaseModel.getMessage());
        }
    }

    private void handleFee(@NonNull final BaseModel<CashOutBean> cashOutBeanBaseModel, String feeType) {
        // Requires success, a non-null result and code 200 before the view sees the fee, so
        // onFeeLoaded can read getResult() without a null check.
        if (cashOutBeanBaseModel.isSuccess() && cashOutBeanBaseModel.getResult() != null) {
            if (cashOutBeanBaseModel.getCode() == 200) {
                view.onFeeLoaded(cashOutBeanBaseModel, feeType);
            } else {
                view.onErrorMessage(cashOutBeanBaseModel.getMessage());
            }
        } else {
            view.onErrorMessage(cashOutBeanBaseModel.getMessage());
        }
    }

    /**
     * bankAccount is the bank account number. The dialog is built once with the first activity passed
     * and reused after that, while its text is refreshed on every call.
     */
    public void showConfirmDialog(final Activity activity, String bankAccount, String realName, String fee, String branchName) {
        if (dialog == null) {
            dialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_alipay_withdraw_confirm);
        }
        // The reused dialog is shown first, then its texts and listener are set again, so it
        // always displays the values from this call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LinearLayout okLL = dialog.findViewById(R.id.ok);
        TextView titleTv = dialog.findViewById(R.id.title);
        TextView contentTv = dialog.findViewById(R.id.content);

        titleTv.setText("银行账号: " + bankAccount + "\n支行名称:" + branchName);
        contentTv.setText("真实姓名: " + realName + "\n提现服务费:" + Constant.MONEY + fee);

        // Each call replaces the previous listener. The new one captures no arguments and only
        // calls back into the view.
        okLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Stops a quick second tap from submitting twice.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    // Dismissed before the callback, so the dialog is gone while the view shows
                    // its loading state.
                    dialog.dismiss();
                    BankWithDrawPresenter.this.view.onConfirmWithdraw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
