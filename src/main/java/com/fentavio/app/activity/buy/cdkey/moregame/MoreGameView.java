/*
 * Receives game pages and short messages from MoreGamePresenter on the main thread.
 */
package com.fentavio.app.activity.buy.cdkey.moregame;

import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.base.BaseModel;

public interface MoreGameView {
    void onHotKeys(BaseModel<KeyHotBean> model);

    void showMessage(String message);
}
