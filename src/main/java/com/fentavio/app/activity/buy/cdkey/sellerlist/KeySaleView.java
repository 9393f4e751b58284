/*
 * Callbacks through which KeySalePresenter hands back a sale-list page or a message to show.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist;

import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.base.BaseModel;

public interface KeySaleView {

    void onKeySaleList(BaseModel<KeySaleListBean> result);

    void showMessage(String message);

}
