package com.fentavio.app.net.chatrocket;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Client of the chat server's realtime socket (the DDP protocol the chat server speaks over a
 * WebSocket): connects, answers pings, calls remote methods, subscribes to collections and hands
 * every added, changed and removed document to its listeners on the main thread.
 */
public class MeteorClient {
    private static final String TAG = "MeteorClient";
    private static final String DDP_VERSION = "1";
    private static final String[] SUPPORTED_VERSIONS = {"1", "pre2", "pre1"};

    private final String socketUrl;
    private final OkHttpClient httpClient;
    private final MainThreadChatListener listeners = new MainThreadChatListener();
    private final Map<String, RocketCallback> pendingCalls = new ConcurrentHashMap<>();
    private final Map<String, FailureCallback> pendingSubscriptions = new ConcurrentHashMap<>();
    private final Map<String, CompletionCallback> pendingUnsubscriptions = new ConcurrentHashMap<>();

    private WebSocket webSocket;
    private volatile boolean connected;
    private volatile boolean destroyed;
    private String sessionId;
    private String userId;

    /**
     * @param url  address of the socket (ws:// or wss://; http(s) is turned into ws(s))
     * @param port port of the socket, used when the address names none
     */
    public MeteorClient(String url, int port) {
        this.socketUrl = buildUrl(url, port);
        this.httpClient = new OkHttpClient.Builder()
                .pingInterval(25, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
    }

    static String buildUrl(String url, int port) {
        String address = url.trim();
        if (address.startsWith("http://")) {
            address = "ws://" + address.substring("http://".length());
        } else if (address.startsWith("https://")) {
            address = "wss://" + address.substring("https://".length());
        } else if (!address.startsWith("ws://") && !address.startsWith("wss://")) {
            address = "ws://" + address;
        }
        try {
            URI uri = new URI(address);
            int defaultPort = "wss".equals(uri.getScheme()) ? 443 : 80;
            if (uri.getPort() == -1 && port > 0 && port != defaultPort) {
                uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), port,
                        uri.getPath(), uri.getQuery(), uri.getFragment());
            }
            return uri.toString();
        } catch (Exception e) {
            return address;
        }
    }

    /** Opens the socket; the listeners hear onConnect once the server has answered. */
    public synchronized void connect() {
        if (webSocket != null) {
            return;
        }
        destroyed = false;
        Request request = new Request.Builder().url(socketUrl.replaceFirst("^ws", "http")).build();
        webSocket = httpClient.newWebSocket(request, new SocketListener());
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedIn() {
        return userId != null;
    }

    public String getUserId() {
        return userId;
    }

    public void addCallback(ChatEventListener listener) {
        listeners.addListener(listener);
    }

    public void removeCallback(ChatEventListener listener) {
        listeners.removeListener(listener);
    }

    public void addListener(ChatEventListener listener) {
        addCallback(listener);
    }

    public void removeListener(ChatEventListener listener) {
        removeCallback(listener);
    }

    /**
     * Calls a remote method. The answer comes to the callback on the main thread; a "login"
     * answer also records the user id.
     */
    public void call(final String methodName, Object[] params, final RocketCallback callback) {
        final String id = UUID.randomUUID().toString();
        RocketCallback onMain = listeners.toMainThread(callback);
        if ("login".equals(methodName) || "logout".equals(methodName)) {
            final RocketCallback inner = onMain;
            onMain = new RocketCallback() {
                @Override
                public void onSuccess(String result) {
                    if ("login".equals(methodName)) {
                        userId = readUserId(result);
                    } else {
                        userId = null;
                    }
                    inner.onSuccess(result);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    inner.onError(error, reason, details);
                }
            };
        }
        pendingCalls.put(id, onMain);
        JSONObject message = new JSONObject();
        try {
            message.put("msg", "method");
            message.put("method", methodName);
            message.put("params", toJsonArray(params));
            message.put("id", id);
        } catch (JSONException e) {
            pendingCalls.remove(id);
            onMain.onError("400", e.getMessage(), null);
            return;
        }
        if (!send(message)) {
            pendingCalls.remove(id);
            onMain.onError("503", "not connected", null);
        }
    }

    /** Subscribes to a record set without parameters; returns the subscription id. */
    public String subscribe(String name) {
        return subscribe(name, new Object[0], null);
    }

    /** Subscribes to a record set; the callback hears when it is ready or refused. */
    public String subscribe(String name, Object[] params, FailureCallback callback) {
        String id = UUID.randomUUID().toString();
        if (callback != null) {
            pendingSubscriptions.put(id, listeners.toMainThread(callback));
        }
        JSONObject message = new JSONObject();
        try {
            message.put("msg", "sub");
            message.put("name", name);
            message.put("params", toJsonArray(params));
            message.put("id", id);
        } catch (JSONException e) {
            Log.e(TAG, "subscribe " + name, e);
        }
        if (!send(message)) {
            FailureCallback pending = pendingSubscriptions.remove(id);
            if (pending != null) {
                pending.onError("503", "not connected", null);
            }
        }
        return id;
    }

    public void unsubscribe(String subscriptionId) {
        unsubscribe(subscriptionId, null);
    }

    public void unsubscribe(String subscriptionId, CompletionCallback callback) {
        if (subscriptionId == null) {
            return;
        }
        pendingSubscriptions.remove(subscriptionId);
        if (callback != null) {
            pendingUnsubscriptions.put(subscriptionId, listeners.toMainThread(callback));
        }
        JSONObject message = new JSONObject();
        try {
            message.put("msg", "unsub");
            message.put("id", subscriptionId);
        } catch (JSONException e) {
            Log.e(TAG, "unsubscribe", e);
        }
        send(message);
    }

    /** Ends the user's session on the server. */
    public void logout() {
        logout(null);
    }

    public void logout(RocketCallback callback) {
        call("logout", new Object[0], callback);
        userId = null;
    }

    /** Closes the socket; the listeners hear onDisconnect. */
    public synchronized void disconnect() {
        WebSocket socket = webSocket;
        webSocket = null;
        boolean wasConnected = connected;
        connected = false;
        sessionId = null;
        if (socket != null) {
            socket.close(1000, "disconnect");
        }
        failPendingCalls();
        if (wasConnected) {
            listeners.onDisconnect();
        }
    }

    /** Answers every call still waiting for its result with "connection closed". */
    private void failPendingCalls() {
        for (Iterator<Map.Entry<String, RocketCallback>> it = pendingCalls.entrySet().iterator(); it.hasNext(); ) {
            it.next().getValue().onError("503", "connection closed", null);
            it.remove();
        }
    }

    public void close() {
        disconnect();
    }

    /** Closes the socket and forgets every listener; this client is not used again. */
    public void destroy() {
        destroyed = true;
        disconnect();
        listeners.clearListeners();
        pendingCalls.clear();
        pendingSubscriptions.clear();
        pendingUnsubscriptions.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    private synchronized boolean send(JSONObject message) {
        if (webSocket == null) {
            return false;
        }
        return webSocket.send(message.toString());
    }

    private static JSONArray toJsonArray(Object[] params) throws JSONException {
        JSONArray array = new JSONArray();
        if (params != null) {
            for (Object param : params) {
                array.put(toJson(param));
            }
        }
        return array;
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Object[]) {
            return toJsonArray((Object[]) value);
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? String.valueOf(value) : wrapped;
    }

    private static String readUserId(String result) {
        try {
            JSONObject object = new JSONObject(result);
            return object.optString("id", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return String.valueOf(object.opt(key));
    }

    private void onMessage(String text) throws JSONException {
        JSONObject data = new JSONObject(text);
        String msg = data.optString("msg", "");
        switch (msg) {
            case "connected": {
                boolean resumed = sessionId != null && sessionId.equals(data.optString("session"));
                sessionId = data.optString("session", null);
                connected = true;
                listeners.onConnect(resumed);
                break;
            }
            case "failed":
                listeners.onException(new IllegalStateException(
                        "chat server wants protocol version " + data.optString("version")));
                break;
            case "ping": {
                JSONObject pong = new JSONObject();
                pong.put("msg", "pong");
                if (data.has("id")) {
                    pong.put("id", data.get("id"));
                }
                send(pong);
                break;
            }
            case "added":
            case "addedBefore": {
                JSONObject fields = data.optJSONObject("fields");
                listeners.onDataAdded(data.optString("collection"), data.optString("id"),
                        fields == null ? "{}" : fields.toString());
                break;
            }
            case "changed": {
                JSONObject fields = data.optJSONObject("fields");
                JSONArray cleared = data.optJSONArray("cleared");
                JSONObject removed = new JSONObject();
                if (cleared != null) {
                    for (int i = 0; i < cleared.length(); i++) {
                        removed.put(cleared.getString(i), JSONObject.NULL);
                    }
                }
                listeners.onDataChanged(data.optString("collection"), data.optString("id"),
                        fields == null ? "{}" : fields.toString(), removed.toString());
                break;
            }
            case "removed":
                listeners.onDataRemoved(data.optString("collection"), data.optString("id"));
                break;
            case "result": {
                RocketCallback callback = pendingCalls.remove(data.optString("id"));
                if (callback != null) {
                    JSONObject error = data.optJSONObject("error");
                    if (error != null) {
                        callback.onError(text(error, "error"), text(error, "reason"), text(error, "details"));
                    } else {
                        callback.onSuccess(data.has("result") ? String.valueOf(data.get("result")) : null);
                    }
                }
                break;
            }
            case "ready": {
                JSONArray subs = data.optJSONArray("subs");
                if (subs != null) {
                    for (int i = 0; i < subs.length(); i++) {
                        FailureCallback callback = pendingSubscriptions.remove(subs.optString(i));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
                break;
            }
            case "nosub": {
                String id = data.optString("id");
                FailureCallback callback = pendingSubscriptions.remove(id);
                JSONObject error = data.optJSONObject("error");
                if (callback != null && error != null) {
                    callback.onError(text(error, "error"), text(error, "reason"), text(error, "details"));
                }
                CompletionCallback done = pendingUnsubscriptions.remove(id);
                if (done != null) {
                    done.onComplete();
                }
                break;
            }
            case "error":
                listeners.onException(new IllegalStateException(data.optString("reason", text)));
                break;
            default:
                break;
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            JSONObject connect = new JSONObject();
            try {
                connect.put("msg", "connect");
                connect.put("version", DDP_VERSION);
                JSONArray support = new JSONArray();
                for (String version : SUPPORTED_VERSIONS) {
                    support.put(version);
                }
                connect.put("support", support);
                if (sessionId != null) {
                    connect.put("session", sessionId);
                }
            } catch (JSONException e) {
                Log.e(TAG, "connect", e);
            }
            socket.send(connect.toString());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                MeteorClient.this.onMessage(text);
            } catch (Exception e) {
                listeners.onException(e);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            dropped(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            listeners.onException(t instanceof Exception ? (Exception) t : new Exception(t));
            dropped(socket);
        }

        private void dropped(WebSocket socket) {
            synchronized (MeteorClient.this) {
                if (webSocket != socket) {
                    return;
                }
                webSocket = null;
            }
            boolean wasConnected = connected;
            connected = false;
            failPendingCalls();
            if (wasConnected) {
                listeners.onDisconnect();
            }
        }
    }
}
