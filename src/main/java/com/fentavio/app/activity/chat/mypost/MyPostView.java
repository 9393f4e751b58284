package com.fentavio.app.activity.chat.mypost;

import com.fentavio.app.entity.chatentity.MyPostBean;

/**
 * What MyPostActivity shows for the presenter's results, and the row actions of its own list.
 * Positions index the activity's discussion list.
 */
public interface MyPostView {
    void onDeleteSuccess(int position);

    void onLoadSuccess(MyPostBean data);

    void showMessage(String message);

    void openChannel(String roomId, String fname, String name);

    void openDiscussDetail(int position);

    void deleteDiscuss(int index);

    void copyContent(int position);
}
