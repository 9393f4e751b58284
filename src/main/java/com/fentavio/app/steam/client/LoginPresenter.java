package com.fentavio.app.steam.client;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches tip info for a uid and routes the outcome to LoginView.
 */
public class LoginPresenter extends RxLifecycleBase {
    private LogUtil logger = LogUtil.getInstance();
    private LoginView view;

    private ApiManager apiService;

    public LoginPresenter(LoginView view, LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        this.apiService = ApiManager.getInstance();

    }

    public void fetchTipInfo(String uid) {
        // The call runs on Schedulers.io() and delivers on the main thread. The subscription is
        // dropped at the activity's DESTROY, so no view callback arrives after that.
        apiService.getTipInfo(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // This is an unchecked cast. A payload of any other type throws
                        // ClassCastException here.
                        onTipInfo((BaseModel<TipInfoNetModel>) o);
                    }

                    public void onTipInfo(@NonNull BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel) {
                        view.showTipInfo(tipInfoNetModelBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any transport error shows the fixed net_error string, not the message
                        // from e.
                        view.showError(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel model) {

                        // Shows the message carried by the returned model as the error.
                        view.showError(model.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
