/*
 * Screen contract for token data: loading indicator toggles, a plain string list, BaseModel
 * results for a token list and for more token detail, and two separate error channels.
 */
package com.fentavio.app.activity.sell.py.pytoken;

import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

public interface PyTokenView {

    void showLoading();

    void hideLoading();

    void showTokens(List<String> data);

    void onTokenList(BaseModel<List<TokenListBean>> model);

    void showError(String msg);

    void showTokenError(String msg);

    void onTokenMore(BaseModel<PyTokenMoreBean> model);

}
