/*
 * Receives the outcome of a sale submission, or an error message to display.
 */
package com.fentavio.app.activity.sell.py.pysell.ru;

import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

public interface RuPySellView {
    void onRuResult(BaseModel<PySellBean> model);
    void showError(String msg);
}
