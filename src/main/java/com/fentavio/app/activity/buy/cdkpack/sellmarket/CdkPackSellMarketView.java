/*
 * Callbacks the sell-market presenter uses to return game details, the listing outcome and errors
 * to its screen.
 */
package com.fentavio.app.activity.buy.cdkpack.sellmarket;

import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkPackSellMarketView {
    void showError(String msg);
    void showGameDetail(BaseModel<GameDetailBean> bean);
    void onSellResult(BaseModel<Object> bean);
}
