package com.fentavio.app.util.onelogin;

public abstract class OneLoginResult {
    // Empty default callbacks; subclasses override only the ones they need.
    public void onResult() {
    }

    /**
     * Overriding one overload leaves the other overload a no-op.
     */
    public void onResult(int code) {
    }
}
