/*
 * Callbacks the presenter uses: a text message to show, or the order list model.
 */
package com.fentavio.app.activity.me.sell.cdk.normal;

import com.fentavio.app.entity.CDKSuccessBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CDKOrderNormalView {
    void showMessage(String message);

    void showOrders(BaseModel<CDKSuccessBean> bean);
}
