/*
 * Callback contract that CdkDetailPresenter drives: one show method per request it makes, plus
 * showMessage for errors and server messages shared by most of them, and showPlayerCountError for
 * the player count request. Every call comes on the main thread.
 */
package com.fentavio.app.activity.buy.cdkall.all.detail;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.py.GameBean;
import com.fentavio.app.entity.py.GameDLCBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;
import com.fentavio.app.entity.py.SteamAppLogBean;

public interface CdkDetailView {

    void showLog(SteamAppLogBean model);

    void showGameDetails(BaseModel<GameDetailsBean> bean);

    void showMessage(String message);

    void showDlc(BaseModel<GameDLCBean> model);


    /**
     * Receives only the result object, and only after the presenter has checked success; the area
     * is the caller's own argument, not the one sent in the request.
     */
    void showVersions(GameVersionBean result, String area);

    void showCdkShelf(BaseModel<CDKShelfBean> model, String area);

    /**
     * The presenter calls this with extraArea in the second position and area in the third.
     */
    void showCdkShelfWithExtra(BaseModel<CDKShelfBean> model, String area, String extraArea);

    void showPlayerCount(long count);

    void showPlayerCountError();


    void showCdkPacks(BaseModelList<CdkPackInfoBean> model);


    void showGames(BaseModelList<GameBean> model);
}
