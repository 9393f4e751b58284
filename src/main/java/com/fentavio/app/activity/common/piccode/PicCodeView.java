/*
 * View callbacks for the SMS request: the result model, or a bare error.
 */
package com.fentavio.app.activity.common.piccode;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.SendMsgModel;

public interface PicCodeView extends BaseView {
    void sendMsgSuccess(SendMsgModel model);

    void getError();
}
