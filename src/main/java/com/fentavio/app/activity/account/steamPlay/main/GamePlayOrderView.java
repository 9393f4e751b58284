/*
 * Callbacks the order presenter makes on the main thread: one for a loaded page, one for a failure
 * message.
 */
package com.fentavio.app.activity.account.steamPlay.main;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GamePlayOrder;

public interface GamePlayOrderView {
    void showOrders(BaseModel<GamePlayOrder> model);
    void showError(String error);
}
