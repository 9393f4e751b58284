/*
 * Empty view interface; BPurchaseDataPresenter holds one as its view.
 */
package com.fentavio.app.activity.buy.balancepurchase.common;

public interface BPurchaseSecondView {
}
