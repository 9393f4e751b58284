/*
 * Callbacks for PyOrderAllPresenter: getListSuccess receives the full response model, and getError
 * receives a message ready to display.
 */
package com.fentavio.app.fragment.py.pyorderall;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PYSuccessBean;

public interface PyOrderAllView extends BaseView
{

    void getListSuccess(BaseModel<PYSuccessBean> Bean);

    void getError(String content);

}
