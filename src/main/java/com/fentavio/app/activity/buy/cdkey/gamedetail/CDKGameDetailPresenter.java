/*
 * Loads one game's details for the key detail screen. getGameDetail sends the game id with the
 * area name read from Config and runs the request on the IO scheduler. It returns to the main
 * thread and stops delivering once the activity reaches DESTROY. A returned model goes to
 * CDKGameDetailView.getDetailSuccess, while thrown errors and models routed to onNetNext both end
 * at getError.
 */
package com.fentavio.app.activity.buy.cdkey.gamedetail;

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

public class CDKGameDetailPresenter extends BasePresenter {
    private CDKGameDetailView view;
    private DataManager dataManager;
    private LogUtil log = LogUtil.getInstance();

    /**
     * The DataManager singleton is captured once; the provider is kept by BasePresenter and read
     * back through getProvider().
     */
    public CDKGameDetailPresenter(CDKGameDetailView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        dataManager = DataManager.getInstance();
    }

    public void getGameDetail(String gameId){
        dataManager.getGameDetail(gameId, Config.getAreaName()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseModel<GameDetailBean>>(BaseApplication.get()) {
                    @Override
                    public void onNext(@NonNull BaseModel<GameDetailBean> gameDetailBeanBaseModel) {
                        view.getDetailSuccess(gameDetailBeanBaseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The exception text is written to the log first, since the view only ever
                        // gets the generic net_error string.
                        log.e(e.toString());
                        view.getError(BaseApplication.get().getResources().getString(R.string.net_error));
                    }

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
