/*
 * Callbacks the detail presenter calls on the main thread: one with an error message, one for the
 * bundle info and one for its game list.
 */
package com.fentavio.app.activity.buy.cdkpack.detail;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackGameBean;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;

public interface CdkPackDetailView{
    void showError(String msg);

    void showPackInfo(BaseModel<CdkPackInfoBean> baseModel);

    void showGameList(BaseModelList<CdkPackGameBean> baseModel);
}
