/*
 * Callbacks for SteamChargePresenter: the loaded model on success, and a no-argument error signal.
 */
package com.fentavio.app.fragment.steamcharge;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.SteamChargeModel;

public interface SteamChargeView extends BaseView
{

    void getListSuccess(SteamChargeModel Bean);

    void getError();

}
