/*
 * Callbacks for a loaded game detail or a text error message.
 */
package com.fentavio.app.activity.buy.cdkey.gamedetail;

import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;

public interface GameDetailView {

    void onGameDetail(BaseModel<GameDetailBean> gameDetailBeanBaseModel);
    void onError(String error);
}
