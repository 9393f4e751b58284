package com.fentavio.app.adapter;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.py.PyKeyHotBean;

/**
 * What the game search screen shows: a page of search results, a failed search and the hot
 * keywords offered before searching.
 */
public interface PyContract {

    interface PyContractView extends BaseView {
        void onSearchSuccess(BaseModel<HotGameBean> model);

        void onSearchFail(String msg);

        void onHotKeywordsLoaded(PyKeyHotBean model);
    }
}
