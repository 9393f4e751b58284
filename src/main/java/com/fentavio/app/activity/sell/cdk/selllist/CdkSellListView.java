/*
 * Empty callback interface that CdkSellListPresenter holds as its view.
 */
package com.fentavio.app.activity.sell.cdk.selllist;

public interface CdkSellListView {

}
