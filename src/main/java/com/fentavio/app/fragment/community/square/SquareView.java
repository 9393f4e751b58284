/*
 * Callbacks SquarePresenter uses to hand a loaded channel list or an error message to the screen.
 */
package com.fentavio.app.fragment.community.square;

import com.fentavio.app.entity.chatentity.ChannelSquareBean;

public interface SquareView {
    void showList(ChannelSquareBean data);
    void showError(String error);
}
