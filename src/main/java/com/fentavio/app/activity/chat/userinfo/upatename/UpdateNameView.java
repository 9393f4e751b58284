/*
 * Callbacks the nickname presenter uses to report messages and success.
 */
package com.fentavio.app.activity.chat.userinfo.upatename;

import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface UpdateNameView {

    void showMessage(String msg);

    void onSuccess(ChatResultEntity chatResultEntity);
}
