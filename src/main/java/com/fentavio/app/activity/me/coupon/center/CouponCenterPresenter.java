/*
 * Fetches one page of coupons usable for an order and hands the result to a CouponCenterView.
 * loadCoupons runs the request on the IO scheduler and delivers it on the Android main thread. It
 * is also bound to the activity's DESTROY event, so the view gets no callbacks after that.
 * Transport errors show the shared net_error string, and onNetNext shows the model's own message.
 */
package com.fentavio.app.activity.me.coupon.center;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PyOrderCouponUseBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CouponCenterPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();

    private CouponCenterView view;
    private ApiManager apiClient;

    public CouponCenterPresenter(
            CouponCenterView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    /**
     * pageNo is passed through unchanged. The page size is fixed at 10 and results are sorted by
     * createTime descending, so each page holds ten coupons, newest first.
     */
    public void loadCoupons(String gameCrNo,
                            String ownerUserNo,
                            String user_token,
                            String useScene,
                            int pageNo) {
        apiClient.getPyOrderCoupon(gameCrNo,
                ownerUserNo,
                user_token,
                useScene,
                pageNo,
                10,
                "createTime",
                "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // Unchecked cast: the API observable's element is assumed to be a
                        // BaseModel of PyOrderCouponUseBean.
                        handleCoupons((BaseModel<PyOrderCouponUseBean>) o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getInstance().getResources()
                                .getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }

                    // Forwards the model to showCoupons without checking isSuccess, so the view
                    // must handle failed replies itself.
                    public void handleCoupons(@NonNull BaseModel<PyOrderCouponUseBean> model) {
                        view.showCoupons(model);
                    }
                });
    }
}
