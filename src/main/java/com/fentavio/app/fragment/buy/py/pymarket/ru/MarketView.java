/*
 * Callback contract through which MarketPresenter delivers a listings page or an error message.
 */
package com.fentavio.app.fragment.buy.py.pymarket.ru;

import com.fentavio.app.entity.PyBean;
import com.fentavio.app.entity.base.BaseModel;

public interface MarketView {
    void showResult(BaseModel<PyBean> listings);
    void showError(String error);
}
