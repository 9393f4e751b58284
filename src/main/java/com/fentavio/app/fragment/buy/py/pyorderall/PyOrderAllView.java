/*
 * Callback contract for PyOrderAllPresenter: one page of orders, or an error message.
 */
package com.fentavio.app.fragment.buy.py.pyorderall;

import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyOrderAllView {
    void showResult(BaseModel<PYSuccessBean> order);
    void showError(String error);
}
