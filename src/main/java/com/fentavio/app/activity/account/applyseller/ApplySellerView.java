/*
 * Callbacks through which ApplySellerPresenter reports a submit result or an error message.
 */
package com.fentavio.app.activity.account.applyseller;

import com.fentavio.app.entity.base.BaseModel;

public interface ApplySellerView {

    void showError(String errorMsg);

    void showApplyResult(BaseModel<Object> result);
}
