/*
 * Callbacks the presenter uses to hand a loaded page, or a failure message, back to the screen.
 */
package com.fentavio.app.activity.buy.cdkpre.sellerlist;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPreSaleListBean;

public interface CDKSellPreListView {
    
    void onSaleListLoaded(BaseModelList<CdkPreSaleListBean> saleListBean);
    
    void onLoadFailed(String msg);
}
