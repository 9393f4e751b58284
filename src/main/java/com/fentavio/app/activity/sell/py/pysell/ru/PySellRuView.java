/*
 * Callbacks for PySellRuPresenter: the whole startSellRu response on success, or a message string
 * to show on failure.
 */
package com.fentavio.app.activity.sell.py.pysell.ru;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PySellBean;

public interface PySellRuView extends BaseView {
    void getPySuccess(BaseModel<PySellBean> pySellBeanBaseModel);
    void getError(String msg);
}
