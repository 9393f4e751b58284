/*
 * Callbacks driven by PyResultPresenter: status models go to onOrderResult, tip data goes to
 * onTipInfo, and failures arrive as ready-made text in showError.
 */
package com.fentavio.app.activity.buy.py.pyresult;

import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface PyResultView {

    void onOrderResult(BaseModel<PyOrderResultBean> base);
    /**
     *失败原因
     */
    void showError(String message);

    void onTipInfo(BaseModel<TipInfoNetModel> model);
}
