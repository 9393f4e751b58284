package com.fentavio.app.net.chatrocket;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat client the chat screens share (ChatClientFactory.getClient(CHAT_URL, CHAT_PORT)) against a real local
 * WebSocket speaking the chat server's DDP messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MeteorClientTest {
    private final MockWebServer server = new MockWebServer();
    /** What the client sent, as the server read it. */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /** What the client's listeners and callbacks heard, on the main thread. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private volatile WebSocket serverSide;
    private MeteorClient client;

    @Before
    public void serveSocket() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSide = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    if ("connect".equals(message.optString("msg"))) {
                        webSocket.send("{\"msg\":\"connected\",\"session\":\"s1\"}");
                    }
                    received.add(message);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }));
        server.start();
        ChatClientFactory.getInstance().release();
        client = ChatClientFactory.getInstance().getClient(server.url("/chat/websocket").toString(), server.getPort());
        client.addCallback(new ChatEventListener() {
            public void onConnect(boolean resumed) { heard.add("connect " + resumed); }
            public void onDisconnect() { heard.add("disconnect"); }
            public void onException(Exception e) { heard.add("exception " + e.getMessage()); }
            public void onDataAdded(String collection, String id, String fields) { heard.add("added " + collection + " " + id + " " + fields); }
            public void onDataChanged(String collection, String id, String fields, String old) { heard.add("changed " + id + " " + fields + " " + old); }
            public void onDataRemoved(String collection, String id) { heard.add("removed " + collection + " " + id); }
        });
        assertEquals("connect", next().getString("msg"));
        awaitHeard("connect false");
    }

    @After
    public void close() throws Exception {
        client.destroy();
        ChatClientFactory.getInstance().release();
        try {
            server.shutdown();
        } catch (java.io.IOException socketLeftOpen) {
            // the failing assertion already tells why
        }
    }

    @Test
    public void loginRecordsTheUserAndRoomDocumentsReachTheListeners() throws Exception {
        client.call("login", new Object[]{"token-1"}, callback("login"));
        JSONObject login = next();
        assertEquals("method", login.getString("msg"));
        assertEquals("token-1", login.getJSONArray("params").getString(0));
        serverSide.send("{\"msg\":\"result\",\"id\":\"" + login.getString("id") + "\",\"result\":{\"id\":\"u7\",\"token\":\"t\"}}");
        awaitHeard("login ok {\"id\":\"u7\",\"token\":\"t\"}");
        assertEquals("u7", client.getUserId());

        serverSide.send("{\"msg\":\"ping\",\"id\":\"p1\"}");
        JSONObject pong = next();
        assertEquals("pong", pong.getString("msg"));
        assertEquals("p1", pong.getString("id"));

        serverSide.send("{\"msg\":\"added\",\"collection\":\"stream-room-messages\",\"id\":\"m1\",\"fields\":{\"msg\":\"hi\"}}");
        awaitHeard("added stream-room-messages m1 {\"msg\":\"hi\"}");
        serverSide.send("{\"msg\":\"changed\",\"collection\":\"users\",\"id\":\"u7\",\"fields\":{\"name\":\"n\"},\"cleared\":[\"status\"]}");
        awaitHeard("changed u7 {\"name\":\"n\"} {\"status\":null}");
        serverSide.send("{\"msg\":\"removed\",\"collection\":\"users\",\"id\":\"u7\"}");
        awaitHeard("removed users u7");
    }

    @Test
    public void refusalsReachTheCallerAndADroppedSocketFailsPendingCalls() throws Exception {
        client.call("sendMessage", new Object[]{"x"}, callback("send"));
        String callId = next().getString("id");
        serverSide.send("{\"msg\":\"result\",\"id\":\"" + callId + "\",\"error\":{\"error\":\"403\",\"reason\":\"not allowed\"}}");
        awaitHeard("send error 403 not allowed null");

        client.subscribe("stream-room-messages", new Object[]{"room"}, new FailureCallback() {
            public void onSuccess() { heard.add("sub ready"); }
            public void onError(String error, String reason, String details) { heard.add("sub error " + error + " " + reason); }
        });
        String subId = next().getString("id");
        serverSide.send("{\"msg\":\"nosub\",\"id\":\"" + subId + "\",\"error\":{\"error\":\"404\",\"reason\":\"no room\"}}");
        awaitHeard("sub error 404 no room");

        client.call("loadHistory", new Object[0], callback("history"));
        next();
        serverSide.close(1000, "bye");
        awaitHeard("history error 503 connection closed null");
        awaitHeard("disconnect");
        assertTrue(!client.isConnected());

        client.call("loadHistory", new Object[0], callback("later"));
        awaitHeard("later error 503 not connected null");
    }

    private RocketCallback callback(final String name) {
        return new RocketCallback() {
            public void onSuccess(String result) { heard.add(name + " ok " + result); }
            public void onError(String error, String reason, String details) { heard.add(name + " error " + error + " " + reason + " " + details); }
        };
    }

    private JSONObject next() throws InterruptedException {
        JSONObject message = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("the client sent nothing", message);
        return message;
    }

    private void awaitHeard(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (heard.contains(event)) {
                return;
            }
            Thread.sleep(10);
        }
        fail("not heard: " + event + "; heard " + heard);
    }
}
