/*
 * Callbacks through which the seller presenter reports a loaded page or an error message.
 */
package com.fentavio.app.activity.buy.mall.seller;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.MallSellerBean;

public interface MallSellerView {
    void showSellers(BaseModelList<MallSellerBean> result);

    void showError(String msg);
}
