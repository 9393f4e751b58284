package com.fentavio.app.activity.me.buyer.cdkorder;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * CDK orders of the user, 10 a page, newest first, and paying an unpaid order again. Requests end
 * on DESTROY.
 */
public class CDKOrderListPresenter extends BasePresenter {

    private CDKOrderListView view;
    private DataManager dataManager;

    public CDKOrderListPresenter(CDKOrderListView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void loadCDKOrder(int page) {
        dataManager.loadCDKOrder(page, 10, "createTime", "desc").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CDKOrderBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKOrderBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKOrderBean> model) {
                        super.onNext(model);
                        view.getListSuccess(model);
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

    /** Pays the order again with the given pay type. */
    public void rePayCDK(String orderId, String payType) {
        dataManager.rePayCDK(orderId, payType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseModel<CDKOrderCheckBean>>getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKOrderCheckBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKOrderCheckBean> model) {
                        super.onNext(model);
                        view.getPaySuccess(model);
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
}
