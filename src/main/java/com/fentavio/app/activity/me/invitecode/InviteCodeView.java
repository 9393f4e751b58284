/*
 * Screen callbacks for InviteCodePresenter: a generic result, a text message, or a page of invite
 * codes.
 */
package com.fentavio.app.activity.me.invitecode;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatInviteCodeBean;

public interface InviteCodeView {
    void showResult(BaseModel model);

    void showMessage(String message);

    void showInviteCodes(BaseModel<ChatInviteCodeBean> model);
}
