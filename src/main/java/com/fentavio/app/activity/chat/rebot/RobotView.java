/*
 * Callbacks the presenter makes to the screen: room ready with its id, a loaded message page,
 * welcome text, delete success, game-detail navigation, toasts and load failures.
 */
package com.fentavio.app.activity.chat.rebot;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.RobotWelcomeBean;

public interface RobotView {
    void onRoomReady(JSONObject result);

    void onMessagesLoaded(ChatResultEntity result);

    void showToast(String message);

    void openCdkGameDetail(String gameId, String gameAva, String appId);

    void onLoadFailed(String message);

    void openGameDetail(String gameId, String gameAva, String appId);

    void showDeleteSuccess();
    void showWelcome(RobotWelcomeBean result);
}
