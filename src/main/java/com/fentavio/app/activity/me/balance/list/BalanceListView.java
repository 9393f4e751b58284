/*
 * Callbacks through which BalanceListPresenter delivers the balance, a page of balance history or
 * an error message to the screen.
 */
package com.fentavio.app.activity.me.balance.list;

import com.fentavio.app.entity.BalanceListBean;
import com.fentavio.app.entity.BanlanceModel;
import com.fentavio.app.entity.base.BaseModel;

public interface BalanceListView {
    void showError(String message);

    void showBalance(BanlanceModel model);

    void showBalancePage(BaseModel<BalanceListBean> model);
}
