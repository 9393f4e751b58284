/*
 * Submits a CD-key sell listing (key id, price, quantity) through DataManager and reports the
 * response to a CdkSellLastView. The call runs on an IO thread, callbacks arrive on the main
 * thread, and the subscription is bound to ActivityEvent.DESTROY through the provider held by
 * BasePresenter. Success passes the whole model to startPutSuccess. Network failures and server
 * error models both go to getError.
 */
package com.fentavio.app.activity.buy.cdkey.sellcdk;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CDKSellLastPresenter extends BasePresenter {
    private CdkSellLastView view;
    private LogUtil log = LogUtil.getInstance();
    private DataManager dataManager;

    /**
     * Builds the presenter without a lifecycle provider, relying on BasePresenter's no-argument
     * constructor for what getProvider() later returns in startSellCDK.
     */
    public CDKSellLastPresenter(CdkSellLastView view) {
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    public CDKSellLastPresenter(CdkSellLastView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.dataManager = DataManager.getInstance();
    }

    /**
     * Price and quantity travel as strings exactly as given; no numeric parsing or range check is
     * done here.
     */
    public void startSellCDK(String keyId, String price, String quantity) {
        dataManager.startSellCDK(keyId, price, quantity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<CDKShelfCancelBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<CDKShelfCancelBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<CDKShelfCancelBean> wantBuyModelBaseModel) {
                        view.startPutSuccess(wantBuyModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Logs the Throwable before replacing it with the generic net_error text,
                        // so the real cause is kept in the log while the user sees only the fixed
                        // message.
                        log.e(t.toString());
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    //自定义的错误回调
                    @Override
                    public void onNetNext(BaseModel t) {
                        // Shows the server's own message from the returned BaseModel.
                        view.getError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
