/*
 * Callbacks for sync replies and for messages to show the user.
 */
package com.fentavio.app.activity.me.buyer.gamewish;

import com.fentavio.app.entity.QQModel;

public interface GameWishView {
    public void showMessage(String desc);
    public void onSyncResult(QQModel model);
}
