/*
 * Results from PYRuPresenter's requests: a loaded page, or text to show on failure.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;

public interface PyRuView extends BaseView {
    void getListSuccess(BaseModel<PyBean> listBaseModel);

    void getError(String msg);
}
