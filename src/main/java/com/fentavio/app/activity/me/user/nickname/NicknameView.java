/*
 * Callbacks through which NicknamePresenter reports the fetched user, an error text or the update
 * result, all delivered on the main thread.
 */
package com.fentavio.app.activity.me.user.nickname;

import com.fentavio.app.entity.User;
import com.fentavio.app.entity.base.BaseModel;

/**
 * 修改昵称View
 */
public interface NicknameView {

    void showUser(BaseModel<User> userBaseModel);
    void showError(String error);
    void showUpdateResult(BaseModel<String> baseModel);

}
