/*
 * Callback through which CdkPackOrderPresenter delivers the tip banner reply to its screen.
 */
package com.fentavio.app.activity.buy.cdkpack.order;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkPackOrderView {
    void showTipInfo(BaseModel<TipInfoNetModel> model);
}
