/*
 * These are the callbacks through which CDKMoreSellPresenter returns a sale-list page or an error
 * text to its screen.
 */
package com.fentavio.app.fragment.buy.cdkey.moresell;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeySaleListBean;

public interface CDKeyMoreView extends BaseView {
    void getListSuccess(BaseModel<KeySaleListBean> saleListBeanBaseModel);

    void getError(String message);
}
