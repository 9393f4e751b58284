/*
 * Stores an upload-key view, the shared ApiManager and a logger, and binds them to the activity
 * lifecycle through RxLifecycleBase. The class defines no requests of its own, so these fields are
 * only held.
 */
package com.fentavio.app.activity.chat.post.uploadkey;

import com.fentavio.app.base.RxLifecycleBase;
import com.fentavio.app.net.api.service.ApiManager;
import com.fentavio.app.util.LogUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class UploadKeyPresenter extends RxLifecycleBase {

    private LogUtil logger = LogUtil.getInstance();
    private UploadKeyView view;
    private ApiManager api;

    public UploadKeyPresenter(UploadKeyView view, com.trello.rxlifecycle2.LifecycleProvider<ActivityEvent> lifecycle) {
        super(lifecycle);
        this.view = view;
        api = ApiManager.getInstance();
    }

}
