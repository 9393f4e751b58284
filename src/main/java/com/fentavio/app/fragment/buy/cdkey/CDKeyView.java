/*
 * Callbacks through which CDKeyPresenter hands the view either a page of key listings or an error
 * text.
 */
package com.fentavio.app.fragment.buy.cdkey;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeyHotBean;

public interface CDKeyView extends BaseView {
    void getError(String error);

    void getLoginListSuccess(BaseModel<KeyHotBean> cdkData);
}
