package com.fentavio.app.fragment.me

/*
 * The screens of this package are other versions of screens whose presenters and views live in
 * another package; these names point at those.
 */
typealias MePresenter = com.fentavio.app.fragment.me.main.MePresenter
typealias MeView = com.fentavio.app.fragment.me.main.MeView
