/*
 * Callbacks through which CommunityPresenter hands request results to the community screen; the
 * results of its Rx requests arrive on the main thread.
 */
package com.fentavio.app.fragment.community.main;

import com.fentavio.app.entity.BannerBean;
import com.fentavio.app.entity.ChatCheckAccessBean;
import com.fentavio.app.entity.base.BaseModel;
import com.fentavio.app.entity.tidings.TidingsCountBean;

import java.util.List;

public interface CommunityView {

    void getCheckAccess(ChatCheckAccessBean checkAccess);

    void getError(String error);


    /**
     * Used for role-lookup failures, kept apart from the generic getError.
     */
    void getRoomError(String error);

    void getAccessTokenSuccess();

    void getChartUserSuccess();

    /**
     * Called when the server refuses the login, so the screen can tell a refusal from a network
     * error.
     */
    void goLoginError(String error);

    void showLuckSuccess(BaseModel<List<BannerBean>> result);

    void getNewTidingsSuccess(TidingsCountBean tidingsCountBean);


}
