/*
 * Callbacks the signature presenter uses on the main thread for profile, error and update results.
 */
package com.fentavio.app.activity.me.user.usersign;

import com.fentavio.app.entity.User;
import com.fentavio.app.entity.base.BaseModel;

public interface UpdateSignView {

    void showUserInfo(BaseModel<User> baseModel);

    void showError(String message);

    void onSignUpdated(BaseModel<String> baseModel);

}
