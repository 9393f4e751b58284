/*
 * Callbacks the presenter uses to hand results or error text back to the screen.
 */
package com.fentavio.app.activity.chat.seachcdkbuy;

import com.fentavio.app.entity.chatentity.BuyCDKListBean;

public interface SearchCDKBuyView {

	public void showSearchResult(BuyCDKListBean data);

	public void showError(String msg);

}
