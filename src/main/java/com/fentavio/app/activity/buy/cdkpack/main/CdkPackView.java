/*
 * Callbacks through which CdkPackPresenter reports page results, seller status and request errors
 * to the pack list screen.
 */
package com.fentavio.app.activity.buy.cdkpack.main;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;

public interface CdkPackView {
    void showToast(String msg);

    void showPacks(BaseModelList<CdkPackInfoBean> bean);

    void showStatus(BaseModel<Object> model);
}
