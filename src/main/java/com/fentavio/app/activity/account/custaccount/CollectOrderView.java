/*
 * Callbacks the presenter uses to hand a collect-order result or an error message to the screen.
 */
package com.fentavio.app.activity.account.custaccount;

import com.fentavio.app.entity.CollectOrderModel;
import com.fentavio.app.entity.base.BaseModel;

public interface CollectOrderView {
    void showError(String error);
    void showCollectOrder(BaseModel<CollectOrderModel> model);
}
