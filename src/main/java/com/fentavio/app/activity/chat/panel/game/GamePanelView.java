/*
 * Receives GamePanelPresenter results: the game list, one app's detail paired with its list item,
 * and user-facing message strings.
 */
package com.fentavio.app.activity.chat.panel.game;

import com.fentavio.app.entity.PanelGameModel;
import com.fentavio.app.entity.SteamAppDetail;
import com.fentavio.app.entity.base.BaseModel;

public interface GamePanelView {
    void showGames(PanelGameModel panelGameModel);

    void showAppDetail(BaseModel<SteamAppDetail> baseModel, PanelGameModel.ResultBean.ContentBean contentBean);

    void showMessage(String msg);
}
