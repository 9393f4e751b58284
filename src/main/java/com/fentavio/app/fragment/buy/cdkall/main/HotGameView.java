/*
 * Callbacks for hot game pages; showLoadError is used for thrown request failures.
 */
package com.fentavio.app.fragment.buy.cdkall.main;

import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.HotGameBean;

public interface HotGameView {
    void showHotGames(BaseModel<HotGameBean> model);
    void showError(String message);
    void showLoadError(String message);
}
