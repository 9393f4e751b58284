/*
 * Callbacks that ChatSteamPresenter uses to hand request results and error messages back to the
 * Steam profile screen.
 */
package com.fentavio.app.activity.chat.steam.main;

import com.fentavio.app.entity.QQModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatPyGameBean;

public interface ChatSteamView {

    void showUpdateResult(QQModel result);

    void showGameList(BaseModel<ChatPyGameBean> result);

    void showError(String msg);
}
