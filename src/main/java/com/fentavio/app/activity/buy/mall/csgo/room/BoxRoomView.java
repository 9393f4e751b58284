/*
 * Callbacks that BoxRoomPresenter calls on the main thread with list results or errors.
 */
package com.fentavio.app.activity.buy.mall.csgo.room;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;

public interface BoxRoomView {

    void onRoomsLoaded(BaseModelList<AutoBoxRoomBean> response);

    void showError(String message);
}
