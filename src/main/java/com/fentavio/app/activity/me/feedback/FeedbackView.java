/*
 * Main-thread callbacks for FeedbackPresenter: upload result, submit result, or an error text.
 */
package com.fentavio.app.activity.me.feedback;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PayOrderBean;

public interface FeedbackView extends BaseView {

    void sendSuccess(BaseModel<PayOrderBean> baseModel);

    void getError(String msg);

    void uploadSuccess(BaseModel<String> baseModel);
}
