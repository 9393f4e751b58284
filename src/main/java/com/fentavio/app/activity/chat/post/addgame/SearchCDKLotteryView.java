/*
 * Callbacks the presenter uses to hand search results, shelf lists and error messages back to the
 * screen that displays them.
 */
package com.fentavio.app.activity.chat.post.addgame;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;

public interface SearchCDKLotteryView {

    void showError(String error);

    void showGameList(BaseModel<HotGameBean> hotGameBean);

    void showShelf(BaseModel<CDKShelfBean> shelfRepoBearBaseModel);

    void showShelfByArea(BaseModel<CDKShelfBean> shelfRepoBearBaseModel, String area);
}
