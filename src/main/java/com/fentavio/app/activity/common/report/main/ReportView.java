/*
 * Callbacks receiving a report submission's server response or an error message.
 */
package com.fentavio.app.activity.common.report.main;

import com.fentavio.app.entity.base.BaseModel;

public interface ReportView {

    void showError(String error);

    void showResult(BaseModel<Object> model);
}
