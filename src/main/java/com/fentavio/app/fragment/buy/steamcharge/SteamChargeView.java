/*
 * Callbacks the charge presenter calls on the main thread: one per successful response, or
 * getError for any failure.
 */
package com.fentavio.app.fragment.buy.steamcharge;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.SteamChargeModel;

public interface SteamChargeView extends BaseView {
    void getListSuccess(SteamChargeModel listViewModel);
    void getNoticeSuccess(BaseModel<NoticeType> listViewModel);
    void getError();
}
