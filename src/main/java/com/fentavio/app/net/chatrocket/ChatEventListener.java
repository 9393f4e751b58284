package com.fentavio.app.net.chatrocket;

/**
 * Events of the chat socket: connection state, the documents the server adds, changes and
 * removes in subscribed collections (fields as JSON text), and errors.
 */
public interface ChatEventListener extends DataListener {

    /**
     * @param sessionEstablished true when the server resumed an earlier session
     */
    void onConnect(boolean sessionEstablished);

    void onDisconnect();

    void onException(Exception e);
}
