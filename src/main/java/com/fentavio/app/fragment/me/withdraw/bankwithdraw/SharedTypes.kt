package com.fentavio.app.fragment.me.withdraw.bankwithdraw

/*
 * The screens of this package are other versions of screens whose presenters and views live in
 * another package; these names point at those.
 */
typealias BankWithdrawPresenter = com.fentavio.app.fragment.withdraw.bankwithdraw.BankWithdrawPresenter
typealias BankWithdrawView = com.fentavio.app.fragment.withdraw.bankwithdraw.BankWithdrawView
