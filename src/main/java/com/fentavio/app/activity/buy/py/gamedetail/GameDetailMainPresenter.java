/*
 * Fetches one game's detail for the current area through DataManager on an IO thread and hands the
 * outcome to a GameDetailMainView on the main thread. A response that reaches onNext goes to
 * getDetailSuccess unchanged. A thrown error becomes the localized net_error text, and a model
 * passed to onNetNext shows its own message, so the view only ever receives a model or a
 * ready-to-show string.
 */
package com.fentavio.app.activity.buy.py.gamedetail;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.BasePresenter;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.net.retrofit.BaseObserver;
import com.fentavio.app.net.retrofit.DataManager;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GameDetailMainPresenter extends BasePresenter {

    private LogUtil log = LogUtil.getInstance();

    private DataManager dataManager;
    private GameDetailMainView view;

    /**
     * The two constructors differ only in whether a lifecycle provider is given to BasePresenter;
     * getGameDetail relies on getProvider() for its lifecycle binding.
     */
    public GameDetailMainPresenter(GameDetailMainView view) {
        super();
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public GameDetailMainPresenter(GameDetailMainView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    //获取游戏详情
    public void getGameDetail(String currentGame) {
        // The area name is read from Config at call time, so each request uses whatever area is
        // current when it is made. bindUntilEvent(DESTROY) disposes the subscription when the
        // activity is destroyed, so no callback reaches a destroyed view.
        dataManager.getGameDetail(currentGame, Config.getAreaName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().<BaseModel<GameDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        view.getDetailSuccess(gameDetailBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

                    // Unlike onError, which always shows the fixed net_error string, this forwards
                    // the message text carried in the model itself.
                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.getError(baseModel.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
