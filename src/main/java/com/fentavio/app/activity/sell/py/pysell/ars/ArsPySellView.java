/*
 * Receives the result of a sale submission as a BaseModel, or an error message to show.
 */
package com.fentavio.app.activity.sell.py.pysell.ars;

import com.fentavio.app.entity.PySellBean;
import com.fentavio.app.entity.base.BaseModel;

public interface ArsPySellView {
    void onArsResult(BaseModel<PySellBean> model);

    void showError(String msg);
}
