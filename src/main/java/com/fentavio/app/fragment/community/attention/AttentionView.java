/*
 * Callbacks the attention presenter uses to show an error text or a loaded page of channels.
 */
package com.fentavio.app.fragment.community.attention;

import com.fentavio.app.entity.chatentity.AttentionBean;

public interface AttentionView {

    //显示错误信息
    void showMessage(String msg);

    //显示关注列表
    void showAttentionList(AttentionBean data);
}
