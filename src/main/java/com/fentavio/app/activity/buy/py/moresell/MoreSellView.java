/*
 * Callback interface for the multi-sell screen; it declares no methods.
 */
package com.fentavio.app.activity.buy.py.moresell;

public interface MoreSellView {



}
