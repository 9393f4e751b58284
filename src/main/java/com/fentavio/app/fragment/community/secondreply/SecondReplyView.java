/*
 * Callbacks the presenter uses to report a reply page or an error message.
 */
package com.fentavio.app.fragment.community.secondreply;

import com.fentavio.app.entity.discuss.SecondaryReplyBean;

public interface SecondReplyView {
    void showError(String errMessage);

    void onReplySuccess(final SecondaryReplyBean model);

}
