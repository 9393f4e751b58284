/*
 * Requests one page of a user's achievements for one game from ApiManager off the main thread,
 * then passes the response to SteamAchieveView on the main thread. The observer is a BaseObserver
 * built with the application context. Each response goes through BaseObserver's onNext before
 * showAchieves. A stream error becomes a fixed network message through showError, and onNetNext
 * forwards the model's message to showError.
 */
package com.fentavio.app.fragment.community.steam.achieve;

import androidx.annotation.NonNull;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatSteamAchieveBean;
import com.fentavio.app.net.client.BaseObserver;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;

public class SteamAchievePresenter extends RxLifecycleBase {
    private LogUtil log = LogUtil.getInstance();
    private SteamAchieveView view;
    private ApiManager steamApi;

    public SteamAchievePresenter(SteamAchieveView view) {
        this.view = view;
        steamApi = ApiManager.getInstance();
    }

    /**
     * 分页获取用户某个游戏的steam成就，每页5条，按达成情况降序
     */
    public void loadAchieves(String userId, String appId, int page) {
        steamApi
                .getChatSteamAchieve(userId, appId, page,5, "achieved", "desc")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(BaseApplication.getInstance()) {
                    @Override
                    public void onNext(@NonNull Object o) {
                        // onNext receives Object, so each item is cast to BaseModel of
                        // ChatSteamAchieveBean.
                        handleResult((BaseModel<ChatSteamAchieveBean>)o);
                    }

                    public void handleResult(@NonNull BaseModel<ChatSteamAchieveBean> baseModel) {
                        // BaseObserver's own onNext runs first, then the model goes to the view
                        // whatever its success flag.
                        super.onNext(baseModel);
                        view.showAchieves(baseModel);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        view.showError("社区steam,获取成就--网络异常");
                    }

                    @Override
                    public void onNetNext(BaseModel baseModel) {
                        view.showError(baseModel.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
}
