/*
 * Builds request payloads for the chat backend and hands them to the ChatApi taken from ApiClient,
 * returning that call's Observable unchanged. Two payload styles appear. RPC-style calls wrap a
 * {"msg":"method","method":name,"params":[...]} object, serialized to a JSON string, in an
 * AccessTokenBean's message field. REST-style calls send a JSONObject, multipart parts, a
 * hand-built RequestBody or plain query values. Credentials come either from the caller as userId
 * and authToken, or from Config's chat user id and auth token, read anew on every call. The
 * methods near the end are thin aliases that forward to earlier ones, and the class itself is a
 * lazily created singleton reached through getInstance.
 */
package com.fentavio.app.net.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentavio.app.entity.chatentity.AccessTokenBean;
import com.fentavio.app.entity.chatentity.AttentionBean;
import com.fentavio.app.entity.chatentity.BuyCDKListBean;
import com.fentavio.app.entity.chatentity.CDKLotteryCreateBean;
import com.fentavio.app.entity.chatentity.ChannelDiscussBean;
import com.fentavio.app.entity.chatentity.ChannelSquareBean;
import com.fentavio.app.entity.chatentity.ChannelUploadBean;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;
import com.fentavio.app.entity.chatentity.ChartUser;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.ChatUserEditBean;
import com.fentavio.app.entity.chatentity.ChatUserMainInfoBean;
import com.fentavio.app.entity.chatentity.ChatUserNewBean;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.chatentity.DiscussBean;
import com.fentavio.app.entity.chatentity.DiscussImgResult;
import com.fentavio.app.entity.chatentity.DiscussOwnerBean;
import com.fentavio.app.entity.chatentity.DiscussUploadBean;
import com.fentavio.app.entity.chatentity.EmotionDelBean;
import com.fentavio.app.entity.chatentity.EmotionListBean;
import com.fentavio.app.entity.chatentity.JudgesUserListBean;
import com.fentavio.app.entity.chatentity.MyPostBean;
import com.fentavio.app.entity.chatentity.ReplyListOneBean;
import com.fentavio.app.entity.chatentity.RobotWelcomeBean;
import com.fentavio.app.entity.chatentity.UserPeopleEntity;
import com.fentavio.app.entity.discuss.BaseChatBean;
import com.fentavio.app.entity.discuss.DiscussDetailBean;
import com.fentavio.app.entity.discuss.PostDetailBean;
import com.fentavio.app.entity.discuss.SecondReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.entity.tidings.TidingsCountBean;
import com.fentavio.app.entity.tidings.TidingsListBean;
import com.fentavio.app.entity.tidings.TidingsUpListBean;
import com.fentavio.app.entity.userinfo.ChannelFnameBean;
import com.fentavio.app.entity.userinfo.ChatAttentionBean;
import com.fentavio.app.entity.userinfo.FollowUserBean;
import com.fentavio.app.util.Config;
import com.fentavio.app.util.LogUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatRequests {
    /**
     * Created on the first getInstance call and reused after that. Nothing resets it, so the
     * ChatApi captured by its constructor serves every later request made through this class.
     */
    private static ChatRequests instance = null;
    /**
     * Fetched once from ApiClient when the singleton is built. Every request method here ends in a
     * call on this object, either directly or by forwarding to another method of this class.
     */
    private ChatApi chatService;
    private LogUtil logger = LogUtil.getInstance();

    /**
     * Private, so instances come only from getInstance. The ChatApi is looked up from ApiClient's
     * own instance at construction time, not per request.
     */
    private ChatRequests() {
        chatService = ApiClient.getInstance().getApi();
    }

    public static ChatRequests getInstance() {
        // Lazily builds the single instance on first use; later calls return the same object.
        if (instance == null) {
            instance = new ChatRequests();
        }
        return instance;
    }

    /**
     * 获取AccessToken 和获取UserId
     */
    public Observable<ChatResultEntity> requestAccessToken(String code, String state) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        // The message is assembled by string concatenation rather than through a JSONObject. code
        // and state therefore go through JSON.toJSONString, which turns each into a quoted and
        // escaped JSON string. For example, a code of ab"c is written as "ab\"c", and a null
        // argument becomes the bare literal null. The service name and the id string are fixed
        // parts of the template.
        accessTokenBean.setMessage("{\"msg\":\"method\",\"method\":\"getAccessToken\",\"params\":[{\"service\": \"fentavio\", \"code\": " + JSON.toJSONString(code) + ", \"state\": " + JSON.toJSONString(state) + "}],\"id\":\"18\"}");
        return chatService.getAccessToken(accessTokenBean);
    }

    /**
     * 拿到拿到历史消息数据
     */
    public Observable<ChatResultEntity> loadHistory(String userId, String authToken, String rid, long time, String offset, String dataSource) {
        // The params array is built positionally: the room id, a date object, a page size, then
        // the offset. Changing the order changes which value lands in which slot of the
        // loadHistory call.
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "loadHistory");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(rid);
        JSONObject jso = new JSONObject();
        // The time is wrapped as {"$date": time} instead of being sent as a bare number. With rid
        // R1, time 1000 and dataSource DISCUSS, the array becomes
        // ["R1",{"$date":1000},CHAT_DISCUSS_PAGE_SIZE,offset].
        jso.put("$date", time);
        jsonArray.add(jso);
        // dataSource must not be null, because equals is called on it. Any value other than
        // exactly DISCUSS, including a different letter case, selects the ordinary message page
        // size.
        if (dataSource.equals("DISCUSS")) {
            // 评论list分页数据
            jsonArray.add(Config.CHAT_DISCUSS_PAGE_SIZE);
        } else {
            // 普通room消息list 分页数据
            jsonArray.add(Config.CHAT_MESSAGE_PAGE_SIZE);
        }
        // The offset is added as the string the caller gave, so it is serialized quoted. A null
        // offset still takes the fourth position.
        jsonArray.add(offset);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        // Logs the bean's toString at error level through LogUtil before the request is handed to
        // chatService; the credentials are not part of the bean.
        LogUtil.getInstance().e(accessTokenBean.toString());
        return chatService.loadHistory(accessTokenBean, userId, authToken);
    }

    /**
     * 发表 emoji message
     */
    public Observable<ChatResultEntity> sendEmojiMessage(String userId, String authToken, String rid, String msg, String custom_emoji_id, String type) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "sendMessage");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        // Client-generated message id: the current time in milliseconds followed directly by a
        // random UUID. For example, 1234 and a UUID give "1234" plus the 36-character UUID text,
        // so two sends in the same millisecond still get different ids.
        jso.put("_id", System.currentTimeMillis() + UUID.randomUUID().toString());
        jso.put("rid", rid);
        jso.put("msg", msg);
        JSONObject jsoImg = new JSONObject();
        // The emoji reference travels in extra, beside the msg text, as an object with type and
        // custom_emoji_id. type is whatever the caller passes; nothing here checks it.
        jsoImg.put("type", type);
        jsoImg.put("custom_emoji_id", custom_emoji_id);
        jso.put("extra", jsoImg);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.sendMessage(accessTokenBean, userId, authToken);
    }

    /**
     * 发表游戏卡片
     */
    public Observable<ChatResultEntity> sendGameCardMessage(String userId, String authToken, String rid, String raw) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "sendMessage");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        jso.put("_id", System.currentTimeMillis() + UUID.randomUUID().toString());
        jso.put("rid", rid);
        // A game card carries no text of its own: msg is set empty, and the content is the
        // caller's raw string under extra, with the fixed type game_card.
        jso.put("msg", "");
        JSONObject jsoImg = new JSONObject();
        jsoImg.put("type", "game_card");
        jsoImg.put("raw", raw);
        jso.put("extra", jsoImg);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.sendMessage(accessTokenBean, userId, authToken);
    }

    /**
     * 搜索频道
     */
    public Observable<ChannelsSingleEntity> searchChannels(String word, String userId, String authToken) {
        // No method envelope here. The query object with type, workspace and text and the separate
        // sort object go to getDirectory as their own arguments. The result count is fixed at 25
        // whatever the caller needs.
        JSONObject query = new JSONObject();
        query.put("type", "channels");
        query.put("workspace", "local");
        query.put("text", word);
        JSONObject sort = new JSONObject();
        sort.put("name", 1);
        return chatService.getDirectory(query, sort, 25, userId, authToken);
    }

    /**
     * 上传图片到频道聊天空间
     */
    public Observable<ChannelUploadBean> uploadChannelFile(MultipartBody.Part file, String id) {
        // Uses Config's signed-in credentials, not caller-supplied ones. id goes first and the
        // file part second, the reverse of this method's parameter order.
        return chatService.uploadRoomFile(id, file, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 上传图片到版块帖子编辑器
     */
    public Observable<DiscussUploadBean> uploadDiscussFile(MultipartBody.Part file, String id, RequestBody description) {
        // Like uploadChannelFile, but it also sends a description part. It calls a different
        // ChatApi method and yields a DiscussUploadBean.
        return chatService.uploadRoomFileWithDescription(id, file, description, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取房间角色
     */
    public Observable<ChatResultEntity> getRoomRoles(String userId, String authToken, String rid) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "getRoomRoles");
        JSONArray jsonArray = new JSONArray();
        // The room id is the only param.
        jsonArray.add(rid);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.getRoomRoles(accessTokenBean, userId, authToken);
    }

    /**
     * 加入房间
     */
    public Observable<ChatResultEntity> joinRoom(String userId, String authToken, String rid) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "joinRoom");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(rid);
        // An explicit null second param keeps the params array at two entries, serialized as
        // [rid,null].
        jsonArray.add(null);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.joinRoom(accessTokenBean, userId, authToken);
    }

    /**
     * get room
     */
    public Observable<ChatResultEntity> getRooms(String userId, String authToken) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "rooms/get");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add("");
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.getRooms(accessTokenBean, userId, authToken);
    }

    /**
     * 修改 message
     */
    public Observable<ChatResultEntity> updateMessage(String userId, String authToken, String id, String rid, String msg) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "updateMessage");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        // updateMessage names the existing message by its _id and room rid, instead of generating
        // a new id as the send methods do; msg is the replacement text.
        jso.put("_id", id);
        jso.put("rid", rid);
        jso.put("msg", msg);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.updateMessage(accessTokenBean, userId, authToken);
    }

    /**
     * 删除 message
     */
    public Observable<ChatResultEntity> deleteMessage(String id, String userId, String authToken) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "deleteMessage");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        // Only the message _id is sent, inside a one-object params array; no room id accompanies
        // it.
        jso.put("_id", id);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.deleteMessage(accessTokenBean, userId, authToken);
    }

    /**
     * 上传自定义emotion
     */
    public Observable<ChatResultEntity> uploadFile(MultipartBody.Part part, RequestBody uid) {
        // Despite its generic name, this calls createEmotion with the signed-in credentials; uid
        // travels as its own multipart part next to the file.
        return chatService.createEmotion(part, uid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取自定义emotion列表
     */
    public Observable<EmotionListBean> getEmotionList(int page, int size) {
        // The signed-in chat user id is passed twice: first as a plain argument ahead of page and
        // size, then together with the auth token as credentials.
        return chatService.getEmotionList(Config.getChatUserId(), page, size, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 删除自定义emotion
     */
    public Observable<EmotionDelBean> deleteEmotion(String emojiId) {
        // emojiId goes first, then the signed-in user id twice, as in getEmotionList.
        return chatService.deleteEmotion(emojiId, Config.getChatUserId(), Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 给聊天室添加用户
     */
    public Observable<UserPeopleEntity> getUserPeople(String query) {
        // The query string is forwarded as-is to the spotlight search, with Config credentials.
        return chatService.searchSpotlight(query, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 创建dm，私聊的时候需要
     */
    public Observable<ChatResultEntity> createDirectMessage(String username, String userId, String authToken) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "createDirectMessage");
        JSONArray jsonArray = new JSONArray();
        // The username alone is the single param; the caller supplies the credentials.
        jsonArray.add(username);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.createDirectMessage(accessTokenBean, userId, authToken);
    }

    /**
     * 获取自己私信的人的列表
     */
    public Observable<ChatResultEntity> getSpecialRoom(String userId, String authToken) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "getSpecialRoom");
        JSONArray jsonArray = new JSONArray();
        // An empty params array is still attached, so the envelope keeps its params key and
        // serializes it as [].
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.getSpecialRoom(accessTokenBean, userId, authToken);
    }

    /**
     * 获取机器人欢迎信息
     */
    public Observable<RobotWelcomeBean> getRobotWelcome(String name) {
        // name goes first, followed by the signed-in user id twice and then the auth token.
        return chatService.getRobotIndex(name, Config.getChatUserId(), Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取当前用户信息
     */
    public Observable<ChartUser> getChartUsers() {
        // Takes no arguments, so the profile requested depends only on Config's credentials at the
        // moment of the call.
        return chatService.getMe(Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 创建discussion
     */
    public Observable<ChatResultEntity> createDiscussion(String prid, String pmid, String replay, String t_name, String userId, String authToken) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "createDiscussion");
        JSONArray jsonArray = new JSONArray();
        // All options go into one object inside params. prid, pmid and t_name are copied as given,
        // encrypted is always false, and users is always an empty list.
        JSONObject jso = new JSONObject();
        jso.put("prid", prid);
        jso.put("pmid", pmid);
        jso.put("t_name", t_name);
        jso.put("encrypted", false);
        jso.put("users", new JSONArray());
        // The parameter named replay is sent under the key reply.
        jso.put("reply", replay);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.createDiscussion(accessTokenBean, userId, authToken);
    }

    /**
     * 在房间 roomId 下创建帖子: the same special-discussion call as createSpecialDiscussion, with the
     * room as prid, the title as t_name and the content as reply.
     */
    public Observable<DiscussBean> createDiscussion(String title, String content, ArrayList<String> users, String roomId, String userId, String authToken) {
        return createSpecialDiscussion(roomId, title, users, content, userId, authToken);
    }

    /**
     * 频道广场
     */
    public Observable<ChannelSquareBean> getChannelSquare(int cursor, int size, String order, String userId, String authToken) {
        return chatService.searchChannelSquare(cursor, size, order, userId, authToken);
    }

    /**
     * 频道广场分页
     */
    public Observable<ChannelSquareBean> getChannelSquarePage(int page, int size, String userId, String authToken) {
        return chatService.getChannelSquare(page, size, userId, authToken);
    }

    /**
     * 创建特定用户可见的帖子
     */
    public Observable<DiscussBean> createSpecialDiscussion(
            String prid,
            String t_name,
            ArrayList<String> users,
            String reply,
            String Authorization,
            String userId) {

        // Unlike the six-string createDiscussion, this body is a plain JSONObject sent as-is,
        // without a method envelope. The users list is placed in it directly and becomes a JSON
        // array of strings when serialized. extra.type is fixed to discussion_special.
        JSONObject jso = new JSONObject();
        jso.put("prid", prid);
        jso.put("t_name", t_name);
        jso.put("users", users);
        jso.put("reply", reply);
        JSONObject extra = new JSONObject();
        extra.put("type", "discussion_special");
        jso.put("extra", extra);
        // The fifth and sixth parameters are forwarded in that order, Authorization first and
        // userId second, so callers must pass them in this order too.
        return chatService.createSpecialDiscussion(jso, Authorization, userId);
    }

    /**
     * 上传图片
     */
    public Observable<DiscussImgResult> uploadDiscussImage(
            MultipartBody.Part file,
            RequestBody uid) {
        // Goes to the generic uploadFile endpoint with Config credentials; uid is a separate
        // RequestBody part.
        return chatService.uploadFile(file, uid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 发送消息 并且同步到 父房间
     */
    public Observable<ChatResultEntity> sendMessageWithSync(String userId, String authToken, String rid, String msg, Boolean syncRoom) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "sendMessage");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        // Same id scheme as the other send methods: milliseconds followed by a UUID.
        jso.put("_id", System.currentTimeMillis() + UUID.randomUUID().toString());
        jso.put("rid", rid);
        jso.put("msg", msg);
        // syncRoom is a boxed Boolean, so a null value throws NullPointerException on unboxing
        // here. When it is true, extra carries the type sync_message_parent_room. When it is
        // false, extra is still sent, as an empty object.
        if (syncRoom) {
            JSONObject jsoExtra = new JSONObject();
            jsoExtra.put("type", "sync_message_parent_room");
            jso.put("extra", jsoExtra);
        } else {
            jso.put("extra", new JSONObject());
        }
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        LogUtil.getInstance().e(accessTokenBean.toString());
        return chatService.sendMessage(accessTokenBean, userId, authToken);
    }

    /**
     * 关注的消息
     */
    public Observable<AttentionBean> getAttention(int page, int size, int discussions, String Authorization, String userId) {
        // All five arguments are forwarded unchanged and in the same order.
        return chatService.getOwnerMessages(page, size, discussions, Authorization, userId);
    }

    /**
     * 创建 反应
     */
    public Observable<CreateEmotionBean> setReaction(String userId, String authToken, String reaction, String messageId) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "setReaction");
        JSONArray jsonArray = new JSONArray();
        // The params go messageId first and reaction second, the reverse of this method's
        // parameter order.
        jsonArray.add(messageId);
        jsonArray.add(reaction);
        msgObj.put("params", jsonArray);
        // A fixed id string is added to the envelope, as in a few other calls here. It is the same
        // on every call, so it cannot tell two requests of this kind apart.
        msgObj.put("id", "29");
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.setReaction(accessTokenBean, userId, authToken);
    }

    /**
     * 获取discussion 的头部信息
     */
    public Observable<ChatResultEntity> getDiscussionHeader(String userId, String authToken, String room, String tmpTime) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "loadHistory");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(room);
        JSONObject jso = new JSONObject();
        // tmpTime must be a decimal long. Anything else, null included, makes Long.parseLong throw
        // NumberFormatException before any request is built.
        jso.put("$date", Long.parseLong(tmpTime));
        jsonArray.add(jso);
        // A count of 1 sits where loadHistory above puts the page size, and no offset follows, so
        // the array has three entries. For room R1 and time 1000 it is ["R1",{"$date":1000},1].
        jsonArray.add(1);
        msgObj.put("params", jsonArray);
        msgObj.put("id", "11");
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        // Logs a fixed marker string instead of the payload, unlike loadHistory, and then reuses
        // the same ChatApi loadHistory method.
        LogUtil.getInstance().e("----" + "获取讨论串头部信息");
        return chatService.loadHistory(accessTokenBean, userId, authToken);
    }

    /**
     * 获取频道讨论广场
     */
    public Observable<ChannelDiscussBean> getChannelDiscussFiltered(int offset, int cursor, String order, int type, String parent, String f_game_id, String f_clan_id) {
        // The discussion list methods here only forward. Each value, null included, reaches
        // ChatApi unchanged and in the same order.
        return chatService.getDiscussions(offset, cursor, order, type, parent, f_game_id, f_clan_id);
    }

    /**
     * 获取频道讨论广场
     */
    public Observable<ChannelDiscussBean> getChannelDiscuss(int offset, int cursor, String order, int type, String parent, String f_game_id, String f_clan_id, String keyword) {
        return chatService.searchDiscussions(offset, cursor, order, type, parent, f_game_id, f_clan_id, keyword);
    }

    /**
     * 获取频道讨论广场按热度
     */
    public Observable<ChannelDiscussBean> getChannelDiscussSorted(int size, int page, String prid, int sort, String key, String prize, String f_clan_id, String keyword) {
        // Forwarded in the same order to the prize search; only the method on ChatApi differs from
        // getChannelDiscuss.
        return chatService.searchDiscussionsByPrize(size, page, prid, sort, key, prize, f_clan_id, keyword);
    }

    /**
     * 按热度获取讨论和回复
     */
    public Observable<ChannelDiscussBean> getDiscussReplies(int parent, int cursor, int offset, String sort, String direction) {
        return chatService.getDiscussionsSorted(parent, cursor, offset, sort, direction);
    }

    /**
     * 特定的房间信息
     */
    public Observable<ChatResultEntity> getRoomByName(String roomName) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "getRoomByTypeAndName");
        JSONArray jsonArray = new JSONArray();
        // The fixed first param "c" fills the type slot of getRoomByTypeAndName, and the room name
        // follows it.
        jsonArray.add("c");
        jsonArray.add(roomName);
        msgObj.put("params", jsonArray);
        msgObj.put("id", "9");
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        // Uses Config credentials, unlike most envelope calls, which take the caller's userId and
        // authToken.
        return chatService.getRoomByTypeAndName(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取二级回复
     */
    public Observable<SecondaryReplyBean> getSecondaryReply(int offset, int cursor, String message_id, String Authorization, String userId) {
        // The arguments are reordered for ChatApi: message_id first, cursor before offset, then a
        // fixed 1, then Authorization and userId.
        return chatService.getSecondReplies(message_id, cursor, offset, 1, Authorization, userId);
    }

    /**
     * 分页获取二级回复
     */
    public Observable<SecondaryReplyListBean> getSecondaryReplyList(int offset, int cursor, List<String> messageIds, String Authorization, String userId) {
        // messageIds goes through as a list, with cursor again placed before offset.
        return chatService.getSecondRepliesMultiple(messageIds, cursor, offset, Authorization, userId);
    }

    /**
     * 发表二级回复
     */
    public Observable<SecondReplyBean> sendSecondReply(String message_id, String text, String uid) {
        // The body holds message_id, text and uid. The request is sent with Config's credentials,
        // but the uid in the body stays the caller's value and is not replaced by Config's user
        // id.
        JSONObject jso = new JSONObject();
        jso.put("message_id", message_id);
        jso.put("text", text);
        jso.put("uid", uid);
        return chatService.createSecondReply(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取我的帖子
     */
    public Observable<MyPostBean> getMyPostList(int offset, int cursor, String Authorization, String userId) {
        // Sends four identity values in all: the caller's Authorization and userId, followed by
        // Config's user id and auth token.
        return chatService.getMyDiscussions(offset, cursor, Authorization, userId, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * Deletes the discussion rid.
     */
    public Observable<MyPostBean> deleteDiscussion(String rid) {
        return chatService.deleteDiscussion(rid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取板块列表
     */
    public Observable<DiscussOwnerBean> getDiscussOwnerList(int size, int page, int sort, String rid) {
        // Forwarded with Config credentials, keeping the order size, page, sort, rid.
        return chatService.getReadOwnerMessages(size, page, sort, rid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * Deletes the second-level reply id of the user uid.
     */
    public Observable<DiscussOwnerBean> deleteSecondReply(String id, String uid) {
        return chatService.deleteSecondReply(id, uid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取关注部分
     */
    public Observable<ChatAttentionBean> getChatAttention(int page, int size, String userId, boolean status) {
        // When status is true, getFollows is called without userId. When it is false,
        // getFollowsByUser is called with it. In both branches size goes before page, the reverse
        // of this method's parameter order.
        if (status) {
            return chatService.getFollows(size, page, Config.getChatUserId(), Config.getChatAuthToken());
        } else {
            return chatService.getFollowsByUser(size, page, userId, Config.getChatUserId(), Config.getChatAuthToken());
        }
    }

    /**
     * 分页获取关注用户
     */
    public Observable<ChatAttentionBean> getChatAttentionPage(int start, int length, String target) {
        // ChatApi takes target first and length before start, the reverse of this method's order.
        return chatService.getFollowsByTarget(target, length, start, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 关注用户
     */
    public Observable<FollowUserBean> followUser(String target) {
        // The body has the single key target; nothing else identifies whom to follow.
        JSONObject jso = new JSONObject();
        jso.put("target", target);
        return chatService.followUser(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取用户信息
     */
    public Observable<ChatUserMainInfoBean> getUserMainInfo(String uid) {
        return chatService.getUserInfo(uid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改房间名称
     */
    public Observable<ChannelFnameBean> updateChannelName(String rid, String roomName) {
        // An empty string array is sent under systemMessages together with the new name. The
        // description, avatar and background methods below leave that key out.
        String[] systemMessages = new String[]{};
        JSONObject jso = new JSONObject();
        jso.put("rid", rid);
        jso.put("roomName", roomName);
        jso.put("systemMessages", systemMessages);
        return chatService.saveRoomSettings(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改房间描述
     */
    public Observable<ChannelFnameBean> updateChannelDescription(String rid, String roomDescription) {
        // Each room-setting method sends rid plus only the key it changes, and all of them go
        // through saveRoomSettings.
        JSONObject jso = new JSONObject();
        jso.put("rid", rid);
        jso.put("roomDescription", roomDescription);
        return chatService.saveRoomSettings(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改房间头像
     */
    public Observable<ChannelFnameBean> updateChannelAvatar(String rid, String roomAvatar) {
        JSONObject jso = new JSONObject();
        jso.put("rid", rid);
        jso.put("roomAvatar", roomAvatar);
        return chatService.saveRoomSettings(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改房间背景
     */
    public Observable<ChannelFnameBean> updateChannelBackground(String rid, String id, String url) {
        JSONObject jso = new JSONObject();
        jso.put("rid", rid);
        // The background is a nested object with id and url under room_background, not two
        // top-level keys.
        JSONObject room_background = new JSONObject();
        room_background.put("id", id);
        room_background.put("url", url);
        jso.put("room_background", room_background);
        return chatService.saveRoomSettings(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户名称
     */
    public Observable<ChatResultEntity> updateRealname(String realname) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        // The name and bio changes both use the saveUserProfile method envelope, each with a
        // single-field object and its own fixed id string.
        msgObj.put("msg", "method");
        msgObj.put("method", "saveUserProfile");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        jso.put("realname", realname);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        msgObj.put("id", "19");
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.saveUserProfile(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户简介
     */
    public Observable<ChatResultEntity> updateBio(String bio) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "saveUserProfile");
        JSONArray jsonArray = new JSONArray();
        JSONObject jso = new JSONObject();
        jso.put("bio", bio);
        jsonArray.add(jso);
        msgObj.put("params", jsonArray);
        msgObj.put("id", "20");
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.saveUserProfile(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改管理员等信息
     */
    public Observable<ChatUserEditBean> setUserRestriction(String type, String targetUserId, Integer expired, String roomId) {
        // The body keys differ from the parameter names: targetUserId is sent as target_uid and
        // roomId as rid. expired is a boxed Integer and may be null.
        JSONObject jso = new JSONObject();
        jso.put("type", type);
        jso.put("target_uid", targetUserId);
        jso.put("expired", expired);
        jso.put("rid", roomId);
        return chatService.addJudge(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * Removes the judge entry id of the room rid.
     */
    public Observable<ChatUserEditBean> deleteJudge(String id, String rid) {
        return chatService.deleteJudge(id, rid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户为管理员
     */
    public Observable<ChatUserMainInfoBean> addLeader(String userId, String roomId) {
        // The four leader and moderator methods share one body shape, userId plus roomId, and
        // differ only in the ChatApi method they call.
        JSONObject jso = new JSONObject();
        jso.put("userId", userId);
        jso.put("roomId", roomId);
        return chatService.addLeader(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户为普通用户
     */
    public Observable<ChatUserMainInfoBean> removeLeader(String userId, String roomId) {
        JSONObject jso = new JSONObject();
        jso.put("userId", userId);
        jso.put("roomId", roomId);
        return chatService.removeLeader(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户为频道管理员
     */
    public Observable<ChatUserMainInfoBean> addModerator(String userId, String roomId) {
        JSONObject jso = new JSONObject();
        jso.put("userId", userId);
        jso.put("roomId", roomId);
        return chatService.addModerator(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户为其他
     */
    public Observable<ChatUserMainInfoBean> removeModerator(String userId, String roomId) {
        JSONObject jso = new JSONObject();
        jso.put("userId", userId);
        jso.put("roomId", roomId);
        return chatService.removeModerator(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 查询管理员信息
     */
    public Observable<JudgesUserListBean> getJudgesUserList(String rid, String type) {
        // rid and type are forwarded as given, with Config credentials.
        return chatService.getJudges(rid, type, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 上传图片
     */
    public Observable<DiscussImgResult> uploadChatImage(
            MultipartBody.Part file,
            RequestBody description) {
        // Despite the method's name, this calls setAvatar with the file and description parts.
        return chatService.setAvatar(file, description, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 房间管理员频道管理员基本信息
     */
    public Observable<ChatUserNewBean> getUsersBySubPage(String sub, int page, int size, String status, Integer group, String roomId) {
        // Forwarded unchanged. status is a string and group a boxed Integer that may be null.
        return chatService.searchUsersBySub(sub, page, size, status, group, roomId, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 房间管理员频道管理员基本信息
     */
    public Observable<ChatUserNewBean> getUsersBySub(String rid, int limit, int skip, String key, Integer sort) {
        // rid, limit, skip, key and sort keep their order on the way to ChatApi.
        return chatService.getUsersBySub(rid, limit, skip, key, sort, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 创建推荐
     */
    public Observable<ChatResultEntity> setRoomTop(String rid) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "setRoomTop");
        JSONArray jsonArray = new JSONArray();
        // Only the room id is sent, and the envelope carries no id string.
        jsonArray.add(rid);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.setRoomTop(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取非chat 的用户角色
     */
    public Observable<ChatResultEntity> getUserRoles() {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "getUserRoles");
        JSONArray jsonArray = new JSONArray();
        // Empty params again; the roles requested are decided by Config's credentials alone.
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.getUserRoles(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 修改用户信息
     */
    public Observable<ChatResultEntity> saveUserProfile(String username, String auth) {
        JSONObject jso = new JSONObject();
        // username is sent under the key userId and auth as data.name. updateUserName further down
        // forwards to this method.
        jso.put("userId", username);
        JSONObject data = new JSONObject();
        data.put("name", auth);
        jso.put("data", data);
        return chatService.updateUser(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * Deletes the discussion rid as an admin.
     */
    public Observable<ChatResultEntity> deleteAdminDiscussion(String uid, String rid) {
        // rid is passed before uid, the reverse of this method's parameters;
        // deleteModeratorDiscussion does the same.
        return chatService.deleteAdminDiscussion(rid, uid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * Deletes the discussion rid as a moderator.
     */
    public Observable<ChatResultEntity> deleteModeratorDiscussion(String uid, String rid) {
        return chatService.deleteModeratorDiscussion(rid, uid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 创建游戏卡订单
     */
    public Observable<ChatResultEntity> getRoomOrder(String rid, String order_id) {
        // The body holds rid and order_id and goes to createPurchase.
        JSONObject jso = new JSONObject();
        jso.put("rid", rid);
        jso.put("order_id", order_id);
        return chatService.createPurchase(jso, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取购买CDK 列表
     */
    public Observable<BuyCDKListBean> getBuyCDKList(String order, int cursor, int offset, String rid, Integer type) {
        // order, cursor, offset, rid and type keep their order. type is a boxed Integer here,
        // while getBuyCDKListFiltered below takes type as a String plus a boxed amount.
        return chatService.getPurchaseListSorted(order, cursor, offset, rid, type, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取购买CDK 列表
     */
    public Observable<BuyCDKListBean> getBuyCDKListFiltered(String name, int cursor, int offset, String rid, String type, Integer amount) {
        return chatService.getPurchaseList(name, cursor, offset, rid, type, amount, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsListBean> getTidings(int offset, int cursor, List<String> type) {
        // Most tidings methods move their list argument to the front of the ChatApi call; here
        // type comes before offset and cursor.
        return chatService.getNotifyTypes(type, offset, cursor, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsListBean> getTidingsByType(String todo, int offset, int cursor, List<String> from) {
        return chatService.getNotifyFrom(todo, from, offset, cursor, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsListBean> getTidingsPaged(int page, int size, int read, List<String> push) {
        // The push list moves ahead of page, size and read.
        return chatService.getNotifyByRead(push, page, size, read, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsListBean> getTidingsFiltered(int page, int size, List<String> push, String topicId) {
        return chatService.getTopicNotify(push, page, size, topicId, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsListBean> getTidingsWithType(int page, int size, int read, List<String> push, String topicId) {
        return chatService.getNotifyByTopic(push, page, size, read, topicId, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsUpListBean> getTidingsUp(int offset, int size, String type) {
        return chatService.getGroupedNotify(type, offset, size, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsCountBean> getTidingsCount() {
        // The four notification type names and the trailing 0 are fixed. getTidingsCountWithFollow
        // below adds follow as a fifth name.
        return chatService.getMultiNotify("reply", "second_reply", "at", "like", 0, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取tidings列表
     */
    public Observable<TidingsCountBean> getTidingsCountWithFollow() {
        return chatService.getMultiNotifyAll("reply", "second_reply", "at", "like", "follow", 0, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取post 消息详情
     */
    public Observable<BaseChatBean<PostDetailBean>> getPostDetail(String rid) {
        return chatService.getPostDetail(rid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 更新删除tidings 列表信息
     */
    public Observable<TidingsListBean> markTidingsRead(List<String> ids) {
        JSONObject jso = new JSONObject();
        jso.put("ids", ids);
        // The body is built by hand as a RequestBody rather than passed as a JSONObject.
        // jso.toJSONString is encoded with the application/json media type and a UTF-8 charset, so
        // ids a and b give {"ids":["a","b"]}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jso.toJSONString());
        return chatService.updateNotify(body, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 更新删除tidings 列表信息
     */
    public Observable<TidingsListBean> markTidingsReadByType(List<String> ids, String type) {
        JSONObject jso = new JSONObject();
        jso.put("ids", ids);
        jso.put("type", type);
        // Same hand-built body as markTidingsRead, with type added next to ids and the same
        // updateNotify call.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jso.toJSONString());
        return chatService.updateNotify(body, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取房间基本信息，未读信息
     */
    public Observable<ChatResultEntity> readMessages(String rid) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "readMessages");
        JSONArray jsonArray = new JSONArray();
        // The room id is the single param, sent with Config credentials.
        jsonArray.add(rid);
        msgObj.put("params", jsonArray);
        String strMsg = msgObj.toJSONString();
        accessTokenBean.setMessage(strMsg);
        return chatService.readMessages(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取discuss 讨论详情
     */
    public Observable<BaseChatBean<DiscussDetailBean>> getDiscussDetail(String rid) {
        return chatService.getDiscussionDetail(rid, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取reply 列表
     */
    public Observable<ReplyListOneBean> getReplyList(int offset, int length, int type, String authorization, String cursor) {
        return chatService.getReplyList(offset, length, type, authorization, cursor, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /**
     * 获取 用户抽奖号码
     */
    public Observable<CDKLotteryCreateBean> getCDKLottery(JSONObject params) {
        // The caller's params object is sent as given; this method adds only Config's credentials.
        return chatService.createLotteryDiscussion(params, Config.getChatUserId(), Config.getChatAuthToken());
    }

    /** Puts the emotion (reaction) on the message. */
    public Observable<CreateEmotionBean> createEmotion(String userId, String authToken, String messageId, String emotion) {
        return setReaction(userId, authToken, messageId, emotion);
    }

    /** The room of the given name. */
    public Observable<ChatResultEntity> getChatRoomInfo(String roomName) {
        return getRoomByName(roomName);
    }

    /** A page of the room's members, filtered by keyword, member kind and level. */
    public Observable<ChatUserNewBean> getChatUsers(String roomId, int page, int size, String keyword, Integer group, String level) {
        return getUsersBySubPage(roomId, page, size, keyword, group, level);
    }

    public Observable<ChatUserNewBean> getChatUsersPage(String roomId, int page, int size, String keyword, Integer group) {
        return getUsersBySub(roomId, page, size, keyword, group);
    }

    public Observable<ChannelDiscussBean> getDiscussions(int offset, int cursor, String order, int type, String parent, String gameId, String clanId) {
        // These aliases forward their arguments positionally, so gameId and clanId fill the
        // f_game_id and f_clan_id slots.
        return getChannelDiscussFiltered(offset, cursor, order, type, parent, gameId, clanId);
    }

    public Observable<ChannelDiscussBean> searchDiscussions(int offset, int cursor, String order, int type, String parent, String gameId, String clanId, String keyword) {
        return getChannelDiscuss(offset, cursor, order, type, parent, gameId, clanId, keyword);
    }

    /** The roles in the chat room (the bot's among them). */
    public Observable<ChatResultEntity> getRoomHistory(String roomId, String botId) {
        return getRoomRoles(Config.getChatUserId(), Config.getChatAuthToken(), roomId);
    }

    /** The roles in the room, asked as the signed-in chat user. */
    public Observable<ChatResultEntity> getRoomRoles(String rid) {
        return getRoomRoles(Config.getChatUserId(), Config.getChatAuthToken(), rid);
    }

    /**
     * The members of the room; their list comes back as JSON text in the message field. The call
     * goes out as the signed-in chat user; payLoad is the caller's auth token.
     */
    public Observable<ChatResultEntity> getRoomMembers(String roomId, String payLoad) {
        AccessTokenBean accessTokenBean = new AccessTokenBean();
        JSONObject msgObj = new JSONObject();
        msgObj.put("msg", "method");
        msgObj.put("method", "getUsersOfRoom");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(roomId);
        // The params are roomId, true and an empty options object, in that order.
        jsonArray.add(true);
        jsonArray.add(new JSONObject());
        msgObj.put("params", jsonArray);
        // The envelope is serialized inline and sent with Config credentials.
        accessTokenBean.setMessage(msgObj.toJSONString());
        return chatService.getUsersOfRoom(accessTokenBean, Config.getChatUserId(), Config.getChatAuthToken());
    }

    public Observable<ChatResultEntity> updateUserName(String userId, String name) {
        return saveUserProfile(userId, name);
    }

    /** Uploads a custom emotion image. */
    public Observable<ChatResultEntity> uploadEmotion(MultipartBody.Part file, RequestBody userId) {
        return uploadFile(file, userId);
    }

    /** Uploads the user's avatar. */
    public Observable<DiscussImgResult> uploadImage(MultipartBody.Part file, RequestBody description) {
        return uploadChatImage(file, description);
    }
}
