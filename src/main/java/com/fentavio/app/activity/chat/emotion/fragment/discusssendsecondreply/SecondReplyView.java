/*
 * Callbacks the reply presenter uses to report a message or a result.
 */
package com.fentavio.app.activity.chat.emotion.fragment.discusssendsecondreply;

import com.fentavio.app.entity.discuss.SecondReplyBean;

public interface SecondReplyView {

    void showMessage(String message);

    void onReplyResult(SecondReplyBean bean);

}
