/*
 * Fetches the tip text for a screen position and hands the result to a MallMainView. The request
 * runs on the io scheduler and delivers on the main thread. It is bound until the provider reports
 * DESTROY, so callbacks stop once the activity is destroyed.
 */
package com.fentavio.app.activity.buy.mall.main;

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

public class MallMainPresenter extends RxLifecycleBase {
    private MallMainView view;
    private ApiManager apiClient;

    public MallMainPresenter(MallMainView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        this.apiClient = ApiManager.getInstance();
    }

    public void fetchTipInfo(String position) {
        this.apiClient.getTipInfo(position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object baseModel) {
                        // Casts the untyped item to BaseModel and forwards it unchanged, leaving
                        // the success checks to the view.
                        this.showTipInfo((BaseModel) baseModel);
                    }

                    public void showTipInfo(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                        view.showTipInfo(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any stream error shows the generic net_error string instead of the
                        // exception's message.
                        view.showError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNetNext(BaseModel baseEntity) {
                        // Shows the message carried by the model to the user as error text.
                        view.showError(baseEntity.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
