package com.fentavio.app.fragment.py.pymarket

/*
 * The screens of this package are other versions of screens whose presenters and views live in
 * another package; these names point at those.
 */
typealias PYMainPresenter = com.fentavio.app.fragment.buy.py.pymarket.PYMainPresenter
typealias PYPresenter = com.fentavio.app.fragment.buy.py.pymarket.PYPresenter
typealias PyMainView = com.fentavio.app.fragment.buy.py.pymarket.PyMainView
typealias PyView = com.fentavio.app.fragment.buy.py.pymarket.PyView
