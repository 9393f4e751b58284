/*
 * Callbacks through which the order presenter returns a page of orders or an error text.
 */
package com.fentavio.app.activity.sell.balance.order;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccSellerOrderBean;

public interface SellerBalanceOrderView {
    void showError(String msg);
    void onOrdersLoaded(BaseModelList<AccSellerOrderBean> models);
}
