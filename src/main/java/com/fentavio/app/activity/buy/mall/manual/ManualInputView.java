/*
 * Callbacks ManualInputPresenter uses to report a submission's result or error.
 */
package com.fentavio.app.activity.buy.mall.manual;

import com.fentavio.app.entity.base.BaseModel;

public interface ManualInputView {
    void showError(String msg);
    
    void onSubmitResult(BaseModel<String> model);

}
