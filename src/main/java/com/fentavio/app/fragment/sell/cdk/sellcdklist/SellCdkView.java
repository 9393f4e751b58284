/*
 * Callbacks SellCDKPresenter reports to: the whole CDKListBean response for a page, or an error
 * text.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdklist;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.CDKListBean;

public interface SellCdkView extends BaseView {
    void getListSuccess(BaseModel<CDKListBean> data);
    void getError(String msg);
}
