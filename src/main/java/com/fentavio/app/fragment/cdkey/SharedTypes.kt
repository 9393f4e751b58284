package com.fentavio.app.fragment.cdkey

/*
 * The screens of this package are other versions of screens whose presenters and views live in
 * another package; these names point at those.
 */
typealias CDKeyPresenter = com.fentavio.app.fragment.buy.cdkey.CDKeyPresenter
typealias CDKeyView = com.fentavio.app.fragment.buy.cdkey.CDKeyView
