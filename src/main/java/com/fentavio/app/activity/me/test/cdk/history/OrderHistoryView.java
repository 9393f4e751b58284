/*
 * Callbacks the presenter uses to send back a page of orders, an error message or new filter ids.
 */
package com.fentavio.app.activity.me.test.cdk.history;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkAllOrderBean;

public interface OrderHistoryView {

  void showOrders(BaseModelList<CdkAllOrderBean> response);

  void showError(String message);

  void applyFilter(String orderId, String buyerId, String sellerId, String gameId);

}
