package com.fentavio.app.net.steam;

import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.net.retrofit.DataManager;

import java.util.List;

import io.reactivex.Observable;

/**
 * Requests about the user's Steam session kept on the server.
 */
public class DataManagerSteam {
    private static volatile DataManagerSteam instance;

    private DataManagerSteam() {
    }

    public static DataManagerSteam getInstance() {
        if (instance == null) {
            synchronized (DataManagerSteam.class) {
                if (instance == null) {
                    instance = new DataManagerSteam();
                }
            }
        }
        return instance;
    }

    /** The Steam sessions (temporary tokens) the server holds for the user. */
    public Observable<BaseModel<List<TokenListBean>>> getSessionData() {
        return DataManager.getInstance().listToken();
    }
}
