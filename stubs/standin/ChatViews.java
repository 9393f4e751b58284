// Part of the stand-in server (see StandInServer): the chat server's REST answers that are views over several chat
// collections for the signed-in caller (channel square, followed channels, discussions and posts, replies, the
// caller's profile, stickers, notifications, second-level replies, follows), in the shape of the app's ChatApi beans;
// and the web forum's page (<server>/app/), the community's posts for the app user of the cookie bbsToken.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.ChatMethods.find;
import static standin.ChatMethods.records;
import static standin.ChatMethods.room;
import static standin.ChatMethods.user;

final class ChatViews {
    private ChatViews() {
    }

    /** One request: its route (METHOD path below /chat/ or the root, without api/), query and body, and its caller. */
    static final class Call {
        final String route;
        final HttpUrl url;
        final String user;
        final String body;
        final okio.ByteString raw;

        Call(RecordedRequest request, String user) {
            this.url = request.getRequestUrl();
            String path = url.encodedPath().replaceFirst("^/chat/", "/").replaceFirst("^/api/", "");
            this.route = request.getMethod() + " " + path;
            this.user = user;
            this.raw = request.getBody().clone().readByteString();
            this.body = raw.utf8();
        }

        String q(String name) {
            return url.queryParameter(name);
        }

        int num(String name, int otherwise) {
            try {
                return Integer.parseInt(q(name));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        String last() {
            return route.substring(route.lastIndexOf('/') + 1);
        }

        JSONObject json() {
            JSONObject object = body.isEmpty() ? null : JSON.parseObject(body);
            return object == null ? new JSONObject() : object;
        }

        /** A multipart field's text. */
        String part(String name) {
            int at = body.indexOf("name=\"" + name + "\"");
            if (at < 0) {
                return null;
            }
            int start = body.indexOf("\r\n\r\n", at) + 4;
            return body.substring(start, body.indexOf("\r\n--", start));
        }
    }

    /** The answer for the call, or null when this route is not a view. */
    static JSONObject answer(Call c) {
        synchronized (ChatMethods.class) {
            String r = c.route;
            if (r.equals("GET v1/me")) {
                JSONObject me = user(c.user);
                JSONArray roles = me.getJSONArray("roles");
                return ok().fluentPut("_id", c.user).fluentPut("username", me.getString("username")).fluentPut("name", me.getString("name"))
                        .fluentPut("roles", roles == null ? "" : String.join(",", roles.toJavaList(String.class)));
            }
            if (r.equals("GET v1/channel_square")) {
                JSONArray list = new JSONArray();
                for (JSONObject room : channels()) {
                    String keyword = c.q("keyword");
                    if (keyword == null || (room.getString("fname") + room.getString("name") + room.getString("description")).contains(keyword)) {
                        list.add(room);
                    }
                }
                return data(page(list, c.num("page", 1), c.num("size", 12)));
            }
            if (r.equals("GET v1/my_subscriptions")) {
                return data(page(followed(c.user, c.num("discussions", 3)), c.num("page", 1), c.num("size", 10)));
            }
            if (r.equals("GET v1/discussions")) {
                return data(page(discussions(c.q("prid"), null, c.q("keyword"), c.q("key")), c.num("page", 1), c.num("size", 10)));
            }
            if (r.equals("GET v1/my_discussions")) {
                return data(page(discussions(null, c.q("uid") == null ? c.user : c.q("uid"), null, null), c.num("page", 1), c.num("size", 10)));
            }
            if (r.equals("GET v1/discussion/reply_list")) {
                return data(page(replies(discussion(c.q("rid")), false, c.q("key"), c.num("sort", -1) == 1),
                        c.num("page", 1), c.num("size", 10)));
            }
            if (r.equals("GET v1/discussion/only_read_owner_messages")) {
                JSONArray list = replies(discussion(c.q("rid")), true, "ts", c.num("sort", 0) != 1);
                return data(page(list, c.num("page", 1), c.num("size", 10)).fluentPut("count", list.size()));
            }
            if (r.startsWith("GET v1/discussion/")) {
                return ok().fluentPut("result", discussionView(discussion(c.last())));
            }
            if (r.startsWith("DELETE v1/discussion/") || r.startsWith("DELETE v1/moderator/discussion/")
                    || r.startsWith("DELETE v1/admin/discussion/")) {
                return deleteDiscussion(discussion(c.last()), c.user, !r.startsWith("DELETE v1/discussion/"));
            }
            if (r.equals("POST v1/rooms.createDiscussion.special")) {
                JSONObject given = c.json();
                JSONObject room = (JSONObject) ChatMethods.call("createDiscussion", new JSONArray().fluentAdd(given), c.user, null);
                JSONObject first = first(room.getString("_id"));
                if (given.getJSONObject("extra") != null && first != null) {
                    first.put("extra", given.getJSONObject("extra"));
                }
                if (given.getJSONArray("prizes") != null && first != null) {
                    // A giveaway: its prizes are shown by game (name, image, winner once drawn); the keys stay here.
                    JSONArray prizes = new JSONArray();
                    for (Object p : given.getJSONArray("prizes")) {
                        prizes.add(new JSONObject().fluentPut("name", ((JSONObject) p).getString("name"))
                                .fluentPut("img", ((JSONObject) p).getString("img")).fluentPut("luck", ""));
                    }
                    first.put("extra", new JSONObject().fluentPut("prizes", prizes).fluentPut("begin", given.getString("begin_time")));
                    room.put("prizes", given.getJSONArray("prizes"));
                }
                return ok().fluentPut("discussion", room);
            }
            if (r.equals("GET v1/spotlight")) {
                JSONArray users = new JSONArray();
                String query = c.q("query") == null ? "" : c.q("query").replaceFirst("^@", "");
                for (JSONObject u : records("chatUsers")) {
                    if ((u.getString("username") + u.getString("name")).contains(query)) {
                        users.add(person(u.getString("_id")));
                    }
                }
                return ok().fluentPut("users", users).fluentPut("rooms", new JSONArray());
            }
            if (r.equals("GET fentavio_commnuty/custom_emoji/list")) {
                JSONArray list = new JSONArray();
                for (JSONObject emoji : records("chatEmoji")) {
                    if (c.user.equals(emoji.getString("uid"))) {
                        list.add(emoji);
                    }
                }
                return data(page(list, c.num("page", 1), c.num("size", 20)));
            }
            if (r.startsWith("DELETE fentavio_commnuty/custom_emoji/")) {
                JSONObject emoji = find("chatEmoji", "_id", c.last());
                if (emoji == null || !c.user.equals(emoji.getString("uid"))) {
                    return refused("emoji not found");
                }
                records("chatEmoji").remove(emoji);
                return ok();
            }
            if (r.equals("POST fentavio_commnuty/custom_emoji") || r.equals("POST fentavio_commnuty/file_store")
                    || r.startsWith("POST v1/rooms.upload/") || r.equals("POST v1/users.setAvatar")) {
                return upload(c);
            }
            if (r.equals("GET fentavio_community/multi_notify")) {
                JSONArray counts = new JSONArray();
                for (int group = 0; c.q("types[" + group + "][0]") != null; group++) {
                    List<String> types = new ArrayList<>();
                    for (int i = 0; c.q("types[" + group + "][" + i + "]") != null; i++) {
                        types.add(c.q("types[" + group + "][" + i + "]"));
                    }
                    counts.add(new JSONObject().fluentPut("count", notices(c.user, types, c.q("read"), null).size()));
                }
                return ok().fluentPut("data", counts);
            }
            if (r.equals("GET fentavio_community/notify")) {
                List<String> types = c.url.queryParameterValues("types[]");
                JSONArray list = notices(c.user, types.isEmpty() ? null : types, c.q("read"), c.q("topic_id"));
                if (c.q("topic_id") != null) {   // a post's likers (only that screen asks by topic): each person once, by the latest notice
                    List<String> senders = new ArrayList<>();
                    list.removeIf(n -> senders.contains(((JSONObject) n).getString("from")) || !senders.add(((JSONObject) n).getString("from")));
                }
                JSONObject data = page(list, c.num("page", 1), c.num("size", 10));
                JSONArray named = new JSONArray();   // the page's senders, and the replied messages' authors, whom a second reply's row opens
                for (Object n : data.getJSONArray("list")) {
                    named.add(n);
                    if ("second_reply".equals(((JSONObject) n).getString("type"))) {
                        for (Object m : messagesOf(new JSONArray().fluentAdd(n))) {
                            named.add(new JSONObject().fluentPut("from", ((JSONObject) m).getJSONObject("u").getString("_id")));
                        }
                    }
                }
                JSONArray users = usersOf(named, "from");
                return ok().fluentPut("data", data.fluentPut("count", list.size()).fluentPut("users", users)
                        .fluentPut("messages", messagesOf(list)).fluentPut("rooms", roomsOf(list)).fluentPut("sec_replies", secRepliesOf(list)));
            }
            if (r.equals("PUT fentavio_community/notify")) {
                JSONObject given = c.json();
                JSONArray ids = given.getJSONArray("ids");
                boolean byTopic = "topic_id".equals(given.getString("type"));   // the likes page's rows: ids are the liked posts'
                for (JSONObject notice : records("chatNotices")) {
                    if (c.user.equals(notice.getString("uid")) && (ids == null || ids.isEmpty() ? given.getString("type") == null
                            || given.getString("type").equals(notice.getString("type")) : byTopic ? "like".equals(notice.getString("type"))
                            && ids.contains(notice.getString("topic_id")) : ids.contains(notice.getString("_id")))) {
                        notice.put("read", true);
                    }
                }
                return ok();
            }
            if (r.equals("GET fentavio_commnuty/second_replies")) {
                JSONArray list = secondReplies(c.q("message_id"));
                return data(page(list, c.num("page", 1), c.num("size", 10)).fluentPut("count", list.size()).fluentPut("users", usersOf(list, "uid")));
            }
            if (r.equals("GET fentavio_commnuty/second_replies_multiple")) {
                JSONArray all = new JSONArray();
                for (String id : c.url.queryParameterValues("message_ids[]")) {
                    JSONArray list = secondReplies(id);
                    JSONObject message = find("chatMessages", "_id", id);
                    all.add(page(list, c.num("page", 1), c.num("size", 3)).fluentPut("count", list.size())
                            .fluentPut("users", usersOf(list, "uid"))
                            .fluentPut("ownerId", message == null ? null : message.getJSONObject("u").getString("_id")));
                }
                return ok().fluentPut("data", all);
            }
            if (r.equals("POST fentavio_commnuty/second_reply")) {
                JSONObject given = c.json();
                JSONObject message = find("chatMessages", "_id", given.getString("message_id"));
                String text = given.getString("text");
                if (message == null || text == null || text.trim().isEmpty()) {
                    return refused("reply not allowed");
                }
                JSONObject reply = new JSONObject().fluentPut("_id", UUID.randomUUID().toString()).fluentPut("message_id", message.getString("_id"))
                        .fluentPut("uid", c.user).fluentPut("to", given.getString("to")).fluentPut("text", text)
                        .fluentPut("created_at", Instant.ofEpochMilli(System.currentTimeMillis()).toString());
                records("chatSecondReplies").add(reply);
                notify(message.getJSONObject("u").getString("_id"), c.user, "second_reply", text, message.getString("rid"), reply.getString("_id"));
                return ok().fluentPut("data", reply);
            }
            if (r.startsWith("DELETE fentavio_commnuty/second_reply/")) {
                JSONObject reply = find("chatSecondReplies", "_id", c.last());
                if (reply == null || !c.user.equals(reply.getString("uid"))) {
                    return refused("reply not found");
                }
                records("chatSecondReplies").remove(reply);
                return ok();
            }
            if (r.equals("GET fentavio_commnuty/follows")) {
                return follows(c);
            }
            if (r.equals("POST fentavio_commnuty/follow")) {
                String target = c.json().getString("target");
                if (user(target) == null || target.equals(c.user)) {
                    return refused("invalid target");
                }
                JSONObject follow = null;
                for (JSONObject f : records("chatFollows")) {
                    if (c.user.equals(f.getString("uid")) && target.equals(f.getString("target"))) {
                        follow = f;
                    }
                }
                if (follow == null) {
                    records("chatFollows").add(new JSONObject().fluentPut("_id", UUID.randomUUID().toString()).fluentPut("uid", c.user).fluentPut("target", target));
                    notify(target, c.user, "follow", null, null, null);
                } else {
                    records("chatFollows").remove(follow);
                }
                // The follow screens read a non-empty target as now followed, an empty one as now unfollowed.
                return ok().fluentPut("data", new JSONObject().fluentPut("target", follow == null ? target : "").fluentPut("follow", follow == null));
            }
            return moderation(c);
        }
    }

    /** Members, judges (mute/kick), roles, room settings, profiles, directory, CDK purchase requests, the bot. */
    private static JSONObject moderation(Call c) {
        String r = c.route;
        if (r.equals("GET v1/user_list_by_sub")) {
            JSONArray list = new JSONArray();
            String rid = c.q("rid");
            String keyword = c.q("keyword");
            for (JSONObject sub : records("chatSubscriptions")) {
                JSONObject member = rid != null && rid.equals(sub.getString("rid")) ? user(sub.getJSONObject("u").getString("_id")) : null;
                JSONObject judge = member == null ? null : judge(rid, member.getString("_id"));
                if (member == null || ("mute".equals(c.q("key")) && judge == null)
                        || (keyword != null && !(member.getString("username") + member.getString("name")).contains(keyword))) {
                    continue;
                }
                JSONArray roles = member.getJSONArray("roles");
                list.add(new JSONObject().fluentPut("u", person(member.getString("_id"))).fluentPut("roles", sub.getJSONArray("roles"))
                        .fluentPut("judgeInfo", judge).fluentPut("user", new JSONObject().fluentPut("name", member.getString("name"))
                                .fluentPut("avatarETag", member.getString("avatarETag")).fluentPut("status", "online")
                                .fluentPut("roles", roles == null ? "" : String.join(",", roles.toJavaList(String.class)))));
            }
            JSONArray window = new JSONArray();
            for (int i = Math.max(c.num("skip", 0), 0); i < list.size() && window.size() < c.num("limit", 20); i++) {
                window.add(list.get(i));
            }
            return data(new JSONObject().fluentPut("list", window));
        }
        if (r.equals("GET fentavio_commnuty/judges")) {
            JSONArray list = new JSONArray();
            for (JSONObject j : records("chatJudges")) {
                if (j.getString("rid").equals(c.q("rid")) && (c.q("type") == null || c.q("type").equals(j.getString("type")))) {
                    list.add(j);
                }
            }
            return data(new JSONObject().fluentPut("list", list));
        }
        if (r.equals("POST fentavio_commnuty/judge")) {
            JSONObject given = c.json();
            JSONObject room = ChatMethods.room(given.getString("rid"));
            JSONObject target = user(given.getString("target_uid"));
            if (room == null || target == null || !moderates(room.getString("_id"), c.user) || target.getString("_id").equals(c.user)) {
                return refused("error-not-allowed");
            }
            JSONObject judge = new JSONObject().fluentPut("_id", UUID.randomUUID().toString()).fluentPut("uid", target.getString("_id"))
                    .fluentPut("rid", room.getString("_id")).fluentPut("type", given.getString("type"))
                    .fluentPut("expired", Instant.ofEpochMilli(System.currentTimeMillis() + 86400000L * given.getIntValue("expired")).toString());
            records("chatJudges").add(judge);
            if ("mute".equals(given.getString("type"))) {
                JSONArray muted = room.getJSONArray("muted") == null ? new JSONArray() : room.getJSONArray("muted");
                muted.add(target.getString("username"));
                room.put("muted", muted);
            } else {
                records("chatSubscriptions").removeIf(sub -> room.getString("_id").equals(sub.getString("rid"))
                        && target.getString("_id").equals(sub.getJSONObject("u").getString("_id")));
            }
            return ok().fluentPut("data", judge);
        }
        if (r.startsWith("DELETE fentavio_commnuty/judge/")) {
            JSONObject room = ChatMethods.room(c.q("rid"));
            JSONObject target = user(c.last());
            if (room == null || target == null || !moderates(room.getString("_id"), c.user) || judge(room.getString("_id"), c.last()) == null) {
                return refused("error-not-allowed");
            }
            records("chatJudges").removeIf(j -> room.getString("_id").equals(j.getString("rid")) && c.last().equals(j.getString("uid")));
            if (room.getJSONArray("muted") != null) {
                room.getJSONArray("muted").remove(target.getString("username"));
            }
            return ok().fluentPut("data", new JSONObject().fluentPut("_id", c.last()));
        }
        if (r.startsWith("POST v1/channels.")) {
            JSONObject given = c.json();
            String action = c.last().substring("channels.".length());
            String role = action.endsWith("Leader") ? "leader" : "moderator";
            JSONObject sub = null;
            for (JSONObject s : records("chatSubscriptions")) {
                if (s.getString("rid").equals(given.getString("roomId")) && s.getJSONObject("u").getString("_id").equals(given.getString("userId"))) {
                    sub = s;
                }
            }
            if (sub == null || !owns(given.getString("roomId"), c.user)) {
                return refused("error-not-allowed");
            }
            JSONArray roles = sub.getJSONArray("roles") == null ? new JSONArray() : sub.getJSONArray("roles");
            roles.remove(role);
            if (action.startsWith("add")) {
                roles.add(role);
            }
            sub.put("roles", roles);
            return ok();
        }
        if (r.equals("POST v1/rooms.saveRoomSettings")) {
            JSONObject given = c.json();
            JSONObject room = ChatMethods.room(given.getString("rid"));
            if (room == null || !moderates(room.getString("_id"), c.user)) {
                return refused("error-action-not-allowed");
            }
            String[][] fields = {{"roomName", "fname"}, {"roomDescription", "description"}, {"roomAvatar", "avatarETag"}, {"room_background", "background"}};
            for (String[] f : fields) {
                if (given.containsKey(f[0])) {
                    room.put(f[1], given.get(f[0]));
                }
            }
            return ok().fluentPut("rid", room.getString("_id"));
        }
        if (r.equals("POST v1/users.update")) {
            JSONObject given = c.json();
            JSONObject target = user(given.getString("userId"));
            String name = given.getJSONObject("data") == null ? null : given.getJSONObject("data").getString("name");
            if (target == null || name == null || name.trim().isEmpty() || !(target.getString("_id").equals(c.user) || isAdmin(c.user))) {
                return refused("error-action-not-allowed");
            }
            target.put("name", name.trim());
            return ok().fluentPut("user", person(target.getString("_id")));
        }
        if (r.equals("GET v1/users.info.alter")) {
            JSONObject target = user(c.q("uid"));
            if (target == null) {
                return refused("error-invalid-user");
            }
            int fans = 0;
            int follows = 0;
            for (JSONObject f : records("chatFollows")) {
                fans += target.getString("_id").equals(f.getString("target")) ? 1 : 0;
                follows += target.getString("_id").equals(f.getString("uid")) ? 1 : 0;
            }
            return ok().fluentPut("user", person(target.getString("_id")).fluentPut("bio", target.getString("bio"))
                    .fluentPut("fans", fans).fluentPut("follows", follows).fluentPut("follow", isFollowing(c.user, target.getString("_id"))));
        }
        if (r.equals("GET v1/directory")) {
            JSONObject query = c.q("query") == null ? new JSONObject() : JSON.parseObject(c.q("query"));
            String text = query.getString("text") == null ? "" : query.getString("text");
            JSONArray result = new JSONArray();
            for (JSONObject room : channels()) {
                if (result.size() < c.num("count", 25) && (room.getString("name") + room.getString("fname")).contains(text)) {
                    result.add(new JSONObject().fluentPut("_id", room.getString("_id")).fluentPut("name", room.getString("name"))
                            .fluentPut("fname", room.getString("fname")));
                }
            }
            return ok().fluentPut("result", result);
        }
        if (r.equals("POST v1/message/seek_purchase")) {
            JSONObject given = c.json();
            JSONObject raw = null;
            List<com.google.gson.JsonObject> orders = Engine.records("keyOrders");
            orders.addAll(Engine.records("wantKeyOrders"));   // a want-buy posted from the CDK求购 channel (CdkWantedSubmitActivity)
            for (com.google.gson.JsonObject order : orders) {
                if (String.valueOf(given.getString("order_id")).equals(Engine.str(order, "id"))) {
                    JSONObject o = JSON.parseObject(order.toString());
                    JSONObject game = o.getJSONObject("steamGame") == null ? new JSONObject() : o.getJSONObject("steamGame");
                    raw = new JSONObject().fluentPut("id", o.getString("id")).fluentPut("createTime", o.getString("createTime"))
                            .fluentPut("txPrice", o.getString("txPrice")).fluentPut("gameId", o.getString("gameId"))
                            .fluentPut("gameName", game.getString("gameName")).fluentPut("gameNameCn", game.getString("gameNameCn"))
                            .fluentPut("gameAva", game.getString("gameAva"));
                }
            }
            if (raw == null) {
                return refused("order not found");
            }
            ChatMethods.call("sendMessage", new JSONArray().fluentAdd(new JSONObject().fluentPut("rid", given.getString("rid")).fluentPut("msg", "")
                    .fluentPut("extra", new JSONObject().fluentPut("type", "seek_purchase").fluentPut("raw", raw))), c.user, null);
            return ok();
        }
        if (r.equals("GET v1/message/seek_purchase/list")) {
            JSONArray list = new JSONArray();
            String keyword = c.q("keyword");
            for (JSONObject m : records("chatMessages")) {
                JSONObject extra = m.getJSONObject("extra");
                if (String.valueOf(c.q("rid")).equals(m.getString("rid")) && extra != null && "seek_purchase".equals(extra.getString("type"))
                        && (keyword == null || String.valueOf(extra.getJSONObject("raw").getString("gameNameCn")).contains(keyword)
                        || String.valueOf(extra.getJSONObject("raw").getString("gameName")).contains(keyword))) {
                    list.add(new JSONObject().fluentPut("extra", extra).fluentPut("u", person(m.getJSONObject("u").getString("_id"))));
                }
            }
            JSONArray window = new JSONArray();
            for (int i = Math.max(c.num("skip", 0), 0); i < list.size() && window.size() < c.num("limit", 20); i++) {
                window.add(list.get(i));
            }
            return data(new JSONObject().fluentPut("list", window));
        }
        if (r.equals("GET fentavio_commnuty/bot/index")) {
            JSONObject me = user(c.user);
            return data(new JSONObject().fluentPut("plan", "你好，" + me.getString("name") + "！有问题可以直接问我，或者输入“人工”联系客服。"));
        }
        if (r.equals("GET fentavio_community/notify_groupby")) {
            JSONArray notices = notices(c.user, java.util.Collections.singletonList(c.q("type")), null, null);
            JSONArray groups = new JSONArray();
            JSONArray topics = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (Object n : notices) {
                String topic = ((JSONObject) n).getString("topic_id");
                if (topic != null && !seen.contains(topic)) {
                    seen.add(topic);
                    JSONArray members = new JSONArray();
                    for (Object m : notices) {   // each reacting person once: the app names and counts the members as people
                        JSONObject member = new JSONObject().fluentPut("from", ((JSONObject) m).getString("from"));
                        if (topic.equals(((JSONObject) m).getString("topic_id")) && !members.contains(member)) {
                            members.add(member);
                        }
                    }
                    groups.add(new JSONObject().fluentPut("_id", new JSONObject().fluentPut("topic_id", topic)).fluentPut("members", members));
                    JSONObject room = ChatMethods.room(topic);
                    if (room != null) {
                        topics.add(new JSONObject().fluentPut("_id", room.getString("_id")).fluentPut("fname", room.getString("fname"))
                                .fluentPut("rid", room.getString("_id")));   // the post 查看原文 opens (its detail is asked by this id)
                    }
                }
            }
            JSONArray window = new JSONArray();
            // offset counts from 1, as the likes page asks (1, 11, 21, ...)
            for (int i = Math.max(c.num("offset", 1) - 1, 0); i < groups.size() && window.size() < c.num("size", 10); i++) {
                window.add(groups.get(i));
            }
            return data(new JSONObject().fluentPut("list", window).fluentPut("discussion", topics).fluentPut("users", usersOf(notices, "from")));
        }
        return null;
    }

    private static JSONObject judge(String rid, String uid) {
        for (JSONObject j : records("chatJudges")) {
            if (rid.equals(j.getString("rid")) && uid.equals(j.getString("uid"))) {
                return j;
            }
        }
        return null;
    }

    private static boolean isAdmin(String user) {
        JSONArray roles = user(user).getJSONArray("roles");
        return roles != null && roles.contains("admin");
    }

    private static boolean hasRole(String rid, String user, String... wanted) {
        for (JSONObject sub : records("chatSubscriptions")) {
            JSONArray roles = sub.getJSONArray("roles");
            if (rid.equals(sub.getString("rid")) && user.equals(sub.getJSONObject("u").getString("_id")) && roles != null) {
                for (String role : wanted) {
                    if (roles.contains(role)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Owner, moderator or leader of the room, or an admin. */
    private static boolean moderates(String rid, String user) {
        return isAdmin(user) || hasRole(rid, user, "owner", "moderator", "leader");
    }

    /** Owner of the room, or an admin. */
    private static boolean owns(String rid, String user) {
        return isAdmin(user) || hasRole(rid, user, "owner");
    }

    // ---- the web forum

    /**
     * The forum page (<server>/app/, the Community tab's WebView): the community's posts, pinned and latest first, each
     * with its channel, author and first message, for the app user whose token the cookie bbsToken carries; without a
     * known token, a line that asks to log in.
     */
    static okhttp3.mockwebserver.MockResponse forum(RecordedRequest request) {
        java.util.regex.Matcher cookie = java.util.regex.Pattern.compile("bbsToken=([^;\\s]+)").matcher(String.valueOf(request.getHeader("Cookie")));
        String name = null;
        for (com.google.gson.JsonObject u : cookie.find() ? Engine.records("users") : new ArrayList<com.google.gson.JsonObject>()) {
            name = cookie.group(1).equals(Engine.str(u, "token")) ? Engine.str(u, "nickName") : name;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>社区</title></head><body>");
        if (name == null) {
            html.append("<p>请先登录</p>");
        } else {
            html.append("<h3>").append(escaped(name)).append("</h3>");
            synchronized (ChatMethods.class) {
                for (Object o : discussions(null, null, null, null)) {
                    JSONObject post = (JSONObject) o;
                    JSONObject first = post.getJSONObject("firstMessage");
                    html.append("<h4>").append(escaped(post.getString("fname"))).append("</h4><p>").append(escaped(post.getString("pfname")))
                            .append(" · ").append(escaped(post.getJSONObject("u") == null ? "" : post.getJSONObject("u").getString("name")))
                            .append("</p><div>").append(first == null ? "" : first.getString("msg")).append("</div>");   // a post's body is HTML
                }
            }
        }
        return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(html.append("</body></html>").toString());
    }

    private static String escaped(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- shapes

    static JSONObject ok() {
        return new JSONObject().fluentPut("success", true);
    }

    static JSONObject refused(String why) {
        return new JSONObject().fluentPut("success", false).fluentPut("error", why).fluentPut("message", why);
    }

    private static JSONObject data(JSONObject data) {
        return ok().fluentPut("data", data);
    }

    /** Page (from 1) of a list: {list: [...]}. */
    private static JSONObject page(JSONArray all, int page, int size) {
        JSONArray list = new JSONArray();
        for (int i = Math.max(page - 1, 0) * size; i < all.size() && list.size() < size; i++) {
            list.add(all.get(i));
        }
        return new JSONObject().fluentPut("list", list);
    }

    private static String iso(Object ts) {
        if (ts instanceof JSONObject) {
            return Instant.ofEpochMilli(((JSONObject) ts).getLongValue("$date")).toString();
        }
        return ts == null ? null : String.valueOf(ts);
    }

    private static long millis(JSONObject record) {
        Object ts = record.get("ts");
        if (ts instanceof JSONObject) {
            return ((JSONObject) ts).getLongValue("$date");
        }
        return ts == null ? 0 : Instant.parse(String.valueOf(ts)).toEpochMilli();
    }

    private static JSONObject person(String id) {
        JSONObject u = user(id);
        return u == null ? new JSONObject().fluentPut("_id", id) : new JSONObject().fluentPut("_id", id).fluentPut("username", u.getString("username"))
                .fluentPut("name", u.getString("name")).fluentPut("avatarETag", u.getString("avatarETag"));
    }

    /** A message as the REST beans read it: ts as text, the sender with name and avatar. */
    private static JSONObject message(JSONObject stored) {
        JSONObject m = new JSONObject();
        m.putAll(stored);
        m.put("ts", iso(stored.get("ts")));
        m.put("_updatedAt", iso(stored.get("_updatedAt")));
        m.put("editedAt", iso(stored.get("editedAt")));
        m.put("u", person(stored.getJSONObject("u").getString("_id")));
        return m;
    }

    // ---- rooms and discussions

    private static List<JSONObject> channels() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject room : records("chatRooms")) {
            if ("c".equals(room.getString("t")) && room.getString("prid") == null) {
                list.add(room);
            }
        }
        return list;
    }

    private static JSONObject discussion(String rid) {
        JSONObject room = room(rid);
        if (room == null || room.getString("prid") == null) {
            throw new ChatStandIn.Refusal("error-room-not-found", "The required \"roomId\" param provided does not match any discussion");
        }
        return room;
    }

    private static JSONObject first(String rid) {
        JSONObject first = null;
        for (JSONObject m : records("chatMessages")) {
            if (rid.equals(m.getString("rid")) && (first == null || millis(m) < millis(first))) {
                first = m;
            }
        }
        return first;
    }

    private static JSONObject lastIn(String rid) {
        JSONObject last = null;
        for (JSONObject m : records("chatMessages")) {
            if (rid.equals(m.getString("rid")) && (last == null || millis(m) >= millis(last))) {
                last = m;
            }
        }
        return last;
    }

    /** A discussion with its parent, first message (the post) and last message. */
    private static JSONObject discussionView(JSONObject room) {
        String rid = room.getString("_id");
        JSONObject view = new JSONObject();
        view.putAll(room);
        JSONObject parent = room(room.getString("prid"));
        JSONObject first = first(rid);
        JSONObject last = lastIn(rid);
        int msgs = 0;
        for (JSONObject m : records("chatMessages")) {
            msgs += rid.equals(m.getString("rid")) ? 1 : 0;
        }
        view.put("msgs", msgs);
        view.put("usersCount", String.valueOf(room.getIntValue("usersCount")));
        view.put("u", room.getJSONObject("u") == null ? null : person(room.getJSONObject("u").getString("_id")));
        view.put("pfname", parent == null ? null : parent.getString("fname"));
        view.put("pRoom", parent);
        view.put("proom", parent);
        view.put("firstMessage", first == null ? null : message(first));
        view.put("__first_message", first == null ? null : first.getString("_id"));
        view.put("lastMessage", last == null ? null : message(last));
        view.put("lm", last == null ? null : iso(last.get("ts")));
        view.put("top", room.getBooleanValue("top"));
        JSONArray attachments = new JSONArray();
        if (first != null && first.getJSONArray("attachments") != null) {
            for (Object a : first.getJSONArray("attachments")) {
                attachments.add(new JSONObject().fluentPut("src", ((JSONObject) a).getString("image_url")));
            }
        }
        view.put("attachments", attachments);
        return view;
    }

    /** Discussions of a channel (prid) or by a user, matching a keyword; key "msgs": most replies first, else latest message first (pinned first). */
    private static JSONArray discussions(String prid, String owner, String keyword, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject room : records("chatRooms")) {
            if (room.getString("prid") != null && (prid == null || prid.equals(room.getString("prid")))
                    && (owner == null || (room.getJSONObject("u") != null && owner.equals(room.getJSONObject("u").getString("_id"))))
                    && (keyword == null || keyword.isEmpty() || String.valueOf(room.getString("fname")).contains(keyword))) {
                list.add(discussionView(room));
            }
        }
        Comparator<JSONObject> order = "msgs".equals(key) ? Comparator.comparingInt((JSONObject v) -> -v.getIntValue("msgs"))
                : Comparator.comparing((JSONObject v) -> String.valueOf(v.getString("lm"))).reversed();
        list.sort(Comparator.comparing((JSONObject v) -> !v.getBooleanValue("top")).thenComparing(order));
        return new JSONArray(new ArrayList<>(list));
    }

    /** Replies of a discussion (its messages after the first), or only the author's; by key "good" (likes) or time. */
    private static JSONArray replies(JSONObject room, boolean ownerOnly, String key, boolean ascending) {
        String rid = room.getString("_id");
        JSONObject first = first(rid);
        String owner = room.getJSONObject("u") == null ? null : room.getJSONObject("u").getString("_id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : records("chatMessages")) {
            if (rid.equals(m.getString("rid")) && m != first && (!ownerOnly || m.getJSONObject("u").getString("_id").equals(owner))) {
                JSONObject view = message(m);
                int up = 0;
                JSONObject reactions = m.getJSONObject("reactions");
                if (reactions != null) {
                    for (String face : reactions.keySet()) {
                        up += reactions.getJSONObject(face).getJSONArray("usernames").size();
                    }
                }
                view.put("upTotalNum", up);
                view.put("secondReplyNum", secondReplies(m.getString("_id")).size());
                list.add(view);
            }
        }
        list.sort("good".equals(key) ? Comparator.comparingInt((JSONObject v) -> v.getIntValue("upTotalNum"))
                : Comparator.comparingLong(ChatViews::millis));
        if (!ascending) {
            java.util.Collections.reverse(list);
        }
        return new JSONArray(new ArrayList<>(list));
    }

    private static JSONObject deleteDiscussion(JSONObject room, String user, boolean asModerator) {
        String owner = room.getJSONObject("u") == null ? null : room.getJSONObject("u").getString("_id");
        boolean moderator = moderates(room.getString("prid"), user);
        if (asModerator ? !moderator : !user.equals(owner)) {
            return refused("error-not-allowed");
        }
        String rid = room.getString("_id");
        records("chatRooms").remove(room);
        records("chatMessages").removeIf(m -> rid.equals(m.getString("rid")));
        records("chatSubscriptions").removeIf(s -> rid.equals(s.getString("rid")));
        for (JSONObject m : new ArrayList<>(records("chatMessages"))) {
            if (rid.equals(m.getString("drid"))) {
                records("chatMessages").remove(m);
                ChatStandIn.publish("stream-notify-room", m.getString("rid") + "/deleteMessage", new JSONObject().fluentPut("_id", m.getString("_id")));
            }
        }
        return ok();
    }

    /** Channels the user follows, each with its latest discussions and the user's unread counts. */
    private static JSONArray followed(String user, int perRoom) {
        JSONArray list = new JSONArray();
        for (JSONObject sub : records("chatSubscriptions")) {
            JSONObject room = room(sub.getString("rid"));
            if (room == null || !user.equals(sub.getJSONObject("u").getString("_id")) || !"c".equals(room.getString("t"))) {
                continue;
            }
            JSONArray discussions = discussions(room.getString("_id"), null, null, null);
            JSONArray latest = new JSONArray();
            JSONArray firsts = new JSONArray();
            for (int i = 0; i < discussions.size() && i < perRoom; i++) {
                JSONObject d = discussions.getJSONObject(i);
                latest.add(d.fluentPut("lastMessage", d.getJSONObject("lastMessage") == null ? null
                        : new JSONObject().fluentPut("msg", d.getJSONObject("lastMessage").getString("msg"))));
                if (d.getJSONObject("firstMessage") != null) {
                    firsts.add(new JSONObject().fluentPut("_id", d.getString("__first_message")).fluentPut("ts", d.getJSONObject("firstMessage").getString("ts")));
                }
            }
            list.add(new JSONObject().fluentPut("_id", room.getString("_id")).fluentPut("name", room.getString("name"))
                    .fluentPut("fname", room.getString("fname")).fluentPut("avatarETag", room.getString("avatarETag"))
                    .fluentPut("discussions", latest).fluentPut("first_messages", firsts)
                    .fluentPut("subscription", new JSONArray().fluentAdd(new JSONObject().fluentPut("unread", sub.getIntValue("unread"))
                            .fluentPut("userMentions", sub.getIntValue("userMentions")))));
        }
        return list;
    }

    // ---- uploads, notices, second replies, follows

    /** The pictures of uploaded avatars, by file id (a user's avatarETag). */
    private static final java.util.Map<String, byte[]> AVATARS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * An avatar, /avatar/<username> or /avatar/room/<room id>: the picture uploaded for the user or room (its avatarETag),
     * else the placeholder avatar.png.
     */
    static okhttp3.mockwebserver.MockResponse avatar(List<String> path) {
        JSONObject owner = path.size() > 1 && path.get(0).equals("room") ? room(path.get(1)) : find("chatUsers", "username", path.get(0));
        byte[] uploaded = owner == null ? null : AVATARS.get(String.valueOf(owner.getString("avatarETag")));
        try {
            return uploaded != null ? new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(uploaded))
                    : new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new okio.Buffer().write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(Engine.ROOT + "avatar.png"))));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores an uploaded file's name as a file record; stickers and room uploads also become records of their own, an
     * avatar's picture is kept for /avatar/.
     */
    private static JSONObject upload(Call c) {
        int at = c.body.indexOf("filename=\"");
        if (at < 0) {
            return refused("no file");
        }
        String name = c.body.substring(at + 10, c.body.indexOf('"', at + 10));
        String id = UUID.randomUUID().toString();
        String url = "/chat/file-upload/" + id + "/" + name;
        records("chatFiles").add(new JSONObject().fluentPut("_id", id).fluentPut("name", name).fluentPut("url", url).fluentPut("uid", c.user));
        if (c.route.endsWith("custom_emoji")) {
            JSONObject emoji = new JSONObject().fluentPut("_id", id).fluentPut("uid", c.user).fluentPut("type", "image")
                    .fluentPut("emoji_id", new JSONObject().fluentPut("data", url));
            records("chatEmoji").add(emoji);
            return ok().fluentPut("message", "ok");
        }
        if (c.route.startsWith("POST v1/rooms.upload/")) {
            JSONObject attachment = new JSONObject().fluentPut("title", name).fluentPut("image_url", url).fluentPut("title_link", url)
                    .fluentPut("description", c.part("description"));
            ChatMethods.call("sendMessage", new JSONArray().fluentAdd(new JSONObject().fluentPut("rid", c.last()).fluentPut("msg", "")
                    .fluentPut("file", new JSONObject().fluentPut("_id", id).fluentPut("name", name).fluentPut("type", "image"))
                    .fluentPut("attachments", new JSONArray().fluentAdd(attachment))), c.user, null);
        }
        if (c.route.equals("POST v1/users.setAvatar")) {
            user(c.part("userId")).put("avatarETag", id);
            int start = c.raw.indexOf(okio.ByteString.encodeUtf8("\r\n\r\n"), c.raw.indexOf(okio.ByteString.encodeUtf8("filename=\""))) + 4;
            AVATARS.put(id, c.raw.substring(start, c.raw.indexOf(okio.ByteString.encodeUtf8("\r\n" + c.body.substring(0, c.body.indexOf("\r\n"))), start)).toByteArray());
        }
        return ok().fluentPut("data", new JSONObject().fluentPut("_id", id).fluentPut("url", url));
    }

    static void notify(String to, String from, String type, String text, String topic, String quote) {
        if (to == null || to.equals(from)) {
            return;
        }
        records("chatNotices").add(new JSONObject().fluentPut("_id", UUID.randomUUID().toString()).fluentPut("uid", to).fluentPut("from", from)
                .fluentPut("type", type).fluentPut("text", text).fluentPut("topic_id", topic).fluentPut("quote_id", quote)
                .fluentPut("read", false).fluentPut("created_at", Instant.ofEpochMilli(System.currentTimeMillis()).toString()));
    }

    private static JSONArray notices(String user, List<String> types, String read, String topic) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : records("chatNotices")) {
            if (user.equals(n.getString("uid")) && (types == null || types.contains(n.getString("type")))
                    && (read == null || n.getBooleanValue("read") == "1".equals(read)) && (topic == null || topic.equals(n.getString("topic_id")))) {
                JSONObject view = new JSONObject();
                view.putAll(n);
                view.put("follow", isFollowing(user, n.getString("from")));
                list.add(view);
            }
        }
        list.sort(Comparator.comparing((JSONObject n) -> n.getString("created_at")).reversed());
        return new JSONArray(new ArrayList<>(list));
    }

    private static JSONArray usersOf(JSONArray list, String key) {
        JSONArray users = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (Object item : list) {
            String id = ((JSONObject) item).getString(key);
            if (id != null && !seen.contains(id)) {
                seen.add(id);
                users.add(person(id));
            }
        }
        return users;
    }

    private static JSONArray messagesOf(JSONArray notices) {
        JSONArray messages = new JSONArray();
        for (Object n : notices) {
            JSONObject reply = find("chatSecondReplies", "_id", ((JSONObject) n).getString("quote_id"));
            JSONObject m = find("chatMessages", "_id", reply != null ? reply.getString("message_id") : ((JSONObject) n).getString("quote_id"));
            if (m != null) {
                JSONObject view = new JSONObject();
                view.putAll(m);
                view.put("u", person(m.getJSONObject("u").getString("_id")));
                messages.add(view);
            }
        }
        return messages;
    }

    /** The rooms the notices are about (topic_id): id, name and the id a mention's row opens. */
    private static JSONArray roomsOf(JSONArray notices) {
        JSONArray rooms = new JSONArray();
        for (Object n : notices) {
            JSONObject room = room(((JSONObject) n).getString("topic_id"));
            if (room != null) {
                rooms.add(new JSONObject().fluentPut("_id", room.getString("_id")).fluentPut("fname", room.getString("fname"))
                        .fluentPut("rid", room.getString("_id")));
            }
        }
        return rooms;
    }

    /** The second-level replies the notices quote (quote_id). */
    private static JSONArray secRepliesOf(JSONArray notices) {
        JSONArray replies = new JSONArray();
        for (Object n : notices) {
            JSONObject reply = find("chatSecondReplies", "_id", ((JSONObject) n).getString("quote_id"));
            if (reply != null) {
                replies.add(reply);
            }
        }
        return replies;
    }

    private static JSONArray secondReplies(String messageId) {
        JSONArray list = new JSONArray();
        for (JSONObject reply : records("chatSecondReplies")) {
            if (reply.getString("message_id").equals(messageId)) {
                list.add(reply);
            }
        }
        return list;
    }

    private static boolean isFollowing(String user, String target) {
        for (JSONObject f : records("chatFollows")) {
            if (user.equals(f.getString("uid")) && String.valueOf(target).equals(f.getString("target"))) {
                return true;
            }
        }
        return false;
    }

    /** Follows of a user (uid, default the caller), or with target=the user, their fans. */
    private static JSONObject follows(Call c) {
        boolean fans = c.q("target") != null;
        String who = fans ? c.q("target") : (c.q("uid") == null ? c.user : c.q("uid"));
        JSONArray list = new JSONArray();
        for (JSONObject f : records("chatFollows")) {
            if (who.equals(f.getString(fans ? "target" : "uid"))) {
                String other = f.getString(fans ? "uid" : "target");
                // 我的关注's rows show 已关注 for follow=false, the fans' rows for follow=true.
                list.add(new JSONObject().fluentPut("uid", other).fluentPut("follow", isFollowing(c.user, other) == fans));
            }
        }
        JSONObject data = page(list, c.num("page", 1), c.num("size", 10));
        JSONArray users = new JSONArray();
        for (Object item : data.getJSONArray("list")) {
            users.add(person(((JSONObject) item).getString("uid")).fluentPut("follow", ((JSONObject) item).getBoolean("follow")));
        }
        return ok().fluentPut("data", data.fluentPut("count", list.size()).fluentPut("users", users).fluentPut("target", who));
    }
}
