/*
 * Lists coupons page by page and claims a single coupon through the shared DataManager, reporting
 * each outcome to a CouponGetView. Each request runs on the IO scheduler, delivers its callbacks
 * on the Android main thread, and is bound to the activity lifecycle so that callbacks stop at
 * DESTROY. A successful list or claim goes to its own view method. Transport failures show the
 * generic net_error string, and onNetNext forwards the response's own message, both through
 * view.getError.
 */
package com.fentavio.app.activity.me.coupon.get;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponReceiveBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 领取优惠券
 */
public class CouponGetPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();
    /**
     * Set only by the two-argument constructor, which both request methods rely on.
     */
    private DataManager dataManager;
    private CouponGetView view;

    /**
     * This constructor assigns no dataManager and passes no lifecycle provider to BasePresenter,
     * while both request methods use both.
     */
    public CouponGetPresenter(CouponGetView view) {
        this.view = view;
    }

    /**
     * The provider is what getProvider() returns below, so the activity's DESTROY event ends
     * pending requests.
     */
    public CouponGetPresenter(CouponGetView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * 获取优惠券列表
     */
    public void getCouponList(String status, String type, String keyword,int page){
        // Asks for one page of 10 coupons, newest first by createTime; status, type, keyword and
        // page are passed through unchanged.
        dataManager.getCouponList(status, type, keyword, page,10,"createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CouponReceiveBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CouponReceiveBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponReceiveBean> couponModel) {
                        // The whole model, not just its data, reaches the view.
                        view.getCouponList(couponModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is dropped, so the view never learns the cause and only
                        // sees the localized net_error text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel info) {
                        // The server-supplied message is shown as is, so an empty message reaches
                        // the view unchanged.
                        view.getError(info.getMessage());
                    }

                });
    }

    /**
     * 领取优惠券
     */
    public void getCouponReceive(String couponId){
        // Like the list request, callbacks stop once the activity reaches DESTROY.
        dataManager.getCouponReceive(couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CouponGetBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CouponGetBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponGetBean> couponGetModel) {
                        // The BaseObserver handling runs before the view is told the claim
                        // succeeded.
                        super.onNext(couponGetModel);
                        view.getCouponSuccess(couponGetModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel info) {
                        view.getError(info.getMessage());
                    }

                });
    }

}
