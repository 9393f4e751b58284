/*
 * Adds nothing to BaseView; it types the view ChargeOkPresenter holds.
 */
package com.fentavio.app.activity.buy.steamcharge.chargeok;

import com.fentavio.app.base.BaseView;

public interface ChargeOkView extends BaseView {

}
