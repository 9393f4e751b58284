/*
 * Callbacks for the resale screen: the exchange list, untyped order detail, the sell response and
 * plain messages, all invoked on the main thread by CdkPackSellPresenter.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackExchangeBean;

public interface CdkPackSellView {
    void showExchangeList(BaseModelList<CdkPackExchangeBean> result);
    void showOrderDetail(BaseModel<Object> result);
    void showSellResult(BaseModel<CDKSellUpdateBean> result);
    void showMessage(String message);
}
