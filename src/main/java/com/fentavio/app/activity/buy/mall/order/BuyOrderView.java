/*
 * Callbacks through which BuyOrderPresenter passes order pages, messages, loading state and login
 * prompts to the screen.
 */
package com.fentavio.app.activity.buy.mall.order;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccBuyerOrderBean;

public interface BuyOrderView {
    void showBuyerOrders(BaseModelList<AccBuyerOrderBean> orderList);
    void showToast(String msg);

    void showLoading4();

    void onLoginRequired();

    void onEmptyAccount();

    void onVpnConfirmed();
}
