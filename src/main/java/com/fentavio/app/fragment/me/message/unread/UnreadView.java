package com.fentavio.app.fragment.me.message.unread;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.MessageModel;

/**
 * Receives the unread message page from UnreadPresenter; getError means the request failed.
 */
public interface UnreadView extends BaseView {

    void getListSuccess(MessageModel model);

    void getError();
}
