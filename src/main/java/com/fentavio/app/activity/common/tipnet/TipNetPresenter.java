/*
 * Fetches tip information for the given requestApp string through DataManager on an io thread and
 * passes the result to TipNetView on the main thread. Success delivers the whole BaseModel via
 * getTipSuccess, and failure delivers a message via getError. The subscription ends when the
 * activity emits DESTROY.
 */
package com.fentavio.app.activity.common.tipnet;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TipNetPresenter extends BasePresenter {
    private LogUtil log = LogUtil.getInstance();
    private TipNetView view;
    private DataManager dataManager;

    /**
     * Builds the presenter without a lifecycle provider, through BasePresenter's no-argument
     * constructor; getNetInfo binds to whatever getProvider() returns.
     */
    public TipNetPresenter(TipNetView view) {
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public TipNetPresenter(TipNetView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void getNetInfo(String requestApp) {
        dataManager.getNetInfo(requestApp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<TipInfoNetModel>>(BaseApplication.get()) {

                    @Override
                    public void onNext(@NonNull BaseModel<TipInfoNetModel> baseModel) {
                        // This onNext does not call super.onNext, so each emitted model goes
                        // straight to getTipSuccess.
                        view.getTipSuccess(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Stream errors become the localized net_error text.
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Shows the message carried in the model as an error.
                        view.getError(model.getMessage());
                    }
                });
    }
}
