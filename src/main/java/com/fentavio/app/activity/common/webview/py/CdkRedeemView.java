/*
 * Callbacks through which CdkRedeemPresenter reports to its screen: roll lists and details, a
 * fetched or unavailable CDK, the Steam exchange outcome, region support and error text. The
 * presenter calls each of them on the main thread.
 */
package com.fentavio.app.activity.common.webview.py;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.MhRollBean;

import java.util.List;
import java.util.Map;

public interface CdkRedeemView {
    void showRolls(BaseModel<List<MhRollBean>> rolls);

    void showRollInfo(BaseModel<Object> roll,String isSA,String

            productKey);

    void showCdk(String cdk,String rollId,String isSA);

    void showCdkUnavailable(String rollId, String isSA);

    void showExchangeResult(Map<String, Object> map,String cdk);

    void showError(String string);

    void showRegionUnsupported(String loadResultHtml);

    void showRegionSupported();
}
