/*
 * Callback contract for DlcPresenter; showGameVersions also receives the type string each loader
 * was given, echoed back unchanged.
 */
package com.fentavio.app.fragment.buy.py.gamedetail.dlc;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;

public interface DlcView {
    void showGameDetails(BaseModel<GameDetailsBean> model);

    void showGameVersions(GameVersionBean versionBean, String type);

    void showError(String error);
}
