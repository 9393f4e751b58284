package com.fentavio.app.net.chatrocket;

/**
 * Keeps the one chat socket client the screens share. The first request creates and connects it;
 * {@link #release()} forgets it, so the next request opens a fresh connection.
 */
public class ChatClientFactory {
    private static volatile ChatClientFactory instance;

    private MeteorClient client;

    private ChatClientFactory() {
    }

    public static ChatClientFactory getInstance() {
        if (instance == null) {
            synchronized (ChatClientFactory.class) {
                if (instance == null) {
                    instance = new ChatClientFactory();
                }
            }
        }
        return instance;
    }

    /** The shared client for the socket at url (and port), connected. */
    public synchronized MeteorClient getClient(String url, int port) {
        if (client == null || client.isDestroyed()) {
            client = new MeteorClient(url, port);
        }
        client.connect();
        return client;
    }

    public MeteorClient createClient(String url, int port) {
        return getClient(url, port);
    }

    public MeteorClient createMeteor(String url, int port) {
        return getClient(url, port);
    }

    /** Forgets the shared client; the caller disconnects it. */
    public synchronized void release() {
        client = null;
    }
}
