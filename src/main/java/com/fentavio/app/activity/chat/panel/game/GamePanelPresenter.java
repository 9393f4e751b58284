/*
 * Fetches game-panel data over the network for a chat screen and passes the results to a
 * GamePanelView. Each load method builds a request through the ApiManager singleton, runs it on
 * the IO scheduler and delivers it on the Android main thread. Each request is bound to the
 * activity lifecycle, so it is disposed on DESTROY and stops reaching the view after that.
 * Successful payloads go to showGames or showAppDetail, while onError and onNetNext both end in
 * showMessage, onError with the net_error string resource.
 */
package com.fentavio.app.activity.chat.panel.game;

import androidx.annotation.NonNull;

import com.fentavio.app.R;
import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GamePanelPresenter extends RxLifecycleBase {


    private LogUtil logger = LogUtil.getInstance();
    private ApiManager api;
    private GamePanelView view;

    /**
     * The provider goes to the base class, which is where getProvider() in both load methods gets
     * it from.
     */
    public GamePanelPresenter(GamePanelView view, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.view = view;
        api = ApiManager.getInstance();
    }

    /**
     * keyword and the paging values are passed through unchanged, along with the fixed
     * "createTime" and "desc" arguments. Each call starts an independent request, so overlapping
     * calls may deliver their results in either order.
     */
    public void loadPanelGames(String keyword, int pageIndex, int pageSize) {
        api.getPanelGame(keyword, pageIndex, pageSize, "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast assumes that this stream emits a PanelGameModel.
                        handleGames((PanelGameModel) o);
                    }

                    public void handleGames(@NonNull PanelGameModel panelGameModel) {
                        view.showGames(panelGameModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }


    /**
     * contentBean takes no part in the request; it is handed back unchanged to showAppDetail so
     * the view can pair the detail with the list item it came from.
     */
    public void loadAppDetail(String appId, PanelGameModel.ResultBean.ContentBean contentBean) {
        api.getSteamAppDetail(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(BaseApplication.getContext()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        handleDetail((BaseModel<SteamAppDetail>) o);
                    }

                    public void handleDetail(@NonNull BaseModel<SteamAppDetail> baseModel) {
                        // BaseObserver's own onNext handles the model first, and only then does
                        // the view receive it.
                        super.onNext(baseModel);
                        view.showAppDetail(baseModel, contentBean);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        view.showMessage(BaseApplication.getContext().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNetNext(BaseModel model) {
                        view.showMessage(model.getMessage());
                    }
                });
    }
}
