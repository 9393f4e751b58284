/*
 * Main-thread callbacks from BalanceErrorPresenter: the notice result, the status report result
 * and a shared failure signal.
 */
package com.fentavio.app.activity.buy.steamcharge.balanceresult;

import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

public interface BalanceErrorView {
    void onNetworkError();

    void onNoticeLoaded(BaseModel<NoticeType> model) ;

    void onOrderStatusUpdated(BaseModel<Object> data);
}
