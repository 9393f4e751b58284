/*
 * Callbacks through which PlatformListPresenter hands the platform page, the tip and plain toast
 * messages to the activity.
 */
package com.fentavio.app.activity.buy.otherplatform.main;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBean;

public interface PlatformListView {
    void showMessage(String msg);

    void showPlatforms(BaseModel<PlatformBean> result);

    void showTip(BaseModel<TipInfoNetModel> result);
}
