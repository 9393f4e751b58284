/*
 * Callbacks the owner-reply presenter uses to hand results to its screen: the reply page with its
 * total count, delete and like outcomes by list position, the thread header, and error texts.
 */
package com.fentavio.app.fragment.community.discussdetail.owner;

import com.fentavio.app.entity.chatentity.ChatResultEntity;
import com.fentavio.app.entity.chatentity.DiscussReplyBean;

import java.util.List;

public interface OwnerReplyView {

    void showReplies(List<DiscussReplyBean> replies,int replyCount);

    void onDeleteSuccess(int position);
    void showError( String error);
    void showDeleteError( String error);

    void onLikeSuccess(int position);
    void onOwnerLoaded(ChatResultEntity chatResultEntity);

 }
