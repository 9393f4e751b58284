/*
 * Declares the callbacks a buy screen's view implements, so other code can hand it toasts,
 * messages, wrapped version, tip and unread-count responses, a code to copy, and a URL to open.
 */
package com.fentavio.app.fragment.buy.main;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.SysMsgCountBean;

public interface BuyFragmentView {
    void showToast(String message);

    void showVersionUpdate(BaseModel<VersionBean> response);

    void copyCdk(String cdk);

    void showMessage(String message);

    void showTipInfo(BaseModel<TipInfoNetModel> response);

    void openWebPage(String url);

    void updateMessageDot(BaseModel<SysMsgCountBean> response);
}
