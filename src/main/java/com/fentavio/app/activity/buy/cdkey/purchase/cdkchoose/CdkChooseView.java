/*
 * Receives CD-key shelf pages and error messages from CdkChoosePresenter.
 */
package com.fentavio.app.activity.buy.cdkey.purchase.cdkchoose;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkChooseView {
    void onShelfList(BaseModel<CDKShelfBean> model);

    void showMessage(String message);
}
