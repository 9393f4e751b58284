/*
 * Callbacks the add-friend presenter uses to give the screen either the whole result or a plain
 * message.
 */
package com.fentavio.app.activity.buy.sevenday.userinfo;

import com.fentavio.app.entity.AddFriendBean;
import com.fentavio.app.entity.base.BaseModel;

public interface AddFriendView {
    void showAddFriendResult(BaseModel<AddFriendBean> baseModel);

    void showMessage(String msg);
}
