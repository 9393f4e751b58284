package com.fentavio.app.fragment.moresell;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.PyBean;

/**
 * Callbacks of the "more on sale at this price" lists, on the main thread.
 */
public interface MoresellView extends BaseView {
    void getListSuccess(BaseModel<PyBean> model);

    /** The localized net_error text or the returned model's message. */
    void getError(String msg);
}
