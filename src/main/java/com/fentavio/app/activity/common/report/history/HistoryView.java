/*
 * Callbacks through which HistoryPresenter hands a loaded page or an error message to its screen.
 */
package com.fentavio.app.activity.common.report.history;

import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.py.ReportHistoryBean;

public interface HistoryView {

    void showError(String error);

    void showHistory(BaseModelList<ReportHistoryBean> model);
}
