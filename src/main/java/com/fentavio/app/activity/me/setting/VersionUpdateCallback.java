/*
 * Contract through which the version-check presenter reports the loaded version model or a message
 * to show.
 */
package com.fentavio.app.activity.me.setting;

import com.fentavio.app.entity.VersionBean;
import com.fentavio.app.entity.base.BaseModel;

public interface VersionUpdateCallback {
    void showMessage(String message);
    void onVersionLoaded(BaseModel<VersionBean> model);
}
