/*
 * Callbacks for the order-list request: onOrdersLoaded takes the full response, onError a
 * ready-to-show message.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxOrderBean;

public interface BlindBoxOrderView {
    void onOrdersLoaded(BaseModelList<BlindBoxOrderBean> orders);
    void onError(String message);
}
