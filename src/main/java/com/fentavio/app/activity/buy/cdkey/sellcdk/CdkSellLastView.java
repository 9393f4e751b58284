/*
 * Callbacks CDKSellLastPresenter uses to report a sell listing's server response or an error
 * message.
 */
package com.fentavio.app.activity.buy.cdkey.sellcdk;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKShelfCancelBean;

public interface CdkSellLastView extends BaseView {
    void startPutSuccess(BaseModel<CDKShelfCancelBean> baseModel);

    void getError(String msg);
}
