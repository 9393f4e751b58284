/*
 * Callbacks the WeChat withdraw presenter makes into its screen: balance and maximum amount, bind
 * state, fee quotes tagged with their query type, the submit result and errors. confirmWithdraw is
 * the call the confirm dialog makes to start the submission.
 */
package com.fentavio.app.activity.me.withdraw.detail.weixin;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.CashOutBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MsgConfigBean;

import java.math.BigDecimal;

public interface WeixinWithdrawView {

    void showError(String message);

    void showBalance(BanlanceModel banlanceModel);

    void showFee(BaseModel<CashOutBean> cashOutBeanBaseModel, String type);

    void showMaxAmount(BigDecimal data);

    void confirmWithdraw();

    void showWithdrawResult(BaseModel<CashOutBean> cashOutBeanBaseModel);

    void showBindState(BaseModel<MsgConfigBean> result);
}
