/*
 * Callbacks for SendBalanceInfoPresenter: the SendBalanceModel result on success, or error text
 * ready to display.
 */
package com.fentavio.app.activity.buy.steamcharge.balance.sendinfo;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SendBalanceModel;

public interface SendBalanceInfoView extends BaseView {
    void sendSuccess(BaseModel<SendBalanceModel> model);

    void getError(String error);
}
