/*
 * Callbacks PyCDKPresenter reports to: the whole BindSteamBean response, or an error text to show.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdk;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.BindSteamBean;

public interface PyCDKView extends BaseView {
    void getSteamInfoSuccess(BaseModel<BindSteamBean> data);
    void getError(String msg);
}
