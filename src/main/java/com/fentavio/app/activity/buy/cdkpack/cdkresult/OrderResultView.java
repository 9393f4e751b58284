/*
 * Callbacks through which the order poller reports each fetched order state or an error text.
 */
package com.fentavio.app.activity.buy.cdkpack.cdkresult;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;

public interface OrderResultView {
    void showResult(BaseModel<BlindBoxMarketOrderBean> orderResult);

    void showError(String message);
}
