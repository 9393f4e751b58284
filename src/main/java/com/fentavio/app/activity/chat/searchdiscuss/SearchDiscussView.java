/*
 * Callbacks through which the presenter hands discussion replies and error text back.
 */
package com.fentavio.app.activity.chat.searchdiscuss;

import com.fentavio.app.entity.chatentity.ChannelDiscussBean;

public interface SearchDiscussView {
    void showError(String errorMsg);

    void showSearchResult(ChannelDiscussBean bean);

    void showNewDiscuss(ChannelDiscussBean bean);
}
