/*
 * Callbacks the presenter uses to deliver a fetched user record or an error message to the screen.
 */
package com.fentavio.app.activity.buy.py.userinfo;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.Pyuserinfo;

public interface PyUserinfoView extends BaseView {
    void getUserinfoSuccess(BaseModel<Pyuserinfo> model);
    void getError(String message);
}
