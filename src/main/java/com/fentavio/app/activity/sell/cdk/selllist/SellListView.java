package com.fentavio.app.activity.sell.cdk.selllist;

import com.fentavio.app.base.BaseView;

/**
 * View of the tabbed detail and order screens whose pages make their own requests; the screen
 * itself gets no results.
 */
public interface SellListView extends BaseView {
}
