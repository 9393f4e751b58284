/*
 * Callbacks a MePresenter uses to deliver the user info, balance and message results, plus one
 * shared failure signal that carries no detail.
 */
package com.fentavio.app.fragment.me.main;

import com.fentavio.app.base.BaseView;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.MessageModel;
import com.fentavio.app.entity.UserinfoModel;

public interface MeView extends BaseView {
    void getUserInfoSuccess(UserinfoModel model);
    void getError();
    void getBalanceSuccess(BanlanceModel model);

    void getMessageSuccess(MessageModel model);
}
