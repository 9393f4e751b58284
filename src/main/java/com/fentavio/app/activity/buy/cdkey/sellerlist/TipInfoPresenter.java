/*
 * Loads the text of a tip banner by type and hands it to a TipInfoView. The request runs on the io
 * scheduler, reports on the main thread and is disposed when the bound activity is destroyed.
 * Errors show the generic net_error string, and the message hook shows the model's own text.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TipInfoPresenter extends RxLifecycleBase {

    private ApiManager apiClient;
    private TipInfoView view;

    public TipInfoPresenter(TipInfoView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    /**
     * tipInfoType selects which tip the server returns; CDKSellerListActivity passes "CDKCOBAR".
     * The reply goes to onTipInfo unchanged, so the view decides how to treat an unsuccessful or
     * empty reply.
     */
    public void loadTipInfo(String tipInfoType) {
        apiClient.getTipInfo(tipInfoType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object result) {
                        handleResult((BaseModel<TipInfoNetModel>) result);
                    }

                    public void handleResult(@NonNull BaseModel<TipInfoNetModel> baseBean) {
                        view.onTipInfo(baseBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.net_error));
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
