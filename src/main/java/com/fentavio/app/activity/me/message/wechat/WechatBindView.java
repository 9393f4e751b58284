package com.fentavio.app.activity.me.message.wechat;

import com.fentavio.app.entity.base.BaseModel;

/** WeChat bind page — bind code display and messages. */
public interface WechatBindView {
    void showMessage(String message);
    /**
     * Gets the raw reply; the implementer checks isSuccess and a null result.
     */
    void onBindCodeLoaded(BaseModel<String> response);
}
