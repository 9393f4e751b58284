package com.fentavio.app.net.chatrocket;

import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.Waits;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.net.api.ChatRequests;
import com.fentavio.app.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The chat sign-in chain and the room socket as the community screens drive them (access token, socket login through
 * the shared client, room subscriptions, messages), against the local chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private MeteorClient client;

    @Before
    public void connect() throws Exception {
        StandInServer.start();
        ChatClientFactory.getInstance().release();
        client = ChatClientFactory.getInstance().getClient(Config.CHAT_URL, Config.CHAT_PORT);
        client.addListener(new ChatEventListener() {
            public void onConnect(boolean resumed) { heard.add("connect"); }
            public void onDisconnect() { }
            public void onException(Exception e) { }
            public void onDataAdded(String collection, String id, String fields) { }
            public void onDataChanged(String collection, String id, String fields, String old) { heard.add(collection + " " + fields); }
            public void onDataRemoved(String collection, String id) { }
        });
        Waits.until("connected", () -> heard.contains("connect"));
    }

    @After
    public void close() {
        client.destroy();
        ChatClientFactory.getInstance().release();
    }

    private String accessToken(String appUser) {
        String state = System.currentTimeMillis() + "state";
        String code = standin.ChatStandIn.issueCode(appUser, state);
        ChatResultEntity answer = ChatRequests.getInstance().requestAccessToken(code, state).blockingFirst();
        return JSONObject.parseObject(answer.getMessage()).getJSONObject("result").getString("access_token");
    }

    private String[] login(Object accessToken) throws Exception {
        JSONObject params = new JSONObject();
        params.put("serviceName", "fentavio");
        params.put("accessToken", accessToken);
        String[] answer = new String[2];
        client.call("login", new Object[]{params}, new RocketCallback() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onError(String error, String reason, String details) { answer[1] = error + " " + reason; }
        });
        Waits.until("login answer", () -> answer[0] != null || answer[1] != null);
        return answer;
    }

    @Test
    public void aMessageSentInARoomReachesItsSubscribersAndItsHistory() throws Exception {
        String[] login = login(accessToken("cu1"));
        assertNull(login[1]);
        JSONObject me = JSONObject.parseObject(login[0]);
        assertEquals("cu1", client.getUserId());

        boolean[] ready = new boolean[1];
        client.subscribe("stream-room-messages", new Object[]{"r-general", false}, new FailureCallback() {
            public void onSuccess() { ready[0] = true; }
            public void onError(String error, String reason, String details) { }
        });
        Waits.until("subscribed", () -> ready[0]);

        ChatResultEntity sent = ChatRequests.getInstance()
                .sendMessageWithSync(me.getString("id"), me.getString("token"), "r-general", "今晚开黑", false).blockingFirst();
        assertTrue(sent.isSuccess());
        Waits.until("pushed", () -> heard.toString().contains("今晚开黑"));

        ChatResultEntity history = ChatRequests.getInstance()
                .loadHistory(me.getString("id"), me.getString("token"), "r-general", System.currentTimeMillis() + 1, null, "MESSAGE").blockingFirst();
        JSONObject newest = JSONObject.parseObject(history.getMessage()).getJSONObject("result").getJSONArray("messages").getJSONObject(0);
        assertEquals("今晚开黑", newest.getString("msg"));
        assertEquals("player_one", newest.getJSONObject("u").getString("username"));
    }

    @Test
    public void aWrongTokenIsRefused() throws Exception {
        String[] login = login("not-a-token");
        assertEquals("403 You've been logged out by the server. Please log in again.", login[1]);
        assertTrue(!client.isLoggedIn());
    }
}
