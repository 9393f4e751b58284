/*
 * Callbacks through which AutoBoxDetailPresenter returns results to the detail screen. Each
 * presenter load method calls one matching loaded callback on the main thread. showError carries a
 * message to display, and onPayConfirmed fires when the popup's pay button is pressed.
 */
package com.fentavio.app.activity.buy.mall.csgo.detail;

import com.fentavio.app.entity.TipInfoNetModel;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.mall.AutoBoxAppLogBean;
import com.fentavio.app.entity.mall.AutoBoxChuJinBean;
import com.fentavio.app.entity.mall.AutoBoxRoomBean;
import com.fentavio.app.entity.mall.MallDetailBean;

import java.util.List;

public interface AutoBoxDetailView {
    void showError(String message);
    void onTipLoaded(BaseModel<TipInfoNetModel> result);
    void onDetailLoaded(BaseModel<List<MallDetailBean>> dto);
    void onChuJinLoaded(BaseModel<AutoBoxChuJinBean> result);
    void onLogLoaded(BaseModelList<AutoBoxAppLogBean> dto);
    void onRoomsLoaded(BaseModelList<AutoBoxRoomBean> dto);
    void onPayConfirmed();
    void onOrderStateLoaded(BaseModel<String> result);
}
