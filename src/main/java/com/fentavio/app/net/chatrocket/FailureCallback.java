package com.fentavio.app.net.chatrocket;

/**
 * Outcome of a subscription: ready, or refused with the server's error.
 */
public interface FailureCallback extends ChatCallback {

    void onSuccess();

    void onError(String error, String reason, String details);
}
