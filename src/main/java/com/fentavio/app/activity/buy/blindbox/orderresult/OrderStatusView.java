/*
 * Callbacks OrderStatusPresenter uses to deliver submit and operation responses, a keyed submit
 * response, the annotated order list, each polled market order, a status string, and error
 * messages.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;
import com.fentavio.app.entity.py.BlindBoxOrderBean;

import java.util.List;

public interface OrderStatusView{
    void showResult(BaseModel<Object> objectBaseModel);
    void showResultFor(BaseModel<Object> objectBaseModel,String key);
    void showError(String msg);
    void showOrders(List<BlindBoxOrderBean> list);
    void showMarketOrder(BaseModel<BlindBoxMarketOrderBean> marketOrder);
    void showStatus(BaseModel<String> status);
    void showOperationResult(BaseModel<Object> objectBaseModel);
}
