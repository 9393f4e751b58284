package com.fentavio.app.net.chat;

import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.CreateEmotionBean;
import com.fentavio.app.entity.discuss.SecondaryReplyListBean;
import com.fentavio.app.net.api.ChatRequests;

import java.util.List;

import io.reactivex.Observable;

/**
 * Chat-server requests of the discussion screens, under the names those screens use; each is the
 * {@link ChatRequests} request that does the same.
 */
public class ChatDataManager {
    private static volatile ChatDataManager instance;

    private ChatDataManager() {
    }

    public static ChatDataManager getInstance() {
        if (instance == null) {
            synchronized (ChatDataManager.class) {
                if (instance == null) {
                    instance = new ChatDataManager();
                }
            }
        }
        return instance;
    }

    private ChatRequests requests() {
        return ChatRequests.getInstance();
    }

    /** Puts the emotion (reaction) on the discussion's message. */
    public Observable<CreateEmotionBean> createEmotion(String userId, String authToken, String messageId, String emotion) {
        return requests().setReaction(userId, authToken, messageId, emotion);
    }

    /** The discussion's room. */
    public Observable<ChatResultEntity> getDiscussRoom(String discussId) {
        return requests().getRoomByName(discussId);
    }

    /** The first message of a discussion up to the given time. */
    public Observable<ChatResultEntity> getDiscussHeader(String userId, String authToken, String room, String time) {
        return requests().getDiscussionHeader(userId, authToken, room, time);
    }

    /** A page of a discussion's messages before the given time. */
    public Observable<ChatResultEntity> getDiscussMessages(String userId, String authToken, String roomId, long time,
                                                           String offset, String dataSource) {
        return requests().loadHistory(userId, authToken, roomId, time, offset, dataSource);
    }

    public Observable<ChatResultEntity> deleteMessage(String messageId, String userId, String authToken) {
        return requests().deleteMessage(messageId, userId, authToken);
    }

    public Observable<SecondaryReplyListBean> getSecondaryReplyList(int offset, int cursor, List<String> messageIds,
                                                                    String authorization, String userId) {
        return requests().getSecondaryReplyList(offset, cursor, messageIds, authorization, userId);
    }
}
