package com.fentavio.app.activity.buy.mall.main;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

/**
 * Callbacks from MallMainFragmentPresenter, called on the main thread.
 */
public interface MallMainView {
    void showTipInfo(BaseModel<TipInfoNetModel> model);
    void showError(String msg);
}
