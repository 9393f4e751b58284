/*
 * Drives the key order screen by starting one request per public method through the shared
 * DataManager. Each request runs on the IO scheduler and delivers its callbacks on the Android
 * main thread. It is tied to the activity lifecycle, so it ends when the activity reaches DESTROY
 * and no view callback runs after that. Results reach the screen only through CDKOrderView. Every
 * request reports failures through getError, with the localized net_error text for a thrown error
 * or the model's own message from onNetNext. The presenter keeps no state between calls, so the
 * methods can be called in any order and repeatedly.
 */
package com.fentavio.app.activity.buy.cdkey.cdkorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKOrderPresenter extends BasePresenter {
    private CDKOrderView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The lifecycle provider goes to BasePresenter and is read back through getProvider() in each
     * request; the DataManager singleton is fetched once here and reused by every call.
     */
    public CDKOrderPresenter(CDKOrderView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void payOrder(String orderSn, String ordertype, String paytype) {
        // The order is identified by orderSn and sent with paytype and the area name read from
        // Config at call time; the second and fifth arguments go out as empty strings.
        dataManager.payPyOrder(orderSn, "", paytype, Config.getAreaName(), "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
            @Override
            public void onNext(@NonNull BaseModel<PayOrderBean> dBCoinOrderBaseModel) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Any thrown error, whatever its type, is replaced by the same localized net_error
                // text, so the Throwable itself never reaches the view.
                view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
            }

            @Override
            public void onNetNext(BaseModel baseModel) {
                // When BaseObserver hands a model to onNetNext, the server's message is shown as
                // is instead of the generic text.
                view.getError(baseModel.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads the area name from Config at call time and passes the returned model to
     * getDetailSuccess unchanged.
     */
    public void getGameDetail(String gameId){
        dataManager.getGameDetail(gameId,Config.getAreaName()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        view.getDetailSuccess(gameDetailBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The area here is the caller's argument rather than Config's area name, and the check result
     * is delivered through getPaySuccess; no other method of this presenter calls that callback.
     */
    public void checkCDKOrder(String gameId,String amount,String area){
        dataManager.checkCDKOrder(gameId,amount,area).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKOrderCheckBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKOrderCheckBean> gameDetailBeanBaseModel) {
                        view.getPaySuccess(gameDetailBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The caller chooses only the page number; the next three arguments are fixed at 10,
     * "createTime" and "desc", so page 1 and page 2 of the same order differ only in the page
     * number.
     */
    public void getCouponCanUse(String ordId,String amount,String gameId,int page){
        dataManager.getCouponCanUse(ordId,amount,gameId,page,10,"createTime","desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderCouponUseBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderCouponUseBean> gameDetailBeanBaseModel) {
                        view.getCouponCanUseSuccess(gameDetailBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes no input; the String payload, wrapped in its BaseModel, goes to getPayInfoSuccess
     * untouched.
     */
    public void getAliPayInfo() {
        dataManager.getAliPayInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<String>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<String> gameDetailBeanBaseModel) {
                        view.getPayInfoSuccess(gameDetailBeanBaseModel);
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
