// Part of the stand-in server (see StandInServer): the chat server. Its realtime socket (/chat/websocket) speaks the DDP
// messages the app's MeteorClient sends (connect, ping, login, method calls, subscriptions to stream-room-messages and
// stream-notify-room); its REST method calls (/chat/api/v1/method.call/*, method.callAnon/getAccessToken) run the same
// methods; other /chat/ paths are answered by ChatViews (seed/chat.json), the rest by the engine. Sign-in: the socket
// publishes the login service's client id, the app's API (engine, routes/chat.tsv) stores the user's OAuth grant,
// getAccessToken swaps it for an access token computed here, and the socket's login swaps that for an auth token that
// the REST calls check (headers X-User-Id, X-Auth-Token; or query rc_uid, rc_token). A message stored in a room is
// pushed to its subscribers.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class ChatStandIn {
    /** Lifetime of an access token, in seconds (the app stores it as ChatExpire). */
    static final long EXPIRES_IN = 90 * 24 * 3600L;
    private static final String SECRET = UUID.randomUUID().toString();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** OAuth grants (engine collection chatOauthGrants: id and state) already swapped for a token. */
    private static final Set<String> USED = ConcurrentHashMap.newKeySet();
    /** Access token -> user id. */
    private static final Map<String, String> ACCESS = new ConcurrentHashMap<>();
    /** Auth token (login answer) -> user id. */
    private static final Map<String, String> AUTH = new ConcurrentHashMap<>();
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();

    private ChatStandIn() {
    }

    public static MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.startsWith("/chat/websocket") && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Session());
        }
        if (path.startsWith("/chat/api/v1/method.call")) {
            return restCall(request);
        }
        okhttp3.HttpUrl url = request.getRequestUrl();
        String user = request.getHeader("X-Auth-Token") != null || url == null ? signedIn(request.getHeader("X-User-Id"), request.getHeader("X-Auth-Token"))
                : signedIn(url.queryParameter("rc_uid"), url.queryParameter("rc_token"));   // avatar and file addresses carry them in the query
        if (user == null) {
            return json(401, new JSONObject().fluentPut("success", false).fluentPut("status", "error")
                    .fluentPut("message", "You must be logged in to do this."));
        }
        try {
            if (url.pathSegments().indexOf("avatar") == 2) {   // /chat//avatar/<username> and /chat//avatar/room/<room id>
                return ChatViews.avatar(url.pathSegments().subList(3, url.pathSegments().size()));
            }
            JSONObject view = ChatViews.answer(new ChatViews.Call(request, user));
            return view == null ? Engine.answer(request) : json(200, view);
        } catch (Refusal r) {
            return json(400, ChatViews.refused(r.getMessage()).fluentPut("errorType", r.error));
        } catch (RuntimeException badRequest) {
            return json(400, ChatViews.refused("invalid request: " + badRequest));
        }
    }

    /** The chat user an X-User-Id / X-Auth-Token pair signs in, or null. */
    public static String signedIn(String userId, String authToken) {
        return userId != null && authToken != null && userId.equals(AUTH.get(authToken)) ? userId : null;
    }

    // ---- REST method calls: body {"message": "<DDP method message>"}, answer {"success":..,"message":"<DDP result>"}

    private static MockResponse restCall(RecordedRequest request) {
        boolean anonymous = request.getPath().startsWith("/chat/api/v1/method.callAnon/");
        String user = signedIn(request.getHeader("X-User-Id"), request.getHeader("X-Auth-Token"));
        if (!anonymous && user == null) {
            return json(401, new JSONObject().fluentPut("success", false).fluentPut("status", "error")
                    .fluentPut("message", "You must be logged in to do this."));
        }
        JSONObject call;
        try {
            call = JSON.parseObject(JSON.parseObject(request.getBody().readUtf8()).getString("message"));
        } catch (RuntimeException e) {
            call = null;
        }
        if (call == null || call.getString("method") == null) {
            return json(400, new JSONObject().fluentPut("success", false).fluentPut("error", "invalid message"));
        }
        JSONObject result = run(call, user, null);
        return json(200, new JSONObject().fluentPut("success", true).fluentPut("message", result.toJSONString()));
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect));   // an object met twice is written twice, not as {"$ref": ...}
    }

    /** Runs one DDP method message for the user (null: not signed in); gives the DDP result message. */
    static JSONObject run(JSONObject call, String user, Session session) {
        JSONObject answer = new JSONObject().fluentPut("msg", "result").fluentPut("id", call.getString("id"));
        JSONArray params = call.getJSONArray("params");
        if (params == null) {
            params = new JSONArray();
        }
        try {
            answer.put("result", ChatMethods.call(call.getString("method"), params, user, session));
        } catch (Refusal r) {
            answer.put("error", new JSONObject().fluentPut("isClientSafe", true).fluentPut("error", r.error)
                    .fluentPut("reason", r.getMessage()).fluentPut("errorType", "Meteor.Error"));
        } catch (RuntimeException badParams) {
            answer.put("error", new JSONObject().fluentPut("error", 500).fluentPut("reason", "Internal server error")
                    .fluentPut("errorType", "Meteor.Error"));
        }
        return answer;
    }

    /** A refused method call: the DDP error code and reason. */
    static final class Refusal extends RuntimeException {
        final Object error;

        Refusal(Object error, String reason) {
            super(reason);
            this.error = error;
        }
    }

    // ---- sign-in steps

    /**
     * getAccessToken: swaps the code and state of an OAuth grant the app's API stored for the chat client (once) for
     * an access token computed here, bound to the grant user's chat user (made on first sign-in).
     */
    static JSONObject accessToken(JSONObject params) {
        String code = params == null ? null : params.getString("code");
        String state = params == null ? null : params.getString("state");
        JSONObject grant = null;
        for (com.google.gson.JsonObject g : Engine.records("chatOauthGrants")) {
            JSONObject candidate = JSON.parseObject(g.toString());
            if (code != null && code.equals(candidate.getString("code")) && state != null && state.equals(candidate.getString("state"))
                    && clientId().equals(candidate.getString("client_id"))) {
                grant = candidate;
            }
        }
        if (grant == null || !USED.add(grant.getString("id") + " " + state)) {
            throw new Refusal(403, "Invalid OAuth code");
        }
        String user = ChatMethods.chatUserOf(grant.getString("userId"));
        String token = hash("access", grant.getString("id"), user);
        ACCESS.put(token, user);
        return new JSONObject().fluentPut("access_token", token).fluentPut("token_type", "Bearer")
                .fluentPut("expires_in", EXPIRES_IN);
    }

    /** The chat server's OAuth client id (its login service configuration). */
    static String clientId() {
        return ChatMethods.records("chatLoginServices").get(0).getString("clientId");
    }

    /** login: with {accessToken} (or {resume: auth token}) gives {id, token, tokenExpires} of the chat user. */
    static JSONObject login(JSONObject params, Session session) {
        String user = null;
        if (params != null && params.getString("accessToken") != null) {
            user = ACCESS.get(params.getString("accessToken"));
        } else if (params != null && params.getString("resume") != null) {
            user = AUTH.get(params.getString("resume"));
        }
        if (user == null) {
            throw new Refusal(403, "You've been logged out by the server. Please log in again.");
        }
        JSONObject record = ChatMethods.user(user);
        if (record != null && Boolean.FALSE.equals(record.getBoolean("active"))) {
            throw new Refusal(403, "User is not activated");
        }
        String token = hash("auth", user, String.valueOf(RANDOM.nextLong()));
        AUTH.put(token, user);
        if (session != null) {
            session.user = user;
            JSONObject me = ChatMethods.user(user);
            session.socket.send(new JSONObject().fluentPut("msg", "added").fluentPut("collection", "users").fluentPut("id", user)
                    .fluentPut("fields", new JSONObject().fluentPut("username", me.getString("username")).fluentPut("name", me.getString("name"))
                            .fluentPut("roles", me.get("roles")).fluentPut("active", me.get("active"))).toJSONString());
        }
        return new JSONObject().fluentPut("id", user).fluentPut("token", token)
                .fluentPut("tokenExpires", new JSONObject().fluentPut("$date", System.currentTimeMillis() + EXPIRES_IN * 1000))
                .fluentPut("type", "fentavio");
    }

    static void logout(Session session) {
        if (session != null) {
            session.user = null;
        }
    }

    private static String hash(String... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(SECRET.getBytes(StandardCharsets.UTF_8));
            for (String part : parts) {
                digest.update((byte) 0);
                digest.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- realtime: pushes to subscribers

    /** Sends a stream event (collection stream-room-messages or stream-notify-room) to each subscriber of eventName. */
    static void publish(String collection, String eventName, Object arg) {
        JSONObject event = new JSONObject().fluentPut("msg", "changed").fluentPut("collection", collection)
                .fluentPut("id", "id").fluentPut("fields", new JSONObject().fluentPut("eventName", eventName)
                        .fluentPut("args", new JSONArray().fluentAdd(arg)));
        String text = event.toJSONString();
        for (Session session : SESSIONS) {
            if (session.listens(collection, eventName)) {
                session.socket.send(text);
            }
        }
    }

    /** One socket connection: its DDP session, signed-in user and subscriptions. */
    static final class Session extends WebSocketListener {
        volatile WebSocket socket;
        volatile String user;
        /** Subscription id -> [name, eventName]. */
        private final Map<String, String[]> subs = new ConcurrentHashMap<>();

        boolean listens(String collection, String eventName) {
            for (String[] sub : subs.values()) {
                if (sub[0].equals(collection) && sub[1].equals(eventName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            SESSIONS.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JSONObject message;
            try {
                message = JSON.parseObject(text);
            } catch (RuntimeException e) {
                message = null;
            }
            String msg = message == null ? null : message.getString("msg");
            if (msg == null) {
                webSocket.send(new JSONObject().fluentPut("msg", "error").fluentPut("reason", "Bad request")
                        .fluentPut("offendingMessage", text).toJSONString());
                return;
            }
            switch (msg) {
                case "connect":
                    JSONArray support = message.getJSONArray("support");
                    if (!"1".equals(message.getString("version")) && (support == null || !support.contains("1"))) {
                        webSocket.send("{\"msg\":\"failed\",\"version\":\"1\"}");
                        return;
                    }
                    webSocket.send(new JSONObject().fluentPut("msg", "connected")
                            .fluentPut("session", UUID.randomUUID().toString()).toJSONString());
                    break;
                case "ping":
                    webSocket.send(new JSONObject().fluentPut("msg", "pong").fluentPut("id", message.getString("id")).toJSONString());
                    break;
                case "method":
                    webSocket.send(run(message, user, this).toJSONString());
                    webSocket.send(new JSONObject().fluentPut("msg", "updated")
                            .fluentPut("methods", new JSONArray().fluentAdd(message.getString("id"))).toJSONString());
                    break;
                case "sub":
                    subscribe(webSocket, message);
                    break;
                case "unsub":
                    subs.remove(message.getString("id"));
                    webSocket.send(new JSONObject().fluentPut("msg", "nosub").fluentPut("id", message.getString("id")).toJSONString());
                    break;
                default:
                    break;
            }
        }

        private void subscribe(WebSocket webSocket, JSONObject message) {
            String id = message.getString("id");
            String name = message.getString("name");
            JSONArray params = message.getJSONArray("params");
            String eventName = params == null || params.isEmpty() ? null : params.getString(0);
            String refusal = null;
            if ("meteor.loginServiceConfiguration".equals(name)) {
                for (JSONObject service : ChatMethods.records("chatLoginServices")) {
                    JSONObject fields = new JSONObject();
                    fields.putAll(service);
                    fields.remove("_id");
                    webSocket.send(new JSONObject().fluentPut("msg", "added").fluentPut("collection", "meteor_accounts_loginServiceConfiguration")
                            .fluentPut("id", service.getString("_id")).fluentPut("fields", fields).toJSONString());
                }
                webSocket.send(new JSONObject().fluentPut("msg", "ready").fluentPut("subs", new JSONArray().fluentAdd(id)).toJSONString());
                return;
            }
            if (user == null) {
                refusal = "You must be logged in to do this.";
            } else if (!"stream-room-messages".equals(name) && !"stream-notify-room".equals(name)) {
                refusal = "Subscription '" + name + "' not found";
            } else if (eventName == null || ChatMethods.room(eventName.split("/")[0]) == null) {
                refusal = "Room not found";
            }
            if (refusal != null) {
                webSocket.send(new JSONObject().fluentPut("msg", "nosub").fluentPut("id", id).fluentPut("error",
                        new JSONObject().fluentPut("error", "not-allowed").fluentPut("reason", refusal)).toJSONString());
                return;
            }
            subs.put(id, new String[]{name, eventName});
            webSocket.send(new JSONObject().fluentPut("msg", "ready").fluentPut("subs", new JSONArray().fluentAdd(id)).toJSONString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            SESSIONS.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            SESSIONS.remove(this);
        }
    }
}
