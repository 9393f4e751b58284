/*
 * Declares no methods; it is the view type that PyMarketBasePresenter's constructor accepts.
 */
package com.fentavio.app.fragment.buy.py.pymarket;

public interface PyMarketBaseView {
}
