/*
 * Receives PyArsPresenter results: PyBean pages from any endpoint through showArs, other outcomes
 * through showMessage.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ars;

import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyArsView {
    void showArs(BaseModel<PyBean> arsList);
    void showMessage(String message);
}
