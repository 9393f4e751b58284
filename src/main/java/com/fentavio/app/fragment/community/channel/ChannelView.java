/*
 * Receives ChannelPresenter's results: token readiness, the channel array, access checks,
 * server-busy notices, and the two error paths.
 */
package com.fentavio.app.fragment.community.channel;

import com.alibaba.fastjson.JSONArray;
import com.fentavio.app.entity.ChatCheckAccessBean;

public interface ChannelView {
    void onAccessTokenReady();

    void showChannels(JSONArray array);

    void showChannelError(String msg);

    void showServerBusy(String msg);

    void showError(String msg);

    void showAccessCheck(ChatCheckAccessBean datas);
}
