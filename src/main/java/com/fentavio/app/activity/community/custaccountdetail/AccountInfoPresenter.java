/*
 * Runs the account detail screen's network calls. Each public method starts a request through the
 * shared DataManager singleton, runs it on the io scheduler, and hands the result or a failure to
 * the AccountInfoView on the main thread. The two payment methods send an order number with a
 * payment password and report success through the same payAccountSuccess callback, so the view
 * cannot tell from the callback which one ran. The other two fetch tip information for an order
 * and a payment-info string through BaseObserver, and they also send its onNetNext hook to
 * getError. The view given at construction is the only state the calls share.
 */
package com.fentavio.app.activity.community.custaccountdetail;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayAccountModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class AccountInfoPresenter extends BasePresenter {

    private AccountInfoView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    public AccountInfoPresenter(AccountInfoView view){
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Takes an activity lifecycle provider and passes it to BasePresenter; the request methods
     * below subscribe the same way whichever constructor built the presenter.
     */
    public AccountInfoPresenter(AccountInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    //账号订单支付
    public void payAccountOrder(String orderNo,String payPass) {
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // the view callbacks can update UI directly.
        dataManager.payAccountOrder(orderNo,payPass).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> accountOrderModelBaseModel) {
                        view.payAccountSuccess(accountOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is dropped here, so the view learns only that the payment
                        // request failed, not why.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //CUST账号订单支付
    public void payCUSTAccountOrder(String orderNo,String payPass) {
        // Same flow as payAccountOrder, but it calls the CUST endpoint; success still goes to
        // payAccountSuccess, so both payment paths look alike to the view.
        dataManager.payCUSTAccountOrder(orderNo,payPass).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseModel<PayAccountModel>>() {
                    @Override
                    public void onNext(@NonNull BaseModel<PayAccountModel> accountOrderModelBaseModel) {
                        view.payAccountSuccess(accountOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取提示信息
    public void getNetInfo(String orderNo) {
        dataManager.getNetInfo(orderNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> accountOrderModelBaseModel) {
                        view.getTipSuccess(accountOrderModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        // Any response that BaseObserver routes to onNetNext is shown to the view
                        // as the same generic error as a transport failure.
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取支付宝支付信息
    public void getAliPayInfo(){
        dataManager.getAliPayInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> model) {
                        view.getPayInfoSuccess(model);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError();
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
