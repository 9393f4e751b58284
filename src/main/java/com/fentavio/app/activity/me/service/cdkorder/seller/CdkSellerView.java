/*
 * Callbacks that CdkSellerPresenter uses to deliver a page of CDK sell orders or an error message.
 */
package com.fentavio.app.activity.me.service.cdkorder.seller;

import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkSellerView {
    void showOrders(BaseModel<CdkSellOrderBean> baseResult);

    void showError(String msg);
}
