/*
 * Sends the fill-in form for an order on another platform and loads a notice for the same screen,
 * reporting both back through an OrderInfoView. Each request runs on the io scheduler and its
 * callbacks arrive on the Android main thread, so the view can touch its widgets directly.
 * submitOrder hands each server reply, success or not, to showOrderResult, and fetchNotice hands
 * its reply to showNotice. A network error on either request becomes a fixed network-error toast.
 */
package com.fentavio.app.activity.buy.otherplatform.fillinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FillInfoPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    /**
     * Given in the constructor; every callback of both requests goes to it.
     */
    private OrderInfoView view;
    private ApiManager apiClient;


    /**
     * Calls the no-argument base constructor, so no lifecycle provider is given to the base,
     * unlike PlatformListPresenter.
     */
    public FillInfoPresenter(OrderInfoView view) {
        super();
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * Posts the four values to the buy-info endpoint. The dialog validates email, password and QQ
     * before calling, but the order id can still be null if none was set.
     */
    public void submitOrder(String id, String qq, String email, String password) {
        apiClient.getPlatformBuyInfoTl(id, qq, email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<BaseModel<PlatformBuyInfoBean>>() {

                    @Override
                    public void onNext(@NonNull BaseModel<PlatformBuyInfoBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(@NonNull BaseModel<PlatformBuyInfoBean> result) {
                        view.showOrderResult(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The stack trace goes only to the log, and the user sees the same fixed
                        // text whatever the cause.
                        e.printStackTrace();
                        view.showMessage("网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void fetchNotice(String itemCode) {
        apiClient.getNoticeType(itemCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<NoticeType>>(BaseApplication.getInstance()) {

                    @Override
                    public void onNext(@NonNull BaseModel<NoticeType> result) {
                        handleResult(result);
                    }


                    private void handleResult(@NonNull BaseModel<NoticeType> result) {
                        view.showNotice(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage("网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // BaseObserver hook; here it shows an empty message rather than the model's
                    // own text.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showMessage("");
                    }
                });
    }
}
