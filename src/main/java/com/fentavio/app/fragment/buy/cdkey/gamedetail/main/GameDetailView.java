/*
 * Callbacks used by GameDetailPresenter: one for the detail response and one for message text.
 */
package com.fentavio.app.fragment.buy.cdkey.gamedetail.main;

import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;

public interface GameDetailView {
	void showGameDetail(BaseModel<GameDetailBean> gameDetailBean);
	void showMessage(String msg);
}
