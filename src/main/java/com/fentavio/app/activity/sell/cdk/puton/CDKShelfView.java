/*
 * Callbacks the shelf presenter uses to deliver a page of shelf results or an error message.
 */
package com.fentavio.app.activity.sell.cdk.puton;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CDKShelfView {
    void onShelfResult(BaseModel<CDKShelfBean> resultData);

    void showError(String value);
}
