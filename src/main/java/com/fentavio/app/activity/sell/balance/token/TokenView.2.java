package com.fentavio.app.activity.sell.balance.token;

import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

/**
 * Token screen callbacks. Errors arrive as text ready for display.
 */
public interface TokenView {
    void showError(String error);

    void showTokenList(BaseModel<List<TokenListBean>> model);

    void showMoreTokens(BaseModel<PyTokenMoreBean> model);
}
