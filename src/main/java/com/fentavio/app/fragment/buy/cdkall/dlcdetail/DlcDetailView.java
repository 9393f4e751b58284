/*
 * Callbacks that DlcDetailPresenter invokes on the main thread. showError receives either a
 * message taken from the response or the localized net_error text.
 */
package com.fentavio.app.fragment.buy.cdkall.dlcdetail;

import com.fentavio.app.entity.CDKShelfBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.py.GameDetailsBean;
import com.fentavio.app.entity.py.GameVersionBean;

public interface DlcDetailView {
    void showGameDetail(BaseModel<GameDetailsBean> model);
    void showCdkShelf(BaseModel<CDKShelfBean> model, String timeStamp);
    void showCdkShelfWithArea(BaseModel<CDKShelfBean> model, String timeStamp, String area);
    void showGameVersion(GameVersionBean data, String priceArea);
    void showError(String message);
}
