package com.fentavio.app.activity.buy.cdkpack.allpack;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;

/**
 * Receives delivered responses, and a failed request as an unsuccessful one.
 */
public interface AllPackView {
    void showPacks(BaseModelList<CdkPackInfoBean> packs);
}
