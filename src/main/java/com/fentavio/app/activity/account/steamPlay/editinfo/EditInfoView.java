/*
 * Callbacks a presenter uses to report a submit result or an error message to its screen.
 */
package com.fentavio.app.activity.account.steamPlay.editinfo;

import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface EditInfoView {
    void showSubmitResult(BaseModel<PyBean> result);


    void showError(String message);
}
