/*
 * Callbacks a presenter uses to deliver one page of buyable CDK listings or an error message.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.buy;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKBuyModel;

public interface GameCDKBuyView extends BaseView {

  void getError(String msg);

  void getListSuccess(BaseModel<CDKBuyModel> model);

}
