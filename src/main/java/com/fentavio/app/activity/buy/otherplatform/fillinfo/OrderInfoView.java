/*
 * Callbacks through which FillInfoPresenter reports the order submission, the notice reply and
 * plain toast messages to its screen.
 */
package com.fentavio.app.activity.buy.otherplatform.fillinfo;

import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformBuyInfoBean;

public interface OrderInfoView {
    void showMessage(String msg);

    void showOrderResult(BaseModel<PlatformBuyInfoBean> result);

    void showNotice(BaseModel<NoticeType> result);
}
