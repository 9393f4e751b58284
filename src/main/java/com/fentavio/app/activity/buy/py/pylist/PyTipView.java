/*
 * Callbacks PyTipPresenter uses to show a tip response or a toast.
 */
package com.fentavio.app.activity.buy.py.pylist;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface PyTipView {
    void showToast(String msg);
    void showTip(BaseModel<TipInfoNetModel> tipInfoListBaseModel);
}
