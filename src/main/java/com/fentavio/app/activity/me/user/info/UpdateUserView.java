/*
 * Callbacks through which UpdateUserPresenter hands fetched, uploaded or edited profile results,
 * or an error message, to the screen.
 */
package com.fentavio.app.activity.me.user.info;

import com.fentavio.app.entity.User;
import com.fentavio.app.entity.base.BaseModel;

public interface UpdateUserView {

    void getUserInfoSuccess(BaseModel<User> userBaseModel);

    void getError(String msg);
    void uploadSuccess(BaseModel<String> user);

    void editSuccess(BaseModel<String> baseModel);
}
