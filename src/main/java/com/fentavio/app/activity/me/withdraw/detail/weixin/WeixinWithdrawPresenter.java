/*
 * Runs the network calls behind the WeChat withdraw screen and turns each reply into a
 * WeixinWithdrawView callback. Every request subscribes on the IO scheduler, delivers on the
 * Android main thread and is bound to the lifecycle until ON_DESTROY, so callbacks run on the UI
 * thread and stop once the fragment is destroyed. Balance, fee and cash-out replies reach their
 * success callback only when the response passes its checks; otherwise showError gets the server
 * message. Transport failures show fixed messages. The confirm dialog is created once here and
 * reused.
 */
package com.fentavio.app.activity.me.withdraw.detail.weixin;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MsgConfigBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.fentavio.app.util.LogUtil;
import com.fentavio.app.util.Util;
import com.fentavio.app.widget.dialog2.LayoutDialog;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WeixinWithdrawPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private WeixinWithdrawView view;

    private ApiManager api;

    public com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Created on the first showConfirmDialog call and reused afterwards.
     */
    private LayoutDialog confirmDialog;

    public WeixinWithdrawPresenter(WeixinWithdrawView view,
                                   com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        this.api = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
    }

    public void loadMsgConfig() {
        // Loads the config that carries the WeChat bind flag read by showBindState.
        api.getMsgConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unlike the other requests here, this one uses BaseObserver, which is
                        // built with the application context.
                        handleResult((BaseModel<MsgConfigBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("网络请求超时");
                    }

                    @Override
                    public void onNetNext(BaseModel result) {
                        // This onNetNext override passes the result's message to showError.
                        view.showError(result.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull BaseModel<MsgConfigBean> result) {
                        // The result first goes to BaseObserver's own onNext. It is then handed to
                        // showBindState whether or not it succeeded, and showBindState checks
                        // success itself.
                        super.onNext(result);
                        view.showBindState(result);
                    }
                });
    }

    /**
     * 查询余额
     */
    public void loadBalance() {
        api.getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BanlanceModel) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull BanlanceModel banlanceModel) {
                        // showBalance is reached only for a successful reply with a non-null
                        // result, so the fragment reads getResult without checking it.
                        if (banlanceModel.isSuccess()) {
                            if (banlanceModel.getResult() != null) {
                                view.showBalance(banlanceModel);
                            } else {
                                view.showError(banlanceModel.getMessage());
                            }

                        } else {
                            view.showError(banlanceModel.getMessage());
                        }
                    }
                });
    }

    public void loadAvailableBalance() {
        api.getAvailableBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<BigDecimal>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull BaseModel<BigDecimal> banlanceModel) {
                        // Unlike loadBalance, success alone is enough here: a null result still
                        // goes to showMaxAmount, and the fragment's maxNum handler checks
                        // maxBalance for null.
                        if (banlanceModel.isSuccess()) {
                            view.showMaxAmount(banlanceModel.getResult());
                        } else {
                            view.showError(banlanceModel.getMessage());
                        }
                    }
                });
    }

    public void showConfirmDialog(Activity activity, String address,
                                  String name, String fee, String amount) {
        // The dialog and its layout are created once; later calls reuse the same instance.
        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_alipay_withdraw_confirm);
        }
        confirmDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first, and then its views are looked up and refilled with this
        // call's amount and fee.
        confirmDialog.show();
        LinearLayout layout = confirmDialog.findViewById(R.id.ok);
        TextView title = confirmDialog.findViewById(R.id.title);
        TextView content = confirmDialog.findViewById(R.id.content);
        title.setText("提现金额: " + Constant.MONEY + amount);
        content.setText("提现服务费:" + Constant.MONEY + fee);
        // Each call installs a new listener that replaces the previous one. The listener reads
        // confirmDialog and view from the presenter, not from this call's arguments.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap that Util.isFastDoubleClick reports as a fast repeat is ignored, so
                    // the dialog is not dismissed and nothing is submitted for it.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    confirmDialog.dismiss();
                    view.confirmWithdraw();
                } catch (Exception e) {
                    // Any exception from dismissing or confirming is printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
    }

    public void submitCashOut(String type, String amount, String alipayAccont,
                              String alipayRealName, String bank_account_no) {
        // Arguments go to the API in the order they arrive; the WeChat screen passes "wx" as the
        // type and fills only amount and the real name.
        api.cashOut(type, amount, alipayAccont, alipayRealName, bank_account_no)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<CashOutBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull BaseModel<CashOutBean> cashOutBeanBaseModel) {
                        // showWithdrawResult needs all three: success, a non-null result and code
                        // 200. A successful reply with any other code shows its message instead.
                        if (cashOutBeanBaseModel.isSuccess() && cashOutBeanBaseModel.getResult() != null) {
                            if (cashOutBeanBaseModel.getCode() == 200) {
                                view.showWithdrawResult(cashOutBeanBaseModel);
                            } else {
                                String value = cashOutBeanBaseModel.getMessage();
                                view.showError(value);
                            }

                        } else {
                            view.showError(cashOutBeanBaseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * type is final so the anonymous observer can return it to showFee, which uses it to tell the
     * input preview (FIRST_CASH) from the pre-confirm query (SECOND_CASH).
     */
    public void queryFee(long amount, final String type) {
        api.getCashOutByLong(amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((BaseModel<CashOutBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        view.showError("查询提现费用网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(@NonNull BaseModel<CashOutBean> cashOutBeanBaseModel) {
                        // The same three checks as submitCashOut apply before the fee reaches
                        // showFee.
                        if (cashOutBeanBaseModel.isSuccess() && cashOutBeanBaseModel.getResult() != null) {
                            if (cashOutBeanBaseModel.getCode() == 200) {
                                view.showFee(cashOutBeanBaseModel, type);
                            } else {
                                view.showError(cashOutBeanBaseModel.getMessage());
                            }
                        } else {
                            view.showError(cashOutBeanBaseModel.getMessage());
                        }
                    }
                });
    }
}
