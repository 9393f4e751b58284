/*
 * Callbacks ResultPresenter calls on the main thread: tip and notice results, each poll response,
 * the last status when polling gives up, order success, and error text.
 */
package com.fentavio.app.activity.buy.steamcharge.fastbalance.result;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface ResultView {

    void showTipInfo(BaseModel<TipInfoNetModel> model);

    void showError(String msg);

    void showNotice(BaseModel<NoticeType> model);


    void showPollResult(BaseModel<BalanceResultBean> balanceResultBeanBaseModel);

    void onOrderSuccess();

    void showPollStatus(String currentStatus);
}
