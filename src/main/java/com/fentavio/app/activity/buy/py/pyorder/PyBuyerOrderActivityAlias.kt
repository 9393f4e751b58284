package com.fentavio.app.activity.buy.py.pyorder

/**
 * The buyer's buy-for-me order screen that hosts this package's order pages (their pay-result
 * handlers run against it) is the one in activity.me.buyer.pyorder.
 */
typealias PyBuyerOrderActivity = com.fentavio.app.activity.me.buyer.pyorder.PyBuyerOrderActivity
