/*
 * Callbacks for a game screen: one for a page of sale listings, one for the game detail and one
 * for error messages.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.main;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.PyBean;

public interface GameDetailView extends BaseView {

  void getError(String msg);

  void getListSuccess(BaseModel<PyBean> model);

  void getDetailSuccess(BaseModel<GameDetailBean> model);
}
