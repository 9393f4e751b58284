/*
 * Callbacks the signature presenter uses to report messages and success.
 */
package com.fentavio.app.activity.chat.userinfo.updatedes;

import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface UpdateDesView {
    void showMessage(String msg);
    void onSuccess(ChatResultEntity chatResultEntity);
}
