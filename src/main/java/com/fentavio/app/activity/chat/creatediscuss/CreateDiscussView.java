/*
 * Callbacks the presenter uses to report results to the screen: upload outcomes, discussion
 * creation, draft and permission dialog choices, room membership and join results, with showError
 * receiving the failure text.
 */
package com.fentavio.app.activity.chat.creatediscuss;

import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;

public interface CreateDiscussView {
    void showError(String msg);

    void onDiscussCreated(DiscussBean discussBean);

    void onImageUploaded(DiscussImgResult imgResult);

    void onUploadFailed();

    void onDraftConfirmed();

    void onDraftCancelled();

    void onRoomFound(ChatResultEntity resultEntity);

    void onRoomNotFound();

    void onJoinSuccess(ChatResultEntity resultEntity);

    void onPermissionConfirmed();

    void onFileUploaded(DiscussImgResult imgResult);
}
