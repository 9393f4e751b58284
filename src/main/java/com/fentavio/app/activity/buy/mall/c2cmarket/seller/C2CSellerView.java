/*
 * Callbacks a seller list receives: one page of sellers, or an error message.
 */
package com.fentavio.app.activity.buy.mall.c2cmarket.seller;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.seller.AccSellerBean;

public interface C2CSellerView {
    void showSellers(BaseModelList<AccSellerBean> result);
    void showError(String msg);
}
