package com.fentavio.app.activity.me.message.push;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MsgConfigBean;

/** Push notification settings view — loaded and changed push settings, messages. */
public interface PushMsgView {
    void showMessage(String message);
    /**
     * Both callbacks get the raw reply and must check isSuccess and a null result themselves.
     */
    void onConfigLoaded(BaseModel<MsgConfigBean> config);
    void onSettingChanged(BaseModel<MsgConfigBean> response);
}
