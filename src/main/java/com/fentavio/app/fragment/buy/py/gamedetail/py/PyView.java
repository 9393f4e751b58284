/*
 * Callback contract for PyPresenter: the price list response or an error message.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.py;

import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyView {
    void showPyList(BaseModel<PyBean> model);

    void showError(String error);
}
