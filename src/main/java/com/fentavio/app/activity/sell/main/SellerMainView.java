/*
 * Callback SellerMainPresenter uses to return the loaded tip.
 */
package com.fentavio.app.activity.sell.main;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface SellerMainView {

    void showTip(BaseModel<TipInfoNetModel> data);
}
