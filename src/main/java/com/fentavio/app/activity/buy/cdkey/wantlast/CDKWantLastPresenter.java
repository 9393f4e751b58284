/*
 * Submits a request to buy a CD key at a given price and quantity through DataManager and passes
 * the response to a CdkWantLastView. The call runs on an IO thread, callbacks are delivered on the
 * main thread, and the subscription is bound to ActivityEvent.DESTROY through BasePresenter's
 * provider. Success goes to getSuccess. Network failures and server error models both go to
 * getError.
 */
package com.fentavio.app.activity.buy.cdkey.wantlast;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.WantBuyModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKWantLastPresenter extends BasePresenter {
    private CdkWantLastView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    /**
     * Creates the presenter without a lifecycle provider, leaving getProvider() in addBuyCDKey to
     * whatever BasePresenter's no-argument constructor sets up.
     */
    public CDKWantLastPresenter(CdkWantLastView view) {
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    public CDKWantLastPresenter(CdkWantLastView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * keyId, price and inputNum are forwarded as the strings given, with no parsing or validation
     * here.
     */
    public void addBuyCDKey(String keyId, String price, String inputNum){
        dataManager.addBuyCDKey(keyId, price, inputNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<WantBuyModel>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<WantBuyModel>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<WantBuyModel> wantBuyModelBaseModel) {
                        view.getSuccess(wantBuyModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Unlike CDKSellLastPresenter, this does not log the Throwable; only the
                        // fixed net_error text reaches the view.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    //自定义的错误回调
                    @Override
                    public void onNetNext(BaseModel t) {
                        // Shows the server-supplied message from the returned BaseModel.
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
