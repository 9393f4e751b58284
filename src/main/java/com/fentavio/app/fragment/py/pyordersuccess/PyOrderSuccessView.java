/*
 * Callbacks for PyOrderSuccessPresenter: the full response model on success, or a message to
 * display on error.
 */
package com.fentavio.app.fragment.py.pyordersuccess;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PYSuccessBean;

public interface PyOrderSuccessView extends BaseView
{

    void getListSuccess(BaseModel<PYSuccessBean> Bean);

    void getError(String content);

}
