/*
 * Presenter that sends six string values through DataManager.sendContent and reports the outcome
 * to a CustAccountView. The request runs on the io scheduler, callbacks run on the main thread,
 * and the stream is disposed on the activity's DESTROY event. Errors reach getError as text: the
 * localized net_error string for a thrown error, or the server's message from onNetNext.
 */
package com.fentavio.app.activity.community.custaccount;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CustAccountPresenter extends BasePresenter {

    private CustAccountView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    /**
     * A provider is required because sendContent binds its stream with getProvider().
     */
    public CustAccountPresenter(CustAccountView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void sendContent(String goodsId, String money, String plantNum, String duration, String desc, String isNeedService) {
        dataManager.sendContent(goodsId, money, plantNum, duration, desc, isNeedService).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CollectOrderModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CollectOrderModel> sellConfirmModelBaseModel) {
                        // Lets BaseObserver's own onNext run before the view sees the result.
                        // CollectLoginPresenter does not do this step.
                        super.onNext(sellConfirmModelBaseModel);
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
