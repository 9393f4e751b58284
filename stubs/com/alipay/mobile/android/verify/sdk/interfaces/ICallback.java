// Stand-in for the Alipay face-verify SDK (com.alipay.mobile.android.verify.sdk, not served): the answer of a verify flow.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    /** result carries "resultStatus" (and "memo"). */
    void onResponse(Map<String, String> result);
}
