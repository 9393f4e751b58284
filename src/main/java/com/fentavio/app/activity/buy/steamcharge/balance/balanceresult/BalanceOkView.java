/*
 * Callbacks for BalanceOkPresenter: the notice model on success, or a bare error signal with no
 * text.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.balanceresult;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.NoticeType;

public interface BalanceOkView extends BaseView {
    void getNoticeSuccess(BaseModel<NoticeType> model);

    void getError();
}
