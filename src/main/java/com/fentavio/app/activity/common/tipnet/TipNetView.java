/*
 * Callbacks for the tip-info request: the full response model on success, or an error message.
 */
package com.fentavio.app.activity.common.tipnet;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.TipInfoNetModel;

public interface TipNetView extends BaseView {
    void getTipSuccess(BaseModel<TipInfoNetModel> model);

    void getError(String message);
}
