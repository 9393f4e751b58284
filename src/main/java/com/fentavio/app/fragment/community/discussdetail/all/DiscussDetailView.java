/*
 * Callbacks through which DiscussDetailPresenter delivers results and error text; the presenter
 * calls each one on the main thread.
 */
package com.fentavio.app.fragment.community.discussdetail.all;

import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.discuss.DiscussMessageBean;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;

import java.util.List;

public interface DiscussDetailView {

  void onDiscussInfoLoaded(ChatResultEntity entity);

  /**
   * Also called with an empty list when the loaded page has no messages.
   */
  void onMessagesLoaded(List<DiscussMessageBean> messages);

  /**
   * Receives the position captured when the delete dialog opened.
   */
  void onMessageDeleted(int position);

  void onReplySent(SecondReplyBean bean, int pageNum);

  void onSecondaryReplySent(SecondaryReplyBean bean, int pageNum);

  void onEmotionCreated(int pageNum);

  void showError(String msg);

  void showDeleteError(String msg);

}
