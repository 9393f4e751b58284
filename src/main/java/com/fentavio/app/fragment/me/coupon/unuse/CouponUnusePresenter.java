/*
 * Requests one page of unused coupons, ten per page, sorted by createTime descending, on an IO
 * thread, and passes each response to CouponUnuseView on the main thread. Network errors show the
 * net_error string, and BaseObserver's onNetNext callback shows the response's message.
 */
package com.fentavio.app.fragment.me.coupon.unuse;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CouponUnusePresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager api;
    private CouponUnuseView view;

    public CouponUnusePresenter(CouponUnuseView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * Same request shape as the outdated list but made through getCouponList; pageNumber is
     * forwarded as is, so paging is up to the caller.
     */
    public void fetchUnusedList(int pageNumber) {
        api
                .getCouponList(pageNumber, 10, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponListBean>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponListBean> bBaseModel) {
                        super.onNext(bBaseModel);
                        // Success and failure responses both reach showCoupons, so any success
                        // check is left to the view.
                        view.showCoupons(bBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel data) {
                        view.showMessage(data.getMessage());
                    }
                });
    }
}
