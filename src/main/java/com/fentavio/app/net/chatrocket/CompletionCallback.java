package com.fentavio.app.net.chatrocket;

/**
 * Told when a request that returns nothing (such as an unsubscription) has been handled.
 */
public interface CompletionCallback extends ChatCallback {

    void onComplete();
}
