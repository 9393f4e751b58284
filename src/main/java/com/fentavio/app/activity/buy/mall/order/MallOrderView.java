/*
 * Screen callbacks for MallOrderPresenter: one for a loaded page of orders and one for an error
 * message.
 */
package com.fentavio.app.activity.buy.mall.order;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.MallOrderBean;

public interface MallOrderView {
    void showMallOrders(BaseModelList<MallOrderBean> orderList);

    void showError(String msg);
}
