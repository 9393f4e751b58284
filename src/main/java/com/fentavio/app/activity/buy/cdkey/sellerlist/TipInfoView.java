/*
 * Callbacks through which TipInfoPresenter hands back the tip reply or a message to show.
 */
package com.fentavio.app.activity.buy.cdkey.sellerlist;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface TipInfoView {

    void onTipInfo(BaseModel<TipInfoNetModel> result);

    void showMessage(String message);

}
