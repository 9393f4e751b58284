/*
 * Callbacks that GamePYPresenter invokes on the main thread: a page of listings, or error text.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.py;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;

public interface GamePYView extends BaseView{
    void getListSuccess(BaseModel<PyBean> data);
    void getError(String message);
}
