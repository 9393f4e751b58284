// Stand-in for the Alipay face-verify SDK (com.alipay.mobile.android.verify.sdk, not served): Alipay can't be opened here, so no verification runs: the callback hears a failed status, never the "returned from Alipay" one.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.util.HashMap;
import java.util.Map;

public final class ServiceFactory {
    /** resultStatus of every answer: the verify flow could not be started. */
    public static final String STATUS_UNAVAILABLE = "4000";

    private static final IService SERVICE = new IService() {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        /** No biz code: the flow is never started. */
        @Override
        public String getBizCode(Context context) {
            return "";
        }

        @Override
        public void startService(Activity activity, JSONObject params, ICallback callback) {
            if (callback == null) {
                return;
            }
            final Map<String, String> result = new HashMap<>();
            result.put("resultStatus", STATUS_UNAVAILABLE);
            result.put("memo", "Alipay face verification is not available in this build");
            mainHandler.post(() -> callback.onResponse(result));
        }
    };

    public static IService build() {
        return SERVICE;
    }
}
