/*
 * Callbacks the CDK order presenter uses to hand back a page of orders, a message to show, and
 * search filters taken from one order.
 */
package com.fentavio.app.activity.me.test.cdk.cnorder;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAllOrderBean;

public interface CdkOrderView {


    void showOrders(BaseModelList<CdkAllOrderBean> orderData);

    void showMessage(String msg);

    void setSearchFilters(String orderId, String myId, String saleId, String gameId);

}
