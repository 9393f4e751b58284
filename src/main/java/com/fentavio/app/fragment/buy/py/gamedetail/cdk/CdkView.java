/*
 * Callback contract for CdkPresenter: key sale results or an error message.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.cdk;

import com.fentavio.app.entity.KeySaleListBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkView {
    void showKeySales(BaseModel<KeySaleListBean> model);
    void showError(String error);
}
