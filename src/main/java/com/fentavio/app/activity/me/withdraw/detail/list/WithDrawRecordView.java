/*
 * Callbacks a cash-out record presenter uses to return a page of records or an error message.
 */
package com.fentavio.app.activity.me.withdraw.detail.list;

import com.fentavio.app.entity.CashOutRecordBean;
import com.fentavio.app.entity.base.BaseModel;

public interface WithDrawRecordView {

    void showRecords(BaseModel<CashOutRecordBean> result);

    void showError(String message);

}
