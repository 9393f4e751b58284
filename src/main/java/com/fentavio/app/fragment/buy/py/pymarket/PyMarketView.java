/*
 * Receives PyMarketPresenter results: a PyBean page through showMarket, otherwise message text
 * through showMessage.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PyMarketView {
    void showMarket(BaseModel<PyBean> marketList);
    void showMessage(String message);
}
