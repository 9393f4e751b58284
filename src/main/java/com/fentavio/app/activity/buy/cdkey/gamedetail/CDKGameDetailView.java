/*
 * Receives CDKGameDetailPresenter's results on the main thread: the full detail model, or a
 * message text.
 */
package com.fentavio.app.activity.buy.cdkey.gamedetail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;

public interface CDKGameDetailView extends BaseView {

    void getDetailSuccess(BaseModel<GameDetailBean> model);

    void getError(String msg);
}
