/*
 * Requests seller pages, coupon pages and single-seller details from ApiManager and passes each
 * result to a PyListView. Each request is subscribed on the io scheduler and observed on the
 * Android main thread, so view callbacks run on the UI thread. A thrown error in any request is
 * shown as the net_error string in a toast. Server messages arriving through onNetNext are toasted
 * for sellers and coupons but ignored for seller details.
 */
package com.fentavio.app.activity.buy.py.pylist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CouponListBean;
import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：代购列表presenter
 */
public class PyListPresenter extends RxLifecycleBase {

    private PyListView view;
    private LogUtil logger = LogUtil.getInstance();
    private ApiManager apiClient;

    public PyListPresenter(PyListView view) {
        this.view = view;
        apiClient = ApiManager.getInstance();
    }


    /**
     * 加载卖家信息列表
     *
     * @param txAmount
     */
    public void loadSellers(String txAmount, int current, String codeType, String desc) {
        // A null or empty amount is only logged, and the view gets neither a seller list nor a
        // toast.
        if (TextUtils.isEmpty(txAmount)) {
            LogUtil.getInstance().i("txAmount is null");
            return;
        }
        // The page size is fixed at 10. current is the page index passed through, and the request
        // also carries the area name from Config.
        int size = 10;
        apiClient.getPyPrice(txAmount, current, size, codeType, desc, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> dailiBeanAllBaseModel) {
                        // The whole model is forwarded, so checking for success is left to the
                        // view.
                        view.showSellers(dailiBeanAllBaseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onError(@NonNull Throwable thr) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取代购优惠券列表
     *
     * @param current
     */
    public void loadCoupons(int current) {
        // Fetches 5 coupons per page, sorted by createTime in descending order.
        apiClient.getCouponList(current, 5, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<CouponListBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CouponListBean> baseModel) {
                        super.onNext(baseModel);
                        // Starts as an empty list, so showCoupons gets an empty list when the call
                        // fails or the result is null.
                        List<CouponListBean.ContentBean> coupons = new ArrayList<>();

                        if (baseModel.isSuccess() && baseModel.getResult() != null) {
                            coupons = baseModel.getResult().getContent();
                        }

                        view.showCoupons(coupons);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showToast(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable thr) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }

    public void loadSellerDetail(String sellerId) {
        apiClient.getPyBean(sellerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseModel<PyBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyBean> baseModel) {
                        super.onNext(baseModel);
                        view.showDetail(baseModel);
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable thr) {
                        view.showToast(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }
}
