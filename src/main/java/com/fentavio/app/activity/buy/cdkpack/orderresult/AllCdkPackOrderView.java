/*
 * Receives order pages, version-control data and error text from AllCdkPackOrderPresenter, which
 * calls all three methods on the Android main thread.
 */
package com.fentavio.app.activity.buy.cdkpack.orderresult;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackOrderBean;
import com.fentavio.app.entity.common.VersionControllerBean;

public interface AllCdkPackOrderView {
    void showVersion(BaseModel<VersionControllerBean> data);

    void showError(String msg);

    void showOrders(BaseModelList<CdkPackOrderBean> list);
}
