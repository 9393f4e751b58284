package com.fentavio.app.activity.buy.steamcharge.balance.fastbalance.result;

import com.fentavio.app.entity.BalanceResultBean;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks of the fast balance top-up result screen, on the main thread.
 */
public interface BalanceResultView {
    void showTipInfo(BaseModel<TipInfoNetModel> result);

    /** Shows the error layout with this text. */
    void showErrorMessage(String message);

    /** The result could not be read now; the order goes on being processed by the server. */
    void showWaitingNotice();

    void onBalanceResult(BaseModel<BalanceResultBean> result);

    /** A processing step failed; the message is the order status code. */
    void sendProcessError(String message);

    /** Customer service contact, "qq*groupKey". */
    void onNoticeLoaded(BaseModel<NoticeType> result);
}
