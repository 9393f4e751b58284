/*
 * Callbacks PsDetailPresenter uses to deliver one page of ticket messages or an error text.
 */
package com.fentavio.app.activity.me.service.detail;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.PyServiceDetailBean;

public interface PsDetailView {

    void showList(BaseModelList<PyServiceDetailBean> models);

    void showError(String msg);


}
