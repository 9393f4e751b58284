/*
 * Callbacks through which SearchPresenter delivers hot-game lists, CDK pack pages, hot search
 * keywords or an error message to the search screen.
 */
package com.fentavio.app.activity.common.search;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.base.BaseModelList;
import com.fentavio.app.entity.cdk.CdkPackInfoBean;
import com.fentavio.app.entity.HotGameBean;
import com.fentavio.app.entity.py.PyKeyHotBean;

public interface SearchView {

    /**
     * Receives the results of both loadHotGames and loadGameList.
     */
    void showHotGames(BaseModel<HotGameBean> gameList);

    void showCdkPacks(BaseModelList<CdkPackInfoBean> packsList);

    void showHotKeys(PyKeyHotBean bean);

    void showError(String error);
}
