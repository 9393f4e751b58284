/*
 * Callbacks for the order status screen: the order list, a key log paired with its order number,
 * each poll result and messages, all delivered on the main thread.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;

public interface OrderStatusView {
    void showOrders(BaseModelList<CdkPackOrderBean> result);
    void showOrderStatus(BaseModel<Object> result,String orderNo);
    void showPollResult(BaseModel<BlindBoxMarketOrderBean> result);
    void showMessage(String message);
}
