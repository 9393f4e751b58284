package com.fentavio.app.net.retrofit;

import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.net.api.service.ApiManager;

import io.reactivex.Observable;

/**
 * Requests of the discussion screens that go to the app's own server (through {@link ApiManager}).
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
        return ApiManager.getInstance().getPanelGameApp(appId);
    }
}
