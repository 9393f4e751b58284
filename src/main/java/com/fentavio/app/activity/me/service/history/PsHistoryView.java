/*
 * Callbacks PsHistoryPresenter uses to deliver a page of history entries or an error text.
 */
package com.fentavio.app.activity.me.service.history;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.PyServiceHistoryBean;

public interface PsHistoryView {

    void showList(BaseModelList<PyServiceHistoryBean> models);

    void showError(String msg);

}
