package com.fentavio.app.activity.buy.cdkpack.allpack;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;

/**
 * Receives only delivered responses; failures reach no callback.
 */
public interface AllPackView {
    void showPacks(BaseModelList<CdkPackInfoBean> packs);
}
