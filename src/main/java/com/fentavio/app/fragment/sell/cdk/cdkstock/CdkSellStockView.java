/*
 * Callbacks for a presenter that delivers one page of CDK listings, or a user-facing error message
 * string.
 */
package com.fentavio.app.fragment.sell.cdk.cdkstock;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKListBean;

public interface CdkSellStockView extends BaseView {
    void getListSuccess(BaseModel<CDKListBean> model);
    void getError(String message);
}
