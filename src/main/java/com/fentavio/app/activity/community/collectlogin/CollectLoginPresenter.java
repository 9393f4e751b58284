/*
 * Presenter that submits a collective gift order edit through DataManager.collectEdit and reports
 * the outcome to a CollectLoginView. The request runs on the io scheduler and results arrive on
 * the main thread. The stream is bound to the activity's DESTROY event, so no callback reaches a
 * destroyed view. A successful result goes to sendSuccess. A thrown error becomes the localized
 * net_error string, while onNetNext passes the server's own message to getError.
 */
package com.fentavio.app.activity.community.collectlogin;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.AccountOrderModel;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CollectLoginPresenter extends BasePresenter {

    private CollectLoginView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;
    boolean flag = false;

    /**
     * This is the only constructor and it requires a provider, because collectEdit calls
     * getProvider() to bind the request to the activity lifecycle.
     */
    public CollectLoginPresenter(CollectLoginView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    /**
     * All five arguments are sent as given, as strings, with no parsing or checks in this method.
     */
    public void collectEdit(String goodsId, String money, String platNum, String inputNum, String isNeedService) {
        dataManager.collectEdit(goodsId, money, platNum, inputNum, isNeedService).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<AccountOrderModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<AccountOrderModel> sellConfirmModelBaseModel) {
                        view.sendSuccess(sellConfirmModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
