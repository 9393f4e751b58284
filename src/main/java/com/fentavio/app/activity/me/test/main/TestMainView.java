package com.fentavio.app.activity.me.test.main;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;

/**
 * Callbacks the test screen exposes to its SteamItemScanPresenter.
 */
public interface TestMainView {

    void showToast(String message);

    void onChannelLoaded(ChannelsSingleEntity model);

    void onModelResult(BaseModel<Object> model);

    void onRetryScheduled(int retryCount);
}
