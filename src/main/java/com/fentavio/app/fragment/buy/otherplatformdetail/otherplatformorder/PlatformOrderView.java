/*
 * Callbacks that PlatformOrderPresenter invokes on the main thread: the order page, the notice,
 * and a shared error message.
 */
package com.fentavio.app.fragment.buy.otherplatformdetail.otherplatformorder;

import com.fentavio.app.entity.NoticeType;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.PlatformListBean;

public interface PlatformOrderView {
    void showOrders(BaseModel<PlatformListBean> model);

    void showError(String message);

    void showNotice(BaseModel<NoticeType> noticeTypeBaseModel);
}
