package com.fentavio.app.activity.chat.message;

import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.entity.CouponGetBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.tidings.TidingsListBean;

import java.util.List;

/**
 * View side of the channel message screen. ChannelMessageActivity implements the abstract
 * methods; ChatMessagePresenter reports under its own names, which the default methods hand on to
 * the screen's method for the same result.
 */
public interface ChannelMessageView {
    void showMessage(String msg);

    void showError(String msg);

    /** Reply to a history query (sendMessage). */
    void onChatInfo(ChatResultEntity result);

    /** Roles of the users of this room ("result" of getRoomRoles). */
    void onRoleList(JSONArray jsonArray);

    /** Users holding a global role ("result" of getUserRoles). */
    void onTopRolesLoaded(JSONArray jsonArray);

    /** The current user is in the room. */
    void onChatBrief(ChatResultEntity result);

    /** The current user is not in the room. */
    void onJoinHintRequested();

    void openCdkGameDetail(String gameId, String steamAva, String gameAva);

    void openGameDetail(String gameId, String steamAva, String gameAva);

    /** Reply to a delete. */
    void onChatStatus(ChatResultEntity result);

    void onTidingsIgnored(TidingsListBean result);

    void onChatResultIgnored(ChatResultEntity result);

    void onTidingsLoaded(TidingsListBean result);

    void onCouponFetched(BaseModel<CouponGetBean> result, List<String> msgModel);

    void onDiscussCreated();

    /** An emotion was picked in the gallery for the message mid. */
    void onEmotion(String RId, String tcd);

    void onEmotionCreateDone(String str);

    default void onMessageResult(ChatResultEntity result) {
        onChatInfo(result);
    }

    default void onRolesLoaded(JSONArray jsonArray) {
        onTopRolesLoaded(jsonArray);
    }

    default void onRoomRolesLoaded(JSONArray jsonArray) {
        onRoleList(jsonArray);
    }

    default void onUserInRoom(ChatResultEntity result) {
        onChatBrief(result);
    }

    default void onUserNotInRoom() {
        onJoinHintRequested();
    }

    default void onMessageDeleted(ChatResultEntity result) {
        onChatStatus(result);
    }

    default void onMessagesRead(ChatResultEntity result) {
        onChatResultIgnored(result);
    }

    default void onCommunityLoaded(TidingsListBean result) {
        onTidingsIgnored(result);
    }

    default void onCouponResult(BaseModel<CouponGetBean> result, List<String> lists) {
        onCouponFetched(result, lists);
    }

    default void onDiscussionCreated() {
        onDiscussCreated();
    }

    default void onEmotionSelected(String name, String mid) {
        onEmotion(name, mid);
    }

    default void onEmotionCreated(String emotion) {
        onEmotionCreateDone(emotion);
    }

    default void openKeyGameDetail(String gameId, String gameAva, String appId) {
        openCdkGameDetail(gameId, gameAva, appId);
    }
}
