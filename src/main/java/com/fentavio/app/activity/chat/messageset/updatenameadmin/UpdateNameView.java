/*
 * Callbacks through which the name presenter shows a message or reports a successful change to its
 * screen.
 */
package com.fentavio.app.activity.chat.messageset.updatenameadmin;

import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface UpdateNameView {

    void showMessage(String msg);

    void onNameUpdated(ChatResultEntity entity);
}
