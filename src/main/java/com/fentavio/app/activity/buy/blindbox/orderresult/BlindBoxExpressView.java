/*
 * Callback pair for the express-list request: one takes the full response, the other a
 * ready-to-show message.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxExpressBean;

public interface BlindBoxExpressView {
    void onExpressLoaded(BaseModelList<BlindBoxExpressBean> data);
    void onError(String message);
}
