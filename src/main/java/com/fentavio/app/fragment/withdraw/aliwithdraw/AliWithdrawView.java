/*
 * View contract for AliWithdrawPresenter; it adds nothing beyond BaseView.
 */
package com.fentavio.app.fragment.withdraw.aliwithdraw;

import com.fentavio.app.base.BaseView;

public interface AliWithdrawView extends BaseView
{

}
