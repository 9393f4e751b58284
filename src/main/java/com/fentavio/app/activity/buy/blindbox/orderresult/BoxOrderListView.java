/*
 * Receives a page of blind-box orders, or an error message, from BoxOrderListPresenter.
 */
package com.fentavio.app.activity.buy.blindbox.orderresult;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.BlindBoxOrderBean;

public interface BoxOrderListView{
    void showList(BaseModelList<BlindBoxOrderBean> basemodel);
    void showError(String msg);
}
