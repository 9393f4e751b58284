/*
 * Screen callbacks fed by CdkBuyPresenter, one for each request it makes. Each receives the whole
 * BaseModel so the screen can read its success flag, and showError carries failure messages.
 */
package com.fentavio.app.activity.me.buyer.cdkbuy;

import com.fentavio.app.entity.CDKOrderCheckBean;
import com.fentavio.app.entity.PyOrderResultBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.CdkBuyListBean;

public interface CdkBuyView {
    void showError(String message);

    void showPayTypes(BaseModel<PayTypeAllBean> model);

    void showCdkList(BaseModel<CdkBuyListBean> model);

    void showOrderCheck(BaseModel<CDKOrderCheckBean> model);

    void showPayResult(BaseModel<PyOrderResultBean> model);

    void showWantOrder(BaseModel<BuyWantOrder> model);
}
