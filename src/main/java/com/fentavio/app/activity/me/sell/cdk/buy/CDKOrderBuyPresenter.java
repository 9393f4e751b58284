/*
 * Sends one request per loadOrders call: page size 10, sorted by createTime descending, an empty
 * string argument and the given area. The call runs on an RxJava io thread and its results come
 * back on the Android main thread. There, onNext hands the model to the view's showOrders, onError
 * shows a fixed error text, and onNetNext shows the model's own message.
 */
package com.fentavio.app.activity.me.sell.cdk.buy;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.SellWantOrderBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CDKOrderBuyPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private CDKOrderBuyView view;
    private ApiManager api;

    public CDKOrderBuyPresenter(CDKOrderBuyView view) {
        this.view = view;
        api = ApiManager.getInstance();
    }

    public void loadOrders(int page, String area) {
        api.getCdkBuySuccessOrders(page, 10, "createTime", "desc", "", area)
           .subscribeOn(io.reactivex.schedulers.Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new BaseObserver<BaseModel<SellWantOrderBean>>(BaseApplication.getInstance()) {

               @Override
               public void onNext(@NonNull BaseModel<SellWantOrderBean> bean) {
                   // BaseObserver's own onNext handling runs before the view sees the answer.
                   super.onNext(bean);
                   view.showOrders(bean);
               }

               @Override
               public void onError(@NonNull Throwable e) {
                   // The error itself is dropped. The view gets only the fixed text, and no list
                   // update follows.
                   view.showMessage("查询卖家CDK求购成功订单列表异常");
               }

               @Override
               public void onComplete() {

               }

               @Override
               public void onNetNext(BaseModel bean) {
                   view.showMessage(bean.getMessage());
               }
           });
    }
}
