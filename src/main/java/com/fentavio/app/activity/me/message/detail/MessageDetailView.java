/*
 * Callbacks MessageDetailPresenter uses to deliver the mark-read reply or a text message.
 */
package com.fentavio.app.activity.me.message.detail;

import com.fentavio.app.entity.PushMessageResultModel;
import com.fentavio.app.entity.base.BaseModel;

public interface MessageDetailView {
    void showResult(BaseModel<PushMessageResultModel> model);

    void showMessage(String message);
}
