/*
 * Callbacks SteamAchievePresenter uses to deliver an achievement page, or an error message, to the
 * screen.
 */
package com.fentavio.app.fragment.community.steam.achieve;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.userinfo.ChatSteamAchieveBean;

public interface SteamAchieveView {
    void showAchieves(BaseModel<ChatSteamAchieveBean> data);
    void showError(String error);
}
