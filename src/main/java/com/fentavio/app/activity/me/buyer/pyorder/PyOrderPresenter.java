/*
 * Drives the buyer's PY order screen: it loads order pages, pays an order with a password, and
 * re-pays an order with a chosen pay type. Each request runs on the IO scheduler, is observed on
 * the Android main thread and is disposed at the activity's DESTROY event, so view callbacks
 * arrive only while the screen exists. Each call has its own success callback on PyOrderView. All
 * calls share getError, both for the localized net_error text on a thrown error and for the
 * message of a model passed to onNetNext.
 */
package com.fentavio.app.activity.me.buyer.pyorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;
import com.fentavio.app.entity.PyOrderBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PyOrderPresenter extends BasePresenter{

    private PyOrderView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    public PyOrderPresenter(PyOrderView view, LifecycleProvider<ActivityEvent> provider){
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * Asks for ten orders per page, sorted by createTime with the newest first. The page number is
     * passed through unchanged.
     */
    public void loadPYOrder(int page){
        dataManager.loadPYOrder(page, 10, "createTime", "desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<BaseModel<PyOrderBean>>getProvider()
                        .bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PyOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PyOrderBean> pyBean) {
                        super.onNext(pyBean);
                        view.getListSuccess(pyBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        view.getError(bm.getMessage());
                    }
                });
    }

    /**
     * A re-pay sends only the order number and the pay type. Its PayOrderBean result goes to
     * rePaySuccess, which is separate from getPaySuccess, so the view can tell the two payment
     * flows apart.
     */
    public void rePayOrder(String orderNo, String payType){
        dataManager.rePayPYOrder(orderNo,payType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<PayOrderBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> bm) {
                        super.onNext(bm);
                        view.rePaySuccess(bm);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        view.getError(bm.getMessage());
                    }
                });
    }

    public void payOrder(String orderNo, String phone, String password){
        // Config.getAreaName() is read when the call is made, so the area in effect at payment
        // time is sent along with the order number and the password.
        dataManager.payPyOrder(orderNo,"",password, Config.getAreaName(),"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<PayOrderBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<PayOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<PayOrderBean> bm) {
                        // Unlike the load and re-pay handlers, this one passes the model straight
                        // to the view without running BaseObserver's onNext first.
                        view.getPaySuccess(bm);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The throwable is discarded and only the generic net_error text is shown.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel bm) {
                        view.getError(bm.getMessage());
                    }
                });
    }
}
