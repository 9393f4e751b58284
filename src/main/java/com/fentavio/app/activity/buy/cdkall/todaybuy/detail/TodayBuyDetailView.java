/*
 * Callbacks through which the detail presenter hands each loaded piece of game data, or an error,
 * to the screen on the main thread.
 */
package com.fentavio.app.activity.buy.cdkall.todaybuy.detail;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.SteamAppLogBean;

public interface TodayBuyDetailView {
    void showPlayerCount(long count);
    void showGameDetails(BaseModel<GameDetailsBean> content);
    void showGameVersion(GameVersionBean content, String platform);
    void showGameLog(SteamAppLogBean logBean);
    void showError(String msg);
    /**
     * Called without a message when the player count cannot be fetched or read.
     */
    void showPlayerCountError();
}
