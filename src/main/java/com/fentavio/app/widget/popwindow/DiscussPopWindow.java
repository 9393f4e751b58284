package com.fentavio.app.widget.popwindow;

import android.content.Context;
import android.view.View;

/**
 * The copy/delete popup of a post in the user's post list: ReplyPopupWindow with item-click
 * callbacks named for posts. Delete shows only for the user's own posts.
 */
public class DiscussPopWindow extends ReplyPopupWindow {

    public interface OnPopItemClickListener {
        void onCopyClick(int index);

        void onDeleteClick(int index);

        void onExtraClick(int index);
    }

    public DiscussPopWindow(Context context, String username) {
        super(context, username);
    }

    /** Shows the popup under the anchor. */
    public void show(Context context, View anchor) {
        showAtAnchor(context, anchor);
    }

    public DiscussPopWindow setOnPopItemClickListener(OnPopItemClickListener listener) {
        setListener(new ReplyActionListener() {
            @Override
            public void onReply(int position) {
                listener.onExtraClick(position);
            }

            @Override
            public void onCopy(int position) {
                listener.onCopyClick(position);
            }

            @Override
            public void onDelete(int position) {
                listener.onDeleteClick(position);
            }
        });
        return this;
    }

    /** Hides delete when the post is not the signed-in user's. */
    public DiscussPopWindow setUsername(String username) {
        hideDeleteFor(username);
        return this;
    }
}
