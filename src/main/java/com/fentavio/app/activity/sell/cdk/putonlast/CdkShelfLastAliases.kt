package com.fentavio.app.activity.sell.cdk.putonlast

/*
 * CDKShelfLastActivity names its contract CDKShelfLastView; it is this package's CdkShelfLastView,
 * the view CDKShelfLastPresenter reports to (the two names differ only in case).
 */
typealias CDKShelfLastView = CdkShelfLastView
