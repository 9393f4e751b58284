/*
 * Callbacks that GameDetailPresenter invokes on the main thread: raw BaseModel results for
 * details, DLCs and wishlist changes, a player count or its failure, messages, and a wish-state
 * string.
 */
package com.fentavio.app.activity.buy.comesoon.detail;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDLCBean;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.model.database.SteamGameWishBean;

public interface GameDetailView {
    void showDetails(BaseModel<GameDetailsBean> baseModel);
    void showDlcs(BaseModel<GameDLCBean> baseModel);
    void onWishAdded(BaseModel<SteamGameWishBean> baseModel);
    void onWishRemoved(BaseModel<String> baseModel);
    void showPlayerCount(long count);
    void showPlayerCountError();
    void showMessage(String message);
    void showWishlistState(String state);
}
