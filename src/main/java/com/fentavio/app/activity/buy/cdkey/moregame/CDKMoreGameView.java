/*
 * Callbacks CDKMoreGamePresenter uses to deliver key search results, or an error message, to the
 * screen.
 */
package com.fentavio.app.activity.buy.cdkey.moregame;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeyHotBean;

public interface CDKMoreGameView extends BaseView {
    void getListSuccess(BaseModel<KeyHotBean> baseModel);


    void getError(String msg);
}
