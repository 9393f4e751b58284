package com.fentavio.app.activity.chat.messageitem;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fentavio.app.R;
import com.fentavio.app.entity.chatentity.MessageBean;
import com.fentavio.app.util.Config;

/**
 * Actions on a long-pressed chat message, shown as a small dialog: copy the text, quote it, edit it
 * (one's own message), start a discussion on it, delete
 * it (one's own message, or any message for a channel owner/admin/moderator) and report it. The
 * screen sets the message (and the user's roles in the room) before adding the dialog; the chosen
 * action goes to its MessageItemListener, copying is done here.
 */
public class MessageItemNewDialog extends DialogFragment {

    private MessageBean message;
    private String roles;
    private String tagName;
    private MessageItemListener listener;

    public MessageItemNewDialog withTag(String tag) {
        this.tagName = tag;
        return this;
    }

    public MessageItemNewDialog setTagName(String tag) {
        this.tagName = tag;
        return this;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setMessageItemListener(MessageItemListener listener) {
        this.listener = listener;
    }

    public void setListener(MessageItemListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the message and the listener, so a dialog kept by a finished screen holds neither.
     */
    public void release() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        message = null;
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_item_actions, container, false);
        view.findViewById(R.id.messageActionCopy).setOnClickListener(v -> {
            if (message != null && getContext() != null && !TextUtils.isEmpty(message.getMsg())) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getMsg()));
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.messageActionQuote).setOnClickListener(v -> {
            if (listener != null && message != null) {
                listener.onQuoteMessage();
            }
            dismissAllowingStateLoss();
        });
        TextView edit = view.findViewById(R.id.messageActionEdit);
        edit.setVisibility(isOwn() ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditMessage();
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.messageActionDiscuss).setOnClickListener(v -> {
            if (listener != null && message != null) {
                listener.onCreateDiscussClick();
            }
            dismissAllowingStateLoss();
        });
        TextView delete = view.findViewById(R.id.messageActionDelete);
        delete.setVisibility(canDelete() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick();
                listener.onDeleteConfirm();
                listener.sendSelectedMessage();   // the robot's delete (it was reached from 引用)
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.messageActionReport).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReportClick();
            }
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.messageActionCancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    private boolean canDelete() {
        if (message == null) {
            return false;
        }
        if (isOwn()) {
            return true;
        }
        return roles != null && (roles.contains("owner") || roles.contains("admin") || roles.contains("moderator"));
    }

    private boolean isOwn() {
        return message != null && message.getU() != null && Config.getChatUserId().equals(message.getU().get_id());
    }

    /**
     * The actions the dialog hands back; a screen overrides those it offers.
     */
    public interface MessageItemListener {
        default void onMessageSelected(String quoteId) {
        }

        default void sendSelectedMessage() {
        }

        default void onQuoteMessage() {
        }

        default void onEditMessage() {
        }

        default void onDeleteClick() {
        }

        default void onDeleteConfirm() {
        }

        default void onReportClick() {
        }

        default void onCreateDiscussClick() {
        }
    }
}
