/*
 * Callbacks the order presenter uses to hand a loaded page or an error message to the screen.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.order;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.CdkBuyListBean;

public interface TodayBuyOrderView {

    void showOrders(BaseModel<CdkBuyListBean> content);
    void showError(String msg);
}
