/*
 * Callbacks the send-info presenter uses: the card-edit response model on success, or a message on
 * failure.
 */
package com.fentavio.app.activity.buy.steamcharge.sendinfo;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CommonBean;

/**
 * 完善信息
 */

public interface SendChargeInfoView extends BaseView {
    void sendSuccess(BaseModel<CommonBean> model);

    void getError(String message);
}
