/*
 * Declares nothing beyond BaseView; ChargeInfoPresenter takes it as its view.
 */
package com.fentavio.app.activity.buy.steamcharge.info;

import com.fentavio.app.base.BaseView;

public interface ChargeInfoView extends BaseView {

}
