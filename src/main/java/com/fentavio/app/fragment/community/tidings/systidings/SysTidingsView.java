/*
 * Callbacks the system-message presenter uses to hand page results, read-all results and error
 * text to the screen.
 */
package com.fentavio.app.fragment.community.tidings.systidings;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.chatentity.SysTidingBean;

public interface SysTidingsView {
    void showError(String er);

    void showSysTidings(BaseModel<SysTidingBean> data);

    void onReadAllSuccess(BaseModel<SysTidingBean> model);
}
