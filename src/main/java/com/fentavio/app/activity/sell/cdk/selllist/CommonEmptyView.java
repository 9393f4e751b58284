/*
 * View contract adding nothing beyond BaseView, paired with CommonEmptyPresenter.
 */
package com.fentavio.app.activity.sell.cdk.selllist;

import com.fentavio.app.base.BaseView;

public interface CommonEmptyView extends BaseView {
}
