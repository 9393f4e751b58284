// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): constants of ad requests.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Portrait orientation for a reward video. */
    public static final int VERTICAL = 1;
}
