/*
 * Callbacks a search screen implements to receive SearchPresenter's results: list pages, CD-KEY
 * pages and error messages, all delivered on the main thread.
 */
package com.fentavio.app.activity.buy.py.search;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BaseModel;
import com.fentavio.app.entity.KeyHotBean;
import com.fentavio.app.entity.SearchByNameBean;

public interface SearchView extends BaseView {
    /**
     * 获取列表
     * @param data
     */
    void getListSuccess(BaseModel<SearchByNameBean> data);

    /**
     * 获取数据  错误
     * @param message
     */
    void getError(String message);

    /**
     * 获取CD-KEY列表
     * @param result
     */
    void getCDKListSuccess(BaseModel<KeyHotBean> result);
}
