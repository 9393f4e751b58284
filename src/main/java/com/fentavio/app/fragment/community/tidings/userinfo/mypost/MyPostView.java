/*
 * Callbacks MyPostPresenter uses to hand results back to the post list screen: page data,
 * deletions, reaction refreshes, reaction choices and message text.
 */
package com.fentavio.app.fragment.community.tidings.userinfo.mypost;

import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.MyPostBean;

public interface MyPostView {
    void showMessage(String msg);
    void onDeleteSuccess(int position);
    void showPosts(MyPostBean postList);
    void showReactions(ChatResultEntity result, int position);
    void onEmotionCreated(String emotion, int position);
    void onEmotionClick(String emotion, String messageId, int position);
}
