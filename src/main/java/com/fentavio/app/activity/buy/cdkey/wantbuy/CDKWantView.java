/*
 * Callbacks CDKWantPresenter uses to deliver a page of sale listings or an error message.
 */
package com.fentavio.app.activity.buy.cdkey.wantbuy;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKShelfBean;

public interface CDKWantView extends BaseView {
    void getListSuccess(BaseModel<CDKShelfBean> baseModel);


    void getError(String msg);
}
