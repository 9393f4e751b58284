/*
 * Callbacks a screen implements so SteamAccountPresenter can deliver the loaded account-area list
 * or report that the request failed.
 */
package com.fentavio.app.fragment.community.account;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.SteamAccountModel;

import java.util.List;

public interface SteamAccountView extends BaseView {
    /**
     * 请求账号区列表数据成功
     * @param model 数据
     */
    void getListSuccess(BaseModel<List<SteamAccountModel>> model);

    /**
     * 请求数据错误
     */
    void getError();
}
