/*
 * Callbacks PyInfoPresenter calls on the main thread with each request's outcome; showError
 * receives the net_error string, a server message or a local failure text.
 */
package com.fentavio.app.activity.sell.py.info;

import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyInfoView {

    void showSteamBind(BaseModel<BindSteamBean> data);

    void showError(String msg);

    void dismissPopup();

    void showPySell(BaseModel<PySellBean> data);

    void showSuccess(String msg);

    void showSellerKey(BaseModel<String> data);

    void showBindFirst(BaseModel<BindFirstBean> data);

    void showBindToken(BaseModel<BindSteamTokenBean> data);

    void showBindTokenRetry(BaseModel<BindSteamTokenBean> data);

    /**
     * Called at most once per first-bind poll run, when a response stops it.
     */
    void showPollFirst(BaseModel<BindFirstBean> data);

    /**
     * Called at most once per Steam-bind poll run, for a failed response with code 205 or 203.
     */
    void showPollSteam(BaseModel<BindSteamBean> data);
}
