/*
 * CDKSuccessPresenter calls getListSuccess with each page response and calls getError with a text
 * message.
 */
package com.fentavio.app.activity.me.sell.cdk;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKSuccessBean;

public interface CDKSuccessView extends BaseView{

    void getListSuccess(BaseModel<CDKSuccessBean> total);

    void getError(String error);
}
