/*
 * Empty view contract for BuyMainPresenter, adding nothing to BaseView.
 */
package com.fentavio.app.fragment.buy.buymain;

import com.fentavio.app.base.BaseView;

public interface BuyMainView extends BaseView {

}
