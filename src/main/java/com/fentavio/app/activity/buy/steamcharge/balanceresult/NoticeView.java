/*
 * Callbacks through which NoticePresenter hands back a loaded notice or reports a failed request.
 */
package com.fentavio.app.activity.buy.steamcharge.balanceresult;

import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;

public interface NoticeView {
    void onNoticeLoaded(BaseModel<NoticeType> model) ;
    void onNetworkError();
}
