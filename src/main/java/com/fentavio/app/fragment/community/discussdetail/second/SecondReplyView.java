/*
 * Callbacks through which SecondReplyPresenter delivers reply pages, delete results and error
 * messages to the screen.
 */
package com.fentavio.app.fragment.community.discussdetail.second;

import com.fentavio.app.entity.chatentity.DiscussOwnerBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;

public interface SecondReplyView {
    void showReplies(SecondaryReplyBean data);
    void onDeleteResult(DiscussOwnerBean data);
    void showError(String string);
}
