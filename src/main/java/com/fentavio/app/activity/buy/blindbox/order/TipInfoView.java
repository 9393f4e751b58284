/*
 * Callback through which the tip presenter delivers its tip-text reply.
 */
package com.fentavio.app.activity.buy.blindbox.order;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface TipInfoView {
    void showTipInfo(BaseModel<TipInfoNetModel> baseModel);
}
