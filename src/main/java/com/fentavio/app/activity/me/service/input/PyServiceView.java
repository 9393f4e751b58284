/*
 * Declares the callbacks that PyServicePresenter uses to report errors, AI replies, ticket submit
 * results and image upload results to its screen.
 */
package com.fentavio.app.activity.me.service.input;

import androidx.annotation.NonNull;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PYServiceBean;

public interface PyServiceView {
    void showError(String msg);
    void onAiReply(@NonNull BaseModel<PYServiceBean> model);
    void onSendResult(@NonNull BaseModel<Object> model, String type);
    void onUploadResult(@NonNull BaseModel<Object> model);
}
