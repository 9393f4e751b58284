package com.fentavio.app.activity.me.buyer.market;

import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.py.MarketOrderBean;

/**
 * Callbacks of the buyer's balance-purchase (market) order list, on the main thread.
 */
public interface BuyerMarketView {
    void onOrdersLoaded(BaseModel<MarketOrderBean> model);

    void onLoadFailed(String errMessage);

    /** The Steam login of the selected order's account can start. */
    void startSteamLogin();
}
