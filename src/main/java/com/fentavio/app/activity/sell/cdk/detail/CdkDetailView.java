/*
 * Callbacks through which CdkDetailPresenter hands results to its screen on the main thread.
 * Order-list failures arrive through showOrderError, and all other failures through showError.
 */
package com.fentavio.app.activity.sell.cdk.detail;

import com.fentavio.app.entity.CDKSellUpdateBean;
import com.fentavio.app.entity.CDKStockBean;
import com.fentavio.app.entity.CaptachaModel;
import com.fentavio.app.entity.CdkSellOrderBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CdkDetailView {
    void showResult(BaseModel<String> model);

    void showCdkUpdated(BaseModel<CDKSellUpdateBean> model);

    void showOrders(BaseModel<CdkSellOrderBean> model);

    void showSellOrders(BaseModel<CdkSellOrderBean> model);

    void showStock(BaseModel<CDKStockBean> model);

    void showStockUpdate(BaseModel<CDKSellUpdateBean> model);

    void showError(String error);

    void showOrderError(String error);

    /**
     * key is returned exactly as it was passed to loadCaptcha.
     */
    void showCaptcha(CaptachaModel model, String key);
}
