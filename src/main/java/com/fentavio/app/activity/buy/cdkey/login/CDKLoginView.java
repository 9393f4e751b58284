/*
 * Callbacks that CDKLoginPresenter calls on the main thread: one per bind step, one per polled
 * order result and one per check round, so the last two can fire many times during a single poll.
 */
package com.fentavio.app.activity.buy.cdkey.login;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindFirstBean;
import com.fentavio.app.entity.BindSteamTokenBean;
import com.fentavio.app.entity.PyOrderResultBean;

public interface CDKLoginView extends BaseView {
    void bindLoginSuccess(BaseModel<BindFirstBean> model);

    void bindTokenSuccess(BaseModel<BindSteamTokenBean> model);

    void bindPicSuccess(BaseModel<BindSteamTokenBean> model);

    void getOrderinfoSuccess(BaseModel<PyOrderResultBean> model);

    void checkSuccess(BaseModel<BindFirstBean> model);

    void getError(String msg);
}
