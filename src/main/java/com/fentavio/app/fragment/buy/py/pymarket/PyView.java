/*
 * Callbacks PYPresenter delivers on the main thread: a listing page or error text.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;

public interface PyView extends BaseView {
    void getListSuccess(BaseModel<PyBean> s);

    void getError(String s);
}
