/*
 * Receives, on the main thread, each result the presenter loads and shows it. Several methods get
 * the raw BaseModel wrapper and must unwrap it themselves.
 */
package com.fentavio.app.activity.buy.cdkwanted.submit;

import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.GameDetailBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.cdk.CdkTechFeeBean;
import com.fentavio.app.entity.cdk.PayTypeAllBean;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.py.AliOrWxPayBean;
import com.fentavio.app.entity.py.BuyWantOrder;

public interface CdkWantedSubmitView {

    void showPayOrder(AliOrWxPayBean aliOrWxPayBean);

    void showBalance(BanlanceModel balance);

    void showBuyWantOrder(BaseModel<BuyWantOrder> baseModel);

    void showChatResult(ChatResultEntity chatResultEntity);

    /**
     * Carries failure text and also success notices such as the clipboard confirmation.
     */
    void showError(String message);

    void showPayTypes(BaseModel<PayTypeAllBean> baseModel);

    void showCdkTechFee(BaseModel<CdkTechFeeBean> baseModel);

    void showGameDetail(BaseModel<GameDetailBean> baseModel);
}
