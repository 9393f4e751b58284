/*
 * Receives PyListPresenter results: a PYSuccessBean page, or message text on the error and
 * onNetNext paths.
 */
package com.fentavio.app.fragment.buy.py.pylist;

import com.fentavio.app.entity.PYSuccessBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyListView {
    void showSuccess(BaseModel<PYSuccessBean> success);
    void showMessage(String message);
}
