package com.fentavio.app.activity.me.buyer.cdkorder

/*
 * The names CDKOrderActivity uses for its presenter and view. They are aliases rather than classes
 * because CdkOrderPresenter and CdkOrderView of this package differ from them only in case.
 */
typealias CDKOrderPresenter = CDKOrderListPresenter
typealias CDKOrderView = CDKOrderListView
