/*
 * Callbacks a game-detail screen implements: it receives the whole response model on success, or a
 * message string ready to display on failure.
 */
package com.fentavio.app.activity.buy.py.gamedetail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;

public interface GameDetailMainView extends BaseView {

    void getDetailSuccess(BaseModel<GameDetailBean> baseModel);

    void getError(String message);

}
