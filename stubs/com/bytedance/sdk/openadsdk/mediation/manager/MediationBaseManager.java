// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): the mediation handle of a loaded ad (none loads here).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    void destroy();
}
