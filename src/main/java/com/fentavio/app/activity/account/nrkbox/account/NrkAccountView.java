/*
 * Callbacks through which NrkAccountPresenter delivers tip text, order pages and network failures
 * to the two fragments of NrkAccountActivity.
 */
package com.fentavio.app.activity.account.nrkbox.account;

import com.fentavio.app.entity.NrkAccountBean;
import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;

public interface NrkAccountView {

    void showNetError();

    void showTipInfo(BaseModel<TipInfoNetModel> tipInfoNetModelBaseModel);

    void showOrders(NrkAccountBean accountBean);
}
