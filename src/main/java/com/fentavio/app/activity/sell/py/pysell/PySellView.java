/*
 * Receives the outcome of a sale submission: either the BaseModel result or an error message to
 * display.
 */
package com.fentavio.app.activity.sell.py.pysell;

import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

public interface PySellView {
    void onPySellResult(BaseModel<PySellBean> model);

    void showError(String msg);
}
