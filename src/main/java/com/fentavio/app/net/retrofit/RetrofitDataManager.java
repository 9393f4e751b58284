package com.fentavio.app.net.retrofit;

import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.util.Config;

import io.reactivex.Observable;

/**
 * Requests of the discussion screens that go to the app's own server (through the
 * {@link ApiStoreBase} service of {@link RetrofitHelper}).
 */
public class RetrofitDataManager {
    private static volatile RetrofitDataManager instance;

    private RetrofitDataManager() {
    }

    public static RetrofitDataManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitDataManager.class) {
                if (instance == null) {
                    instance = new RetrofitDataManager();
                }
            }
        }
        return instance;
    }

    /** The Steam app shown in a discussion. */
    public Observable<BaseModel<PanelGameModel.ResultBean.ContentBean.SteamAppBeanXXX>> getAppDetails(String appId) {
        return RetrofitHelper.getInstance().getRetrofitService().getAppDetails(appId, Config.getLoginToken());
    }
}
