/*
 * Receives the order poll's outcome: each reply through showOrderResult and each failure as text
 * through showError.
 */
package com.fentavio.app.activity.buy.blindbox.cdkresult;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;

public interface BlindBoxCdkResultView {
    void showOrderResult(BaseModel<BlindBoxMarketOrderBean> info);
    void showError(String msg);

}
