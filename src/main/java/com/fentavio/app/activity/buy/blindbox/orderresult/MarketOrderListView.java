/*
 * Receives a page of blind-box market orders, or an error message, from MarketOrderListPresenter.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxMarketOrderBean;

public interface MarketOrderListView{
    void showList(BaseModelList<BlindBoxMarketOrderBean> baseModel);
    void showError(String msg);
}
