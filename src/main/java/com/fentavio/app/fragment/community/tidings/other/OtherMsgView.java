/*
 * Callbacks the other-messages presenter uses to return pages and toasts to its fragment.
 */
package com.fentavio.app.fragment.community.tidings.other;

import com.fentavio.app.entity.tidings.TidingsListBean;

public interface OtherMsgView {

    void showToast(String message);

    void showTidings(TidingsListBean chatUserBean);

}
