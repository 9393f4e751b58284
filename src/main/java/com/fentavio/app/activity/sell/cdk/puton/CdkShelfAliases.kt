package com.fentavio.app.activity.sell.cdk.puton

/*
 * CDKShelflActivity names its contract CdkShelfView; it is this package's CDKShelfView, the view
 * CDKShelfPresenter reports to (the two names differ only in case).
 */
typealias CdkShelfView = CDKShelfView
