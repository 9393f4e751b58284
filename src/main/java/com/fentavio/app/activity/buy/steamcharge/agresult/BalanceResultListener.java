/*
 * Callbacks BalanceResultPresenter uses on the main thread: each handled poll response, or an
 * error to display.
 */
package com.fentavio.app.activity.buy.steamcharge.agresult;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.base.BaseModel;

public interface BalanceResultListener{
    void onBalanceResult(BaseModel<BalanceResultBean> result);

    void onBalanceError(String error);
}
