/*
 * Requests one page of the CDK order list for the China area and forwards the outcome to a
 * TodayBuyOrderView. The request runs on the IO scheduler, is observed on the main thread, and is
 * dropped once the lifecycle provider passed to the superclass reaches DESTROY. Every delivered
 * model goes to showOrders whatever its success flag, so paging decisions stay in the view, and
 * failures go to showError.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.order;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.Constant;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class TodayBuyOrderPresenter extends RxLifecycleBase {

    private final ApiManager api;
    private TodayBuyOrderView view;

    public TodayBuyOrderPresenter(TodayBuyOrderView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    public void loadOrders(int pageIndex,String orderNode,String coupon) {
        // The page size is fixed at 10; the two string parameters follow it unchanged, then the
        // China area and a fixed "1".
        api.getCdkOrderList(pageIndex, 10, orderNode, coupon, Constant.AREA_CHINA, "1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.a()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        deliverOrders((BaseModel<CdkBuyListBean>) o);
                    }

                    public void deliverOrders(@NonNull BaseModel<CdkBuyListBean> data) {
                        super.onNext(data);
                        // Forwarded after BaseObserver's own onNext runs.
                        view.showOrders(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Transport errors show the generic network-error string, while onNetNext
                        // below passes on the model's own message.
                        view.showError(BaseApplication.a().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }
                });
    }
}
