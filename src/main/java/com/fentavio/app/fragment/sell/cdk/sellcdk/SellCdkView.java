/*
 * Empty callback interface that SellCdkPresenter holds as its view; it declares no methods.
 */
package com.fentavio.app.fragment.sell.cdk.sellcdk;

public interface SellCdkView {
}
