/*
 * Callbacks for showing one loaded page of push messages or a load failure.
 */
package com.fentavio.app.fragment.me.message.unread;

import com.fentavio.app.entity.PushMessageBean;

public interface UnreadMessageView {
    void showPushMessage(PushMessageBean info);

    void showError();
}
