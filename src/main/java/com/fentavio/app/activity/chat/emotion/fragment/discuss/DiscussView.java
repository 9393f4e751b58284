/*
 * Callbacks the presenter uses to report image upload results, post creation and error messages
 * back to the posting screen.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discuss;

import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;

public interface DiscussView {

    void onImageUploaded(DiscussImgResult uploadUrl);

    void showMessage(String msg);

    void onImageUploadFailed();

    void onPostCreated(DiscussBean discussBean);
}
