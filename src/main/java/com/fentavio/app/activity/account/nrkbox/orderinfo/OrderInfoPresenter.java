/*
 * Submits an order's consignee, email and phone details through ApiManager and reports the reply
 * to an OrderInfoView. The request runs on the io scheduler, delivers on the main thread and is
 * dropped when the activity reaches DESTROY. Errors show the generic net_error string, and
 * onNetNext shows the server message.
 */
package com.fentavio.app.activity.account.nrkbox.orderinfo;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OrderInfoPresenter extends RxLifecycleBase {

    private LogUtil log = LogUtil.getInstance();
    private OrderInfoView view;
    private ApiManager apiClient;

    public OrderInfoPresenter(OrderInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        apiClient = ApiManager.getInstance();
    }

    /**
     * 提交订单信息
     */
    public void submitOrderInfo(String orderSN, String consignee, String email, String tel) {
        // The order serial number and contact fields are passed straight to getCommonWithDefault
        // with no checks here.
        apiClient.getCommonWithDefault(orderSN, consignee, email, tel)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull Object netApi) {
                        handleOrderInfoResult((BaseModel<CommonBean>) netApi);
                    }

                    public void handleOrderInfoResult(@NonNull BaseModel<CommonBean> t) {
                        // Unlike the PayOrderPresenter handlers, this first hands the reply to
                        // BaseObserver's own onNext and only then gives it to the view.
                        super.onNext(t);
                        view.showOrderInfoResult(t);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showMessage(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel t) {
                        view.showMessage(t.getMessage());
                    }
                });
    }
}
