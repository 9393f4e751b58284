/*
 * Callbacks a presenter uses to deliver one page of CDK sale listings or an error message.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.cdk;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeySaleListBean;

public interface GameCDKView extends BaseView {

  void getError(String msg);

  void getListSuccess(BaseModel<KeySaleListBean> model);
}
