/*
 * Loads a page of collect orders through the shared API client and passes the result to a
 * CollectOrderView. The request runs on an I/O thread, its callbacks run on the Android main
 * thread, and the subscription ends when the bound activity is destroyed. A received model goes to
 * showCollectOrder, while the onNetNext path and any stream error go to showError.
 */
package com.fentavio.app.activity.account.custaccount;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CollectOrderPresenter extends RxLifecycleBase {
    private CollectOrderView view;
    private ApiManager apiClient;
    private LogUtil logUtil = LogUtil.getInstance();

    public CollectOrderPresenter(CollectOrderView view,
                                 LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    public void collectOrder(String agentId, String page, String size, String user,
                     String searchString, String token) {
        // The lifecycle binding keeps callbacks from reaching the view after the activity's
        // DESTROY event.
        apiClient.getCollectOrdersAll(agentId, page, size, user, searchString, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The raw BaseObserver delivers Object, so the model type is only checked
                        // by this cast at runtime.
                        onCollectSuccess((BaseModel<CollectOrderModel>) o);
                    }

                    public void onCollectSuccess(@NonNull BaseModel<CollectOrderModel> model) {
                        // BaseObserver's own onNext handling runs before the view receives the
                        // model.
                        super.onNext(model);
                        view.showCollectOrder(model);
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // The model's message text is shown as the error.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Every throwable is reduced to the generic net_error string, so the
                        // exception's detail never reaches the view.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }
                });
    }
}
