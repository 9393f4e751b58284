/*
 * Callbacks for ArsLoginLinkPresenter: an error message, the send URL response from
 * bindSteamAccount, and the buyer-user response from queryBoundUser.
 */
package com.fentavio.app.activity.buy.py.loginlink.ars;

import com.fentavio.app.entity.SendUrlBean;
import com.fentavio.app.entity.SteanBuyerUserBean;
import com.fentavio.app.entity.base.BaseModel;

public interface ArsLoginLinkView {
    void showError(String msg);
    void showSendUrl(BaseModel<SendUrlBean> sendUrlBeanBaseModel);
    void showBuyerUser(BaseModel<SteanBuyerUserBean> baseBuyerUserBean);

}
