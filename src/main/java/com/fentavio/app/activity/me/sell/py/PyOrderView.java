/*
 * Empty interface for the view that PyOrderPresenter holds.
 */
package com.fentavio.app.activity.me.sell.py;

public interface PyOrderView {
}
