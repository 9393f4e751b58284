/*
 * Callbacks through which ChooseOrderPresenter hands mapped rows, error messages or a failed-query
 * signal to the screen.
 */
package com.fentavio.app.activity.me.service.chooseorder;

import com.fentavio.app.entity.py.PyServiceChooseOrderBean;

import java.util.List;

public interface ChooseOrderView {
    void showOrders(List<PyServiceChooseOrderBean> contents);
    void showError(String message);
    void showQueryFailed();
}
