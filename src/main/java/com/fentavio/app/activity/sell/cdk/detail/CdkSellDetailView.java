/*
 * Callbacks CDKSellDetailPresenter invokes on the main thread: one success method per request,
 * plus getError for most failures and getErrorOrder for order-list failures only.
 */
package com.fentavio.app.activity.sell.cdk.detail;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.entity.CdkSellOrderBean;

public interface CdkSellDetailView extends BaseView {

    void getError(String msg);
    void getListSuccess(BaseModel<CDKStockBean> cdkStockBeanBaseModel);
    /**
     * Receives results of both single-key and bulk deletion.
     */
    void cancelSuccess(BaseModel<String> stringBaseModel);
    void getOrderSuccess(BaseModel<CdkSellOrderBean> cdkSellOrderBeanBaseModel);
    void getErrorOrder(String msg);
    void updatePriceSuccess(BaseModel<CDKSellUpdateBean> cdkSellUpdateBeanBaseModel);
    void cancelCdkSuccess(BaseModel<CDKSellUpdateBean> cdkSellUpdateBeanBaseModel);

}
