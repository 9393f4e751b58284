/*
 * Callbacks through which CancelShelfPresenter hands back the cancel reply or a message to show.
 */
package com.fentavio.app.activity.buy.cdkey.sellcdk;

import com.fentavio.app.entity.CDKShelfCancelBean;
import com.fentavio.app.entity.base.BaseModel;

public interface CancelShelfView {

    void onCancelShelf(BaseModel<CDKShelfCancelBean> result);

    void showMessage(String message);
}
