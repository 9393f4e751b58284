/*
 * Callbacks through which the presenter hands list, key and cancel results and messages to the
 * activity, each called on the main thread.
 */
package com.fentavio.app.activity.buy.cdkpre.order;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreOrderBean;

public interface CDKPreOrderView {

    void showError(String msg);

    void showOrders(BaseModelList<CdkPreOrderBean> list);

    void showCdkey(BaseModel<String> model);

    void updateOrderStatus(BaseModel<CdkPreOrderBean> model);

    void showMessage(String msg);
}
