/*
 * Callbacks through which the presenter reaches its screen: toast text, loaded channels, retry
 * ticks and loaded models.
 */
package com.fentavio.app.activity.me.test;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.ChannelsSingleEntity;

public interface FentaVioView {

    void showToast(String content);

    void onChannelsLoaded(ChannelsSingleEntity entity);

    void onRetryTick(int count);

    void onModelLoaded(BaseModel<Object> baseModel);
}
