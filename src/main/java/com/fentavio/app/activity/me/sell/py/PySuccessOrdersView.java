/*
 * Callbacks that PySuccessOrdersPresenter uses to deliver a page of results or an error message.
 */
package com.fentavio.app.activity.me.sell.py;

import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PySuccessOrdersView {
    void showOrders(BaseModel<PYSuccessBean> data);

    void showError(String message);
}
