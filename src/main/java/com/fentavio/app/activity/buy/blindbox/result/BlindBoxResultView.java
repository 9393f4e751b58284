/*
 * Callbacks through which the presenter hands pay status, draw results and error messages to the
 * result page.
 */
package com.fentavio.app.activity.buy.blindbox.result;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.BlindBoxPayResultBean;
import com.fentavio.app.entity.py.BlindBoxResultBean;

public interface BlindBoxResultView {
    //获取支付结果
    void onPayResult(BaseModel<BlindBoxPayResultBean> result);

    void showError(String msg);

    //获取开奖结果
    void onDrawResult(BaseModel<BlindBoxResultBean> result);
}
