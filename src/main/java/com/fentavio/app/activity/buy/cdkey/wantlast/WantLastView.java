/*
 * Receives WantLastPresenter's results: the want-buy model, or an error message.
 */
package com.fentavio.app.activity.buy.cdkey.wantlast;

import com.fentavio.app.entity.WantBuyModel;
import com.fentavio.app.entity.base.BaseModel;

public interface WantLastView {

    void showWantBuy(BaseModel<WantBuyModel> model);

    void showError(String msg);
}
