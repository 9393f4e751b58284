package com.fentavio.app.activity.me.buyer.pyorder

/**
 * The four pages of PyBuyerOrderActivity, one per Steam area, in tab order: China, Argentina,
 * Russia, Turkey. Each is that area's order list from activity.buy.py.pyorder.
 */
typealias BuyerOrderFragmentOne = com.fentavio.app.activity.buy.py.pyorder.PyBuyerCnFragment
typealias BuyerOrderFragmentTwo = com.fentavio.app.activity.buy.py.pyorder.PyBuyerArsFragment
typealias BuyerOrderFragmentThree = com.fentavio.app.activity.buy.py.pyorder.PyBuyerRuFragment
typealias BuyerOrderFragmentFour = com.fentavio.app.activity.buy.py.pyorder.PyBuyerTlFragment
