package com.fentavio.app.activity.sell.balance.token;

import com.fentavio.app.entity.PyTokenMoreBean;
import com.fentavio.app.entity.TokenListBean;
import com.fentavio.app.entity.base.BaseModel;

import java.util.List;

/**
 * Callbacks for the token screen. The implementer checks each model for success.
 * Token screen callbacks. Errors arrive as text ready for display.
 */
public interface TokenView {
    void showError(String msg);

    void showMoreTokens(BaseModel<PyTokenMoreBean> models);

    void showTokenList(BaseModel<List<TokenListBean>> models);
}
