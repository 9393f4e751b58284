/*
 * Submits a sale with a token, a steamId and a price through ApiManager and routes the reply to an
 * ArsPySellView. The request runs on the io scheduler and callbacks run on the Android main
 * thread. It is bound to the activity until DESTROY, so the view is not called after destruction.
 * onNext hands the model to onArsResult, onNetNext shows the model's message, and onError shows
 * the net_error string resource.
 */
package com.fentavio.app.activity.sell.py.pysell.ars;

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

public class ArsPySellPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private ArsPySellView view;
    private ApiManager api;
    private boolean loading = false;

    public ArsPySellPresenter(ArsPySellView view, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        this.api = ApiManager.getInstance();
    }

    /**
     * The three strings are passed to the API as given, and each call starts its own subscription.
     */
    public void submitArsPySell(String token, String steamId, String sellPrice) {
        api.getArsPySell(token,steamId,sellPrice).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast to a raw BaseModel leaves the PySellBean type unchecked until
                        // the view reads the model's data.
                        handleModel((BaseModel) o);
                    }

                    public void handleModel(@NonNull BaseModel<PySellBean> model) {
                        view.onArsResult(model);
                    }
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every failure, whatever its cause, produces the same generic network
                        // error text.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel o) {
                        view.showError(o.getMessage());
                    }

                });
    }

}
