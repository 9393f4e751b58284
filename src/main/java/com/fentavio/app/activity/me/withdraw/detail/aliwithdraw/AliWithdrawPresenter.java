/*
 * Runs the backend requests behind the Alipay withdrawal screen and hands each result to an
 * AliWithdrawView: the balance, the maximum withdrawable amount, a fee quote and the cash-out
 * itself. It also builds the confirmation dialog. Every request is subscribed on the IO scheduler,
 * delivered on the main thread and bound to the lifecycle provider, so results stop arriving at
 * ON_DESTROY. A response goes to its specific view callback only when its checks pass; otherwise
 * the server message goes to onRequestError. Transport failures send a fixed message to the same
 * callback. The dialog's confirm button calls view.confirmWithdraw, which is where the view starts
 * submitWithdraw.
 */
package com.fentavio.app.activity.me.withdraw.detail.aliwithdraw;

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

import java.math.BigDecimal;

public class AliWithdrawPresenter extends RxLifecycleBase {

    private AliWithdrawView view;

    private ApiManager netClient;
    /**
     * Every request dereferences this in its compose step, so it must be set before any load or
     * submit method runs.
     */
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /**
     * Created on the first showConfirmDialog call and reused afterwards, so it stays tied to the
     * Activity passed that first time.
     */
    private LayoutDialog confirmDialog;

    private LogUtil logger = LogUtil.getInstance();


    public AliWithdrawPresenter(AliWithdrawView view, LifecycleProvider<Lifecycle.Event> lifecycleProvider) {
        this.view = view;
        netClient = ApiManager.getInstance();
        this.lifecycleProvider = lifecycleProvider;
    }


    /**
     * Delivers the balance only when the response is marked successful and carries a non-null
     * result; either failing check reports the server's message instead.
     */
    public void loadBalance() {
        netClient.getBalanceModel().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw DefaultObserver hands over Object, so the response is cast to
                        // the model type this API call is expected to emit.
                        handleBalance((BanlanceModel) o);
                    }

                    public void handleBalance(@NonNull BanlanceModel banlanceModel) {
                        if (banlanceModel.isSuccess()) {
                            if (banlanceModel.getResult() != null) {
                                view.onBalanceLoaded(banlanceModel);
                            } else {
                                view.onRequestError(banlanceModel.getMessage());
                            }
                        } else {
                            view.onRequestError(banlanceModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure, whether connection or parsing, reaches the view as the same
                        // fixed message, and the throwable itself is not passed on.
                        view.onRequestError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike loadBalance, this does not null-check the result, so onMaxAmountLoaded can receive
     * null; the fragment guards for that before using it.
     */
    public void loadMaxAmount() {
        netClient.getBalanceAmount().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleMaxAmount((BaseModel<BigDecimal>) o);
                    }

                    public void handleMaxAmount(@NonNull BaseModel<BigDecimal> baseModel) {
                        if (baseModel.isSuccess()) {
                            view.onMaxAmountLoaded(baseModel.getResult());
                        } else {
                            view.onRequestError(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * The first two strings are shown as the Alipay account and the real name, and fee is prefixed
     * with Constant.MONEY; amount does not appear in the dialog text.
     */
    public void showConfirmDialog(Activity activity, String nameText, String aliText, String fee, String amount) {


        if (confirmDialog == null) {
            confirmDialog = new LayoutDialog(activity, R.style.customDialog, R.layout.dialog_notice_alipay_withdraw_confirm);
        }
        // Reapplied on every call, so tapping outside always cancels the dialog without reaching
        // confirmWithdraw.
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();

        LinearLayout confirmBt = confirmDialog.findViewById(R.id.ok);
        TextView titleTv = confirmDialog.findViewById(R.id.title);
        TextView contentTv = confirmDialog.findViewById(R.id.content);
        titleTv.setText("支付宝账号: " + nameText);
        contentTv.setText("支付宝真实姓名: " + aliText + "\n" + "提现服务费:" + Constant.MONEY + fee);

        // A new listener replaces the old one on each call, so a reused dialog only runs the
        // latest handler.
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A rapid second tap returns early and leaves the dialog open.
                    if (Util.isFastDoubleClick()) {
                        return;
                    }
                    confirmDialog.dismiss();
                    // The qualified this is needed because the click parameter named view shadows
                    // the presenter's view field.
                    AliWithdrawPresenter.this.view.confirmWithdraw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Success here needs both the success flag and code 200; a successful flag with any other code
     * still reports the server message.
     */
    public void submitWithdraw(String withdraw_type, String amount, String nameText,
                               String aliText, String content) {

        netClient.cashOut(withdraw_type, amount, nameText, aliText, content)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleWithdraw((BaseModel<CashOutBean>) o);
                    }

                    public void handleWithdraw(@NonNull BaseModel<CashOutBean> baseModel) {
                        if (baseModel.isSuccess()) {
                            if (baseModel.getCode() == 200) {
                                view.onWithdrawSuccess(baseModel);
                            } else {
                                view.onRequestError(baseModel.getMessage());
                            }
                        } else {
                            view.onRequestError(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.onRequestError("网络查询异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * The tag is passed back unchanged to onFeeLoaded, so the caller can tell a fee preview from a
     * pre-submit quote. A fee is delivered only when the success flag is set, the result is
     * non-null and the code is 200.
     */
    public void queryFee(long amount, String tag) {

        netClient.getCashOutByLong(amount).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(new io.reactivex.observers.DefaultObserver() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleFee((BaseModel<CashOutBean>) o);
                    }

                    public void handleFee(@NonNull BaseModel<CashOutBean> baseModel) {
                        if ((baseModel.isSuccess())) {
                            if (baseModel.getResult() != null) {
                                if (baseModel.getCode() == 200) {
                                    view.onFeeLoaded(baseModel, tag);
                                } else {
                                    view.onRequestError(baseModel.getMessage());
                                }
                            } else {
                                view.onRequestError(baseModel.getMessage());
                            }
                        } else {
                            view.onRequestError(baseModel.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Unlike the other requests, this one prints the stack trace and uses its
                        // own fee-specific message.
                        e.printStackTrace();
                        view.onRequestError("查询提现费用网络异常");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
