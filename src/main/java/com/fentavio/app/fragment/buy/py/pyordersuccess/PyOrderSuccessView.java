/*
 * Callback contract by which PyOrderSuccessPresenter returns a page of orders or an error message.
 */
package com.fentavio.app.fragment.buy.py.pyordersuccess;

import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyOrderSuccessView {
    void showResult(BaseModel<PYSuccessBean> order);

    void showError(String error);
}
