/*
 * Callbacks for the cdk list screen: one receives the reply for a loaded page, the other a
 * readable error message.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdklist;

import com.fentavio.app.entity.CDKListBean;
import com.fentavio.app.entity.base.BaseModel;

public interface SellCdkListView {
    void showCdkList(BaseModel<CDKListBean> response);

    void showError(String s);
}
