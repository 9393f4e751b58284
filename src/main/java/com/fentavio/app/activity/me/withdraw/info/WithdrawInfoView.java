/*
 * Adds no methods to BaseView; WithdrawInfoPresenter holds one as its view.
 */
package com.fentavio.app.activity.me.withdraw.info;

import com.fentavio.app.base.BaseView;

public interface WithdrawInfoView extends BaseView {

}
