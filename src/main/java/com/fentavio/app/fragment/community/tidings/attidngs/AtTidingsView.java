/*
 * Callbacks the mention-list presenter uses to hand pages, toasts and mark-read counts back to its
 * fragment.
 */
package com.fentavio.app.fragment.community.tidings.attidngs;

import com.fentavio.app.entity.tidings.TidingsListBean;

public interface AtTidingsView {

    void showToast(String message);

    void showTidings(TidingsListBean chatUserBean);

    void updateBadge(TidingsListBean bean, int unreadCount);

}
