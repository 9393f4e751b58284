/*
 * Callbacks for the account-send request: a success result, or a message for any failure.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo;

import com.fentavio.app.entity.CommonBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CommonSendView {
    void showCommonResult(BaseModel<CommonBean> model);
    void showError(String message);
}
