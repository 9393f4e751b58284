/*
 * Loads a page of coupons the user can receive and sends a request to receive one, both on an IO
 * thread, with callbacks into CouponReceiveView on the main thread. The list request asks for ten
 * coupons per page sorted by createTime descending, plus the fixed "APK" argument, and its
 * response goes to showReceivableCoupons. The receive request's response goes to showReceiveResult
 * whatever its success flag. In both calls, network errors show the net_error string and
 * BaseObserver's onNetNext callback shows the response's message.
 */
package com.fentavio.app.fragment.me.coupon.receive;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.CouponReceiveBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CouponReceivePresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager api;
    private CouponReceiveView view;

    public CouponReceivePresenter(CouponReceiveView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * pageNumber is forwarded as is, while the page size of 10 is fixed here.
     */
    public void fetchReceivableList(int pageNumber) {
        api
                .getCouponReceive(pageNumber, 10, "createTime", "desc", "APK")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponReceiveBean>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponReceiveBean> bBaseModel) {
                        super.onNext(bBaseModel);
                        view.showReceivableCoupons(bBaseModel);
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

    /**
     * code is sent as the receive request's only argument; no list reload starts here, so
     * refreshing after a receive is left to the view.
     */
    public void receiveCoupon(String code) {
        api
                .getCouponGet(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponGetBean>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponGetBean> bBaseModel) {
                        super.onNext(bBaseModel);
                        // The result is passed on unfiltered, so any success check is left to
                        // showReceiveResult.
                        view.showReceiveResult(bBaseModel);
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
