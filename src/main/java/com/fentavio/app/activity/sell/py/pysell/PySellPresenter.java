/*
 * Sends one sale order (item type, hash name, account id and price) through ApiManager and routes
 * the reply to a PySellView. The request runs on the io scheduler and callbacks arrive on the
 * Android main thread. The subscription is bound to the activity until DESTROY, so no view method
 * is reached after the activity is destroyed. A model from onNext goes to onPySellResult, a model
 * from onNetNext has its message shown, and a stream error shows the generic net_error string
 * resource.
 */
package com.fentavio.app.activity.sell.py.pysell;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PySellPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private PySellView view;
    private ApiManager api;
    private boolean loading = false;

    public PySellPresenter(PySellView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * All four arguments go to the API unchanged, and each call subscribes to a new request of its
     * own.
     */
    public void submitPySell(String itemType, String itemHashName, String accountId, String sellPrice) {
        api.getPySellOrder(itemType,itemHashName,accountId,sellPrice).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw item is cast to BaseModel and passed on with an unchecked
                        // generic type, so a payload that is not a PySellBean only fails where the
                        // view reads the data.
                        handleModel((BaseModel) o);
                    }

                    public void handleModel(@NonNull BaseModel<PySellBean> model) {
                        view.onPySellResult(model);
                    }
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The Throwable is not inspected, so every stream failure shows the same
                        // localized network error text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }

                });
    }

}
