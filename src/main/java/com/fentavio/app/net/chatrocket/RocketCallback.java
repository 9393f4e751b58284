package com.fentavio.app.net.chatrocket;

/**
 * Answer of a remote method call: the result as JSON text, or the server's error.
 */
public interface RocketCallback extends ChatCallback {

    void onSuccess(String result);

    void onError(String error, String reason, String details);
}
