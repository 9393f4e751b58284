/*
 * Callbacks through which CDKShelfLastPresenter hands its screen either the start-selling response
 * or an error message to display.
 */
package com.fentavio.app.activity.sell.cdk.putonlast;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKShelfCancelBean;

public interface CdkShelfLastView extends BaseView {
    void startPutSuccess(BaseModel<CDKShelfCancelBean> baseModel);
    void getError(String msg);
}
