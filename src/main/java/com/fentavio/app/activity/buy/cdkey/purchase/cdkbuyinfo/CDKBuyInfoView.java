package com.fentavio.app.activity.buy.cdkey.purchase.cdkbuyinfo;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;
import com.fentavio.app.entity.py.UserCertifyBean;

/**
 * Results of CDKBuyInfoPresenter, delivered on the main thread.
 */
public interface CDKBuyInfoView {

    void showBalance(BanlanceModel result);

    void onWantOrderResult(BaseModel<BuyWantOrder> result);

    void onChatSent(ChatResultEntity chatResultEntity);

    void onPayInfo(AliOrWxPayBean aliOrWxPayBean);

    void showError(String message);

    void onCertifyResult(BaseModel<UserCertifyBean> result);

    void onPayTypes(BaseModel<PayTypeAllBean> payTypeResp);
}
