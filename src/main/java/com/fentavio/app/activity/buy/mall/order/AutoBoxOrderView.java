/*
 * Receives a loaded page of auto-box orders, or an error message, from the presenter.
 */
package com.fentavio.app.activity.buy.mall.order;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxOrderBean;

public interface AutoBoxOrderView {
    void onOrdersLoaded(BaseModelList<AutoBoxOrderBean> data);

    void showError(String message);
}
