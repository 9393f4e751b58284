/*
 * Callbacks that CdkBuyerPresenter uses to deliver a page of CDK orders or an error message.
 */
package com.fentavio.app.activity.me.service.cdkorder.buyer;

import com.fentavio.app.entity.CDKOrderBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkBuyerView {
    void showOrders(BaseModel<CDKOrderBean> baseResult);

    void showError(String msg);
}
