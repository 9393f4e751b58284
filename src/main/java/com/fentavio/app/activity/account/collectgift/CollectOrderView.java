/*
 * Callbacks for CollectOrderPresenter: one page of order data, or a failure with no detail.
 */
package com.fentavio.app.activity.account.collectgift;

import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface CollectOrderView {
    void showOrders(BaseModel<CollectOrderModel> data);
    void showError();
}
