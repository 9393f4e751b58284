/*
 * Callbacks through which the room list presenter delivers a loaded page or an error.
 */
package com.fentavio.app.activity.chat.selectroom;

import com.fentavio.app.entity.chatentity.ChannelSquareBean;

public interface SelectRoomView {
    void showError(String message);

    void onRoomListLoaded(ChannelSquareBean bean);
}
