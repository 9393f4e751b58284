/*
 * Callbacks used by KeyMoreSellPresenter for a sale list response or message text.
 */
package com.fentavio.app.fragment.buy.cdkey.moresell;

import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.base.BaseModel;

public interface KeyMoreSellView {
	void showSaleList(BaseModel<KeySaleListBean> baseModel);

	void showMessage(String msg);
}
