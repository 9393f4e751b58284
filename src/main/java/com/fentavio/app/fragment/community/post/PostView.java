/*
 * Callbacks the presenter uses to hand post pages, errors, reaction results and emoji picks back
 * to the list screen.
 */
package com.fentavio.app.fragment.community.post;

import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;

public interface PostView {

     void showPosts(ChannelDiscussBean data);

     void showError(String message);

     void onEmotionCreated(String emojiName, int position);

     void showReactions(ChatResultEntity result, int position);

     void onEmotionClick(String emojiName, String messagId, int position);

}
