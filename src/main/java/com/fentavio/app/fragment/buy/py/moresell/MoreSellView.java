/*
 * Callbacks through which MoreSellPresenter delivers a page result or a message to its screen.
 */
package com.fentavio.app.fragment.buy.py.moresell;

import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface MoreSellView {

    void showResult(BaseModel<PyBean> model);
    void showMessage(String msg);
}
