/*
 * View contract for BankWithdrawPresenter; it declares nothing beyond BaseView.
 */
package com.fentavio.app.fragment.withdraw.bankwithdraw;

import com.fentavio.app.base.BaseView;

public interface BankWithdrawView extends BaseView
{

}
