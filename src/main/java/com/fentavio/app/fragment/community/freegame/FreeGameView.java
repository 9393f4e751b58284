/*
 * Receives either a loaded free-game page or an error text from FreeGamePresenter.
 */
package com.fentavio.app.fragment.community.freegame;

import com.fentavio.app.entity.FreeGameModel;
import com.fentavio.app.entity.base.BaseModel;

public interface FreeGameView  {

    void onFreeGamesLoaded(BaseModel<FreeGameModel> freeGameModel);

    void onLoadError(String msg);
}
