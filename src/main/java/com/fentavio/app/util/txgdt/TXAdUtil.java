package com.fentavio.app.util.txgdt;

import com.fentavio.app.util.LogUtil;
import com.qq.e.comm.constants.LoadAdParams;

import java.util.HashMap;
import java.util.Map;

/** Helpers for loading Tencent ads. */
public class TXAdUtil {

    /** Load parameters naming the scene the ad is for. */
    public static LoadAdParams getLoadAdParams(String scene) {
        LoadAdParams params = new LoadAdParams();
        Map<String, String> extra = new HashMap<>();
        extra.put("scene", scene);
        params.setDevExtra(extra);
        return params;
    }

    /**
     * An ad can be shown when it has loaded and is still valid; when it can't and logWhy is set,
     * the reason is logged.
     */
    public static boolean isAdValid(boolean loaded, boolean valid, boolean logWhy) {
        if (!loaded) {
            if (logWhy) {
                LogUtil.getInstance().e("ad not loaded yet");
            }
            return false;
        }
        if (!valid) {
            if (logWhy) {
                LogUtil.getInstance().e("ad expired or already shown");
            }
            return false;
        }
        return true;
    }

    /** The app sets no bid price of its own on the ads it loads. */
    public static boolean isNeedSetBidECPM() {
        return false;
    }
}
