// Stand-in for the Getui one-tap login SDK (com.g.gysdk, not served): what pre-login learnt about the carrier (nothing, here).
package com.g.gysdk;

public class GyPreloginResult {
    private final String privacyName;
    private final String privacyUrl;

    GyPreloginResult(String privacyName, String privacyUrl) {
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    /** Name of the carrier's agreement; empty while no pre-login succeeded. */
    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
