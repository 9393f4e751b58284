/*
 * Fetches one page of coupons on an IO thread and hands the result to the view on the main thread.
 * A successful model goes to showCoupons. Responses the base observer routes to onNetNext carry
 * their own message into showError. Transport failures show the fixed network-error string
 * instead.
 */
package com.fentavio.app.fragment.me.coupon.use;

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

public class CouponUsePresenter extends RxLifecycleBase {
    private CouponUseView view;
    private ApiManager api;
    private LogUtil log= LogUtil.getInstance();

    public CouponUsePresenter(CouponUseView view){
        this.view=view;
        api= ApiManager.getInstance();
    }

    public void loadCoupons(int current){
        // The page number is passed through unchanged, with ten items per page, newest first by
        // createTime.
        api.getCouponListTl(current,10,"createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponListBean>>(BaseApplication.a()) {

                    @Override
                    public void onNext( @NonNull BaseModel<CouponListBean> baseModel) {
                        // The base observer's own handling runs before the view receives the
                        // model.
                        super.onNext(baseModel);
                        view.showCoupons(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
