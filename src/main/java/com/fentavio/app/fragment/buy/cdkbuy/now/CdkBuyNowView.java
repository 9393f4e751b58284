/*
 * Callbacks CdkBuyNowPresenter uses to hand list results or error text back to its screen.
 */
package com.fentavio.app.fragment.buy.cdkbuy.now;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListNewBean;

public interface CdkBuyNowView {
    void showError(String msg);

    void showList(BaseModel<CdkBuyListNewBean> listBean);
}
