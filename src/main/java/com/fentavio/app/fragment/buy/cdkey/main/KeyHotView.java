/*
 * Receives key pages from both KeyHotPresenter requests, plus error and server message text.
 */
package com.fentavio.app.fragment.buy.cdkey.main;

import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.base.BaseModel;

public interface KeyHotView {
	void showHotKeys(BaseModel<KeyHotBean> baseModel);

	void showMessage(String msg);
}
