/*
 * Callbacks the balance presenter invokes on the main thread: one for each kind of successful
 * request, plus a shared getError for any failure.
 */
package com.fentavio.app.fragment.buy.steambalance;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.SteamBalanceBean;

import java.util.List;

public interface SteamBalanceView extends BaseView {
    void getListSuccess(BaseModel<List<SteamBalanceBean>> listViewModel);
    void getNoticeSuccess(BaseModel<NoticeType> listViewModel);
    void getError();
}
