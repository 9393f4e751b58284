/*
 * Fetches one game's detail for a given index, always for Config.CHINA_AREA, and reports it to a
 * GameDetailView. The request runs on the IO scheduler, its result is observed on the main thread,
 * and the subscription is disposed when the activity reaches DESTROY. A result goes to
 * onGameDetail unchanged, and both error paths call the view's onError with a message.
 */
package com.fentavio.app.activity.buy.cdkey.gamedetail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameDetailPresenter extends RxLifecycleBase {


    private ApiManager api;
    private LogUtil log = LogUtil.getInstance();
    private GameDetailView view;
    public GameDetailPresenter(GameDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * gameIndex is passed to the request as given. Each call starts an independent request, so two
     * quick calls can deliver two results to the view.
     */
    public void loadGameDetail(String gameIndex){

        api.getGameDetail(gameIndex, Config.CHINA_AREA).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> testBeanBaseModel) {
                        handleGameDetail(testBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure shows the localized net_error string rather than the
                        // exception's own message.
                        view.onError(BaseApplication.getInstance().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        // Here the server's message carried in the model is shown instead.
                        view.onError(model.getMessage());
                    }
                });


    }

    private void handleGameDetail(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
        view.onGameDetail(gameDetailBeanBaseModel);
    }


}
