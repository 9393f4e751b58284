/*
 * Fetches the in-progress coupon list and sends a coupon status update, each on an IO thread, with
 * results delivered to the CouponDoingView on the main thread. Every list response that reaches
 * onNext goes to showCoupons, which decides between success and failure. An update calls
 * markCopied only when its response reports success. A network error shows the shared net_error
 * string, and BaseObserver's onNetNext callback shows the response's message.
 */
package com.fentavio.app.fragment.me.coupon.doing;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponDoingBean;
import com.fentavio.app.entity.CouponDoingUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CouponDoingPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager api;
    private CouponDoingView view;

    public CouponDoingPresenter(CouponDoingView view) {
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    public void requestDoingList() {
        // subscribeOn moves the request onto the IO scheduler; observeOn brings the callbacks back
        // to the main thread, which the view needs because its methods change views.
        api
                .getCouponDoing()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponDoingBean>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponDoingBean> bBaseModel) {
                        super.onNext(bBaseModel);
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

    /**
     * The argument is the coupon id that the fragment passes, sent as the update request's only
     * parameter.
     */
    public void updateCouponStatus(String code) {
        api
                .getCouponDoingUpdate(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponDoingUpdateBean>>(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponDoingUpdateBean> bBaseModel) {
                        super.onNext(bBaseModel);
                        // A response that fails the success check is dropped without a message,
                        // and the row keeps status "1", so a later tap on that row sends the
                        // update again.
                        if (bBaseModel.isSuccess())
                            view.markCopied();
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
