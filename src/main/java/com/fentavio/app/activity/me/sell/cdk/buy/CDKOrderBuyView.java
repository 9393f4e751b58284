/*
 * Callbacks the presenter uses: a text message to show, or the order list model.
 */
package com.fentavio.app.activity.me.sell.cdk.buy;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.SellWantOrderBean;

public interface CDKOrderBuyView {

    void showMessage(String message);

    void showOrders(BaseModel<SellWantOrderBean> orders);
}
