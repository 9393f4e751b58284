/*
 * Callbacks OrderInfoPresenter uses to show a text message or the result of submitting order info.
 */
package com.fentavio.app.activity.account.nrkbox.orderinfo;

import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.entity.base.BaseModel;

public interface OrderInfoView {

    void showMessage(String message);

    void showOrderInfoResult(BaseModel<CommonBean> model);
}
