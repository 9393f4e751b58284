/*
 * Callbacks the market presenter uses: showMessage for errors, and showGameDetail and
 * showSellResult for its two replies.
 */
package com.fentavio.app.activity.buy.blindbox.sellmarket;

import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;

/**
 * View contract of the market listing screen.
 */
public interface BlindBoxSellMarketView {

    void showMessage(String errMsg);
    void showGameDetail(BaseModel<GameDetailBean> model);
    void showSellResult(BaseModel<Object> model);
}
