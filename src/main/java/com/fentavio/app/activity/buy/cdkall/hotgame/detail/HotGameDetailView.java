/*
 * Callbacks HotGameDetailPresenter uses to deliver each load's result, always on the main thread.
 * Most take the server model as-is. showGameVersions instead receives the unwrapped version bean
 * plus the caller's area, and the player count arrives as a plain long with its own error
 * callback. Failures the presenter reports otherwise come through showError as text.
 */
package com.fentavio.app.activity.buy.cdkall.hotgame.detail;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.entity.py.GameDLCBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.SteamAppLogBean;
import com.fentavio.app.model.database.SteamGameWishBean;

public interface HotGameDetailView {

    void showGameDetails(BaseModel<GameDetailsBean> detail);

    void showDlcs(BaseModel<GameDLCBean> model);

    /**
     * soleCode receives the tag passed to loadCdkShelf, unchanged.
     */
    void showCdkShelf(BaseModel<CDKShelfBean> cdkShelf, String soleCode);

    /**
     * extra receives the selectArea passed to loadCdkShelfWithExtra.
     */
    void showCdkShelfWithExtra(BaseModel<CDKShelfBean> cdkShelf, String soleCode, String extra);

    void showCdkPacks(BaseModelList<CdkPackInfoBean> cdkPackList);

    void showGameVersions(GameVersionBean gameVersion, String area);

    void showAppLog(SteamAppLogBean model);

    void showError(String msg);

    /**
     * Gets the repository's result string, or "0" when the check was unsuccessful.
     */
    void showWishStatus(String status);

    void showWishAdded(BaseModel<SteamGameWishBean> model);

    void showWishRemoved(BaseModel<String> model);

    void showPlayerCount(long playerCount);

    void showPlayerCountError();

    void showGameList(BaseModelList<GameBean> gameBeans);


}
