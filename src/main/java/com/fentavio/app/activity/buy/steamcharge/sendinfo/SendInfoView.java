/*
 * Callbacks for the balance-send request: the server's result, or a message to show on failure.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo;

import com.fentavio.app.entity.SendBalanceModel;
import com.fentavio.app.entity.base.BaseModel;

public interface SendInfoView {
    void showSendResult(BaseModel<SendBalanceModel> model);
    void showError(String message);
}
