/*
 * Callbacks through which the presenter delivers the variant list, the tip text or an error
 * message to the detail screen.
 */
package com.fentavio.app.activity.buy.mall.detail;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.mall.MallDetailBean;

import java.util.List;

public interface MallDetailView {
    void showError(String msg);

    void showTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModel);

    void showMallDetails(BaseModel<List<MallDetailBean>> netModel);
}
