/*
 * Callbacks the presenter uses to deliver either the loaded service entry or an error text to the
 * screen.
 */
package com.fentavio.app.activity.me.service.message;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PYServiceBean;

public interface PyServiceView {
    void showResult(BaseModel<PYServiceBean> model);
    void showError(String errorMessage);
}
