/*
 * Callbacks the chat screen implements to receive results: loaded history, sent or deleted
 * messages, load failures, toasts, panel resets, game-detail navigation and a delayed finish.
 */
package com.fentavio.app.activity.chat.custservice;

import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface ChatView {
    void onFinishWithMessage(String msg);
    void onLoadFailed(String message);
    void showToast(String msg);
    void onEmotionPanelReset();
    void onHistoryLoaded(ChatResultEntity entity);
    void onMessageSent(ChatResultEntity entity);
    void onMessageDeleted();
    void openCdkGameDetail(String gameId, String appImg, String appName);
    void openGameDetail(String gameId, String appImg, String appName);
}
