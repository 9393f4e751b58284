/*
 * Declares view callbacks for a mall order screen in the csgo package. Besides the shared balance,
 * pay type, notice, pay check and pay status callbacks, it adds a screen title, a pay-type title,
 * a prop list, an order refresh, and opening the temp pack.
 */
package com.fentavio.app.activity.buy.mall.csgo.createorder;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayOrderCheckBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.mall.MallCsgoPropBean;
import com.fentavio.app.entity.mall.MallPayOrderBean;

import java.util.List;

public interface CsgoCreateOrderView {

    void showBalance(BanlanceModel userBalanceBeanBaseModel);

    void showPayTypes(BaseModel<PayTypeAllBean> baseModel);

    void showMessage(String message);

    void showPayOrderStatus(BaseModel<MallPayOrderBean> model);

    void showTitle(String title);

    void showPayNotice(BaseModel<String> baseModel);

    void showPayOrderCheck(BaseModel<PayOrderCheckBean> payOrderCheckBeanBaseModel);

    void openTempPack();

    void showPayTypesTitle(String payStatus);

    void showPropList(BaseModel<List<MallCsgoPropBean>> listBaseModel);

    void refreshOrder();
}
