/*
 * Receives the presenter's results on the main thread: the user profile, an edit response, or an
 * error message.
 */
package com.fentavio.app.activity.me.user.nickname;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.User;

public interface UpdateNicknameView extends BaseView{

    void getUserInfoSuccess(BaseModel<User> user);

    void editSuccess(BaseModel<String> baseModel);

    void getError(String msg);
}
