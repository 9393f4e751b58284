/*
 * Callbacks the reply presenter uses to show a posted reply or an error message.
 */
package com.fentavio.app.activity.chat.emotion.fragment.secondreply;

import com.fentavio.app.entity.discuss.SecondReplyBean;

public interface SecondReplyView {

    void showReply(SecondReplyBean rstMap);
    void showError(String message);
}
