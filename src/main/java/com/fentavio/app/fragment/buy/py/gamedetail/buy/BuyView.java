/*
 * Callback contract for BuyPresenter: one method receives the raw list response and the other
 * receives a message.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.buy;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;

public interface BuyView {
    void showBuyList(BaseModel<CdkBuyListNewBean> buyListBean);
    void showError(String error);
}
