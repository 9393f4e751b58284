/*
 * Callbacks the presenter uses to report errors, close the screen, and deliver order and upload
 * results.
 */
package com.fentavio.app.activity.me.service.createorder;

import com.fentavio.app.entity.base.BaseModel;

public interface CreateWorkOrderView {
    void showError(String msg);

    void closePage();

    void onOrderCreated(BaseModel<Object> result);

    void onImageUploaded(BaseModel<Object> result);
}
