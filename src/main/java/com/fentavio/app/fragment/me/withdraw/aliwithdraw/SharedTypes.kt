package com.fentavio.app.fragment.me.withdraw.aliwithdraw

/*
 * The screens of this package are other versions of screens whose presenters and views live in
 * another package; these names point at those.
 */
typealias AliWithdrawView = com.fentavio.app.fragment.withdraw.aliwithdraw.AliWithdrawView
