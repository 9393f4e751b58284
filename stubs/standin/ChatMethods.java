// Part of the stand-in server (see StandInServer): the chat server's remote methods, run for a DDP "method" message
// from the socket or from a REST method.call (ChatStandIn). They read and write the chat collections (users, rooms,
// subscriptions, messages) and push each stored, changed or deleted message to the room's subscribers.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class ChatMethods {
    private ChatMethods() {
    }

    static Object call(String method, JSONArray params, String user, ChatStandIn.Session session) {
        if ("getAccessToken".equals(method)) {
            return ChatStandIn.accessToken(params.getJSONObject(0));
        }
        if ("login".equals(method)) {
            return ChatStandIn.login(params.isEmpty() ? null : params.getJSONObject(0), session);
        }
        if (user == null) {
            throw new ChatStandIn.Refusal("error-not-allowed", "You must be logged in to do this.");
        }
        synchronized (ChatMethods.class) {
            switch (method) {
                case "logout":
                    ChatStandIn.logout(session);
                    return null;
                case "sendMessage":
                    return sendMessage(params.getJSONObject(0), user);
                case "updateMessage":
                    return updateMessage(params.getJSONObject(0), user);
                case "deleteMessage":
                    return deleteMessage(params.getJSONObject(0).getString("_id"), user);
                case "loadHistory":
                    return loadHistory(params);
                case "setReaction":
                    return setReaction(params.getString(1), params.getString(0), user);
                case "joinRoom":
                    return joinRoom(existingRoom(params.getString(0)), user);
                case "readMessages":
                    existingRoom(params.getString(0));
                    JSONObject read = subscription(params.getString(0), user);
                    if (read != null) {
                        read.put("unread", 0);
                        read.put("ls", date(System.currentTimeMillis()));
                    }
                    return null;
                case "rooms/get":
                    return myRooms(user);
                case "getRoomRoles":
                    return roomRoles(existingRoom(params.getString(0)).getString("_id"));
                case "getUserRoles":
                    return userRoles();
                case "getRoomByTypeAndName":
                    return roomByName(params.getString(0), params.getString(1));
                case "getUsersOfRoom":
                    return usersOfRoom(existingRoom(params.getString(0)).getString("_id"),
                            params.size() > 3 ? params.getString(3) : null);
                case "createDiscussion":
                    return createDiscussion(params.getJSONObject(0), user);
                case "createDirectMessage":
                    return directRoom(params.getString(0), user);
                case "getSpecialRoom":
                    return directRooms(user);
                case "saveUserProfile":
                    return saveUserProfile(params.getJSONObject(0), user);
                case "setRoomTop":
                    return setRoomTop(existingRoom(params.getString(0)), user);
                default:
                    throw new ChatStandIn.Refusal(404, "Method '" + method + "' not found");
            }
        }
    }

    // ---- store

    static List<JSONObject> records(String collection) {
        return Store.records(collection);
    }

    static JSONObject find(String collection, String key, Object value) {
        for (JSONObject record : records(collection)) {
            if (value != null && value.equals(record.get(key))) {
                return record;
            }
        }
        return null;
    }

    static JSONObject user(String id) {
        return find("chatUsers", "_id", id);
    }

    /** The chat user of an app user (services.fentavio.id), made from the app user on first sign-in. */
    static synchronized String chatUserOf(String appUserId) {
        for (JSONObject u : records("chatUsers")) {
            JSONObject services = u.getJSONObject("services");
            if (services != null && services.getJSONObject("fentavio") != null
                    && appUserId.equals(services.getJSONObject("fentavio").getString("id"))) {
                return u.getString("_id");
            }
        }
        String name = "默认昵称";
        for (com.google.gson.JsonObject app : Engine.records("users")) {
            if (appUserId.equals(Engine.str(app, "id")) && Engine.str(app, "nickName") != null) {
                name = Engine.str(app, "nickName");
            }
        }
        String id = "cu-" + appUserId;
        records("chatUsers").add(new JSONObject().fluentPut("_id", id).fluentPut("username", "user" + appUserId).fluentPut("name", name)
                .fluentPut("roles", new JSONArray().fluentAdd("user")).fluentPut("active", true)
                .fluentPut("services", new JSONObject().fluentPut("fentavio", new JSONObject().fluentPut("id", appUserId))));
        return id;
    }

    static JSONObject room(String id) {
        return find("chatRooms", "_id", id);
    }

    private static JSONObject existingRoom(String rid) {
        JSONObject room = room(rid);
        if (room == null) {
            throw new ChatStandIn.Refusal("error-invalid-room", "Invalid room");
        }
        return room;
    }

    private static JSONObject subscription(String rid, String user) {
        for (JSONObject sub : records("chatSubscriptions")) {
            if (rid.equals(sub.getString("rid")) && user.equals(sub.getJSONObject("u").getString("_id"))) {
                return sub;
            }
        }
        return null;
    }

    private static JSONObject date(long millis) {
        return new JSONObject().fluentPut("$date", millis);
    }

    private static long ts(JSONObject message) {
        JSONObject ts = message.getJSONObject("ts");
        return ts == null ? 0 : ts.getLongValue("$date");
    }

    private static JSONObject simpleUser(String user) {
        JSONObject record = user(user);
        return new JSONObject().fluentPut("_id", user).fluentPut("username", record == null ? null : record.getString("username"))
                .fluentPut("name", record == null ? null : record.getString("name"));
    }

    // ---- methods

    private static JSONObject sendMessage(JSONObject sent, String user) {
        JSONObject room = existingRoom(sent.getString("rid"));
        JSONObject me = user(user);
        JSONArray muted = room.getJSONArray("muted");
        if (muted != null && me != null && muted.contains(me.getString("username"))) {
            throw new ChatStandIn.Refusal("error-user-muted", "You have been muted and cannot speak in this room");
        }
        if (sent.getString("_id") != null && find("chatMessages", "_id", sent.getString("_id")) != null) {
            throw new ChatStandIn.Refusal(409, "Message already exists");
        }
        long now = System.currentTimeMillis();
        JSONObject message = new JSONObject();
        message.putAll(sent);
        message.put("_id", sent.getString("_id") == null ? UUID.randomUUID().toString() : sent.getString("_id"));
        message.put("msg", sent.getString("msg") == null ? "" : sent.getString("msg"));
        message.put("ts", date(now));
        message.put("u", simpleUser(user));
        message.put("_updatedAt", date(now));
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("^\\[ \\]\\([^)]*\\?msg=([^)]+)\\)").matcher(message.getString("msg"));
        JSONObject quoted = link.find() ? find("chatMessages", "_id", link.group(1)) : null;
        if (quoted != null) {   // a quote carries the quoted message: its author's name, its text and its own attachments
            JSONArray own = quoted.getJSONArray("attachments");
            message.put("attachments", new JSONArray().fluentAdd(new JSONObject().fluentPut("name", quoted.getJSONObject("u").getString("name"))
                    .fluentPut("text", quoted.getString("msg")).fluentPut("attachments", own == null ? new JSONArray() : own)));
        }
        JSONObject extra = message.getJSONObject("extra");
        if (extra != null && "custom_emoji".equals(extra.getString("type"))) {
            // A saved sticker goes out as its image.
            JSONObject emoji = find("chatEmoji", "_id", extra.getString("custom_emoji_id"));
            if (emoji == null || !user.equals(emoji.getString("uid"))) {
                throw new ChatStandIn.Refusal("error-invalid-emoji", "Custom emoji not found");
            }
            extra.put("url", emoji.getJSONObject("emoji_id").getString("data"));
        }
        records("chatMessages").add(message);
        countMessages(room, 1);
        room.put("lm", java.time.Instant.ofEpochMilli(now).toString());
        for (JSONObject sub : records("chatSubscriptions")) {
            if (room.getString("_id").equals(sub.getString("rid")) && !user.equals(sub.getJSONObject("u").getString("_id"))) {
                sub.put("unread", sub.getIntValue("unread") + 1);
            }
        }
        ChatStandIn.publish("stream-room-messages", room.getString("_id"), message);
        JSONObject owner = room.getJSONObject("u");
        if (room.getString("prid") != null && owner != null) {
            ChatViews.notify(owner.getString("_id"), user, "reply", message.getString("msg"), room.getString("_id"), message.getString("_id"));
        }
        JSONArray mentions = new JSONArray();
        for (String word : message.getString("msg").split("\\s+")) {
            JSONObject mentioned = word.startsWith("@") ? find("chatUsers", "username", word.substring(1)) : null;
            if (mentioned != null) {
                mentions.add(new JSONObject().fluentPut("_id", mentioned.getString("_id")).fluentPut("username", mentioned.getString("username"))
                        .fluentPut("name", mentioned.getString("name")).fluentPut("type", "user"));
                message.put("mentions", mentions);
                ChatViews.notify(mentioned.getString("_id"), user, "at", message.getString("msg"), room.getString("_id"), message.getString("_id"));
            }
        }
        return message;
    }

    private static JSONObject ownMessage(String id, String user) {
        JSONObject message = find("chatMessages", "_id", id);
        if (message == null) {
            throw new ChatStandIn.Refusal("error-action-not-allowed", "Not allowed");
        }
        if (!user.equals(message.getJSONObject("u").getString("_id")) && !isModerator(message.getString("rid"), user)) {
            throw new ChatStandIn.Refusal("error-action-not-allowed", "Not allowed");
        }
        return message;
    }

    private static boolean isModerator(String rid, String user) {
        JSONObject me = user(user);
        if (me != null && me.getJSONArray("roles") != null && me.getJSONArray("roles").contains("admin")) {
            return true;
        }
        JSONObject sub = subscription(rid, user);
        JSONArray roles = sub == null ? null : sub.getJSONArray("roles");
        return roles != null && (roles.contains("owner") || roles.contains("moderator") || roles.contains("leader"));
    }

    private static JSONObject updateMessage(JSONObject changed, String user) {
        JSONObject message = ownMessage(changed.getString("_id"), user);
        long now = System.currentTimeMillis();
        message.put("msg", changed.getString("msg"));
        message.put("editedAt", date(now));
        message.put("editedBy", simpleUser(user));
        message.put("_updatedAt", date(now));
        ChatStandIn.publish("stream-room-messages", message.getString("rid"), message);
        return null;
    }

    /** The room counts {@code by} messages more; a discussion's card in its channel shows its replies, after the post, and its members. */
    private static void countMessages(JSONObject room, int by) {
        room.put("msgs", room.getIntValue("msgs") + by);
        JSONObject announced = room.getString("prid") == null ? null : find("chatMessages", "drid", room.getString("_id"));
        if (announced != null) {
            announced.put("dcount", String.valueOf(room.getIntValue("msgs") - 1));
            announced.put("usersCount", String.valueOf(room.getIntValue("usersCount")));
        }
    }

    private static JSONObject deleteMessage(String id, String user) {
        JSONObject message = ownMessage(id, user);
        records("chatMessages").remove(message);
        countMessages(room(message.getString("rid")), -1);
        ChatStandIn.publish("stream-notify-room", message.getString("rid") + "/deleteMessage",
                new JSONObject().fluentPut("_id", id));
        return new JSONObject().fluentPut("_id", id);
    }

    /** params: rid, {$date: before} (or null: now), count, offset; newest first. */
    private static JSONObject loadHistory(JSONArray params) {
        String rid = existingRoom(params.getString(0)).getString("_id");
        JSONObject end = params.size() > 1 ? params.getJSONObject(1) : null;
        long before = end == null ? Long.MAX_VALUE : end.getLongValue("$date");
        int count = params.size() > 2 && params.get(2) != null ? params.getIntValue(2) : 20;
        int offset = params.size() > 3 && params.get(3) != null ? params.getIntValue(3) : 0;
        List<JSONObject> inRoom = new ArrayList<>();
        for (JSONObject message : records("chatMessages")) {
            if (rid.equals(message.getString("rid")) && ts(message) < before) {
                inRoom.add(message);
            }
        }
        inRoom.sort((a, b) -> Long.compare(ts(b), ts(a)));
        JSONArray page = new JSONArray();
        JSONArray firsts = new JSONArray();
        for (int i = offset; i < inRoom.size() && page.size() < count; i++) {
            JSONObject message = inRoom.get(i);
            page.add(message);
            JSONObject first = firstMessage(message.getString("drid"));
            if (first != null) {
                firsts.add(new JSONObject().fluentPut("rid", first.getString("rid")).fluentPut("ts", first.get("ts")));
            }
        }
        return new JSONObject().fluentPut("messages", page).fluentPut("first_messages", firsts);
    }

    private static JSONObject firstMessage(String rid) {
        JSONObject first = null;
        if (rid != null) {
            for (JSONObject message : records("chatMessages")) {
                if (rid.equals(message.getString("rid")) && (first == null || ts(message) < ts(first))) {
                    first = message;
                }
            }
        }
        return first;
    }

    /** Adds the user to (or takes them from) the message's reaction. */
    private static JSONObject setReaction(String messageId, String reaction, String user) {
        JSONObject message = find("chatMessages", "_id", messageId);
        if (message == null) {
            throw new ChatStandIn.Refusal("error-not-allowed", "Not allowed");
        }
        String username = simpleUser(user).getString("username");
        JSONObject reactions = message.getJSONObject("reactions");
        if (reactions == null) {
            reactions = new JSONObject();
            message.put("reactions", reactions);
        }
        JSONObject one = reactions.getJSONObject(reaction);
        if (one == null) {
            one = new JSONObject().fluentPut("usernames", new JSONArray());
            reactions.put(reaction, one);
        }
        JSONArray usernames = one.getJSONArray("usernames");
        if (!usernames.remove(username)) {
            usernames.add(username);
            ChatViews.notify(message.getJSONObject("u").getString("_id"), user, "like", reaction, message.getString("rid"), messageId);
        }
        if (usernames.isEmpty()) {
            reactions.remove(reaction);
        }
        message.put("_updatedAt", date(System.currentTimeMillis()));
        ChatStandIn.publish("stream-room-messages", message.getString("rid"), message);
        return null;
    }

    private static boolean joinRoom(JSONObject room, String user) {
        String rid = room.getString("_id");
        if (subscription(rid, user) == null) {
            JSONObject me = simpleUser(user);
            records("chatSubscriptions").add(new JSONObject().fluentPut("_id", UUID.randomUUID().toString()).fluentPut("rid", rid)
                    .fluentPut("name", room.getString("name")).fluentPut("fname", room.getString("fname"))
                    .fluentPut("t", room.getString("t")).fluentPut("u", me).fluentPut("roles", new JSONArray())
                    .fluentPut("unread", 0).fluentPut("ts", date(System.currentTimeMillis())));
            room.put("usersCount", room.getIntValue("usersCount") + 1);
            countMessages(room, 0);
        }
        return true;
    }

    private static JSONArray myRooms(String user) {
        JSONArray rooms = new JSONArray();
        for (JSONObject sub : records("chatSubscriptions")) {
            if (user.equals(sub.getJSONObject("u").getString("_id")) && room(sub.getString("rid")) != null) {
                rooms.add(room(sub.getString("rid")));
            }
        }
        return rooms;
    }

    private static JSONArray roomRoles(String rid) {
        JSONArray roles = new JSONArray();
        for (JSONObject sub : records("chatSubscriptions")) {
            JSONArray held = sub.getJSONArray("roles");
            if (rid.equals(sub.getString("rid")) && held != null && !held.isEmpty()) {
                roles.add(new JSONObject().fluentPut("rid", rid).fluentPut("u", sub.get("u")).fluentPut("roles", held));
            }
        }
        return roles;
    }

    private static JSONArray userRoles() {
        JSONArray users = new JSONArray();
        for (JSONObject user : records("chatUsers")) {
            JSONArray roles = user.getJSONArray("roles");
            if (roles != null && (roles.contains("admin") || roles.contains("moderator"))) {
                users.add(new JSONObject().fluentPut("_id", user.getString("_id"))
                        .fluentPut("username", user.getString("username")).fluentPut("roles", roles));
            }
        }
        return users;
    }

    /** By name (or id); a discussion room is found under its parent's type. */
    private static JSONObject roomByName(String type, String name) {
        for (JSONObject room : records("chatRooms")) {
            boolean typed = type.equals(room.getString("t")) || room.getString("prid") != null;
            if (typed && (name.equals(room.getString("name")) || name.equals(room.getString("_id")))) {
                return room;
            }
        }
        throw new ChatStandIn.Refusal("error-not-allowed", "Not allowed");
    }

    private static JSONArray usersOfRoom(String rid, String filter) {
        JSONArray users = new JSONArray();
        for (JSONObject sub : records("chatSubscriptions")) {
            JSONObject member = rid.equals(sub.getString("rid")) ? user(sub.getJSONObject("u").getString("_id")) : null;
            if (member != null && (filter == null || member.getString("username").contains(filter)
                    || String.valueOf(member.getString("name")).contains(filter))) {
                users.add(new JSONObject().fluentPut("_id", member.getString("_id")).fluentPut("username", member.getString("username"))
                        .fluentPut("name", member.getString("name")).fluentPut("status", "online"));
            }
        }
        return users;
    }

    /** A discussion room under prid (from the message pmid, if any), announced in the parent by a discussion-created message. */
    private static JSONObject createDiscussion(JSONObject given, String user) {
        JSONObject parent = existingRoom(given.getString("prid"));
        String title = given.getString("t_name");
        if (title == null || title.trim().isEmpty()) {
            throw new ChatStandIn.Refusal("error-action-not-allowed", "Discussion name is required");
        }
        long now = System.currentTimeMillis();
        String rid = "d-" + UUID.randomUUID().toString().substring(0, 8);
        JSONObject room = new JSONObject().fluentPut("_id", rid).fluentPut("name", rid).fluentPut("fname", title)
                .fluentPut("t", "p").fluentPut("prid", parent.getString("_id")).fluentPut("ro", false).fluentPut("msgs", 0)
                .fluentPut("usersCount", 0).fluentPut("u", simpleUser(user)).fluentPut("ts", java.time.Instant.ofEpochMilli(now).toString());
        if (given.getString("pmid") != null) {
            room.put("pmid", given.getString("pmid"));
        }
        records("chatRooms").add(room);
        joinRoom(room, user);
        JSONObject created = new JSONObject().fluentPut("rid", parent.getString("_id")).fluentPut("msg", title)
                .fluentPut("t", "discussion-created").fluentPut("drid", rid).fluentPut("extra", new JSONObject().fluentPut("type", "discussion"))
                .fluentPut("dcount", "0").fluentPut("usersCount", String.valueOf(room.getIntValue("usersCount")));
        sendMessage(created, user);
        String reply = given.getString("reply");
        if (reply != null && !reply.isEmpty()) {
            sendMessage(new JSONObject().fluentPut("rid", rid).fluentPut("msg", reply), user);
        }
        return room;
    }

    private static JSONObject directRoom(String username, String user) {
        JSONObject other = find("chatUsers", "username", username);
        if (other == null) {
            throw new ChatStandIn.Refusal("error-invalid-user", "Invalid user");
        }
        String mine = simpleUser(user).getString("username");
        String rid = user.compareTo(other.getString("_id")) < 0 ? user + other.getString("_id") : other.getString("_id") + user;
        JSONObject room = room(rid);
        if (room == null) {
            room = new JSONObject().fluentPut("_id", rid).fluentPut("t", "d").fluentPut("name", rid).fluentPut("msgs", 0)
                    .fluentPut("usernames", new JSONArray().fluentAdd(mine).fluentAdd(username)).fluentPut("usersCount", 0);
            records("chatRooms").add(room);
            joinRoom(room, user);
            joinRoom(room, other.getString("_id"));
        }
        return new JSONObject().fluentPut("rid", rid).fluentPut("t", "d").fluentPut("usernames", room.get("usernames"));
    }

    private static JSONArray directRooms(String user) {
        JSONArray rooms = new JSONArray();
        for (Object room : myRooms(user)) {
            if ("d".equals(((JSONObject) room).getString("t"))) {
                rooms.add(room);
            }
        }
        return rooms;
    }

    private static Object saveUserProfile(JSONObject given, String user) {
        JSONObject me = user(user);
        if (given.containsKey("realname")) {
            String name = given.getString("realname");
            if (name == null || name.trim().isEmpty()) {
                throw new ChatStandIn.Refusal("error-invalid-field", "realname");
            }
            me.put("name", name.trim());
        }
        if (given.containsKey("bio")) {
            me.put("bio", given.getString("bio"));
        }
        return true;
    }

    /** Pins (or unpins) a discussion in its channel; moderators only. */
    private static Object setRoomTop(JSONObject room, String user) {
        if (!isModerator(room.getString("prid") == null ? room.getString("_id") : room.getString("prid"), user)) {
            throw new ChatStandIn.Refusal("error-action-not-allowed", "Not allowed");
        }
        room.put("top", !room.getBooleanValue("top"));
        return room.getBooleanValue("top");
    }

    /** The chat collections: the seed the engine loaded (seed/chat.json), kept here as live records from first use. */
    static final class Store {
        private static volatile java.util.Map<String, List<JSONObject>> ALL = new java.util.HashMap<>();

        /** Back to the seed (Engine.reset): the collections are read again from the engine on next use. */
        static void reset() {
            ALL = new java.util.HashMap<>();
        }

        static synchronized List<JSONObject> records(String collection) {
            return ALL.computeIfAbsent(collection, name -> {
                List<JSONObject> list = new java.util.concurrent.CopyOnWriteArrayList<>();
                for (Object record : JSONArray.parseArray(Engine.records(name).toString())) {
                    list.add((JSONObject) record);
                }
                return list;
            });
        }
    }
}
