/*
 * Receives WantBuyPresenter's results: a shelf page, or a message to show on failure.
 */
package com.fentavio.app.activity.buy.cdkey.wantbuy;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;

public interface WantBuyView {

    void showShelf(BaseModel<CDKShelfBean> model);

    void showError(String msg);
}
