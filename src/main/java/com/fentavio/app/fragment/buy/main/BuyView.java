/*
 * Callbacks a presenter uses to report a fetched version result or an error message.
 */
package com.fentavio.app.fragment.buy.main;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.VersionBean;

public interface BuyView extends BaseView {

  void getError(String msg);

  void getVersionSuccess(BaseModel<VersionBean> model);

}
