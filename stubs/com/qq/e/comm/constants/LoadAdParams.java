// Stand-in for the GDT / YLH ad SDK (com.qq.e, not served): extra parameters of an ad load, for the app's util.txgdt.TXAdUtil.
package com.qq.e.comm.constants;

import java.util.HashMap;
import java.util.Map;

public class LoadAdParams {
    private final Map<String, String> devExtra = new HashMap<>();

    public Map<String, String> getDevExtra() {
        return devExtra;
    }

    public void setDevExtra(Map<String, String> devExtra) {
        this.devExtra.clear();
        if (devExtra != null) {
            this.devExtra.putAll(devExtra);
        }
    }
}
