/*
 * Callbacks through which the exchange presenter delivers an exchange list, a CD key with its copy
 * flag, or a message.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;

public interface CdkPackExchangeView {
    void showExchangeList(BaseModelList<CdkPackExchangeBean> result);
    void showCdKey(String cdKey,int showCopy);
    void showMessage(String message);
}
